package com.dorlarix.smarthome.response;

import java.io.Serializable;

/**
 * Element of CustomRuleSet.ext, laid out like DataPoint; read from query_hg_set and sent back
 * as it came.
 */
public class RuleDataPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String v;
	private String state;
}
