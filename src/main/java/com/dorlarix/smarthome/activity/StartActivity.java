/*
 * Copies the user's gateway, device, service, scene and member data from the server into the local
 * SQLite database before the main screen opens. Three requests start at once. Each reply reaches
 * onHttpResponse by its response flag and either writes its data and lowers a pending-request
 * counter, or stops every request. The configuration reply queues further per-gateway requests and
 * sets the finished flag, and the main screen opens only once that flag is set and the counter is
 * back at zero. A failure shuts the HTTP thread pool, drops later replies and offers a dialog that
 * can restart the whole sync.
 */
package com.dorlarix.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.dorlarix.broadlink.util.BLUtil;
import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.ConfigInfoItem;
import com.dorlarix.smarthome.response.ConfigSersorItem;
import com.dorlarix.smarthome.response.QueryMember;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.response.SceneBean;
import com.dorlarix.smarthome.response.SceneResponseBean;
import com.dorlarix.smarthome.response.SvrItem;
import com.dorlarix.smarthome.response.UserAppResponseBean;
import com.dorlarix.smarthome.response.UserConfItem;
import com.dorlarix.smarthome.response.UserConfigReponseBean;
import com.dorlarix.smarthome.response.UserPresvrResponseBean;
import com.dorlarix.smarthome.response.UserQueryEzvizTokenResponseBean;
import com.dorlarix.smarthome.response.UserQueryMemberResponseBean;
import com.google.gson.JsonObject;
import com.beldelix.app.db.DBService;
import com.beldelix.app.net.ErrorCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL.CMD;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;
import com.videogo.openapi.EzvizAPI;
import com.videogo.ui.devicelist.ExtConfig;

import java.util.ArrayList;

