/*
 * Drives device discovery, Wi-Fi setup, pairing, control, timer configuration and library download
 * through the NetworkAPI object held in App.blAPI. Each operation builds a JSON request with Gson
 * or a StringBuffer, passes the string to the SDK, parses the reply and reads its integer "code",
 * where 0 means success. One shared instance keeps the license strings, so the setters must run
 * before SDKInit sends them. Pairing stores the returned id and key on the HyDevice, and
 * device2jsonString then sends them with control, configuration, lock and server calls. Per-type
 * library archives are downloaded on a background thread, saved as a zip and unzipped into
 * FILE_PATH.
 */
package com.dorlarix.broadlink.util;

import android.text.TextUtils;

import cn.com.broadlink.networkapi.NetworkAPI;

import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.App;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hu.p7zip.ZipUtils;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.socks.library.KLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * BLSDK控制类
 * 
 */
public class BLUtil {

	/**
	 * Values for the commandType argument of controlDevice: refresh reads the current state, and
	 * control sets a socket's status.
	 */
	public static final int COMMAND_REFRESH = 0x00; // 查询
	public static final int COMMAND_CONTROL = 0x01; // 控制
	/**
	 * Values passed as status with COMMAND_CONTROL and written into the request's "status" member.
	 */
	public static final int STATUE_OFF = 0x00; // 关
	public static final int STATUE_ON = 0x01; // 开
	/**
	 * apiID values; SDKInit uses the BL_ license pair only for BLAPI and the HY_ pair for any
	 * other value.
	 */
	public static final int BLAPI = 0;//博联
	public static final int HYAPI = 1;
	/**
	 * Created lazily in getInstance; the private constructor leaves no other way to build a
	 * BLUtil.
	 */
	private static BLUtil instance;
	
	/**
	 * License strings that SDKInit reads when it builds its request, so they must be set through
	 * the setters before initializing.
	 */
	private String BL_userlicense;
	private String BL_typelicense;
	private String HY_userlicense;
	private String HY_typelicense;
	
	/**
	 * lib文件地址(文件名+扩展名)/hydevice/type.bl、type.pat
	 * */
	private final String FILE_PATH = Utils.BASE_PATH+"/hydevice/";	
	
	/**
	 * 
	 * 设备配对
	 * */
	private final int DEVICEPAIR = 0;
	/**
	 * 
	 * 设备控制
	 * */
	private final int DEVICECONTROL = 1;
	/**
	 * 
	 * 连接服务器
	 * */
	private final int DEVICESERVER = 2;
	
	
	private BLUtil() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BLUtil getInstance() {
		if (instance == null) {
			instance = new BLUtil();
		}
		return instance;
	}
	
	/**
	 * Always returns App.blAPI, whatever apiID is, so BLAPI and HYAPI calls reach the same SDK
	 * object and differ only in the licenses SDKInit sends.
	 */
	private NetworkAPI getApi(int apiID){
		return App.blAPI;
	}

	
	
	public String getBL_userlicense() {
		return BL_userlicense;
	}

	public void setBL_userlicense(String bL_userlicense) {
		BL_userlicense = bL_userlicense;
	}

	public String getBL_typelicense() {
		return BL_typelicense;
	}

	public void setBL_typelicense(String bL_typelicense) {
		BL_typelicense = bL_typelicense;
	}

	public String getHY_userlicense() {
		return HY_userlicense;
	}

	public void setHY_userlicense(String hY_userlicense) {
		HY_userlicense = hY_userlicense;
	}

	public String getHY_typelicense() {
		return HY_typelicense;
	}

	public void setHY_typelicense(String hY_typelicense) {
		HY_typelicense = hY_typelicense;
	}

