/*
 * Serializable holder wrapping one SpminiTimerBean under the member name spmini_timer_t, read and
 * written through a plain getter and setter.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class Spmini_timer_tBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private SpminiTimerBean spmini_timer_t;

	public SpminiTimerBean getSpmini_timer_t() {
		return spmini_timer_t;
	}

	public void setSpmini_timer_t(SpminiTimerBean spmini_timer_t) {
		this.spmini_timer_t = spmini_timer_t;
	}
	

}
