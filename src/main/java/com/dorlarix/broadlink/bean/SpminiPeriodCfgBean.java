/*
 * Holds the period list together with its count. DelTimingActivity uses count to split ticked
 * positions between periods and timers, and resets it to the list size after deleting.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;
import java.util.List;

public class SpminiPeriodCfgBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int count;
	private List<Spmini_period_tBean> period;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Spmini_period_tBean> getPeriod() {
		return period;
	}
	public void setPeriod(List<Spmini_period_tBean> period) {
		this.period = period;
	}
	
	

}
