/*
 * Serializable wrapper holding one SpminiRandTaskBean in spmini_rand_task_t, kept as the rand
 * section of Spmini_timeconf_tBean.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class RandBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private SpminiRandTaskBean spmini_rand_task_t;

	public SpminiRandTaskBean getSpmini_rand_task_t() {
		return spmini_rand_task_t;
	}

	public void setSpmini_rand_task_t(SpminiRandTaskBean spmini_rand_task_t) {
		this.spmini_rand_task_t = spmini_rand_task_t;
	}
	
}
