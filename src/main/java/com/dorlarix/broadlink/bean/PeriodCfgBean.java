/*
 * Serializable wrapper for the period section of Spmini_timeconf_tBean; DelTimingActivity reaches
 * the period list through getSpmini_period_cfg_t.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class PeriodCfgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private SpminiPeriodCfgBean spmini_period_cfg_t;

	public SpminiPeriodCfgBean getSpmini_period_cfg_t() {
		return spmini_period_cfg_t;
	}

	public void setSpmini_period_cfg_t(SpminiPeriodCfgBean spmini_period_cfg_t) {
		this.spmini_period_cfg_t = spmini_period_cfg_t;
	}

}