/**
 * Activity whose fields hold the state the response handlers share: how many replies are still
 * awaited, whether every follow-up request has been queued, and whether replies are being dropped
 * after a failure.
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

	private AlertDialog myDialog = null;

	/**
	 * Singleton database helper obtained in onCreate; the handlers query through it and open
	 * writable databases from it for their batch transactions.
	 */
	private DBService dbService;

	/**
	 * Parsed replies are kept in these fields only while the matching success handler runs, and
	 * each handler sets its field back to null afterwards.
	 */
	private UserConfigReponseBean userConfigReponseBean;

	private UserAppResponseBean userAppResponseBean;

	private UserPresvrResponseBean userPresvrResponseBean;
	
	private SceneResponseBean sceneResponseBean;

	/**
	 * Set once the configuration reply has queued every follow-up request; until then
	 * minusSendCount stays on this screen even when the count is zero.
	 */
	private boolean finished = false;
	
	/** 请求次数*/
	private int sendCount = 0;
	
	/**
	 * Scope sent with the member query; when it equals "total" the member table is emptied before
	 * the reply is stored.
	 */
	private String quereyMemberFlag;
	
	/** 线程已停止*/
	private boolean threadStoped = false;
	
	@Override
	public int rootViewRes() {
		return R.layout.activity_start;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered so that ActivityCollector.finishAllActivity also closes this screen on
		// success or exit.
		ActivityCollector.addActivity(StartActivity.this);
		dbService = DBService.getInstance(this);
		
		getConfigFromCloud();
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onHttpResponse(int responseFlag, String response) {
		// Once stopAllRequest sets threadStoped, replies still in flight are dropped here. They
		// cannot write data or change the counter until showErrorDialog resets the flag.
		if(!threadStoped){
			switch (responseFlag) {
			case CMD.user_config:// 根据配置版本查询物理网关及其设备配置
				handleUserConfigResponse(response);
				break;
			case CMD.userApp:// 加载物理网关及其设备名称和图标
				handleUserAppResponse(response);
				break;
			case CMD.user_presvr:// 同步服务数据
				handleUserPresvrResponse(response);
				break;
			case CMD.user_scene:// 同步情景数据
				handleUserSceneResponse(response);
				break;
			case CMD.user_query_members://同步场景记录通知成员列表
				handleUserQueryMembersResponse(response);
				break;
			case CMD.user_get_accesstoken:// 获取萤石云openapi调用的accesstoken
				handleUserQueryEzvizTokenResponse(response);
				break;
			case 40:// 检查组网库版本，有新版下载
				handleHylibResponse(response);
				break;
			case 41:// 请求惠网的子公钥
				handleUserQueryHylisenceResponse(response);
				break;
			case 42:// 请求博联的子公钥
				handleUserQueryBllisenceResponse(response);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming the message dialog sends the user to LoginActivity and closes this screen.
		case R.id.confirm_show_message:
			myDialog.dismiss();
			startActivity(new Intent(getContext(), LoginActivity.class));
			finish();
			break;
		}
	}
	
	private void getConfigFromCloud(){
		showProgressDialog("正在同步数据，请稍候...");
		// Defaults to "0" when no config row is stored, so the request still carries a version on
		// an empty table.
		String confVer = "0";
		Cursor cursor = null;
		try {
			cursor = dbService.selectAppConfig();
			if (cursor.moveToNext()) {
				// Column 1 of the first app-config row holds the stored version, the same column
				// configData compares against.
				confVer = cursor.getString(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Each request here adds one to sendCount and each successful reply removes one in
		// minusSendCount, so the count is the number of replies still awaited.
		sendCount++;
		HttpRequest.getInstance().user_config(App.token, confVer, getHandler());
		sendCount++;
		HttpRequest.getInstance().userGetEzvizAcToken(App.token, getHandler());
		sendCount++;
		HttpRequest.getInstance().userGetBLLisence(App.token, getHandler());
	}
	
	private void handleUserConfigResponse(String response) {
		// Kept in a field because handleUserConfigResponseSuccess reads it from there.
		userConfigReponseBean = JsonUtil.objectFromJson(response, UserConfigReponseBean.class);
		if(userConfigReponseBean!=null){
			String ecode = userConfigReponseBean.getEcode();
			// Success writes the data and queues the follow-up requests before minusSendCount
			// runs, so those requests are already counted when this reply's own one is removed.
			// Every other ecode, including ECODE_SYSBUSI and "-200", and a failed parse all lead
			// to stopAllRequest.
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				handleUserConfigResponseSuccess();
				minusSendCount();
			} else if(ErrorCode.ECODE_SYSBUSI.equals(ecode)){
				stopAllRequest();
			} else if("-200".equals(ecode)){
				stopAllRequest();
			} else{
				stopAllRequest();
			}
		}else{
			stopAllRequest();
		}
		userConfigReponseBean = null;
	}
	
	private void minusSendCount() {
		// Example: the first three requests set the count to 3 and the token reply drops it to 2.
		// A config reply with two gateways adds 2×2+2=6 to reach 8, then drops it to 7. The
		// remaining seven replies bring it to 0 and the main screen opens.
		sendCount--;
		// Both conditions are needed; without finished, a zero count reached before the config
		// reply arrived would open the main screen before any configuration was written.
		if(finished&&sendCount==0){
			hideProgressDialog();
			startActivity(new Intent(StartActivity.this,MainActivity.class));
			// Closes every screen registered with ActivityCollector; this screen is finished
			// directly as well.
			ActivityCollector.finishAllActivity();
			finish();
		}
	}
	
	private void handleUserConfigResponseSuccess() {
		UserConfItem[] userConfItems = userConfigReponseBean.getUserConfs();
		String confVer = userConfigReponseBean.getConfVer();
		// configData runs first because a changed version wipes the tables; running it after the
		// inserts below would erase the gateways and devices just written.
		configData(confVer);
		if (userConfItems != null) {
			for (UserConfItem userConfItem : userConfItems) {
				// Each gateway row gets only its id and owner here; names and codes arrive later
				// through the userApp reply.
				String hgid = userConfItem.getHg();
				String owner = userConfItem.getOwner();
				dbService.insertHg(hgid, null, null, null, null, owner);
				ConfigSersorItem[] sensors = userConfItem.getSl();
				if (sensors != null) {
					// A gateway's devices and their extended configs are written in one
					// transaction, so a failure part way leaves none of them stored.
					SQLiteDatabase db = dbService.getWritableDatabase();
					db.beginTransaction();
					try {
						for (ConfigSersorItem item : sensors) {
							String type = item.getStyle();
							String sid = item.getSid();
							dbService.insertDevice(sid, hgid, null, null, type, db);
							String extConfig = item.getExtConfig();
							// Only types starting with HY or BL carry a HyDevice config, which is
							// tied to this device and gateway before it is stored. Types starting
							// with YS store an ExtConfig. Any other type, or a null extConfig,
							// stores the device row alone.
							if(extConfig!=null&&(type.startsWith("HY")||type.startsWith("BL"))){
								HyDevice hyDevice = JsonUtil.objectFromJson(extConfig, HyDevice.class);
								hyDevice.setSid(sid);
								hyDevice.setHgid(hgid);
								dbService.insertHYconfig(hyDevice, db);
							} else if(extConfig!=null&&type.startsWith("YS")){
								ExtConfig mExtConfig = new ExtConfig();
								mExtConfig = JsonUtil.objectFromJson(extConfig, ExtConfig.class);
								dbService.insertYSconfig(mExtConfig);
							}
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
						db.close();
					}
				}
				// Each gateway costs two counted requests, services and scenes, both asked for
				// with "total".
				sendCount++;
				HttpRequest.getInstance().user_presvr(App.token, hgid,
						"total", "0", "", getHandler());
				sendCount++;
				HttpRequest.getInstance().user_scene(App.token, "total",
						hgid, getHandler());
			}
			// The name/icon request and the member request are counted once per config reply,
			// whatever the number of gateways.
			sendCount++;
			HttpRequest.getInstance().userApp(App.token, "total", null,
					getHandler());
			
			quereyMemberFlag = "total";
			sendCount++;
			HttpRequest.getInstance().userQueryMembers(App.token, quereyMemberFlag,
					"", getHandler());
		} else {
			// When the reply has no userConfs, the gateways already stored locally drive the same
			// per-gateway requests.
			ArrayList<String> hgidList = dbService.selectHgList();
			for (String hgid : hgidList) {
				sendCount++;
				HttpRequest.getInstance().user_presvr(App.token, hgid,
						"total", "0", "", getHandler());
				sendCount++;
				HttpRequest.getInstance().user_scene(App.token, "total", hgid,
						getHandler());
			}
			sendCount++;
			HttpRequest.getInstance().userApp(App.token, "total", null,
					getHandler());
			
			quereyMemberFlag = "total";
			sendCount++;
			HttpRequest.getInstance().userQueryMembers(App.token, quereyMemberFlag,
					"", getHandler());
		}
		// Set only after every follow-up request has been counted, so minusSendCount cannot act on
		// a partial count.
		finished = true;
		KLog.i("请求的次数："+sendCount);
	}

	private void handleUserAppResponse(String response) {
		userAppResponseBean = JsonUtil.objectFromJson(response, UserAppResponseBean.class);
		if(userAppResponseBean!=null){
			String ecode = userAppResponseBean.getEcode();
			// Same outcome rules as the config reply: success stores the names and then
			// decrements, and any other result stops everything.
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				handleUserAppResponseSuccess();
				minusSendCount();
			} else if(ErrorCode.ECODE_SYSBUSI.equals(ecode)){
				stopAllRequest();
			} else if("-200".equals(ecode)){
				stopAllRequest();
			} else{
				stopAllRequest();
			}
		}else{
			stopAllRequest();
		}
		userAppResponseBean = null;
	}

	private void handleUserAppResponseSuccess() {
		// Items are routed by flag: "hg" to gateways, "dev" to devices and "user" to members.
		// Items with any other flag are skipped.
		ConfigInfoItem[] appItems = userAppResponseBean.getApps();
		if (appItems != null) {
			SQLiteDatabase db = dbService.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ConfigInfoItem appItem : appItems) {
					if ("hg".equals(appItem.getFlag())) {// 网关
						// The lookup decides between updating the existing row and inserting a new
						// one, so an id seen again is updated rather than inserted twice.
						Cursor cursor = dbService
								.selectHgById(appItem.getId());
						if (cursor.moveToFirst()) {
							dbService.updateHgById(appItem.getId(),
									appItem.getName(), appItem.getCode(), null,
									null, null, db);
						} else {
							dbService.insertHg(appItem.getId(),
									appItem.getName(), appItem.getCode(), null,
									null, null, db);
						}
						// Each lookup cursor is closed inside the loop, so one cursor is open at a
						// time however many items arrive.
						cursor.close();
					} else if ("dev".equals(appItem.getFlag())) {// 设备
						Cursor cursor = dbService
								.selectDeviceByDeviceId(appItem.getId());
						if (cursor.moveToFirst()) {
							dbService.updateDevice(appItem.getId(), null,
									appItem.getName(), appItem.getCode(), null,
									db);
						} else {
							dbService.insertDevice(appItem.getId(), null,
									appItem.getName(), appItem.getCode(), null,
									db);
						}
						cursor.close();
					} else if ("user".equals(appItem.getFlag())) {// 用户
						Cursor cursor = dbService
								.selectMemberByMemberId(appItem.getId());
						if (cursor.moveToFirst()) {
							dbService.updateMemberByMemberId(appItem.getId(),
									appItem.getName(), appItem.getCode(), null,
									null, null, db);
						} else {
							dbService.insertMember(appItem.getId(),
									appItem.getName(), appItem.getCode(), null,
									null, null, db);
						}
						cursor.close();
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	private void handleUserPresvrResponse(String response) {
		userPresvrResponseBean = JsonUtil.objectFromJson(response, UserPresvrResponseBean.class);
		if(userPresvrResponseBean!=null){
			String ecode = userPresvrResponseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				handleUserPresvrResponseSuccess();
				minusSendCount();
			} else if(ErrorCode.ECODE_SYSBUSI.equals(ecode)){
				stopAllRequest();
			} else if("-200".equals(ecode)){
				stopAllRequest();
			} else{
				stopAllRequest();
			}
		}else{
			stopAllRequest();
		}
		userPresvrResponseBean = null;
	}

	private void handleUserPresvrResponseSuccess() {
		SvrItem[] svrItems = userPresvrResponseBean.getSvrs();
		if (svrItems != null) {
			SQLiteDatabase db = dbService.getWritableDatabase();
			db.beginTransaction();
			try {
				for (SvrItem svrItem : svrItems) {
					// Services are keyed by gateway, service id and member id together, so the
					// same service id under another member is a separate row.
					Cursor cursor = dbService
							.selectServiceByHgAndSidAndMemberId(
									svrItem.getHg(), svrItem.getSvrid(),svrItem.getMemberId());
					if (cursor.moveToNext()) {
						dbService
								.updateService(svrItem.getSvrid(), svrItem.getHg(),
										svrItem.getName(), svrItem.getStatus(),
										svrItem.getDesc(), svrItem.getScene(),
										svrItem.getRule(), svrItem.getIcon(),
										svrItem.getEnable(), svrItem.getTime(),
										svrItem.getFlag(), svrItem.getMemberId(), null, null, db);
					} else {
						dbService
								.insertService(svrItem.getSvrid(), svrItem.getHg(),
										svrItem.getName(), svrItem.getStatus(),
										svrItem.getDesc(), svrItem.getScene(),
										svrItem.getRule(), svrItem.getIcon(),
										svrItem.getEnable(), svrItem.getTime(),
										svrItem.getFlag(), svrItem.getMemberId(), null, null, db);
					}
					// Sensors are saved only for services flagged "home", inside the same
					// transaction as the service rows.
					if ("home".equals(svrItem.getFlag())) {
						saveSensors(svrItem.getHg(), svrItem.getSvrid(),
								svrItem.getSensors(), db);
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	private void handleUserSceneResponse(String response) {
		sceneResponseBean = JsonUtil.objectFromJson(response, SceneResponseBean.class);
		if(sceneResponseBean!=null){
			String ecode = sceneResponseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(ecode)) {
				handleUserSceneResponseSuccess();
				minusSendCount();
			} else if(ErrorCode.ECODE_SYSBUSI.equals(ecode)){
				stopAllRequest();
			} else if("-200".equals(ecode)){
				stopAllRequest();
			} else{
				stopAllRequest();
			}
		}else{
			stopAllRequest();
		}
		sceneResponseBean = null;
	}
	
	private void handleUserQueryMembersResponse(String response) {
		UserQueryMemberResponseBean userQueryMemberResponseBean;
		if (response != null) {
			userQueryMemberResponseBean = JsonUtil.objectFromJson(response,
					UserQueryMemberResponseBean.class);
			String strEcode = userQueryMemberResponseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(strEcode)) {
				handlerUserQueryMemberSuccess(userQueryMemberResponseBean);
				minusSendCount();
			} else if(ErrorCode.ECODE_SYSBUSI.equals(strEcode)){
				stopAllRequest();
			} else{
				stopAllRequest();
			}
		}else{
			stopAllRequest();
		}
	}

	/**
	 * 出错弹窗
	 */
	private void showErrorDialog(){
		// The reset and the dialog happen only while the HTTP pool reports shut down. The pool is
		// then replaced and the counter and both flags are reset, so a retry through
		// getConfigFromCloud starts from zero.
		if(HttpRequest.getInstance().isThreadPoolShutdown()){
			hideProgressDialog();
			HttpRequest.getInstance().newThreadPool();
			finished = false;
			sendCount = 0;
			threadStoped = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(StartActivity.this);
			dialog.setMessage("同步数据失败，是否重新加载？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Retry reruns the whole sync, starting again with the three initial requests.
					getConfigFromCloud();
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Exit shuts the pool again and closes every collected screen.
					HttpRequest.getInstance().closeThreadPool();
					ActivityCollector.finishAllActivity();
					finish();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 停止所有线程
	 */
	private void stopAllRequest() {
		// The pool is closed only on the first failure; threadStoped then makes onHttpResponse
		// drop every later reply.
		if(!threadStoped){
			HttpRequest.getInstance().closeThreadPool();
			threadStoped = true;
		}
		// The wait for the pool to finish shutting down runs on a separate thread that polls every
		// 50 ms, so the UI thread is not blocked. The dialog is then built back on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!HttpRequest.getInstance().isThreadPoolShutdown()) {
					SystemClock.sleep(50);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showErrorDialog();
					}
				});
			}
		}).start();
	}
	
	private void handlerUserQueryMemberSuccess(
			UserQueryMemberResponseBean userQueryMemberResponseBean) {
		if (userQueryMemberResponseBean != null) {
			QueryMember[] queryMemberArray = userQueryMemberResponseBean
					.getMembers();
			if (queryMemberArray != null) {
				// A "total" query replaces the table: existing members are removed first, before
				// the transaction below starts, so members missing from the reply are gone
				// afterwards.
				if ("total".equals(quereyMemberFlag)) {
					DBService.getInstance(StartActivity.this)
							.clearMemberTable();
				}
				QueryMemberItem[] queryMemberItemArray;
				SQLiteDatabase db = dbService.getWritableDatabase();
				db.beginTransaction();
				try {
					for (int i = 0; i < queryMemberArray.length; i++) {
						QueryMember mQueryMember = queryMemberArray[i];
						queryMemberItemArray = mQueryMember.getLs();
						// Groups without a member list are skipped.
						if (queryMemberItemArray == null) {
							continue;
						}
						for (QueryMemberItem mQueryMemberItem : queryMemberItemArray) {
							// Keyed by member id; the hg, sid and enable values come from the
							// reply, unlike the userApp path, which passes null for them.
							Cursor cursor = DBService.getInstance(
									StartActivity.this)
									.selectMemberByMemberId(
											mQueryMemberItem.getMemberId());
							if (cursor.moveToFirst()) {
								DBService.getInstance(StartActivity.this)
										.updateMemberByMemberId(
												mQueryMemberItem.getMemberId(),
												mQueryMemberItem.getName(),
												mQueryMemberItem.getIconCode(),
												mQueryMemberItem.getHg(),
												mQueryMemberItem.getSid(),
												mQueryMemberItem.getEnable(),
												db);

							} else {
								DBService.getInstance(StartActivity.this)
										.insertMember(
												mQueryMemberItem.getMemberId(),
												mQueryMemberItem.getName(),
												mQueryMemberItem.getIconCode(),
												mQueryMemberItem.getHg(),
												mQueryMemberItem.getSid(),
												mQueryMemberItem.getEnable(),
												db);
							}
							cursor.close();
						}
					}
					db.setTransactionSuccessful();// 执行批量更新
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	private void handleUserSceneResponseSuccess() {
    	SQLiteDatabase db = dbService.getWritableDatabase();
		try {
			db.beginTransaction();
			// Each scene entry only updates its gateway row, passing the scene value as
			// updateHgById's fifth argument with the other fields null.
			SceneBean[] items = sceneResponseBean.getScenes();
			if (items != null) {
				for (SceneBean item : items) {
					dbService.updateHgById(item.getHg(), null, null, null, item.getSce(), null, db);
				}
			}
			db.setTransactionSuccessful();// 执行批量更新
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	
	private void configData(String confVer) {
		Cursor cursor = null;
		try {
			// Example: stored version "5" and server version "6" clears the sync tables and
			// records "6". Equal versions change nothing. With no row stored, the version is
			// inserted without clearing anything.
			cursor = dbService.selectAppConfig();
			if (cursor.moveToNext()) {
				String version = cursor.getString(1);
				if (!version.equals(confVer)) {
					initDatabase();
					dbService.updateConfigVersion(confVer);
				}
			} else {
				dbService.insertConfigVersion(confVer);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void handleUserQueryEzvizTokenResponse(String response) {
		UserQueryEzvizTokenResponseBean userQueryEzvizTokenResponseBean;
		if (response != null) {
			userQueryEzvizTokenResponseBean = JsonUtil.objectFromJson(response,
					UserQueryEzvizTokenResponseBean.class);
			String strEcode = userQueryEzvizTokenResponseBean.getEcode();
			if (ErrorCode.ECODE_SUCCESS.equals(strEcode)) {// success
				String strToken = userQueryEzvizTokenResponseBean.getAccessToken();
				// The SDK is initialised with the app key, pointed at its open-platform and auth
				// servers, and given the token fetched from this app's server.
				EzvizAPI.init(App.getApp(), App.APP_KEY);
				EzvizAPI.getInstance().setServerUrl("https://open.ys7.com", "https://auth.ys7.com");
				EzvizAPI.getInstance().setAccessToken(strToken);
				minusSendCount();
			} else if(ErrorCode.ECODE_SYSBUSI.equals(strEcode)){
				stopAllRequest();
			} else{
				stopAllRequest();
			}
		}else{
			stopAllRequest();
		}
	
	}
	
	private void handleUserQueryHylisenceResponse(String response) {
		JsonObject json = JsonUtil.jsonFromString(response);
		// ecode is read as an integer, with 0 meaning success, rather than compared with ErrorCode
		// strings as the other replies are.
		int ecode = json.get("ecode").getAsInt();
		if(ecode==0){
			BLUtil.getInstance().setHY_userlicense(json.get("userlicense").getAsString());
			BLUtil.getInstance().setHY_typelicense(json.get("typelicense").getAsString());
			// SDKInit gets 1 after the HY licenses are stored, while the BL branch below passes 0;
			// the result is only logged.
			int hySDKInit = BLUtil.getInstance().SDKInit(1);
			KLog.i("hySDKInit"+hySDKInit);
			//确认库
			confimHylib(BLUtil.getInstance().getHY_userlicense(),BLUtil.getInstance().getHY_typelicense());
			minusSendCount();
		}else{
			stopAllRequest();
		}

	}

	private void handleUserQueryBllisenceResponse(String response) {
		JsonObject json = JsonUtil.jsonFromString(response);
		int ecode = json.get("ecode").getAsInt();
		if(ecode==0){
			BLUtil.getInstance().setBL_userlicense(json.get("userlicense").getAsString());
			BLUtil.getInstance().setBL_typelicense(json.get("typelicense").getAsString());
			int blSDKInit = BLUtil.getInstance().SDKInit(0);
			KLog.i("blSDKInit"+blSDKInit);
			//确认库
			confimBLlib(BLUtil.getInstance().getBL_userlicense(),BLUtil.getInstance().getBL_typelicense());
			minusSendCount();
		}else{
			stopAllRequest();
		}
	}

	private void handleHylibResponse(String response) {
		JsonObject json = JsonUtil.jsonFromString(response);
		// ecode holds the devtype field here; 10019 selects the HY licenses and 10024 the BL ones
		// for a download.
		int ecode = json.get("devtype").getAsInt();
		String version = json.get("version").getAsString();
		if(10019==ecode){
			// The server's version string is compared with getMd5ByFile for the local library, and
			// any difference starts downloadHyLib with the matching licenses.
			String localversion = BLUtil.getInstance().getMd5ByFile(10019);
			if(!version.equals(localversion)){
				//下载
				BLUtil.getInstance().downloadHyLib(ecode,BLUtil.getInstance().getHY_userlicense(),BLUtil.getInstance().getHY_typelicense());
			}
		}else if(10024==ecode){
			String localversion = BLUtil.getInstance().getMd5ByFile(10024);
			if(!version.equals(localversion)){
				//下载
				BLUtil.getInstance().downloadHyLib(ecode,BLUtil.getInstance().getBL_userlicense(),BLUtil.getInstance().getBL_typelicense());
			}
		}
		
		// Decrements for every reply, including a devtype matching neither number, balancing the
		// increment made in confimHylib or confimBLlib.
		minusSendCount();
	}
	
	
	private void confimHylib(String userlicense,String typelicense){
		// With the library file present, a counted version check is sent. Without it the download
		// starts at once and adds nothing to the counter, so the main screen can open before the
		// download ends.
		if(BLUtil.getInstance().isLibFileExist(10019)){
			sendCount++;
			HttpRequest.getInstance().checkHyLibVersion(10019, userlicense, typelicense, getHandler());
		}else{
			BLUtil.getInstance().downloadHyLib(10019, userlicense, typelicense);
		}
	}
	
	private void confimBLlib(String userlicense,String typelicense){
		// Same as confimHylib, for library 10024 with the BL licenses.
		if(BLUtil.getInstance().isLibFileExist(10024)){
			sendCount++;
			HttpRequest.getInstance().checkHyLibVersion(10024, userlicense, typelicense, getHandler());
		}else{
			BLUtil.getInstance().downloadHyLib(10024, userlicense, typelicense);
		}
	}
	
	/**
	 * 初始化数据库
	 */
	private void initDatabase(){
		// Clears the ten tables that sync fills when the config version changes; the version row
		// itself is left for configData to update.
		DBService.getInstance(StartActivity.this).clearFeedTableHG();
		DBService.getInstance(StartActivity.this).clearFeedTableDevice();
		DBService.getInstance(StartActivity.this).clearCustomRuleTable();
		DBService.getInstance(StartActivity.this).clearFeedTableService();
		DBService.getInstance(StartActivity.this).clearMemberTable();
		DBService.getInstance(StartActivity.this).clearActionResultTable();
		DBService.getInstance(StartActivity.this).clearActionRuleTable();
		DBService.getInstance(StartActivity.this).clearFeedTableSensor();
		DBService.getInstance(StartActivity.this).clearHYDeviceTable();
		DBService.getInstance(StartActivity.this).clearYSDeviceTable();
	}
	
	/**
	 * 保存传感器
	 */
	private void saveSensors(String mGatewayID, String svrtype, String[] sensors, SQLiteDatabase db) {
		// Null or empty sensor lists are ignored. Each sensor is inserted only when no row exists
		// for this gateway, service id and sensor, so this method adds rows but never removes
		// them.
		if (sensors != null && sensors.length > 0) {
			for (String sensor : sensors) {
				Cursor sensorCursor = DBService.getInstance(StartActivity.this)
						.selectSensorByHgAndSvridAadSensor(mGatewayID, svrtype,sensor);
				if (!sensorCursor.moveToNext()) {
					DBService.getInstance(StartActivity.this).insertSensor(mGatewayID, svrtype, sensor, db);
				}
				sensorCursor.close();
			}
		}
	}
}