	/**
	 * 初始化SDK
	 * 
	 * @return SDK返回的code
	 * */
	public int SDKInit(int apiID) {
		// Sends one JSON object holding userlicense, typelicense and filepath, and returns the
		// SDK's code without interpreting it.
		JsonObject injson = new JsonObject();
		if(apiID==BLAPI){
			injson.addProperty("userlicense",BL_userlicense);
			injson.addProperty("typelicense", BL_typelicense);
		}else{
			injson.addProperty("userlicense",HY_userlicense);
			injson.addProperty("typelicense", HY_typelicense);
		}
		// filepath is the same directory that saveFile unzips libraries into and that
		// isLibFileExist checks.
		injson.addProperty("filepath", FILE_PATH);
		return JsonUtil.jsonFromString(getApi(apiID).SDKInit(injson.toString()))
				.get("code").getAsInt();
	}
	
	/**
	 * Easy模式配置wifi
	 * 
	 * @param ssid
	 *            路由器ssid
	 * @param password
	 *            路由器密码
	 * @param timeout
	 *            配网时间
	 * @param gatewayAddr
	 *            网关地址
	 * @return SDK返回的code
	 */
	public int easyWifiConfig(String ssid, String password, int timeout,
			String gatewayAddr,int apiID) {
		// Builds an object with ssid, password, timeout and gatewayaddr and returns the SDK's code
		// directly, so the caller must compare it with 0.
		JsonObject in = new JsonObject();
		in.addProperty("ssid", ssid);
		// An empty or null password leaves the member out entirely instead of sending an empty
		// string.
		if (!TextUtils.isEmpty(password)) {
			in.addProperty("password", password);
		}
		in.addProperty("timeout", timeout);
		in.addProperty("gatewayaddr", gatewayAddr);
		String result = getApi(apiID).deviceEasyConfig(in.toString());
		KLog.i("easyWifiConfig", result);
		return JsonUtil.jsonFromString(result).get("code").getAsInt();
	}

	/**
	 * 获取局域网设备列表
	 * 
	 * @param white
	 *            白名单
	 * @param black
	 *            黑名单
	 * @return 局域网设备列表，失败时为null
	 */
	public ArrayList<HyDevice> ProList(ArrayList<String> white,
			ArrayList<String> black,int apiID) {
		// Builds the probe request by hand. For example, a white list of ["a"] and no black list
		// gives {"scantime":3000,"interval":1000,"white":["a"]}; StringArray2param supplies the
		// leading comma, so an absent list adds nothing.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"scantime\":");
		sb.append(3000);
		sb.append(",\"interval\":");
		sb.append(1000);
		sb.append(this.StringArray2param(white, "white"));
		sb.append(this.StringArray2param(black, "black"));
		sb.append("}");
		KLog.i("ProList device", sb.toString()+"--APIID"+apiID);
		String deviceProbe = getApi(apiID).deviceProbe(sb.toString());
		KLog.i("ProList result", deviceProbe);
		JsonObject out = JsonUtil.jsonFromString(deviceProbe);
		int code = out.get("code").getAsInt();
		// On code 0, Gson maps the reply's "list" array straight into HyDevice objects. It needs
		// the TypeToken because a plain ArrayList.class would lose the element type.
		if (code == 0) {
			// 成功
			Type type = new TypeToken<ArrayList<HyDevice>>() {
			}.getType();
			ArrayList<HyDevice> devices = new Gson().fromJson(out.get("list")
					.getAsJsonArray(), type);
			return devices;
		}
		// Any non-zero code yields null rather than an empty list, so callers must check for null.
		return null;
	}

