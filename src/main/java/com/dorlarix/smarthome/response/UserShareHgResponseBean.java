/*
 * Adds an array of FlowItem under flows to ResponseBean.
 */
package com.dorlarix.smarthome.response;

public class UserShareHgResponseBean extends ResponseBean {
	private FlowItem [] flows;

	public FlowItem[] getFlows() {
		return flows;
	}

	public void setFlows(FlowItem[] flows) {
		this.flows = flows;
	}
}
