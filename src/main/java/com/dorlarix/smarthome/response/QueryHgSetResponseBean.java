/*
 * Adds an array of CustomRuleSet under sets to ResponseBean.
 */
package com.dorlarix.smarthome.response;

public class QueryHgSetResponseBean extends ResponseBean{
	private CustomRuleSet[] sets;
	
	public CustomRuleSet[] getSets() {
		return sets;
	}
	public void setSets(CustomRuleSet[] sets) {
		this.sets = sets;
	}
	
}