	/**
	 * 配对设备<b>同步请求</b>
	 * 
	 * @param device
	 *            局域网设备
	 * @return 配对成功时已设置id和key的设备
	 */
	public HyDevice devicePair(HyDevice device,int apiID) {
		// Pairing sends the DEVICEPAIR field set (mac, type, subdevice, password, lanaddr) and
		// waits for the reply.
		String pairOut = getApi(apiID).devicePair(device2jsonString(device, DEVICEPAIR), 1);
		JsonObject devicepairout = new JsonParser().parse(pairOut)
				.getAsJsonObject();
		KLog.i("devicePair", pairOut);
		// The id and key are copied onto the device only on code 0; later DEVICECONTROL and
		// DEVICESERVER requests send these values.
		if (devicepairout.get("code").getAsInt() == 0) {
			device.setId(devicepairout.get("id").getAsInt());
			device.setKey(devicepairout.get("key").getAsString());
		}
		// On failure the same object is returned unchanged, so the return value alone does not
		// show whether pairing succeeded.
		return device;
	}

	public void deviceEasyConfigCancel(int apiID){
		getApi(apiID).deviceEasyConfigCancel();
	}
	
	/**
	 * True only when both the .bl and the .pat file for this type exist under FILE_PATH; a zip on
	 * its own does not count.
	 */
	public boolean isLibFileExist(int devicetype) {
		File f1 = new File(FILE_PATH+File.separator + devicetype + ".bl");
		File f2 = new File(FILE_PATH+File.separator + devicetype + ".pat");
		return f1.exists() && f2.exists();
	}

