package com.dorlarix.broadlink.bean;

import java.io.Serializable;

/**
 * Time of day of a random task (its days are in SpminiRandTaskBean.weeks); sent back as read.
 */
public class SpminiRandTimeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int hour;
	private int minute;
	private int second;
}
