/*
 * Stand-in for the smart-home cloud server (the server that commands gateways), test side only.
 * A small in-memory HTTP server on 127.0.0.1 that answers every path the app posts to with the
 * fields the app reads, keeps what the app sends (accounts, verification codes, tokens, gateways,
 * devices, services, scenes, rules, members, habits, shares, SMS members, notices, notice
 * settings) and serves the general_get long poll. What only gateways and sensors would report
 * (readings, alarms, a sensor joining while pairing, which gateway IDs exist) comes from the seed
 * JSON file, and later from events (see event()). It also serves the app update file.
 * Verification codes it would text are printed on System.out.
 *
 * System properties (start(port, seed)): cloud.hold = seconds a general_get is held (default 60),
 * cloud.events = path of an events file polled once a second.
 */
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonStreamParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CloudServer {

	/** App 登录 key 使用的开发者 key */
	private static final String DEV_KEY = "YOUR_DEV_KEY";
	/** hg_pair new 之后下一个可加入的传感器加入的延时 */
	private static final long JOIN_DELAY = 1000;
	/** user_notice 首页/历史每页条数 */
	private static final int PAGE = 10;
	/** 每个 token 的待发消息种类（configMsgs 另算） */
	private static final String[] KINDS = { "infoMsgs", "serviceMsgs", "appMsgs", "sceneMsgs" };

	/** 家庭服务及其传感器类型；HOM007(设防状态)与 HOM003(防盗) 用同样的传感器 */
	private static final String[] HOM = { "HOM001", "HOM002", "HOM003", "HOM004", "HOM005", "HOM006", "HOM007" };
	private static final String[][] HOM_STYLES = { { "YG001" }, { "QT001" }, { "MC001", "HW001", "HW002" },
			{ "LS001" }, { "WD001", "PM001", "HW002" }, { "SS001" }, { "MC001", "HW001", "HW002" } };
	/** svrid -> {名称, 图标码} */
	private static final Map<String, String[]> SVR = new HashMap<String, String[]>();

	static {
		String[][] all = { { "HOM001", "防火安全", "302" }, { "HOM002", "燃气安全", "304" }, { "HOM003", "防盗安全", "300" },
				{ "HOM004", "防水安全", "303" }, { "HOM005", "宜居环境", "301" }, { "HOM006", "紧急呼叫", "305" },
				{ "HOM007", "设防状态", "306" }, { "SYS001", "网关失联", "201" }, { "SYS002", "传感离网", "202" },
				{ "SYS003", "电池余量", "203" }, { "SYS004", "工作温度", "204" }, { "ACT001", "晨练", "400" },
				{ "ACT002", "出入", "401" }, { "ACT003", "起夜", "402" }, { "ACT004", "三餐", "403" } };
		for (String[] s : all) {
			SVR.put(s[0], new String[] { s[1], s[2] });
		}
	}

	private final Object lock = new Object();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final long holdMillis;
	private final Random random = new Random();
	private volatile boolean stopped;
	private long seq = 100000;

	private final JsonObject seed;
	private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>(); // mobile ->
	private final Map<String, JsonObject> gateways = new LinkedHashMap<String, JsonObject>(); // hg ->
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>(); // token ->
	private final Map<String, String> vcodes = new HashMap<String, String>(); // mobile -> 验证码
	private final String ezvizToken = UUID.randomUUID().toString().replace("-", "");

	/** 一个登录 token：所属账号和尚未由 general_get 送出的消息 */
	private static class Session {
		final String account;
		String cid;
		/** 配置版本变了，还没送出 */
		boolean config;
		/** 只新加了一个设备时的 "new" 配置消息；null 时送全量 */
		JsonObject configNew;
		/** 最新一次长轮询的序号，旧的轮询见到新序号就空手返回 */
		int poll;
		final Map<String, JsonArray> queue = new LinkedHashMap<String, JsonArray>();

		Session(String account) {
			this.account = account;
			for (String k : KINDS) {
				queue.put(k, new JsonArray());
			}
		}

		boolean pending() {
			for (JsonArray a : queue.values()) {
				if (a.size() > 0) {
					return true;
				}
			}
			return config;
		}
	}

	public CloudServer(int port, String seedPath, long holdMillis, String eventsPath) throws IOException {
		this.holdMillis = holdMillis;
		try (Reader in = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement e : arr(seed, "accounts")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("confVer", 1);
			accounts.put(str(a, "mobile"), a);
		}
		for (JsonElement e : arr(seed, "gateways")) {
			JsonObject gw = e.getAsJsonObject().deepCopy();
			String hg = str(gw, "hg");
			if (!gw.has("scene")) gw.addProperty("scene", "home");
			if (!gw.has("status")) gw.addProperty("status", "online");
			if (!gw.has("code")) gw.addProperty("code", "100");
			for (JsonElement m : arr(gw, "members")) {
				m.getAsJsonObject().addProperty("hg", hg);
			}
			for (JsonElement n : arr(gw, "notices")) {
				n.getAsJsonObject().addProperty("msgid", next());
			}
			gateways.put(hg, gw);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		if (eventsPath != null) {
			Thread watcher = new Thread(() -> watch(new File(eventsPath)), "cloud-events");
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	/** 读系统属性 cloud.hold（秒）和 cloud.events 启动 */
	public static CloudServer start(int port, String seedPath) throws IOException {
		return start(port, seedPath, Long.getLong("cloud.hold", 60) * 1000);
	}

	public static CloudServer start(int port, String seedPath, long holdMillis) throws IOException {
		return new CloudServer(port, seedPath, holdMillis, System.getProperty("cloud.events"));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		stopped = true;
		synchronized (lock) {
			lock.notifyAll();
		}
		http.stop(0);
		timer.shutdownNow();
		pool.shutdownNow();
	}

	/** 最近一次发给该手机号、尚未用掉的验证码（等同于它打印的那条） */
	public String vcode(String mobile) {
		synchronized (lock) {
			return vcodes.get(mobile);
		}
	}

	/**
	 * 应用事件，与事件文件内容相同：一个或多个 JSON 对象，或其数组。
	 * {"reading":{"sid":..,InfoSersorItem 字段..}} {"alarm":{"hg":..,"svrid":..,"desc":..}}
	 * {"offline":"hg"} {"online":"hg"}
	 */
	public void event(String json) {
		synchronized (lock) {
			JsonStreamParser parser = new JsonStreamParser(json);
			while (parser.hasNext()) {
				JsonElement e = parser.next();
				for (JsonElement one : e.isJsonArray() ? e.getAsJsonArray() : single(e)) {
					applyEvent(one.getAsJsonObject());
				}
			}
			lock.notifyAll();
		}
	}

	public static void main(String[] args) throws IOException {
		CloudServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("cloud stand-in on http://127.0.0.1:" + server.port());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			byte[] out;
			if ("/download/smarthome.apk".equals(path)) {
				// A real update download would be an Android package; this stub answers with a
				// short text body instead: smarthome, a space, then the seed's version name (or
				// null when the seed has none).
				out = ("smarthome " + newest()).getBytes(StandardCharsets.UTF_8);
			} else {
				JsonObject reply = "/general_get".equals(path) ? generalGet(ex.getRequestHeaders().getFirst("Token"))
						: dispatch(path, parse(body), ex.getRequestHeaders().getFirst("Token"));
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException | InterruptedException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** JSON 体，空体为空对象 */
	private static JsonObject parse(String body) {
		return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
	}

	private JsonObject dispatch(String path, JsonObject req, String token) {
		synchronized (lock) {
			try {
				switch (path) {
				case "/register":
					return register(req);
				case "/user_createvcode":
					return createVCode(str(req, "flag"), str(req, "account"));
				case "/general_login":
					return login(req);
				case "/find_pswd":
					return findPswd(req);
				case "/general_checkversion":
					return checkVersion(str(req, "version"));
				}
				Session s = sessions.get(token);
				if (s == null) {
					return err("1001", "token无效");
				}
				return call(path, req, s);
			} finally {
				lock.notifyAll();
			}
		}
	}

	private JsonObject call(String path, JsonObject req, Session s) {
		JsonObject acc = accounts.get(s.account);
		String flag = str(req, "flag");
		switch (path) {
		case "/user_passwd":
			if (!str(acc, "password").equals(str(req, "oldPasswd"))) {
				return err("1007", "原密码错误");
			}
			acc.addProperty("password", str(req, "newPasswd"));
			return ok();
		case "/user_setgtcid":
			s.cid = str(req, "cid");
			return ok();
		case "/user_config":
			return userConfig(s, str(req, "confVer"));
		case "/ezviz_getAccessToken":
			JsonObject token = ok();
			token.addProperty("accessToken", ezvizToken);
			return token;
		case "/broadLink_getLicense":
			JsonObject license = seed.getAsJsonObject("license").deepCopy();
			license.addProperty("ecode", "0");
			return license;
		case "/user_app":
			return userApp(s.account);
		case "/user_presvr":
			return presvr(req, s.account);
		case "/user_scene":
			return userScene(str(req, "hg"), s.account);
		case "/user_querymembers":
			return queryMembers(flag, str(req, "hg"), s.account);
		case "/user_queryfollowhg":
			return queryFollow(s.account);
		case "/user_smsmem":
			JsonObject sms = ok();
			sms.add("members", arr(acc, "smsMembers"));
			return sms;
		case "/user_setsmsmem":
			return setSmsMember(acc, flag, str(req, "mobile"), str(req, "name"));
		case "/user_setapp":
			return setApp(req, s.account);
		case "/user_pair":
			return pair(flag, str(req, "hg"), s.account);
		case "/dev_config":
			return devConfig(req, s.account);
		case "/user_setsvr":
			if (!"act".equals(flag)) { // 消息通知设置
				JsonObject setting = copy(req, "hg", "enable", "time");
				setting.addProperty("svrid", str(req, "svrid") == null ? "" : str(req, "svrid"));
				JsonArray settings = arr(acc, "noticeSettings");
				remove(settings, "svrid", str(setting, "svrid"));
				settings.add(setting);
				return ok();
			}
		}
		// 以下都针对当前账号可见的某个网关
		JsonObject gw = gateways.get(str(req, "hg"));
		if (gw == null || !isViewer(gw, s.account)) {
			return err("1012", "网关不存在");
		}
		switch (path) {
		case "/user_setsvr":
			state(gw, str(req, "svrid"), str(req, "memberId"), true).addProperty("enable", str(req, "enable"));
			return ok();
		case "/user_setscene":
			Map<String, JsonObject> before = svrMap(gw);
			gw.addProperty("scene", str(req, "scene"));
			JsonObject scene = msg("scene", gw);
			scene.addProperty("sn", next());
			scene.addProperty("scene", str(gw, "scene"));
			queue(gw, "sceneMsgs", scene);
			queueSvrDiff(gw, before);
			return ok();
		case "/user_cleanalarm":
			return cleanAlarm(gw, str(req, "svrid"));
		case "/user_sensorinfos":
			JsonObject dev = device(gw, str(req, "sid"));
			if (dev == null) {
				return err("1012", "设备不存在");
			}
			JsonObject infos = ok();
			infos.addProperty("hg", str(gw, "hg"));
			infos.addProperty("sid", str(dev, "sid"));
			JsonArray history = new JsonArray();
			for (JsonElement h : arr(dev, "history")) {
				JsonObject item = h.getAsJsonObject().deepCopy();
				if (!item.has("style")) item.addProperty("style", str(dev, "style"));
				history.add(item);
			}
			infos.add("infos", history);
			return infos;
		case "/user_notice":
			return notices(gw, flag, str(req, "msgid"));
		case "/hg_pair":
			if ("new".equals(flag)) {
				timer.schedule(() -> join(gw), JOIN_DELAY, TimeUnit.MILLISECONDS);
				return ok();
			}
			return deleteDevice(gw, str(req, "sid"));
		case "/query_hg_set":
			JsonObject sets = ok();
			sets.add("sets", arr(gw, "rules").deepCopy());
			return sets;
		case "/hg_set":
			return setRule(gw, flag, req);
		case "/user_action":
			return actions(gw, str(req, "memberId"));
		case "/user_setaction":
			JsonObject m = member(gw, str(req, "memberId"));
			if (m == null) {
				return err("1012", "成员不存在");
			}
			habit(m, str(req, "actId")).add("rule", req.get("rule"));
			return ok();
		case "/user_sharehg":
			return share(gw, flag, str(req, "nickCode"));
		case "/user_setfollowhg":
			if (shareOf(gw, s.account) == null) {
				return err("1012", "未关注该网关");
			}
			shareOf(gw, s.account).addProperty("enable", str(req, "enable"));
			return ok();
		}
		return null;
	}

	// ---------------------------------------------------------------- 账号

	private JsonObject register(JsonObject req) {
		String account = str(req, "account");
		if (accounts.containsKey(account)) {
			return err("1006", "该号码已注册");
		}
		if (vcodes.get(account) == null || !vcodes.get(account).equals(str(req, "vcode"))) {
			return err("1008", "验证码错误");
		}
		vcodes.remove(account);
		JsonObject a = new JsonObject();
		a.addProperty("mobile", account);
		a.addProperty("password", str(req, "passwd"));
		a.addProperty("name", str(req, "name"));
		String nickCode;
		do {
			nickCode = String.valueOf(10000000 + random.nextInt(90000000));
		} while (accountByNick(nickCode) != null);
		a.addProperty("nickCode", nickCode);
		a.addProperty("confVer", 1);
		accounts.put(account, a);
		return ok();
	}

	private JsonObject createVCode(String flag, String account) {
		if ("new".equals(flag) && accounts.containsKey(account)) {
			return err("1006", "该号码已注册");
		}
		if (!"new".equals(flag) && !accounts.containsKey(account)) {
			return err("1007", "账号不存在");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		vcodes.put(account, code);
		System.out.println("[cloud] vcode for " + account + ": " + code);
		return ok();
	}

	/** 找回密码第二步：验证码+新密码（第一步的验证码由 user_createvcode 发出） */
	private JsonObject findPswd(JsonObject req) {
		String account = str(req, "account");
		if (!accounts.containsKey(account)) {
			return err("1007", "账号不存在");
		}
		if (vcodes.get(account) == null || !vcodes.get(account).equals(str(req, "vcode"))) {
			return err("1008", "验证码错误");
		}
		vcodes.remove(account);
		accounts.get(account).addProperty("password", str(req, "passwd"));
		return ok();
	}

	private JsonObject login(JsonObject req) {
		String who = str(req, "who");
		JsonObject acc = accounts.get(who);
		if (acc == null || !md5(md5(who + str(acc, "password")) + str(req, "timestamp") + DEV_KEY)
				.equalsIgnoreCase(String.valueOf(str(req, "key")))) {
			return err("1007", "账号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		Session s = new Session(who);
		sessions.put(token, s);
		// 网关上报的当前读数只经由 infoMsgs 到达 App
		for (JsonObject gw : visible(who)) {
			s.queue.get("infoMsgs").add(infoMsg(gw, arr(gw, "devices")));
		}
		// 0 有带设备的网关（自有或分享来的，App 据此不显示添加网关的引导），1 没有网关，2 网关都没有设备
		int status = 1;
		for (JsonObject gw : visible(who)) {
			status = arr(gw, "devices").size() > 0 ? 0 : 2;
			if (status == 0) {
				break;
			}
		}
		JsonObject r = ok();
		r.addProperty("server", "127.0.0.1:" + port());
		r.addProperty("token", token);
		r.addProperty("status", status);
		r.addProperty("nickCode", str(acc, "nickCode"));
		return r;
	}

	/** seed 中 version.name，没有时为 null */
	private String newest() {
		return seed.has("version") ? str(seed.getAsJsonObject("version"), "name") : null;
	}

	private JsonObject checkVersion(String version) {
		String newest = newest();
		JsonObject r = ok();
		if (newer(newest, version)) {
			r.addProperty("updateType", "2");
			r.addProperty("newVersion", newest);
			r.addProperty("downloadUrl", "http://127.0.0.1:" + port() + "/download/smarthome.apk");
		} else {
			r.addProperty("updateType", "0");
		}
		return r;
	}

	private JsonObject setSmsMember(JsonObject acc, String flag, String mobile, String name) {
		JsonArray members = arr(acc, "smsMembers");
		JsonObject m = find(members, "mobile", mobile);
		if ("new".equals(flag) && m == null) {
			m = new JsonObject();
			m.addProperty("mobile", mobile);
			m.addProperty("status", "0");
			members.add(m);
		}
		if ("del".equals(flag)) {
			remove(members, "mobile", mobile);
		} else if (m != null) {
			m.addProperty("name", name);
		}
		return ok();
	}

	// ---------------------------------------------------------------- 同步

	private JsonObject userConfig(Session s, String confVer) {
		String ver = accounts.get(s.account).get("confVer").getAsString();
		JsonObject r = ok();
		r.addProperty("confVer", ver);
		if (!ver.equals(confVer)) {
			JsonArray confs = new JsonArray();
			for (JsonObject gw : visible(s.account)) {
				JsonObject conf = configMsg(gw, s.account, null, arr(gw, "devices"));
				conf.remove("type");
				conf.remove("flag");
				confs.add(conf);
			}
			r.add("userConfs", confs);
		}
		s.config = false;
		s.configNew = null;
		return r;
	}

	private JsonObject userApp(String account) {
		JsonArray apps = new JsonArray();
		for (JsonObject gw : visible(account)) {
			apps.add(app("hg", str(gw, "hg"), str(gw, "name"), str(gw, "code")));
			for (JsonElement d : arr(gw, "devices")) {
				JsonObject dev = d.getAsJsonObject();
				apps.add(app("dev", str(dev, "sid"), str(dev, "name"), str(dev, "code")));
			}
			for (JsonElement m : arr(gw, "members")) {
				JsonObject member = m.getAsJsonObject();
				apps.add(app("user", str(member, "memberId"), str(member, "name"), str(member, "iconCode")));
			}
		}
		JsonObject r = ok();
		r.add("apps", apps);
		return r;
	}

	/** hg 为空时（消息通知设置页）给出所有可见网关的服务 */
	private JsonObject presvr(JsonObject req, String account) {
		String hg = str(req, "hg");
		String svrid = str(req, "svrid");
		String memberId = str(req, "memberId");
		JsonArray list = new JsonArray();
		for (JsonObject gw : visible(account)) {
			if (hg != null && !hg.isEmpty() && !hg.equals(str(gw, "hg"))) {
				continue;
			}
			for (JsonElement e : svrs(gw)) {
				JsonObject v = e.getAsJsonObject();
				if ("svr".equals(str(req, "flag")) && svrid != null && (!svrid.equals(str(v, "svrid"))
						|| memberId != null && !memberId.isEmpty() && !memberId.equals(str(v, "memberId")))) {
					continue;
				}
				list.add(v);
			}
		}
		JsonObject r = ok();
		r.add("svrs", list);
		return r;
	}

	private JsonObject userScene(String hg, String account) {
		JsonArray scenes = new JsonArray();
		for (JsonObject gw : visible(account)) {
			if (hg == null || hg.isEmpty() || hg.equals(str(gw, "hg"))) {
				JsonObject sce = new JsonObject();
				sce.addProperty("hg", str(gw, "hg"));
				sce.addProperty("sce", str(gw, "scene"));
				scenes.add(sce);
			}
		}
		JsonObject r = ok();
		r.add("scenes", scenes);
		return r;
	}

	private JsonObject queryMembers(String flag, String hg, String account) {
		JsonArray members = new JsonArray();
		for (JsonObject gw : visible(account)) {
			if ("hg".equals(flag) && !str(gw, "hg").equals(hg)) {
				continue;
			}
			JsonArray ls = new JsonArray();
			for (JsonElement m : arr(gw, "members")) {
				ls.add(copy(m.getAsJsonObject(), "memberId", "name", "iconCode", "hg", "sid", "enable"));
			}
			JsonObject one = new JsonObject();
			one.addProperty("hg", str(gw, "hg"));
			one.add("ls", ls);
			members.add(one);
		}
		JsonObject r = ok();
		r.add("members", members);
		return r;
	}

	private JsonObject queryFollow(String account) {
		JsonArray follows = new JsonArray();
		for (JsonObject gw : gateways.values()) {
			JsonObject share = shareOf(gw, account);
			if (share != null) {
				JsonObject f = copy(share, "followedTime", "enable");
				f.addProperty("hgId", str(gw, "hg"));
				f.addProperty("name", str(gw, "name"));
				f.addProperty("status", str(gw, "status"));
				follows.add(f);
			}
		}
		JsonObject r = ok();
		r.add("follows", follows);
		return r;
	}

	// ---------------------------------------------------------------- general_get

	private JsonObject generalGet(String token) throws InterruptedException {
		synchronized (lock) {
			Session s = sessions.get(token);
			if (s == null) {
				return err("1001", "token无效");
			}
			int poll = ++s.poll;
			lock.notifyAll(); // 旧的轮询让位
			long end = System.currentTimeMillis() + holdMillis;
			long left;
			while (!s.pending() && s.poll == poll && !stopped && (left = end - System.currentTimeMillis()) > 0) {
				lock.wait(left);
			}
			JsonObject r = ok();
			if (s.poll != poll || !s.pending()) {
				r.addProperty("confVer", "0");
				return r;
			}
			if (s.config) {
				r.addProperty("confVer", accounts.get(s.account).get("confVer").getAsString());
				JsonArray conf = new JsonArray();
				if (s.configNew != null) {
					conf.add(s.configNew);
				} else {
					// 全量配置时 App 清空服务表，随后用同一批 serviceMsgs 重建
					JsonArray svrMsgs = new JsonArray();
					for (JsonObject gw : visible(s.account)) {
						conf.add(configMsg(gw, s.account, "total", arr(gw, "devices")));
						for (JsonElement v : svrs(gw)) {
							svrMsgs.add(serviceMsg(gw, v.getAsJsonObject()));
						}
					}
					s.queue.put("serviceMsgs", svrMsgs);
				}
				if (conf.size() > 0) { // 没有 configMsgs = 没有网关
					r.add("configMsgs", conf);
				}
				s.config = false;
				s.configNew = null;
			} else {
				r.addProperty("confVer", "0");
			}
			for (String k : KINDS) {
				if (s.queue.get(k).size() > 0) {
					r.add(k, s.queue.get(k));
					s.queue.put(k, new JsonArray());
				}
			}
			return r;
		}
	}

	/** 配置版本加一；newMsg 为只加了一个设备时的 "new" 消息，否则 App 收到全量 */
	private void configChanged(String account, JsonObject newMsg) {
		JsonObject acc = accounts.get(account);
		acc.addProperty("confVer", acc.get("confVer").getAsInt() + 1);
		for (Session s : sessions.values()) {
			if (s.account.equals(account)) {
				s.configNew = newMsg != null && !s.config ? newMsg : null;
				s.config = true;
			}
		}
	}

	private void queue(JsonObject gw, String kind, JsonObject msg) {
		for (Session s : sessions.values()) {
			if (isViewer(gw, s.account)) {
				s.queue.get(kind).add(msg);
			}
		}
	}

	/** 把与 before 相比有变化（或新出现）的服务作为 serviceMsgs 排队 */
	private void queueSvrDiff(JsonObject gw, Map<String, JsonObject> before) {
		for (Map.Entry<String, JsonObject> e : svrMap(gw).entrySet()) {
			if (!e.getValue().equals(before.get(e.getKey()))) {
				queue(gw, "serviceMsgs", serviceMsg(gw, e.getValue()));
			}
		}
	}

	private JsonObject msg(String type, JsonObject gw) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.addProperty("hg", str(gw, "hg"));
		return m;
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private JsonObject configMsg(JsonObject gw, String account, String flag, JsonArray devices) {
		JsonObject m = msg("config", gw);
		m.addProperty("owner", account.equals(str(gw, "owner")) ? "yes" : "no");
		m.addProperty("flag", flag);
		JsonArray sl = new JsonArray();
		for (JsonElement d : devices) {
			JsonObject dev = d.getAsJsonObject();
			JsonObject item = copy(dev, "sid", "style", "name");
			JsonElement ext = dev.get("extConfig");
			if (ext != null && !ext.isJsonNull()) {
				item.addProperty("extConfig", ext.isJsonPrimitive() ? ext.getAsString() : ext.toString());
			}
			item.addProperty("sn", next());
			sl.add(item);
		}
		m.add("sl", sl);
		return m;
	}

	private JsonObject infoMsg(JsonObject gw, JsonArray devices) {
		JsonObject m = msg("info", gw);
		m.addProperty("status", str(gw, "status"));
		m.addProperty("timestamp", now());
		if (devices != null) {
			JsonArray sl = new JsonArray();
			for (JsonElement d : devices) {
				JsonObject dev = d.getAsJsonObject();
				JsonObject item = reading(dev).deepCopy();
				item.addProperty("sid", str(dev, "sid"));
				item.addProperty("style", str(dev, "style"));
				item.addProperty("sn", next());
				sl.add(item);
			}
			m.add("sl", sl);
		}
		return m;
	}

	private JsonObject serviceMsg(JsonObject gw, JsonObject svr) {
		JsonObject m = msg("svr", gw);
		m.addProperty("sn", next());
		m.addProperty("sid", str(svr, "svrid"));
		m.add("memberId", svr.get("memberId"));
		m.add("status", svr.get("status"));
		m.add("desc", svr.get("desc"));
		m.add("svr", svr.get("flag"));
		m.addProperty("timestamp", now());
		if (svr.has("sensors")) {
			m.add("sensors", svr.get("sensors"));
		}
		return m;
	}

	// ---------------------------------------------------------------- 服务

	/** 网关的服务记录：家庭服务(有对应传感器时)、SYS001..004、每个成员的 ACT 服务 */
	private JsonArray svrs(JsonObject gw) {
		JsonArray list = new JsonArray();
		JsonArray devices = arr(gw, "devices");
		for (int i = 0; i < HOM.length; i++) {
			JsonArray sensors = new JsonArray();
			for (JsonElement d : devices) {
				if (Arrays.asList(HOM_STYLES[i]).contains(str(d.getAsJsonObject(), "style"))) {
					sensors.add(str(d.getAsJsonObject(), "sid"));
				}
			}
			if (sensors.size() > 0) {
				String desc = !"HOM007".equals(HOM[i]) ? sensors.size() + "个设备运行正常"
						: "out".equals(str(gw, "scene")) ? "外出，已设防" : "在家，已撤防";
				JsonObject v = svr(gw, HOM[i], "", "home", "normal", desc);
				v.add("sensors", sensors);
				list.add(v);
			}
		}
		int offline = 0, battery = 0, temperature = 0;
		for (JsonElement d : devices) {
			JsonObject r = reading(d.getAsJsonObject());
			String alarm = str(r, "alarm");
			if ("no".equals(str(r, "online"))) offline++;
			if (str(r, "battery") != null && Double.parseDouble(str(r, "battery")) < 20) battery++;
			if (alarm != null && alarm.length() > 2 && alarm.charAt(2) == '1') temperature++;
		}
		boolean lost = "offline".equals(str(gw, "status"));
		list.add(svr(gw, "SYS001", "", "sys", lost ? "alarm" : "normal", lost ? "网关已失联" : "网关在线"));
		list.add(svr(gw, "SYS002", "", "sys", offline > 0 ? "alarm" : "normal", offline + "个传感器离网"));
		list.add(svr(gw, "SYS003", "", "sys", battery > 0 ? "alarm" : "normal", battery + "个传感器电量不足"));
		list.add(svr(gw, "SYS004", "", "sys", temperature > 0 ? "alarm" : "normal", temperature + "个传感器工作温度异常"));
		boolean motion = has(devices, "HW001") || has(devices, "HW002");
		boolean door = has(devices, "MC001");
		for (JsonElement e : arr(gw, "members")) {
			JsonObject m = e.getAsJsonObject();
			boolean carried = str(m, "sid") != null && !"-1".equals(str(m, "sid"));
			boolean[] present = { carried, carried, motion, door }; // 随身设备: 晨练/出入；红外: 起夜；门磁: 三餐
			for (int i = 0; i < 4; i++) {
				if (present[i]) {
					String act = "ACT00" + (i + 1);
					JsonObject habit = find(arr(m, "habits"), "actId", act);
					list.add(svr(gw, act, str(m, "memberId"), "act", "normal", habit == null ? "" : str(habit, "desc")));
				}
			}
		}
		return list;
	}

	private JsonObject svr(JsonObject gw, String svrid, String memberId, String flag, String status, String desc) {
		JsonObject st = state(gw, svrid, memberId, false);
		JsonObject v = new JsonObject();
		v.addProperty("hg", str(gw, "hg"));
		v.addProperty("svrid", svrid);
		v.addProperty("memberId", memberId);
		v.addProperty("name", SVR.get(svrid)[0]);
		v.addProperty("icon", SVR.get(svrid)[1]);
		v.addProperty("flag", flag);
		v.addProperty("status", st != null && "home".equals(flag) && st.has("status") ? str(st, "status") : status);
		v.addProperty("desc", st != null && "home".equals(flag) && st.has("desc") ? str(st, "desc") : desc);
		v.addProperty("enable", st != null && st.has("enable") ? str(st, "enable") : "yes");
		v.addProperty("time", st != null && st.has("time") ? str(st, "time") : "");
		return v;
	}

	private Map<String, JsonObject> svrMap(JsonObject gw) {
		Map<String, JsonObject> map = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : svrs(gw)) {
			map.put(str(e.getAsJsonObject(), "svrid") + "|" + str(e.getAsJsonObject(), "memberId"), e.getAsJsonObject());
		}
		return map;
	}

	/** 服务的可变状态（报警 status/desc、enable、time），seed 的 gateway.services 即此表 */
	private JsonObject state(JsonObject gw, String svrid, String memberId, boolean create) {
		String member = memberId == null ? "" : memberId;
		for (JsonElement e : arr(gw, "services")) {
			JsonObject st = e.getAsJsonObject();
			if (svrid.equals(str(st, "svrid")) && member.equals(st.has("memberId") ? str(st, "memberId") : "")) {
				return st;
			}
		}
		if (!create) {
			return null;
		}
		JsonObject st = new JsonObject();
		st.addProperty("svrid", svrid);
		st.addProperty("memberId", member);
		arr(gw, "services").add(st);
		return st;
	}

	private JsonObject cleanAlarm(JsonObject gw, String svrid) {
		Map<String, JsonObject> before = svrMap(gw);
		JsonObject st = state(gw, svrid, "", false);
		if (st != null) {
			st.remove("status");
			st.remove("desc");
		}
		JsonObject svr = before.get(svrid + "|");
		JsonArray cleared = new JsonArray();
		for (JsonElement sid : svr != null && svr.has("sensors") ? svr.getAsJsonArray("sensors") : new JsonArray()) {
			JsonObject dev = device(gw, sid.getAsString());
			String alarm = str(reading(dev), "alarm");
			if (alarm != null && alarm.startsWith("1")) {
				reading(dev).addProperty("alarm", "0" + alarm.substring(1));
				cleared.add(dev);
			}
		}
		if (cleared.size() > 0) {
			queue(gw, "infoMsgs", infoMsg(gw, cleared));
		}
		queueSvrDiff(gw, before);
		return ok();
	}

	private JsonObject actions(JsonObject gw, String memberId) {
		JsonObject m = member(gw, memberId);
		if (m == null) {
			return err("1012", "成员不存在");
		}
		JsonArray actions = new JsonArray();
		for (JsonElement e : svrs(gw)) {
			JsonObject v = e.getAsJsonObject();
			if ("act".equals(str(v, "flag")) && memberId.equals(str(v, "memberId"))) {
				JsonObject habit = find(arr(m, "habits"), "actId", str(v, "svrid"));
				JsonObject a = new JsonObject();
				a.addProperty("hg", str(gw, "hg"));
				a.addProperty("actId", str(v, "svrid"));
				a.addProperty("enable", str(v, "enable"));
				a.addProperty("memberId", memberId);
				a.add("result", habit != null && habit.has("result") ? habit.get("result") : new JsonArray());
				a.add("rule", habit != null && habit.has("rule") ? habit.get("rule") : new JsonArray());
				actions.add(a);
			}
		}
		JsonObject r = ok();
		r.add("actions", actions);
		return r;
	}

	private JsonObject habit(JsonObject member, String actId) {
		JsonObject habit = find(arr(member, "habits"), "actId", actId);
		if (habit == null) {
			habit = new JsonObject();
			habit.addProperty("actId", actId);
			arr(member, "habits").add(habit);
		}
		return habit;
	}

	// ---------------------------------------------------------------- 网关与设备

	private JsonObject pair(String flag, String hg, String account) {
		JsonObject gw = gateways.get(hg);
		if ("new".equals(flag)) {
			if (gw == null || "offline".equals(str(gw, "status"))) {
				return err("1012", "网关不存在或不在线");
			}
			if (gw.has("owner") && !account.equals(str(gw, "owner"))) {
				return err("1013", "网关已被其他用户使用");
			}
			gw.addProperty("owner", account);
			configChanged(account, null);
			queue(gw, "infoMsgs", infoMsg(gw, arr(gw, "devices")));
			JsonObject r = ok();
			r.addProperty("hg", hg);
			return r;
		}
		if (gw == null || !isViewer(gw, account)) {
			return err("1012", "网关不存在");
		}
		if (account.equals(str(gw, "owner"))) { // 解绑：网关回到无主状态，分享一并取消
			List<String> viewers = viewers(gw);
			gw.remove("owner");
			gw.add("shares", new JsonArray());
			for (String a : viewers) {
				configChanged(a, null);
			}
		} else {
			remove(arr(gw, "shares"), "account", account);
			configChanged(account, null);
		}
		return ok();
	}

	/** 配对窗口：下一个 joinable 传感器加入网关 */
	private void join(JsonObject gw) {
		synchronized (lock) {
			JsonArray joinable = arr(gw, "joinable");
			if (joinable.size() == 0) {
				return;
			}
			Map<String, JsonObject> before = svrMap(gw);
			JsonObject dev = joinable.remove(0).getAsJsonObject();
			addDevice(gw, dev);
			queue(gw, "infoMsgs", infoMsg(gw, single(dev)));
			queueSvrDiff(gw, before);
			lock.notifyAll();
		}
	}

	/** 新设备加入网关：看到它的账号收到 "new" 配置；随身设备(SF001)带来一个家庭成员 */
	private void addDevice(JsonObject gw, JsonObject dev) {
		arr(gw, "devices").add(dev);
		if ("SF001".equals(str(dev, "style"))) {
			JsonObject m = new JsonObject();
			m.addProperty("memberId", next());
			m.addProperty("name", str(dev, "name") == null ? "" : str(dev, "name"));
			m.addProperty("iconCode", "200");
			m.addProperty("hg", str(gw, "hg"));
			m.addProperty("sid", str(dev, "sid"));
			m.addProperty("enable", "yes");
			arr(gw, "members").add(m);
		}
		for (String a : viewers(gw)) {
			configChanged(a, configMsg(gw, a, "new", single(dev)));
		}
	}

	private JsonObject deleteDevice(JsonObject gw, String sid) {
		JsonObject dev = device(gw, sid);
		if (dev == null) {
			return err("1012", "设备不存在");
		}
		remove(arr(gw, "devices"), "sid", sid);
		remove(arr(gw, "rules"), "sid", sid);
		for (JsonElement m : arr(gw, "members")) {
			if (sid.equals(str(m.getAsJsonObject(), "sid"))) {
				m.getAsJsonObject().addProperty("sid", "-1");
			}
		}
		for (String a : viewers(gw)) {
			configChanged(a, null);
		}
		return ok();
	}

	/** Wi-Fi 插座配网后上报（new），或更新其配置（update） */
	private JsonObject devConfig(JsonObject req, String account) {
		JsonObject gw = gateways.get(str(req, "hg"));
		if (gw == null || !isViewer(gw, account)) {
			return err("1012", "网关不存在");
		}
		for (JsonElement e : arr(req, "sl")) {
			JsonObject item = e.getAsJsonObject();
			String sid = str(item, "sid");
			for (JsonObject other : gateways.values()) {
				if (other != gw && device(other, sid) != null) {
					return err("1022", "该设备已经配置到其他网关");
				}
			}
			JsonObject dev = device(gw, sid);
			if (dev != null) {
				dev.add("extConfig", item.get("extConfig"));
			} else {
				Map<String, JsonObject> before = svrMap(gw);
				addDevice(gw, copy(item, "sid", "style", "name", "extConfig"));
				queue(gw, "infoMsgs", infoMsg(gw, single(device(gw, sid))));
				queueSvrDiff(gw, before);
			}
		}
		return ok();
	}

	private JsonObject setApp(JsonObject req, String account) {
		String flag = str(req, "flag");
		String id = str(req, "id");
		for (JsonObject gw : visible(account)) {
			JsonObject target = "hg".equals(flag) && id.equals(str(gw, "hg")) ? gw
					: "dev".equals(flag) ? device(gw, id) : "user".equals(flag) ? member(gw, id) : null;
			if (target == null) {
				continue;
			}
			target.addProperty("name", str(req, "name"));
			target.addProperty("user".equals(flag) ? "iconCode" : "code", str(req, "code"));
			if ("user".equals(flag)) {
				target.addProperty("enable", str(req, "enable"));
			}
			JsonObject m = app(flag, id, str(req, "name"), str(req, "code"));
			m.addProperty("type", "app");
			m.addProperty("sn", next());
			queue(gw, "appMsgs", m);
			return ok();
		}
		return err("1012", "对象不存在");
	}

	private JsonObject setRule(JsonObject gw, String flag, JsonObject req) {
		JsonArray rules = arr(gw, "rules");
		String cnum = str(req, "cnum");
		JsonObject old = find(rules, "cnum", cnum);
		if ("new".equals(flag)) {
			int max = 0;
			for (JsonObject g : gateways.values()) { // cnum 在所有网关间唯一：App 只按 cnum 缓存规则
				for (JsonElement r : arr(g, "rules")) {
					max = Math.max(max, Integer.parseInt(str(r.getAsJsonObject(), "cnum")));
				}
			}
			cnum = String.valueOf(max + 1);
		} else if (old == null) {
			return err("1012", "规则不存在");
		}
		JsonObject rule = copy(req, "name", "scene", "sid", "cond", "eid", "ext", "notification", "delay", "enable");
		rule.addProperty("cnum", cnum);
		if ("new".equals(flag)) {
			rules.add(rule);
		} else if ("del".equals(flag)) {
			rules.remove(old);
		} else {
			rules.set(rules.asList().indexOf(old), rule); // 修改的规则留在原位
		}
		return ok();
	}

	private JsonObject share(JsonObject gw, String flag, String nickCode) {
		JsonArray shares = arr(gw, "shares");
		if ("query".equals(flag)) {
			JsonArray flows = new JsonArray();
			for (JsonElement e : shares) {
				String a = str(e.getAsJsonObject(), "account");
				JsonObject flow = new JsonObject();
				flow.addProperty("account", a);
				flow.addProperty("nickCode", str(accounts.get(a), "nickCode"));
				flows.add(flow);
			}
			JsonObject r = ok();
			r.add("flows", flows);
			return r;
		}
		JsonObject target = accountByNick(nickCode);
		if (target == null) {
			return err("101", "ID不存在");
		}
		String a = str(target, "mobile");
		if ("new".equals(flag)) {
			if (a.equals(str(gw, "owner"))) {
				return err("3001", "不能分享给自己");
			}
			if (shareOf(gw, a) == null) {
				JsonObject share = new JsonObject();
				share.addProperty("account", a);
				share.addProperty("followedTime", now());
				share.addProperty("enable", "yes");
				shares.add(share);
				configChanged(a, null);
				queue(gw, "infoMsgs", infoMsg(gw, arr(gw, "devices")));
			}
		} else if (shareOf(gw, a) != null) {
			remove(shares, "account", a);
			configChanged(a, null);
		}
		return ok();
	}

	private JsonObject notices(JsonObject gw, String flag, String msgid) {
		long from = msgid == null || msgid.isEmpty() ? 0 : Long.parseLong(msgid);
		JsonArray all = arr(gw, "notices");
		JsonArray page = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) { // 新的在前
			long id = Long.parseLong(str(all.get(i).getAsJsonObject(), "msgid"));
			boolean take = "his".equals(flag) ? id < from : id > from;
			if (take && (from > 0 && !"his".equals(flag) || page.size() < PAGE)) {
				page.add(all.get(i));
			}
		}
		JsonObject r = ok();
		r.addProperty("hg", str(gw, "hg"));
		r.add("notices", page);
		return r;
	}

	private void notice(JsonObject gw, String style, String content) {
		JsonObject n = new JsonObject();
		n.addProperty("msgid", next());
		n.addProperty("style", style);
		n.addProperty("content", content);
		n.addProperty("timestamp", now());
		arr(gw, "notices").add(n);
	}

	// ---------------------------------------------------------------- 事件

	private void applyEvent(JsonObject e) {
		if (e.has("reading")) {
			JsonObject in = e.getAsJsonObject("reading");
			String sid = str(in, "sid");
			for (JsonObject gw : gateways.values()) {
				JsonObject dev = device(gw, sid);
				if (dev != null) {
					applyReading(gw, dev, in);
					return;
				}
			}
			System.err.println("[cloud] event for unknown sensor " + sid);
		} else if (e.has("alarm")) {
			JsonObject in = e.getAsJsonObject("alarm");
			JsonObject gw = gateways.get(str(in, "hg"));
			String svrid = str(in, "svrid");
			Map<String, JsonObject> before = svrMap(gw);
			String desc = str(in, "desc") != null ? str(in, "desc") : SVR.get(svrid)[0] + "告警";
			alarm(gw, svrid, svrid, desc);
			queueSvrDiff(gw, before);
		} else {
			boolean offline = e.has("offline");
			JsonObject gw = gateways.get(str(e, offline ? "offline" : "online"));
			Map<String, JsonObject> before = svrMap(gw);
			gw.addProperty("status", offline ? "offline" : "online");
			queue(gw, "infoMsgs", infoMsg(gw, null));
			notice(gw, "SYS001", "网关(" + str(gw, "name") + (offline ? ")连接中断" : ")恢复连接"));
			queueSvrDiff(gw, before);
		}
	}

	/** 传感器上报：合并读数、记入历史；告警位 "1.." 使对应家庭服务报警并生成通知 */
	private void applyReading(JsonObject gw, JsonObject dev, JsonObject in) {
		Map<String, JsonObject> before = svrMap(gw);
		JsonObject r = reading(dev);
		for (Map.Entry<String, JsonElement> f : in.entrySet()) {
			if (!"sid".equals(f.getKey())) {
				r.add(f.getKey(), f.getValue());
			}
		}
		r.addProperty("update", now());
		JsonObject h = copy(r, "wt", "online", "alarm", "alarmdesc", "datapoints");
		h.addProperty("sn", next());
		h.addProperty("timestamp", now());
		h.addProperty("style", str(dev, "style"));
		h.add("battary", r.get("battery"));
		JsonArray history = new JsonArray();
		history.add(h);
		history.addAll(arr(dev, "history"));
		dev.add("history", history);
		queue(gw, "infoMsgs", infoMsg(gw, single(dev)));
		String alarm = str(in, "alarm");
		if (alarm != null && alarm.startsWith("1")) {
			String svrid = null;
			for (int i = 0; i < HOM.length && svrid == null; i++) {
				if (Arrays.asList(HOM_STYLES[i]).contains(str(dev, "style"))) {
					svrid = HOM[i];
				}
			}
			String desc = str(r, "alarmdesc") != null ? str(r, "alarmdesc")
					: (str(dev, "name") != null ? str(dev, "name") : str(dev, "sid")) + "告警";
			alarm(gw, svrid, str(dev, "style"), desc);
		}
		queueSvrDiff(gw, before);
	}

	private void alarm(JsonObject gw, String svrid, String style, String desc) {
		if (svrid != null) {
			JsonObject st = state(gw, svrid, "", true);
			st.addProperty("status", "alarm");
			st.addProperty("desc", desc);
		}
		notice(gw, style, desc);
	}

	/** 每秒看一次事件文件的修改时间和长度，出现或变化时应用其全部内容 */
	private void watch(File file) {
		long stamp = 0;
		while (!stopped) {
			long now = file.exists() ? file.lastModified() * 31 + file.length() : 0;
			if (now != stamp && now != 0) {
				try {
					event(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
				}
			}
			stamp = now;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- 工具

	private List<JsonObject> visible(String account) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject gw : gateways.values()) {
			if (isViewer(gw, account)) {
				list.add(gw);
			}
		}
		return list;
	}

	private boolean isViewer(JsonObject gw, String account) {
		return account.equals(str(gw, "owner")) || shareOf(gw, account) != null;
	}

	private List<String> viewers(JsonObject gw) {
		List<String> list = new ArrayList<String>();
		if (gw.has("owner")) {
			list.add(str(gw, "owner"));
		}
		for (JsonElement e : arr(gw, "shares")) {
			list.add(str(e.getAsJsonObject(), "account"));
		}
		return list;
	}

	private JsonObject shareOf(JsonObject gw, String account) {
		return find(arr(gw, "shares"), "account", account);
	}

	private JsonObject accountByNick(String nickCode) {
		for (JsonObject a : accounts.values()) {
			if (str(a, "nickCode").equals(nickCode)) {
				return a;
			}
		}
		return null;
	}

	private JsonObject device(JsonObject gw, String sid) {
		return find(arr(gw, "devices"), "sid", sid);
	}

	private JsonObject member(JsonObject gw, String memberId) {
		return find(arr(gw, "members"), "memberId", memberId);
	}

	/** 设备当前读数（InfoSersorItem 字段），没有时为在线、无告警 */
	private static JsonObject reading(JsonObject dev) {
		if (!dev.has("reading")) {
			JsonObject r = new JsonObject();
			r.addProperty("online", "yes");
			r.addProperty("alarm", "000");
			dev.add("reading", r);
		}
		return dev.getAsJsonObject("reading");
	}

	private static boolean has(JsonArray devices, String style) {
		return find(devices, "style", style) != null;
	}

	private static JsonObject app(String flag, String id, String name, String code) {
		JsonObject a = new JsonObject();
		a.addProperty("flag", flag);
		a.addProperty("id", id);
		a.addProperty("name", name);
		a.addProperty("code", code);
		return a;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void remove(JsonArray list, String key, String value) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (value != null && value.equals(str(list.get(i).getAsJsonObject(), key))) {
				list.remove(i);
			}
		}
	}

	/** o 中名为 key 的数组，没有时建一个空的放进去 */
	private static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	private static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static JsonObject copy(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k) && !src.get(k).isJsonNull()) {
				o.add(k, src.get(k).deepCopy());
			}
		}
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("ecode", "0");
		return o;
	}

	private static JsonObject err(String ecode, String emsg) {
		JsonObject o = new JsonObject();
		o.addProperty("ecode", ecode);
		o.addProperty("emsg", emsg);
		return o;
	}

	/** a 比 b 新（逐段数字比较，"1.2" 等于 "1.2.0"） */
	private static boolean newer(String a, String b) {
		if (a == null) {
			return false;
		}
		String[] x = a.split("\\D+");
		String[] y = (b == null ? "0" : b).split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
