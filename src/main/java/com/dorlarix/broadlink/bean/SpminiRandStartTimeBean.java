/*
 * Serializable wrapper around one SpminiRandTimeBean; SpminiRandTaskBean uses it for both
 * starttime and endtime.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiRandStartTimeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SpminiRandTimeBean spmini_rand_time_t;

	public SpminiRandTimeBean getSpmini_rand_time_t() {
		return spmini_rand_time_t;
	}

	public void setSpmini_rand_time_t(SpminiRandTimeBean spmini_rand_time_t) {
		this.spmini_rand_time_t = spmini_rand_time_t;
	}
	
}
