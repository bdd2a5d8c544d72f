/*
 * Wraps a native NetworkAPI handle for smart-plug devices. Each method builds a JSON request with
 * Gson, passes it to one NetworkAPI call and parses the reply's "code" field, then returns that
 * code or data taken from the reply. One shared instance holds the API handle and the two licence
 * strings, so initHyAPI must run before any other call, and SDKInit must run before downloadHyLib,
 * which sends those licences. downloadHyLib fetches a per-type zip on a background thread, and
 * saveFile writes it and unpacks it under FILE_PATH. HyDevice objects found by ProList go through
 * devicePair, which fills in the id and key that the control, online and lock calls send later.
 */
package com.dorlarix.hy.util;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.networkapi.NetworkAPI;

import com.dorlarix.hy.bean.HyDevice;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hu.p7zip.ZipUtils;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;

public class HyUtil {

	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static HyUtil instance;
	//库文件存放路径
	private final String FILE_PATH = Utils.BASE_PATH + "/" + "hydevice/";

	/**
	 * Values for controlDevice's commandType: 0 takes the refresh branch and 1 takes the control
	 * branch.
	 */
	public static int COMMAND_REFRESH = 0x00;

	public static int COMMAND_CONTROL = 0x01;

	/**
	 * Values for controlDevice's status argument, sent as the "status" field of a control request.
	 */
	public static int STATUE_ON = 0x01;

	public static int STATUE_OFF = 0x00;

	private NetworkAPI hyAPI = null;

	private String userlicense;

	private String typelicense;


	/**
	 * Selectors for device2jsonString that decide which fields go with mac, type, subdevice and
	 * password. Pairing adds lanaddr, control adds key, id and a non-empty lanaddr, and the server
	 * check adds key and id.
	 */
	private final int DEVICEPAIR = 0x000;

	private final int DEVICECONTROL = 0x001;

	private final int DEVICESERVER = 0x002;

	private HyUtil(){

	}

	public static HyUtil getInstance(){
		if(instance == null){
			instance = new HyUtil();
		}
		return instance;
	}

	/**
	 * Until this runs, hyAPI is null and every method that calls it throws a NullPointerException.
	 */
	public void initHyAPI(NetworkAPI api){
		this.hyAPI = api;
	}

	public int SDKInit(String userlicense,String typelicense){
		JsonObject injson = new JsonObject();
		// The licences are kept because downloadHyLib sends them again later.
		this.userlicense = userlicense;
		this.typelicense = typelicense;
		injson.addProperty("typelicense", typelicense);
		injson.addProperty("userlicense",userlicense);
		//指定库路径
		injson.addProperty("filepath", FILE_PATH);
		String hyLibJsonStirng = hyAPI.SDKInit(injson.toString());
		JsonObject jsonUtil = JsonUtil.jsonFromString(hyLibJsonStirng);
		// A reply without a "code" member makes get return null, so this line throws instead of
		// returning.
		return jsonUtil.get("code").getAsInt();
	}

	/**
	 * 设备配网
	 * @return code  0 成功
	 */

	public int easyWifiConfig(String ssid,String password,int timeout,String gatewayAddr){

		JsonObject in = new JsonObject();
		in.addProperty("ssid", ssid);
		// A null or empty password is left out of the request entirely rather than sent as an
		// empty value.
		if(!TextUtils.isEmpty(password)){
			in.addProperty("password", password);
		}
		in.addProperty("timeout",timeout);
		in.addProperty("gatewayaddr",gatewayAddr);
		String result = hyAPI.deviceEasyConfig(in.toString());
		Log.i("easyWifiConfig",result);
		JsonObject out = JsonUtil.jsonFromString(result);
		return out.get("code").getAsInt();
	}

