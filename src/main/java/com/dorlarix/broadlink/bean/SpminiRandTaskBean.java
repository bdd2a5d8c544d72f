/*
 * Serializable holder for a rand task: the ints weeks, enable and reserve, plus start and end
 * times, each wrapped in SpminiRandStartTimeBean. The accessors only read and write the fields,
 * without checks.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiRandTaskBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int weeks;
	private int enable;
	private int reserve;
	private SpminiRandStartTimeBean starttime;
	/**
	 * endtime has the same wrapper type as starttime, whatever the type's name suggests.
	 */
	private SpminiRandStartTimeBean endtime;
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
	public int getReserve() {
		return reserve;
	}
	public void setReserve(int reserve) {
		this.reserve = reserve;
	}
	public SpminiRandStartTimeBean getStarttime() {
		return starttime;
	}
	public void setStarttime(SpminiRandStartTimeBean starttime) {
		this.starttime = starttime;
	}
	public SpminiRandStartTimeBean getEndtime() {
		return endtime;
	}
	public void setEndtime(SpminiRandStartTimeBean endtime) {
		this.endtime = endtime;
	}
	
	

}
