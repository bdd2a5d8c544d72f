/*
 * Serializable wrapper nesting one SpminiPeriodBean under spmini_period_t; it is the element type
 * of SpminiPeriodCfgBean's period list.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class Spmini_period_tBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SpminiPeriodBean spmini_period_t;

	public SpminiPeriodBean getSpmini_period_t() {
		return spmini_period_t;
	}

	public void setSpmini_period_t(SpminiPeriodBean spmini_period_t) {
		this.spmini_period_t = spmini_period_t;
	}
	
}
