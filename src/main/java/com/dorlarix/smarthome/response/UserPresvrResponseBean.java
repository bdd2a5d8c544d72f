/*
 * Adds an array of SvrItem under svrs to ResponseBean.
 */
package com.dorlarix.smarthome.response;

public class UserPresvrResponseBean extends ResponseBean{
	private SvrItem [] svrs;

	public SvrItem[] getSvrs() {
		return svrs;
	}

	public void setSvrs(SvrItem[] svrs) {
		this.svrs = svrs;
	}
}
