/*
 * Server reply carrying an Ezviz accessToken, on top of ResponseBean's ecode and emsg.
 */
package com.dorlarix.smarthome.response;

public class UserQueryEzvizTokenResponseBean extends ResponseBean {
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}
}
