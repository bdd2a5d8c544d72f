/*
 * Server reply carrying an array of SceneBean, on top of ResponseBean's ecode and emsg.
 */
package com.dorlarix.smarthome.response;

public class SceneResponseBean extends ResponseBean {
	private SceneBean[] scenes;

	public SceneBean[] getScenes() {
		return scenes;
	}
}
