/*
 * Adds a package-private list of HomeServiceBean under svrs to ResponseBean, and the getter
 * returns that list itself.
 */
package com.dorlarix.smarthome.response;

import java.util.List;

public class HomeServiceResponseBean extends ResponseBean {
	List<HomeServiceBean> svrs;

	public List<HomeServiceBean> getSvrs() {
		return svrs;
	}

	public void setSvrs(List<HomeServiceBean> svrs) {
		this.svrs = svrs;
	}
}
