/*
 * Holds the timer list together with its count. DelTimingActivity resets count to the list size
 * after deleting timers, so both agree in what it sends.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;
import java.util.List;

public class SpminiTimerCfgBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int count;
	private List<Spmini_timer_tBean> timer;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Spmini_timer_tBean> getTimer() {
		return timer;
	}
	public void setTimer(List<Spmini_timer_tBean> timer) {
		this.timer = timer;
	}

}
