/*
 * Stand-in for the BroadLink LAN SDK (cn.com.broadlink.networkapi, a jar with native libraries) that
 * drives the Wi-Fi plugs and power strips. It plays the plugs listed in the "plugs" array of the JSON
 * file named by the system property stubs.seed (read at the first call, as the app creates the SDK
 * object before the host sets it): it keeps their state (on/off per socket, timer table,
 * Wi-Fi, lock, pairing key) and answers each JSON call from it. It issues no licence and checks none.
 */
package cn.com.broadlink.networkapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkAPI {

	private static final int CODE_TIMEOUT = -1000; // 设备无应答
	private static final int CODE_AUTH = -7; // 设备已在别处认证（key不符）
	private static final int CODE_CANCELLED = -1;
	/** 新设备的空定时表 */
	private static final String EMPTY_TIMECONF = "{\"spmini_timeconf_t\":{"
			+ "\"period_cfg\":{\"spmini_period_cfg_t\":{\"count\":0,\"period\":[]}},"
			+ "\"timer_cfg\":{\"spmini_timer_cfg_t\":{\"count\":0,\"timer\":[]}}}}";

	/** mac -> 设备状态 */
	private final Map<String, JsonObject> plugs = new LinkedHashMap<String, JsonObject>();
	private final SecureRandom random = new SecureRandom();
	private boolean easyConfigCancelled;
	private boolean loaded;

	private synchronized Map<String, JsonObject> plugs() {
		String seed = System.getProperty("stubs.seed");
		if (loaded || seed == null) {
			return plugs;
		}
		loaded = true;
		try (Reader in = new InputStreamReader(new FileInputStream(seed), "UTF-8")) {
			JsonElement list = JsonParser.parseReader(in).getAsJsonObject().get("plugs");
			if (list == null) {
				return plugs;
			}
			for (JsonElement e : list.getAsJsonArray()) {
				JsonObject plug = e.getAsJsonObject();
				if (!plug.has("sockets")) { // 排插4路，其余1路，初始全关
					JsonArray sockets = new JsonArray();
					for (int i = plug.get("type").getAsInt() == 10019 ? 4 : 1; i > 0; i--) {
						sockets.add(0);
					}
					plug.add("sockets", sockets);
				}
				if (!plug.has("timeconf")) {
					plug.add("timeconf", JsonParser.parseString(EMPTY_TIMECONF));
				}
				plugs.put(plug.get("mac").getAsString(), plug);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return plugs;
	}

	public String SDKInit(String in) {
		return answer(0, "success").toString();
	}

	/**
	 * Easy配置：把路由器信息发给处于配网模式的设备（种子中没有"wifi"的设备），
	 * 没有设备响应时等到timeout秒或被取消。
	 */
	public synchronized String deviceEasyConfig(String in) {
		JsonObject config = parse(in);
		long end = System.currentTimeMillis() + config.get("timeout").getAsInt() * 1000L;
		easyConfigCancelled = false;
		int joined = 0;
		// Each plug with no Wi-Fi in its state joins at once, with no radio exchange and no wait,
		// so one call can configure several seed plugs. The real SDK instead sends the router
		// details over the air and learns of a device only when one answers.
		for (JsonObject plug : plugs().values()) {
			if (!onWifi(plug)) {
				plug.add("wificonfig", config);
				plug.add("wifi", config.get("ssid"));
				joined++;
			}
		}
		long left;
		while (joined == 0 && !easyConfigCancelled && (left = end - System.currentTimeMillis()) > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		if (joined > 0) {
			return answer(0, "success").toString();
		}
		return easyConfigCancelled ? answer(CODE_CANCELLED, "cancelled").toString()
				: answer(CODE_TIMEOUT, "timeout").toString();
	}

	public synchronized void deviceEasyConfigCancel() {
		easyConfigCancelled = true;
		notifyAll();
	}

	/** 局域网探测：已连上Wi-Fi的设备，按白名单/黑名单过滤 */
	public synchronized String deviceProbe(String in) {
		JsonObject probe = parse(in);
		JsonArray list = new JsonArray();
		for (JsonObject plug : plugs().values()) {
			JsonPrimitive mac = plug.getAsJsonPrimitive("mac");
			if (onWifi(plug) && (!probe.has("white") || probe.getAsJsonArray("white").contains(mac))
					&& !(probe.has("black") && probe.getAsJsonArray("black").contains(mac))) {
				JsonObject device = new JsonObject();
				for (String key : new String[] { "mac", "type", "name", "lock", "password", "subdevice", "lanaddr" }) {
					if (plug.has(key)) {
						device.add(key, plug.get(key));
					}
				}
				list.add(device);
			}
		}
		JsonObject out = answer(0, "success");
		out.add("list", list);
		return out.toString();
	}

	/** 配对：设备给出id和新的key，之前的key从此失效 */
	public synchronized String devicePair(String device, int count) {
		JsonObject plug = reach(parse(device));
		if (plug == null) {
			return answer(CODE_TIMEOUT, "timeout").toString();
		}
		if (!plug.has("id")) {
			plug.addProperty("id", 1 + random.nextInt(0xFFFF));
		}
		byte[] key = new byte[16];
		random.nextBytes(key);
		plug.addProperty("key", String.format("%032x", new BigInteger(1, key)));
		JsonObject out = answer(0, "success");
		out.add("id", plug.get("id"));
		out.add("key", plug.get("key"));
		return out.toString();
	}

	/**
	 * 设备控制：command为refresh（查询）、control（index号插座，超出插座数即全部）、
	 * configuration（写定时表）；应答放在与请求同名的 *_res_t 下。
	 */
	public synchronized String dnaControl(String device, String command) {
		JsonObject dev = parse(device);
		JsonObject in = parse(command);
		// Whether the plug answers is decided from the seed state alone, with no packet sent,
		// where the real SDK talks to the device over the LAN or through its server.
		JsonObject plug = reach(dev);
		if (plug == null) {
			return answer(CODE_TIMEOUT, "timeout").toString();
		}
		if (!paired(plug, dev)) {
			return answer(CODE_AUTH, "authentication failed").toString();
		}
		String name = null;
		for (String key : in.keySet()) {
			if (key.endsWith("_req_t")) {
				name = key;
			}
		}
		JsonObject req = in.getAsJsonObject(name);
		JsonArray sockets = plug.getAsJsonArray("sockets");
		String cmd = in.get("command").getAsString();
		if ("control".equals(cmd)) {
			int index = req.get("index").getAsInt();
			for (int i = 0; i < sockets.size(); i++) {
				if (index >= sockets.size() || i == index) {
					sockets.set(i, req.get("status"));
				}
			}
		} else if ("configuration".equals(cmd)) {
			plug.add("timeconf", req.get("timeconf"));
		}
		JsonObject res = new JsonObject();
		// 排插（socket_*）每路一个状态，其余设备一个状态
		res.add("status", name.startsWith("socket_") ? sockets : sockets.get(0));
		res.add("timeconf", plug.get("timeconf"));
		JsonObject response = new JsonObject();
		response.add(name.substring(0, name.length() - "req_t".length()) + "res_t", res);
		JsonObject out = answer(0, "success");
		out.add("response", response);
		return out.toString();
	}

	/** 远程查询设备是否在线：连上Wi-Fi的设备即在线 */
	public synchronized String deviceOnServer(String device, int count) {
		// The answer comes only from the local plug state, where the real SDK asks its cloud
		// server; the count argument is not used here.
		JsonObject plug = plugs().get(parse(device).get("mac").getAsString());
		JsonObject out = answer(0, "success");
		out.addProperty("netstate", plug != null && onWifi(plug) ? "online" : "offline");
		return out.toString();
	}

	/** 设置设备名和锁定状态 */
	public synchronized String deviceConfig(String device, String param) {
		JsonObject dev = parse(device);
		JsonObject plug = reach(dev);
		if (plug == null) {
			return answer(CODE_TIMEOUT, "timeout").toString();
		}
		if (!paired(plug, dev)) {
			return answer(CODE_AUTH, "authentication failed").toString();
		}
		JsonObject config = parse(param);
		plug.add("name", config.get("name"));
		plug.add("lock", config.get("lock"));
		return answer(0, "success").toString();
	}

	/**
	 * 能应答的设备：已知、已连上Wi-Fi，且局域网地址（若给出）就是设备的地址；
	 * 没有lanaddr时经服务器转发。
	 */
	private JsonObject reach(JsonObject dev) {
		JsonObject plug = plugs().get(dev.get("mac").getAsString());
		if (plug == null || !onWifi(plug)) {
			return null;
		}
		JsonElement lanaddr = dev.get("lanaddr");
		if (lanaddr != null && !lanaddr.isJsonNull() && !lanaddr.equals(plug.get("lanaddr"))) {
			return null;
		}
		return plug;
	}

	private static boolean onWifi(JsonObject plug) {
		return plug.has("wifi") && !plug.get("wifi").isJsonNull();
	}

	private static boolean paired(JsonObject plug, JsonObject dev) {
		return plug.has("key") && plug.get("key").equals(dev.get("key")) && dev.get("id").equals(plug.get("id"));
	}

	private static JsonObject parse(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	private static JsonObject answer(int code, String msg) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		return out;
	}
}
