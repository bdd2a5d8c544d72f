/*
 * Adds a confVer string and an array of UserConfItem to ResponseBean. GeneralGetResponse carries
 * the same version field.
 */
package com.dorlarix.smarthome.response;

public class UserConfigReponseBean extends ResponseBean{
	private String confVer;
	private UserConfItem[] userConfs;
	public String getConfVer() {
		return confVer;
	}
	public void setConfVer(String confVer) {
		this.confVer = confVer;
	}
	public UserConfItem[] getUserConfs() {
		return userConfs;
	}
	public void setUserConfs(UserConfItem[] userConfs) {
		this.userConfs = userConfs;
	}
	
	
}
