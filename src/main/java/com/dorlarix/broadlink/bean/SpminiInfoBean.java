package com.dorlarix.broadlink.bean;

import java.io.Serializable;

/**
 * Content of InfoBean.spmini_info_t; not read by the app.
 */
public class SpminiInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