	/**
	 * @Title: ProList
	 * @param white 白名单
	 * @param black 黑名单(未使用)
	 * @return 返回搜索到的列表, 失败返回null
	 */
	public ArrayList<HyDevice> ProList(ArrayList<String> white,ArrayList<String> black){
		// The request is built by hand with a 3000 ms scan and a 1000 ms interval. With a white
		// list of just "a", the string becomes {"scantime":3000,"interval":1000,"white":["a"]}.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"scantime\":");
		sb.append(3000);
		sb.append(",\"interval\":");
		sb.append(1000);
		sb.append(StringArray2param(white,"white"));
		sb.append("}");
		Log.i("ProList device", sb.toString());
		String deviceProbe = hyAPI.deviceProbe(sb.toString());
		Log.i("ProList result",deviceProbe);
		JsonObject out = JsonUtil.jsonFromString(deviceProbe);
		int code = out.get("code").getAsInt();
		ArrayList<HyDevice> hydevices = null;
		if(code == 0){
			// Gson maps each entry of the "list" array onto HyDevice fields by reflection, so the
			// JSON keys must match HyDevice's field names.
			Type TypeList = new TypeToken<ArrayList<HyDevice>>() {}.getType();
			hydevices = new Gson().fromJson(out.get("list").getAsJsonArray(), TypeList);
		}
		return hydevices;
	}

	public HyDevice devicePair(HyDevice device){
		String devicepair = device2jsonString(device,DEVICEPAIR);
		String pairOut = hyAPI.devicePair(devicepair, 1);
		JsonObject devicepairout = new JsonParser().parse(pairOut).getAsJsonObject();
		Log.i("devicePair", pairOut);
		JsonElement jsonElement = devicepairout.get("code");
		int paircode = jsonElement.getAsInt();
		// The same device object is returned in every case: on success it gains the id and key
		// that control, online and lock requests need, and on failure it comes back unchanged.
		if(paircode == 0){
			device.setId(devicepairout.get("id").getAsInt());
			device.setKey(devicepairout.get("key").getAsString());
		}
	    return device;
	}

	public boolean isLibFileExist(int deviceType){
		// Both files named after the type must exist; for example, type 10009 needs 10009.bl and
		// 10009.pat.
		File libConfig = new File(FILE_PATH + File.separator + "" + deviceType + ".bl");
		File libPat = new File(FILE_PATH + File.separator + "" + deviceType + ".pat");
		return  libConfig.exists() && libPat.exists();
	}

