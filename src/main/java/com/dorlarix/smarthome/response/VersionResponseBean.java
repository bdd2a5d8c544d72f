/*
 * Version check reply that adds the update type, the download URL and the new version name to
 * ResponseBean's ecode and emsg.
 */
package com.dorlarix.smarthome.response;

/**
 * updateType "0" no update, "1" forced, "2" optional.
 */
public class VersionResponseBean extends ResponseBean {
	private String updateType;
	private String downloadUrl;
	private String newVersion;

	public String getUpdateType() {
		return updateType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getNewVersion() {
		return newVersion;
	}
}
