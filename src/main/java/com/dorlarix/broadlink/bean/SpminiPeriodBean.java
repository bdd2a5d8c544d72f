/*
 * Serializable holder for one weekly period: a day mask, on and off hour, minute and second
 * values, and the status ints enable, done, start and reserve. DelTimingActivity reads only week,
 * on_hour, on_min, off_hour and off_min, and treats an hour of 61 as an unused side.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiPeriodBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**重复周(0x01: 周日; 0x02: 周一; 0x04: 周二; 0x08: 周三; 0x10: 周四; 0x20: 周五; 0x40: 周六)*/
	private int week;
	private int on_min;
	private int off_sec;
	private int on_sec;
	/**
	 * When this is 61, DelTimingActivity leaves the on time out of the row text and does not show
	 * on_min.
	 */
	private int on_hour;
	private int enable;
	private int done;
	private int start;
	/**
	 * When this is 61, the off time is left out of the row text, and so is the " ~ " separator.
	 */
	private int off_hour;
	private int off_min;
	private int reserve;
	
	
	
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public int getOn_min() {
		return on_min;
	}
	public void setOn_min(int on_min) {
		this.on_min = on_min;
	}
	public int getOff_sec() {
		return off_sec;
	}
	public void setOff_sec(int off_sec) {
		this.off_sec = off_sec;
	}
	public int getOn_sec() {
		return on_sec;
	}
	public void setOn_sec(int on_sec) {
		this.on_sec = on_sec;
	}
	public int getOn_hour() {
		return on_hour;
	}
	public void setOn_hour(int on_hour) {
		this.on_hour = on_hour;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getDone() {
		return done;
	}
	public void setDone(int done) {
		this.done = done;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getOff_hour() {
		return off_hour;
	}
	public void setOff_hour(int off_hour) {
		this.off_hour = off_hour;
	}
	public int getOff_min() {
		return off_min;
	}
	public void setOff_min(int off_min) {
		this.off_min = off_min;
	}
	public int getReserve() {
		return reserve;
	}
	public void setReserve(int reserve) {
		this.reserve = reserve;
	}
	
	
	
	
	
}
