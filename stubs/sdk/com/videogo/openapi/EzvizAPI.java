/*
 * Stand-in for the Ezviz (萤石) Open SDK's EzvizAPI singleton (camera cloud). It knows the cameras
 * listed in the "cameras" array (CameraInfo fields) of the JSON file named by the system property
 * stubs.seed: getCameraInfo answers them by deviceSerial and cameraNo, deleteDevice removes them.
 * Other cameras, and any call before an access token is set, get a BaseException.
 */
package com.videogo.openapi;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EzvizAPI {

	private static EzvizAPI instance;

	private final List<CameraInfo> cameras = new ArrayList<CameraInfo>();
	private String apiUrl;
	private String authUrl;
	private String accessToken;

	private EzvizAPI() {
		String seed = System.getProperty("stubs.seed");
		if (seed == null) {
			return;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(seed), "UTF-8")) {
			JsonElement list = JsonParser.parseReader(in).getAsJsonObject().get("cameras");
			if (list != null) {
				cameras.addAll(Arrays.asList(new Gson().fromJson(list, CameraInfo[].class)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void init(Application application, String appKey) {
		instance = new EzvizAPI();
	}

	public static EzvizAPI getInstance() {
		return instance;
	}

	public void setServerUrl(String apiUrl, String authUrl) {
		this.apiUrl = apiUrl;
		this.authUrl = authUrl;
	}

	public synchronized void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public synchronized CameraInfo getCameraInfo(int cameraNo, String deviceSerial) throws BaseException {
		checkAccessToken();
		for (CameraInfo camera : cameras) {
			if (camera.getCameraNo() == cameraNo && deviceSerial.equals(camera.getDeviceSerial())) {
				return camera;
			}
		}
		throw new BaseException("no camera " + deviceSerial + " #" + cameraNo + " in this account");
	}

	/** 从账号中删除设备（及其所有通道） */
	public synchronized Boolean deleteDevice(String deviceSerial) throws BaseException {
		checkAccessToken();
		if (!cameras.removeIf(camera -> deviceSerial.equals(camera.getDeviceSerial()))) {
			throw new BaseException("no device " + deviceSerial + " in this account");
		}
		return true;
	}

	private void checkAccessToken() throws BaseException {
		if (accessToken == null || accessToken.isEmpty()) {
			throw new BaseException("no access token");
		}
	}
}
