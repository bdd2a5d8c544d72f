/*
 * Serializable holder wrapping one SpminiTimerCfgBean under the member name spmini_timer_cfg_t,
 * read and written through a plain getter and setter.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class TimerCfgBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private SpminiTimerCfgBean spmini_timer_cfg_t;

	public SpminiTimerCfgBean getSpmini_timer_cfg_t() {
		return spmini_timer_cfg_t;
	}

	public void setSpmini_timer_cfg_t(SpminiTimerCfgBean spmini_timer_cfg_t) {
		this.spmini_timer_cfg_t = spmini_timer_cfg_t;
	}
	

}
