package com.dorlarix.smarthome.response;

/**
 * server is "host:port" without a scheme; status 0 = own gateway with devices, 1 = no own
 * gateway, 2 = own gateway without devices.
 */
public class LoginResponse extends ResponseBean {
	private String server;
	private String token;
	private int status;
	private String nickCode;

	public String getServer() {
		return server;
	}

	public String getToken() {
		return token;
	}

	public int getStatus() {
		return status;
	}

	public String getNickCode() {
		return nickCode;
	}
}
