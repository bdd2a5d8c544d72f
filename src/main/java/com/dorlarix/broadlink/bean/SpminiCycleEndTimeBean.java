/*
 * Serializable wrapper around one SpminiCycleTimeBean; SpminiCycleTaskBean uses this same type for
 * both its starttime and its endtime.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiCycleEndTimeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SpminiCycleTimeBean spmini_cycle_time_t;

	public SpminiCycleTimeBean getSpmini_cycle_time_t() {
		return spmini_cycle_time_t;
	}

	public void setSpmini_cycle_time_t(SpminiCycleTimeBean spmini_cycle_time_t) {
		this.spmini_cycle_time_t = spmini_cycle_time_t;
	}
	
}
