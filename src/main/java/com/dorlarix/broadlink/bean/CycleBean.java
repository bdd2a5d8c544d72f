/*
 * Serializable wrapper holding one SpminiCycleTaskBean in spmini_cycle_task_t;
 * Spmini_timeconf_tBean reaches its cycle task through this extra level.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class CycleBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SpminiCycleTaskBean spmini_cycle_task_t;

	public SpminiCycleTaskBean getSpmini_cycle_task_t() {
		return spmini_cycle_task_t;
	}

	public void setSpmini_cycle_task_t(SpminiCycleTaskBean spmini_cycle_task_t) {
		this.spmini_cycle_task_t = spmini_cycle_task_t;
	}
	
}
