package com.dorlarix.broadlink.bean;

import java.io.Serializable;

/**
 * Time of day of a cycle task (its days are in SpminiCycleTaskBean.weeks); sent back as read.
 */
public class SpminiCycleTimeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int hour;
	private int minute;
	private int second;
}
