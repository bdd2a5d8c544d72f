/*
 * Read-only holder pairing a home, with its name and int code, with a family code and name; only
 * getters exist, so values come from outside.
 */
package com.dorlarix.smarthome.response;

public class FamilyItem {
	private String homeName;
	private int homeCode;
	private String familyCode;
	private String familyName;

	public String getHomeName() {
		return homeName;
	}

	public int getHomeCode() {
		return homeCode;
	}

	public String getFamilyCode() {
		return familyCode;
	}

	public String getFamilyName() {
		return familyName;
	}
}