	public boolean saveFile(InputStream input,int type) {
		BufferedInputStream bIS = new BufferedInputStream(input);
		String downloadPath = FILE_PATH + File.separator +""+type+".zip";
		File file = new File(downloadPath);
		boolean result = false;
		// Creates the library folder if it is missing, so that createNewFile and the output stream
		// can succeed.
		file.getParentFile().mkdirs();

		byte[] bytes  = new byte[1024];
		int length =0;
		BufferedOutputStream bOS = null ;
		try {
			file.createNewFile();
			bOS = new BufferedOutputStream(new FileOutputStream(file));
			// Copies the stream in 1024-byte chunks until read returns -1 at the end of the
			// stream.
			while ((length = bIS.read(bytes, 0, bytes.length)) != -1) {
				bOS.write(bytes, 0, length);
			}
			bOS.flush();
			bOS.close();
			// result becomes true only once the whole stream has been written and closed, so an IO
			// error part way through returns false and skips unpacking.
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(bOS != null){
				try {
					bOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bIS != null){
				try {
					bIS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The caller's stream is closed here as well, so downloadHyLib's response body is
			// consumed and released by this method.
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(result)
			DecompressZipFile(downloadPath,FILE_PATH);
		return result;
	}

	/**
	 * @Title: controlDevice
	 * @param device
	 * @param commandType 0  查状态  1 控制
	 * @param status 0  off  1  on
	 * @param deviceIndex
	 * @return JsonObject 返回类型
	 */
	public  JsonObject controlDevice(HyDevice device,int commandType,int status,int deviceIndex){

		String refreshReq = null;

		String refreshRes = null;

		String controlReq = null;

		String controlRes = null;

		// Picks the member names for each device family, and the reply is unwrapped by the
		// matching name. For example, a refresh of type 10019 sends socket_refresh_req_t and reads
		// socket_refresh_res_t. Any other type leaves all four names null.
		switch (device.getType()) {
			case 10009:   //插座
			case 10010:
				refreshReq = "sp_refresh_req_t";
				refreshRes = "sp_refresh_res_t";
				controlReq = "sp_control_req_t";
				controlRes = "sp_control_res_t";
				break;
			case 10019:   //排插
				refreshReq = "socket_refresh_req_t";
				refreshRes = "socket_refresh_res_t";
				controlReq = "socket_control_req_t";
				controlRes = "socket_control_res_t";
				break;
		}

		JsonObject in = new JsonObject();
		JsonObject content = new JsonObject();
		// Fixed timeout values of 1000 and 3000 are sent to the SDK with every command.
		in.addProperty("ltimeout",1000);
		in.addProperty("rtimeout",3000);

		// A refresh sends an empty content object. A control request with index 2 and status 1
		// sends {"index":2,"status":1} under controlReq. A commandType other than 0 or 1 adds no
		// command at all.
		switch (commandType) {
			case 0:
				in.addProperty("command", "refresh");
				in.add(refreshReq, content);
				break;
			case 1:
				in.addProperty("command", "control");
				content.addProperty("index",deviceIndex);
				content.addProperty("status",status);     // 0 off 1 on
				in.add(controlReq, content);
				break;
		}
		String deviceString = device2jsonString(device, DEVICECONTROL);
		String result = hyAPI.dnaControl(deviceString, in.toString());
		JsonObject outJson = JsonUtil.jsonFromString(result);
		int code = outJson.get("code").getAsInt();
		Log.i("controlDevice_code", ""+code);
		Log.i("controlDevice_out", result);
		// Builds a new object that holds only the code and, on success, the type-specific part of
		// "response", so callers do not handle the raw wrapper.
		JsonObject returnJson = new JsonObject();
		returnJson.addProperty("code", code);
		if(code == 0){
			JsonObject res = outJson.get("response").getAsJsonObject();
			// Any commandType other than 0 reads the control response.
			if(commandType == 0){
				returnJson.add("response", res.get(refreshRes));
			}else{
				returnJson.add("response", res.get(controlRes));
			}
		}
		return returnJson;
	}

	public boolean deviceOnserver(HyDevice device){
		boolean result = false;
		String deviceString = device2jsonString(device, DEVICESERVER);
		String returnStr = hyAPI.deviceOnServer(deviceString, 1);
		JsonObject out = JsonUtil.jsonFromString(returnStr);
		int code = out.get("code").getAsInt();
		Log.i("deviceOnserver", ""+code);
		// Returns true only when the call succeeds and netstate is exactly "online"; any other
		// code or state gives false.
		if(code == 0){
			String netstate = out.get("netstate").getAsString();
			if("online".equals(netstate)){
				result = true;
			}
		}
		return result;
	}

	public int deviceLock(HyDevice device){
		JsonObject in = new JsonObject();
		in.addProperty("name","HY001");
		// Sends the device's lock value with a fixed name through deviceConfig, using the
		// control-style device JSON that carries key, id and lanaddr.
		in.addProperty("lock",device.getLock());
		String param = in.toString();
		String device2jsonString = device2jsonString(device,DEVICECONTROL);
		String deviceConfig = hyAPI.deviceConfig(device2jsonString, param);
		Log.i("deviceLock", "param:" + param + "_result:" + deviceConfig);
		JsonObject outjson = JsonUtil.jsonFromString(deviceConfig);
		return outjson.get("code").getAsInt();
	}

	//解压压缩文件
	private static void DecompressZipFile(String strPath, String strPathPut){
		ZipUtils.zipDeCompress(strPath, strPathPut);
	}

	//返回指定下载的MD5 码
	public String getMd5ByFile(int deviceType) {
		String value = null;
		FileInputStream in;
		try {
			// Hashes the downloaded zip for the type through a read-only memory map. Any
			// exception, such as a missing file, is swallowed and leaves the result null.
			File file = new File(FILE_PATH +File.separator+""+deviceType+".zip");
			in = new FileInputStream(file);
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			byte b[] = md5.digest();
			// A 16-byte MD5 digest becomes 32 lowercase hex characters.
			value = parseData(b, b.length);
			in.close();
		} catch (Exception e) {
		}
		return value;
	}

	private String parseData(byte[] receiverDate, long receiverLength) {
		StringBuffer re = new StringBuffer();
		for (int i = 0; i < receiverLength; i++) {
			re.append(to16(receiverDate[i]));
		}
		return re.toString();
	}

	private String to16(int b) {
		// Bytes arrive sign-extended, so -1 gives "ffffffff", which is cut to its last two digits
		// "ff". A small value such as 10 gives "a", which is padded to "0a".
		String s = Integer.toHexString(b);
		int lenth = s.length();
		if(lenth==1) s = "0" + s;
		if(lenth>2) s = s.substring(lenth -2, lenth);
		return s.toString();
	}

	/**
	 * @param array 名单内容
	 * @param type black or white
	 * @return param
	 */
	private String StringArray2param(ArrayList<String> array,String type){
		// Returns "" for a null or empty list, so ProList's JSON simply lacks the key. The leading
		// comma lets the result follow the interval field directly.
		if(array != null && array.size() >0){
			StringBuffer sb = new StringBuffer();
			sb.append(",\"").append(type).append("\":");
			sb.append("[");
			sb.append("\"").append(array.get(0)).append("\"");
			for(int i = 1 ; i < array.size() ; i++){
				sb.append(",\"").append(array.get(i)).append("\"");
			}
			sb.append("]");
			return sb.toString();
		}
		return "";
	}

	/**
	 * 设备转json字符串
	 * @param device
	 * @param type 0 配对  1 控制  2 查询在线
	 * @return
	 */
	private String device2jsonString(HyDevice device,int type){
		JsonObject deviceJson = new JsonObject();
		deviceJson.addProperty("mac", device.getMac());
		deviceJson.addProperty("type", device.getType());
		deviceJson.addProperty("subdevice",device.getSubdevice());
		deviceJson.addProperty("password",device.getPassword());
		if(type == DEVICEPAIR){
			deviceJson.addProperty("lanaddr", device.getLanaddr());
		}
		if(type == DEVICECONTROL){
			deviceJson.addProperty("key", device.getKey());
			deviceJson.addProperty("id", device.getId());
			// For control, lanaddr is sent only when known, whereas pairing always adds it, even
			// when it is null.
			if(!TextUtils.isEmpty(device.getLanaddr()))
				deviceJson.addProperty("lanaddr",device.getLanaddr());
		}
		if(type == DEVICESERVER){
			deviceJson.addProperty("key", device.getKey());
			deviceJson.addProperty("id", device.getId());
		}
		return deviceJson.toString();
	}

	public void downloadHyLib(final int type) {

		// The body carries the type id and both licences stored by SDKInit, e.g.
		// id=10009&userlicense=...&typelicense=....
		final StringBuffer sb = new StringBuffer();
		sb.append("id=").append(type).append("&");
		sb.append("userlicense=").append(userlicense).append("&");
		sb.append("typelicense=").append(typelicense);

		final String param = sb.toString();
		// The work runs on a new thread, so the method returns at once with no result; success
		// shows up only as files that isLibFileExist can later find.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL("https://sdk.broadlink.com.cn/download");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-type", "application/json");
					conn.setRequestProperty("Connection", "keep-alive");
					conn.setDoOutput(true);
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(5000);
					conn.setUseCaches(false);
					conn.getOutputStream().write(param.getBytes("utf-8"));
					conn.getOutputStream().flush();
					conn.getOutputStream().close();
					int responseCode = conn.getResponseCode();
					Log.i("downloadHyLib", url.toString() + " -->" + "reponseCode  " + responseCode);
					// Only a 200 response is saved; any other status is just logged.
					if (200 == responseCode) {
						//文件保存
						saveFile(conn.getInputStream(), type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes whatever streams the connection exposes. getInputStream throws on an
					// error status, and the catch absorbs that.
					if (conn != null) {
						try {
							if (conn.getInputStream() != null) {
								conn.getInputStream().close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (conn.getErrorStream() != null) {
								conn.getErrorStream().close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
