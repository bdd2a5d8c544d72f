/*
 * Gathers several message groups in one ResponseBean. Config, info, alarm, service, app and scene
 * messages each have their own typed array, alongside the confVer and totalMsg strings.
 */
package com.dorlarix.smarthome.response;

public class GeneralGetResponse extends ResponseBean {
	private String confVer;
	/**
	 * Each array stays null when its group was never set, so iterating it unchecked throws
	 * NullPointerException.
	 */
	private ConfigMsgItem [] configMsgs;
	private InfoMsgItem  [] infoMsgs;
	private AlarmMsgItem [] alarmMsgs;
	private ServiceMsgItem [] serviceMsgs;
	private AppMsgItem [] appMsgs;
	private SceneMsgItem[] sceneMsgs;
	/**
	 * totalMsg is a String, so any numeric use needs parsing.
	 */
	private String totalMsg;
	
	public String getTotalMsg() {
		return totalMsg;
	}
	public void setTotalMsg(String totalMsg) {
		this.totalMsg = totalMsg;
	}
	public String getConfVer() {
		return confVer;
	}
	public void setConfVer(String confVer) {
		this.confVer = confVer;
	}
	public ConfigMsgItem[] getConfigMsgs() {
		return configMsgs;
	}
	public void setConfigMsgs(ConfigMsgItem[] configMsgs) {
		this.configMsgs = configMsgs;
	}
	public InfoMsgItem[] getInfoMsgs() {
		return infoMsgs;
	}
	public void setInfoMsgs(InfoMsgItem[] infoMsgs) {
		this.infoMsgs = infoMsgs;
	}
	public AlarmMsgItem[] getAlarmMsgs() {
		return alarmMsgs;
	}
	public void setAlarmMsgs(AlarmMsgItem[] alarmMsgs) {
		this.alarmMsgs = alarmMsgs;
	}
	public ServiceMsgItem[] getServiceMsgs() {
		return serviceMsgs;
	}
	public void setServiceMsgs(ServiceMsgItem[] serviceMsgs) {
		this.serviceMsgs = serviceMsgs;
	}
	public AppMsgItem[] getAppMsgs() {
		return appMsgs;
	}
	public void setAppMsgs(AppMsgItem[] appMsgs) {
		this.appMsgs = appMsgs;
	}
	public SceneMsgItem[] getSceneMsgs() {
		return sceneMsgs;
	}
	public void setSceneMsgs(SceneMsgItem[] sceneMsgs) {
		this.sceneMsgs = sceneMsgs;
	}
	
}
