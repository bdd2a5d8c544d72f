/*
 * Serializable wrapper around one SpminiTimeInfoBean; SpminiTimerBean uses this type for both its
 * on time and its off time.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class SpminiTimeInfoOffBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SpminiTimeInfoBean spmini_time_info_t;

	public SpminiTimeInfoBean getSpmini_time_info_t() {
		return spmini_time_info_t;
	}

	public void setSpmini_time_info_t(SpminiTimeInfoBean spmini_time_info_t) {
		this.spmini_time_info_t = spmini_time_info_t;
	}
	
}
