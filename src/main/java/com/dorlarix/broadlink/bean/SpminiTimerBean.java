/*
 * Holds a one-off timer: separate on and off times, each wrapped in SpminiTimeInfoOffBean, with an
 * int enable flag per side. DelTimingActivity shows a side only when its flag equals 1, and then
 * reads that side's hour and minute.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiTimerBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int off_enable;
	private int on_enable;
	private SpminiTimeInfoOffBean off;
	private SpminiTimeInfoOffBean on;
	public int getOff_enable() {
		return off_enable;
	}
	public void setOff_enable(int off_enable) {
		this.off_enable = off_enable;
	}
	public int getOn_enable() {
		return on_enable;
	}
	public void setOn_enable(int on_enable) {
		this.on_enable = on_enable;
	}
	public SpminiTimeInfoOffBean getOff() {
		return off;
	}
	public void setOff(SpminiTimeInfoOffBean off) {
		this.off = off;
	}
	public SpminiTimeInfoOffBean getOn() {
		return on;
	}
	public void setOn(SpminiTimeInfoOffBean on) {
		this.on = on;
	}
	
}
