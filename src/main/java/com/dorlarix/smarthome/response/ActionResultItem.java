package com.dorlarix.smarthome.response;

/**
 * One habit result or rule. beginTime and endTime are "HHmm"; avg and max are integer strings.
 */
public class ActionResultItem {
	private String scene;
	private String beginTime;
	private String endTime;
	private String avg;
	private String max;

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}
}