	/**
	 * Copies the stream to FILE_PATH/<type>.zip, closes it along with the caller's stream, then
	 * unzips into FILE_PATH. If writing fails, it returns false without unzipping.
	 */
	public boolean saveFile(InputStream in, int type) {
		
		BufferedInputStream bufferedIn = new BufferedInputStream(in);
		String filePath = FILE_PATH+File.separator + type + ".zip";
		File file = new File(filePath);
		// The result of mkdirs is ignored, so a directory that could not be made shows up later as
		// an IOException from createNewFile or the stream.
		file.getParentFile().mkdirs();
		int length = 0;
		byte buffer[] = new byte[1024];
		BufferedOutputStream out = null;
		try {
			file.createNewFile();
			out =new BufferedOutputStream(new FileOutputStream(file));;
			// Copies in 1024-byte chunks until read returns -1, writing only the bytes actually
			// read so that a short last chunk adds no stale data.
			while (true) {
				length = bufferedIn.read(buffer,0,buffer.length);
				if (length == -1) {
					break;
				}
				out.write(buffer,0,length);
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bufferedIn!=null){
				try {
					bufferedIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The caller's stream is closed here too, so it must not be reused after saveFile
			// returns.
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs only after the zip is fully written and closed; the extraction result is not
		// examined, so true reflects only the file write.
		DecompressZipFile(filePath, FILE_PATH);
		return true;
	}

	/**
	 * 设备控制<b>同步请求</b>
	 * 
	 * @param device
	 *            要控制的设备
	 * @param deviceIndex
	 *            插座ID
	 * @return
	 */
	public JsonObject controlDevice(HyDevice device,int commandType,int status,int deviceIndex,int apiID) {
		String refreshParam = null;
		String controlParam = null;
		String resultRefresh = null;
		String resultControl = null;
		// Maps the device type to the request and response member names, with types 10009 and
		// 10010 sharing one set. Any other type leaves all four names null.
		switch (device.getType()) {
		case 10009:
		case 10010:
			refreshParam = "sp_refresh_req_t";
			resultRefresh = "sp_refresh_res_t";
			controlParam = "sp_control_req_t";
			resultControl = "sp_control_res_t";
			break;
		case 10019:
			refreshParam = "socket_refresh_req_t";
			resultRefresh = "socket_refresh_res_t";
			controlParam = "socket_control_req_t";
			resultControl = "socket_control_res_t";
			break;
		case 10024:
			refreshParam = "spmini_refresh_req_t";
			resultRefresh = "spmini_refresh_res_t";
			controlParam = "spmini_control_req_t";
			resultControl = "spmini_control_res_t";
			break;
		default:
			break;
		}
		
		JsonObject in = new JsonObject();
		JsonObject content = new JsonObject();
		
		in.addProperty("ltimeout", 1000);
		in.addProperty("rtimeout", 3000);
		switch (commandType) {
		case COMMAND_REFRESH:
			in.addProperty("command", "refresh");
			// A refresh sends an empty object under the refresh member; for type 10009 this gives
			// {"ltimeout":1000,"rtimeout":3000,"command":"refresh","sp_refresh_req_t":{}}.
			in.add(refreshParam, content);
			
			break;
		case COMMAND_CONTROL:
			in.addProperty("command", "control");
			// Control puts the socket index and the requested status into the content; for
			// example, index 1 with STATUE_ON gives {"index":1,"status":1}.
			content.addProperty("index", deviceIndex);// 插座ID
			content.addProperty("status", status);// 插座状态
			in.add(controlParam, content);
			break;
		default:
			break;
		}
		String deviceString = device2jsonString(device, DEVICECONTROL);
		// The device is sent with its key, id and, when known, lanaddr, so it must have been
		// paired first.
		String resultString = getApi(apiID).dnaControl(deviceString, in.toString());
		JsonObject out = JsonUtil.jsonFromString(resultString);
		int code = out.get("code").getAsInt();	
		KLog.i("controlDevice_code", code+"");
		KLog.i("controlDevice_out", resultString);
		// The result always carries code; "response" is added only on success and holds just the
		// type-specific member taken from the SDK reply's "response" object.
		JsonObject returnJson = new JsonObject();
		returnJson.addProperty("code",code);
		if(code==0){
			JsonObject asJsonObject = out.get("response").getAsJsonObject();			
			// Any commandType other than COMMAND_REFRESH reads the control response member.
			if(commandType == COMMAND_REFRESH){
				returnJson.add("response", asJsonObject.get(resultRefresh));
			}else{
				returnJson.add("response", asJsonObject.get(resultControl));
			}
		}
		return returnJson;

	}

	/**
	 * 添加定时任务<b>同步请求</b>
	 * 
	 * @param device
	 *            要控制的设备
	 * @param config
	 *            定时配置
	 * @return
	 */
	public JsonObject AddTimingtask(HyDevice device,JsonObject config,int apiID) {
		// Uses the same type-to-member mapping as controlDevice, but with the config request and
		// response names.
		String controlParam = null;
		String resultControl = null;
		switch (device.getType()) {
		case 10009:
		case 10010:
			controlParam = "sp_config_req_t";
			resultControl = "sp_config_res_t";
			break;
		case 10019:
			controlParam = "socket_config_req_t";
			resultControl = "socket_config_res_t";
			break;
		case 10024: 
			controlParam = "spmini_config_req_t";
			resultControl = "spmini_config_res_t";
			break;
		default:
			break;
		}
	
		JsonObject in = new JsonObject();
		JsonObject content = new JsonObject();
	
		in.addProperty("ltimeout", 1000);
		in.addProperty("rtimeout", 3000);
		in.addProperty("command", "configuration");
		// The caller's timer object is nested as content.timeconf; for type 10024 the request
		// carries "command":"configuration","spmini_config_req_t":{"timeconf":{...}}.
		content.add("timeconf",config);
		
		in.add(controlParam, content);

		String deviceString = device2jsonString(device, DEVICECONTROL);
		String inString = in.toString();
		KLog.i("spmini_config_req_t", inString);
		String resultString = getApi(apiID).dnaControl(deviceString, inString);
		JsonObject out = JsonUtil.jsonFromString(resultString);
		int code = out.get("code").getAsInt();	
		KLog.i("controlDevice_code", code+"");
		KLog.i("controlDevice_out", resultString);
		JsonObject returnJson = new JsonObject();
		returnJson.addProperty("code",code);
		// As in controlDevice, code is always returned, and the type-specific response member is
		// added only when code is 0.
		if(code==0){
			JsonObject asJsonObject = out.get("response").getAsJsonObject();			
			returnJson.add("response", asJsonObject.get(resultControl));
		}
	return returnJson;

	}

	
	
	
	/**
	 * 链接服务器<b>同步请求</b>
	 * 
	 * @param device
	 *            要链接服务器的设备
	 * @return 设备在线时为true
	 */
	public boolean deviceOnserver(HyDevice device,int apiID) {
		// DEVICESERVER sends the key and id but no lanaddr.
		String deviceString = device2jsonString(device, DEVICESERVER);
		String returnStr = getApi(apiID).deviceOnServer(deviceString, 1);
		JsonObject out = JsonUtil.jsonFromString(returnStr);
		int code = out.get("code").getAsInt();
		KLog.i("deviceOnserver", code+"");
		// Returning true needs both code 0 and a netstate of exactly "online"; any other netstate
		// or a non-zero code gives false.
		if (code == 0) {
			if("online".equals(out.get("netstate").getAsString())){
				return true;
			}
		}
		return false;
	}

	public int deviceLock(HyDevice device,int apiID) {
		JsonObject in = new JsonObject();
		// Sends a fixed name together with the device's lock flag through deviceConfig and returns
		// the SDK code.
		in.addProperty("name", "smart device");
		in.addProperty("lock", device.getLock());
		String param = in.toString();
		String deviceConfig = getApi(apiID).deviceConfig(device2jsonString(device, DEVICECONTROL),param);
		KLog.i("deviceLock", "param:"+param+"_result:"+deviceConfig);
		return JsonUtil.jsonFromString(deviceConfig)
				.get("code").getAsInt();
	}

	private static void DecompressZipFile(String srcPath, String dstPath) {
		ZipUtils.zipDeCompress(srcPath, dstPath);
	}

	
	/**
     * 取得MD5验证码
     * 
     * @param type 设备类型
     * @return string
     */
    public  String getMd5ByFile(int type) {
        String value = null;
        try {
        	// Hashes the zip that saveFile saved, not the unpacked .bl or .pat files.
        	File file = new File(FILE_PATH + File.separator + type + ".zip");
        	FileInputStream in = new FileInputStream(file);
            // Maps the whole file read-only and feeds it to MD5 in a single update, which produces
            // a 16-byte digest.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] rec = md5.digest();
            // parseData turns the 16 digest bytes into 32 lowercase hex characters.
            value = parseData(rec,rec.length);
            in.close();
        } catch (Exception e) {
        	 
        }
        // Null when any step fails, for example when the zip is missing.
        return value;
    }
	
    private String parseData(byte[] receiverDate, long receiverLength) {
		StringBuffer re = new StringBuffer();
		for (int i = 0; i < receiverLength; i++) {
			re.append(to16(receiverDate[i]));
		}
		return re.toString();
	}
    
    /**
	 * 将字节转为两位十六进制字符串
	 */
    private String to16(int b) {
		// The byte arrives sign-extended to int, so a negative byte gives eight hex digits; for
		// example, -1 becomes "ffffffff".
		String s = Integer.toHexString(b);
		
		int lenth = s.length();
		
		// A single digit is left-padded; for example, 5 gives "5", which becomes "05".
		if(lenth == 1){
			
			s = "0"+s;
			
			
		}
		// A longer string keeps only its last two digits; for example, byte -102 gives "ffffff9a",
		// which becomes "9a".
		if(lenth>2){
			
			s = s.substring(lenth-2,lenth);
			
		}
		
		
		return s.toString();
		
		
		
	}

	/**
	 * Returns a JSON member fragment with its leading comma; for example, "black" with ["x","y"]
	 * gives ,"black":["x","y"]. A null or empty list gives "", so the member is omitted. Entries
	 * are placed between quotes as they are.
	 */
	private String StringArray2param(ArrayList<String> array, String type) {
		if (array != null && array.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(",\"");
			sb.append(type);
			sb.append("\":");
			sb.append("[");
			sb.append("\"");
			sb.append(array.get(0));
			sb.append("\"");
			// The first entry is written before the loop so that commas appear only between
			// entries.
			for (int i = 1; i < array.size(); i++) {
				sb.append(",\"");
				sb.append(array.get(i));
				sb.append("\"");
			}
			sb.append("]");
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Every mode sends mac, type, subdevice and password; the mode only decides which of lanaddr,
	 * key and id are added.
	 */
	private String device2jsonString(HyDevice device, int type) {
		JsonObject deviceJson = new JsonObject();
		deviceJson.addProperty("mac", device.getMac());
		deviceJson.addProperty("type", device.getType());
		deviceJson.addProperty("subdevice", device.getSubdevice());
		deviceJson.addProperty("password", device.getPassword());
		// Pairing always sends lanaddr, even when it is empty, and never sends key or id, since
		// pairing is the step that returns them.
		if (type == DEVICEPAIR) {
			deviceJson.addProperty("lanaddr", device.getLanaddr());
		}
		if (type == DEVICECONTROL) {
			deviceJson.addProperty("key", device.getKey());
			deviceJson.addProperty("id", device.getId());
			// For control, lanaddr is added only when non-empty; otherwise the request has no
			// lanaddr member.
			if(!TextUtils.isEmpty(device.getLanaddr())){
				deviceJson.addProperty("lanaddr", device.getLanaddr());
			}
		}
		// Server checks send key and id but never lanaddr.
		if(type == DEVICESERVER){
			deviceJson.addProperty("key", device.getKey());
			deviceJson.addProperty("id", device.getId());
		}
		return deviceJson.toString();
	}

	
	public void downloadHyLib(int type,String userlicense,String typelicense){
		// Builds a form-style body such as id=10024&userlicense=...&typelicense=... from the
		// arguments, not from the stored license fields.
		final StringBuffer sb = new StringBuffer();
		sb.append("id=");
		sb.append(type);
		sb.append("&");
		sb.append("userlicense=");
		sb.append(userlicense);
		sb.append("&");
		sb.append("typelicense=");
		sb.append(typelicense);
		final String param = sb.toString();
		// Runs the request on a new thread and returns at once. Nothing reports the outcome, so
		// callers can only learn of success later through isLibFileExist or getMd5ByFile.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			  HttpURLConnection conn = null;
			  try {
				// The server base comes from the blsdk.server system property, falling back to a
				// built-in default, with /download appended.
				URL url = new URL(System.getProperty("blsdk.server", "http://sdk.broadlink.com.cn") + "/download");
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-type", "application/json");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setDoOutput(true);  
				// Connecting is limited to 3 seconds and each read to 5 seconds; exceeding either
				// throws an exception, which ends the attempt.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(5000);
				conn.setUseCaches(false);
				OutputStream outputStream = conn.getOutputStream();

			    outputStream.write(param.getBytes("utf-8"));  
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
				int responseCode = conn.getResponseCode();
				KLog.i("downloadHyLib", "http://sdk.broadlink.com.cn/download -->reponseCode  " +responseCode);
			    // Only an HTTP 200 response is saved, and saveFile writes and unzips the file on
			    // this background thread.
			    if(HttpURLConnection.HTTP_OK==responseCode){
			    	//接受文件流
			    	saveFile(conn.getInputStream(),type);
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (conn != null) {
					try {
						if(conn.getInputStream()!=null){
							conn.getInputStream().close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if(conn.getErrorStream()!=null){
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

	
	/**
	 * Maps the same four device types to a style string, with 10009 and 10010 sharing one; any
	 * other type gets an empty string.
	 */
	public String getStyle(int type){
		String style = "";
		
		switch (type) {
		case 10024:
			style = "BL001";
			break;

		case 10009:
			style = "HY002";
			break;
		case 10010:
			style = "HY002";
			break;
		case 10019:
			style = "HY001";
			break;

		default:
			break;
		}
		
		return style;
	}
}
