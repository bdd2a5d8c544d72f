/*
 * Serializable holder for a cycle task: the ints reserve, weeks, enable, offsec and onsec, plus
 * start and end times, each wrapped in SpminiCycleEndTimeBean. The accessors only read and write
 * the fields, without checks, and onsec is read through getOncec.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiCycleTaskBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int reserve;
	private int weeks;
	private int enable;
	private int offsec;
	private int onsec;
	/**
	 * starttime and endtime share one wrapper type, so each of them nests a SpminiCycleTimeBean
	 * under spmini_cycle_time_t.
	 */
	private SpminiCycleEndTimeBean starttime;
	private SpminiCycleEndTimeBean endtime;
	public int getReserve() {
		return reserve;
	}
	public void setReserve(int reserve) {
		this.reserve = reserve;
	}
	public int getWeeks() {
		return weeks;
	}
	public void setWeeks(int weeks) {
		this.weeks = weeks;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getOffsec() {
		return offsec;
	}
	public void setOffsec(int offsec) {
		this.offsec = offsec;
	}
	public int getOncec() {
		return onsec;
	}
	public void setOnsec(int onsec) {
		this.onsec = onsec;
	}
	public SpminiCycleEndTimeBean getStarttime() {
		return starttime;
	}
	public void setStarttime(SpminiCycleEndTimeBean starttime) {
		this.starttime = starttime;
	}
	public SpminiCycleEndTimeBean getEndtime() {
		return endtime;
	}
	public void setEndtime(SpminiCycleEndTimeBean endtime) {
		this.endtime = endtime;
	}
	

}
