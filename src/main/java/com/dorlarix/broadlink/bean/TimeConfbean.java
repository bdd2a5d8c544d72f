/*
 * Serializable holder wrapping one Spmini_timeconf_tBean under the member name spmini_timeconf_t,
 * read and written through a plain getter and setter.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class TimeConfbean implements Serializable{

	private static final long serialVersionUID = 1L;
	private Spmini_timeconf_tBean spmini_timeconf_t;

	public Spmini_timeconf_tBean getSpmini_timeconf_t() {
		return spmini_timeconf_t;
	}

	public void setSpmini_timeconf_t(Spmini_timeconf_tBean spmini_timeconf_t) {
		this.spmini_timeconf_t = spmini_timeconf_t;
	}
	

}
