/*
 * Groups the timing configuration's sections: period config, cycle, timer config, info and rand,
 * each behind its own wrapper type. DelTimingActivity edits only the period and timer lists of a
 * JSON copy and sends the whole object back, so the other sections travel with it.
 */
package com.dorlarix.broadlink.bean;

import java.io.Serializable;

public class Spmini_timeconf_tBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 定时配置对象
	 */
	private PeriodCfgBean period_cfg;

	private CycleBean cycle;

	private TimerCfgBean timer_cfg;
	
	private InfoBean info;
	
	private RandBean rand;

	public RandBean getRand() {
		return rand;
	}

	public void setRand(RandBean rand) {
		this.rand = rand;
	}

	public InfoBean getInfo() {
		return info;
	}

	public void setInfo(InfoBean info) {
		this.info = info;
	}

	public PeriodCfgBean getPeriod_cfg() {
		return period_cfg;
	}

	public void setPeriod_cfg(PeriodCfgBean period_cfg) {
		this.period_cfg = period_cfg;
	}

	public CycleBean getCycle() {
		return cycle;
	}

	public void setCycle(CycleBean cycle) {
		this.cycle = cycle;
	}

	public TimerCfgBean getTimer_cfg() {
		return timer_cfg;
	}

	public void setTimer_cfg(TimerCfgBean timer_cfg) {
		this.timer_cfg = timer_cfg;
	}
	
	

}
