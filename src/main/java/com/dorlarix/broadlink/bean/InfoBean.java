/*
 * Serializable wrapper holding one SpminiInfoBean in spmini_info_t, kept as the info section of
 * Spmini_timeconf_tBean.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private SpminiInfoBean spmini_info_t;

	public SpminiInfoBean getSpmini_info_t() {
		return spmini_info_t;
	}

	public void setSpmini_info_t(SpminiInfoBean spmini_info_t) {
		this.spmini_info_t = spmini_info_t;
	}

}
