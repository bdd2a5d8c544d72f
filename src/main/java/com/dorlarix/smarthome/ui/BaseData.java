/*
 * Holds static lookup tables that turn string codes into drawable resource ids, display names and
 * location names. Static initializers fill them once, when the class loads. Keys are scoped per
 * map, so the same string can mean different things: "201" is a system alert icon in
 * serviceIcoMap, a person icon in icoMap and a room in locationCode. serviceName and serviceIcon
 * both key on the "HOMnnn" strings, and serviceIcon's values are keys of serviceIcoMap, so a
 * service icon takes two lookups. deviceLocationMap picks the location table that applies to a
 * device code. Every map is a public, mutable HashMap shared by all callers.
 */
package com.dorlarix.smarthome.ui;

import com.dorlarix.smarthome.R;

import java.util.HashMap;
import java.util.Map;

public class BaseData {
	
	/**
	 * Drawable ids for several code families in one map: door and infrared location codes, user
	 * codes "200" to "211", device codes, device codes with a D suffix for detail images, "HOMnnn"
	 * service codes and "ACTnnn" style codes. A key is stored once, so equal strings from
	 * different families resolve to the same entry. DL200 to DL213 are not added, so get("200")
	 * returns person_icon_200.
	 */
	public static Map<String, Integer> icoMap = new HashMap<>();
	/**
	 * Drawable ids keyed by numeric service codes: 2xx system codes, 3xx home service codes and
	 * 4xx activity codes. The 3xx keys are the values held in serviceIcon and in the HOM001 to
	 * HOM007 constants.
	 */
	public static Map<String, Integer> serviceIcoMap = new HashMap<>();
	/**
	 * Display names per device code. Codes without an entry, such as SF001, BL001 or the HY codes,
	 * return null.
	 */
	public static HashMap<String, String> deveiceMap = new HashMap<>();
	
	//	地址码名称
	public static HashMap<String, String> locationCode = new HashMap<>();
	/**
	 * Location names for the 1xx codes. The same five entries are repeated in locationCode.
	 */
	public static HashMap<String, String> doorLocationCode = new HashMap<>();
	/**
	 * Holds "203", "205" and "206" with the same names as in commonLocationCode. This class does
	 * not place it in deviceLocationMap.
	 */
	public static HashMap<String, String> gasLocationCode = new HashMap<>();
	/**
	 * Rooms "200" to "208". locationCode holds these same rooms and adds "209" to "213".
	 */
	public static HashMap<String, String> commonLocationCode = new HashMap<>();
	/**
	 * Maps a device code to the location table it may choose from. The values are references to
	 * the tables above, so any change to those tables shows here too. A device code with no entry
	 * returns null.
	 */
	public static HashMap<String, HashMap<String, String>> deviceLocationMap = new HashMap<>();
	
	static {
		// Each static block runs once, in source order with the field initializers, before the
		// class is first used. The 2xx keys match SYS001 to SYS004 below.
		serviceIcoMap.put("201", R.drawable.sys_gateway_offline);
		serviceIcoMap.put("202", R.drawable.sys_sensor_offline);
		serviceIcoMap.put("203", R.drawable.sys_battary);
		serviceIcoMap.put("204", R.drawable.sys_temprature);
		
		serviceIcoMap.put("302", R.drawable.home_fire);
		serviceIcoMap.put("304", R.drawable.home_gas);
		serviceIcoMap.put("300", R.drawable.home_guard);
		serviceIcoMap.put("303", R.drawable.home_water);
		serviceIcoMap.put("301", R.drawable.home_surrounding);
		serviceIcoMap.put("305", R.drawable.home_sos);
		serviceIcoMap.put("306", R.drawable.home_prevent);
		
		// Each 4xx key uses the same act drawable as the matching ACTnnn_STYLE key in icoMap.
		// "404" uses act005, which has no style key.
		serviceIcoMap.put("400", R.drawable.act001);
		serviceIcoMap.put("401", R.drawable.act002);
		serviceIcoMap.put("402", R.drawable.act003);
		serviceIcoMap.put("403", R.drawable.act004);
		serviceIcoMap.put("404", R.drawable.act005);
	}
	
	/**
	 * These maps are declared after the first static block. They must stay above the block that
	 * fills them; otherwise that block would run while they are still null.
	 */
	public static HashMap<String, String> serviceName = new HashMap<>();
	public static HashMap<String, String> serviceIcon = new HashMap<>();
	
	static {
		// Only the HOMnnn codes get both a name and an icon code. The ACTnnn codes have names
		// only, so serviceIcon.get("ACT001") returns null.
		serviceName.put("HOM001", "防火安全");
		serviceName.put("HOM002", "燃气安全");
		serviceName.put("HOM003", "防盗安全");
		serviceName.put("HOM004", "防水安全");
		serviceName.put("HOM005", "宜居环境");
		serviceName.put("HOM006", "紧急呼叫");
		serviceName.put("HOM007", "设防状态");
		
		serviceName.put("ACT001", "晨练");
		serviceName.put("ACT002", "出入");
		serviceName.put("ACT003", "起夜");
		serviceName.put("ACT004", "三餐");
		
		// Each value is a serviceIcoMap key. For example, "HOM002" gives "304", and "304" gives
		// home_gas.
		serviceIcon.put("HOM001", "302");
		serviceIcon.put("HOM002", "304");
		serviceIcon.put("HOM003", "300");
		serviceIcon.put("HOM004", "303");
		serviceIcon.put("HOM005", "301");
		serviceIcon.put("HOM006", "305");
		serviceIcon.put("HOM007", "306");
	}
	
	public static final String SYS001SERVICE = "网关失联";
	public static final String SYS002SERVICE = "传感离网";
	public static final String SYS003SERVICE = "电池余量";
	public static final String SYS004SERVICE = "工作温度";
	
	/**
	 * These values equal the 2xx keys of serviceIcoMap.
	 */
	public static final String SYS001 = "201";
	public static final String SYS002 = "202";
	public static final String SYS003 = "203";
	public static final String SYS004 = "204";
	
	/**
	 * These values equal the 4xx keys of serviceIcoMap. ACT005 has a text constant below but no
	 * serviceName entry.
	 */
	public static final String ACT001 = "400";
	public static final String ACT002 = "401";
	public static final String ACT003 = "402";
	public static final String ACT004 = "403";
	public static final String ACT005 = "404";
	
	public static final String ACT001TEXT = "晨练";
	public static final String ACT002TEXT = "出入";
	public static final String ACT003TEXT = "起夜";
	public static final String ACT004TEXT = "三餐";
	public static final String ACT005TEXT = "洗涤";
	
	/**
	 * These strings key serviceName and the style icons in icoMap. ACT001 to ACT005 above are
	 * numeric codes instead.
	 */
	public static final String ACT001_STYLE= "ACT001";
	public static final String ACT002_STYLE= "ACT002";
	public static final String ACT003_STYLE= "ACT003";
	public static final String ACT004_STYLE= "ACT004";
	
	/**
	 * The HOMnnn constants are numeric serviceIcoMap keys, while the HOMEnnn constants below hold
	 * the "HOMnnn" strings. They pair in the same order as serviceIcon.
	 */
	public static final String HOM001 = "302";
	public static final String HOM002 = "304";
	public static final String HOM003 = "300";
	public static final String HOM004 = "303";
	public static final String HOM005 = "301";
	public static final String HOM006 = "305";
	public static final String HOM007 = "306";
	
	/**
	 * These texts equal the serviceName values for "HOM001" to "HOM007", in the same order.
	 */
	public static final String FIRESERVICE = "防火安全";
	public static final String GASSERVICE = "燃气安全";
	public static final String GURARDSERVICE = "防盗安全";
	public static final String WATERSERVICE = "防水安全";
	public static final String EVIMENTSERVICE = "宜居环境";
	public static final String SOSSERVICE = "紧急呼叫";
	public static final String PREVENTERVICE = "设防状态";
	
	//设备代码
	public static final String WD001 = "WD001";
	public static final String MC001 = "MC001";
	public static final String YG001 = "YG001";
	public static final String LS001 = "LS001";
	public static final String HW001 = "HW001";
	public static final String HW002 = "HW002";
	public static final String SS001 = "SS001";
	public static final String CZ001 = "CZ001";
	public static final String SX001 = "SX001";
	public static final String SF001 = "SF001";
	public static final String PM001 = "PM001";
	public static final String HY001 = "HY001";
	public static final String HY002 = "HY002";
	public static final String HY003 = "HY003";
	/**
	 * HY003_1 has the same value as HY003, so both constants name one icoMap key.
	 */
	public static final String HY003_1 = "HY003";
	public static final String HY003_2 = "HY003_2";
	public static final String YS001 = "YS001";
	public static final String BL001 = "BL001";
	
	public static final String HOME001 = "HOM001";
	public static final String HOME002 = "HOM002";
	public static final String HOME003 = "HOM003";
	public static final String HOME004 = "HOM004";
	public static final String HOME005 = "HOM005";
	public static final String HOME006 = "HOM006";
	public static final String HOME007 = "HOM007";
	
	/**
	 * The D suffix selects a detail drawable in icoMap. HW002D reuses hw001_detail, and SS001D,
	 * CZ001D and SX001D get no icoMap entry.
	 */
	public static final String WD001D = "WD001D";
	public static final String MC001D = "MC001D";
	public static final String YG001D = "YG001D";
	public static final String LS001D = "LS001D";
	public static final String HW001D = "HW001D";
	public static final String HW002D = "HW002D";
	public static final String SS001D = "SS001D";
	public static final String CZ001D = "CZ001D";
	public static final String SX001D = "SX001D";
	public static final String SF001D = "SF001D";
	public static final String PM001D = "PM001D";
	
	//门磁
	public static final String DL100 = "100";
	public static final String DL101 = "101";
	public static final String DL102 = "102";
	public static final String DL103 = "103";
	public static final String DL104 = "104";
	
	/**
	 * These values equal the locationCode keys "200" to "213". Several of them also equal USER and
	 * SYS code values.
	 */
	public static final String DL200 = "200";
	public static final String DL201 = "201";
	public static final String DL202 = "202";
	public static final String DL203 = "203";
	public static final String DL204 = "204";
	public static final String DL205 = "205";
	public static final String DL206 = "206";
	public static final String DL207 = "207";
	public static final String DL208 = "208";
	public static final String DL209 = "209";
	public static final String DL210 = "210";
	public static final String DL211 = "211";
	public static final String DL212 = "212";
	public static final String DL213 = "213";
	
	//红外
	public static final String HG100 = "100";
	public static final String HG101 = "101";
	public static final String HG102 = "102";
	public static final String HG103 = "103";
	public static final String HG104 = "104";
	public static final String HG105 = "105";
	public static final String HG106 = "106";
	
	//用户
	public static final String USER200 = "200";
	public static final String USER201 = "201";
	public static final String USER202 = "202";
	public static final String USER203 = "203";
	public static final String USER204 = "204";
	public static final String USER205 = "205";
	public static final String USER206 = "206";
	public static final String USER207 = "207";
	public static final String USER208 = "208";
	public static final String USER209 = "209";
	public static final String USER210 = "210";
	public static final String USER211 = "211";
	
	static {
		// Location codes and user codes share this map with device codes. Icons here are looked up
		// by the raw code string alone.
		icoMap.put(DL100, R.drawable.home_icon_0);
		icoMap.put(DL101, R.drawable.home_icon_1);
		icoMap.put(DL102, R.drawable.home_icon_2);
		icoMap.put(DL103, R.drawable.home_icon_3);
		icoMap.put(DL104, R.drawable.home_icon_4);
		icoMap.put(HG105, R.drawable.home_icon_5);
		icoMap.put(HG106, R.drawable.home_icon_6);
		
		icoMap.put(USER200, R.drawable.person_icon_200);
		icoMap.put(USER201, R.drawable.person_icon_201);
		icoMap.put(USER202, R.drawable.person_icon_202);
		icoMap.put(USER203, R.drawable.person_icon_203);
		icoMap.put(USER204, R.drawable.person_icon_204);
		icoMap.put(USER205, R.drawable.person_icon_205);
		icoMap.put(USER206, R.drawable.person_icon_206);
		icoMap.put(USER207, R.drawable.person_icon_207);
		icoMap.put(USER208, R.drawable.person_icon_208);
		icoMap.put(USER209, R.drawable.person_icon_209);
		icoMap.put(USER210, R.drawable.person_icon_210);
		icoMap.put(USER211, R.drawable.person_icon_211);
		
		icoMap.put(WD001, R.drawable.wd001);
		icoMap.put(MC001, R.drawable.mc001);
		icoMap.put(YG001, R.drawable.yg001);
		icoMap.put(LS001, R.drawable.ls001);
		icoMap.put(HW001, R.drawable.hw001);
		// HW002 reuses the hw001 drawable.
		icoMap.put(HW002, R.drawable.hw001);
		icoMap.put(SS001, R.drawable.ss001);
		icoMap.put(CZ001, R.drawable.cz001);
		icoMap.put(SX001, R.drawable.sx001);
		icoMap.put(SF001, R.drawable.sf001);
		icoMap.put(PM001, R.drawable.pm001);
		
		icoMap.put(HY001, R.drawable.hy001);
		icoMap.put(HY002, R.drawable.hy002);
		icoMap.put(HY003_1, R.drawable.hy003);
		icoMap.put(HY003_1, R.drawable.hy003);
		icoMap.put(HY003_2, R.drawable.hy003_2);
		
		icoMap.put(YS001, R.drawable.ys001);
		icoMap.put(BL001, R.drawable.bl001);
		// A literal code with no constant, shown with the wd001 drawable.
		icoMap.put("QT001", R.drawable.wd001);
		
		icoMap.put(HOME001, R.drawable.home_fire);
		icoMap.put(HOME002, R.drawable.home_gas);
		icoMap.put(HOME003, R.drawable.home_guard);
		icoMap.put(HOME004, R.drawable.home_water);
		icoMap.put(HOME005, R.drawable.home_surrounding);
		icoMap.put(HOME006, R.drawable.home_sos);
		icoMap.put(HOME007, R.drawable.home_prevent);
		
		icoMap.put(WD001D, R.drawable.wd001_detail);
		icoMap.put(YG001D, R.drawable.yg001_detail);
		icoMap.put(MC001D, R.drawable.mc001_detail);
		icoMap.put(LS001D, R.drawable.ls001_detail);
		icoMap.put(HW001D, R.drawable.hw001_detail);
		icoMap.put(SF001D, R.drawable.sf001_detail);
		icoMap.put(PM001D, R.drawable.pm001_detail);
		icoMap.put(HW002D, R.drawable.hw001_detail);
		
		icoMap.put(ACT001_STYLE, R.drawable.act001);
		icoMap.put(ACT002_STYLE, R.drawable.act002);
		icoMap.put(ACT003_STYLE, R.drawable.act003);
		icoMap.put(ACT004_STYLE, R.drawable.act004);
		
		// HW001 and HW002 get separate names even though they share one icon.
		deveiceMap.put(WD001, "温湿度传感器");
		deveiceMap.put(MC001, "门磁传感器");
		deveiceMap.put(YG001, "烟感传感器");
		deveiceMap.put(LS001, "水浸传感器");
		deveiceMap.put(HW001, "红外运动传感器");
		deveiceMap.put(SS001, "紧急呼叫设备");
		deveiceMap.put(CZ001, "智能插座");
		deveiceMap.put(SX001, "摄像头");
		deveiceMap.put(PM001, "空气质量传感器");
		
		deveiceMap.put(HW002, "多功能传感器");
		
		
		// The door table holds only 1xx codes, and the room table only 2xx codes, so no key is
		// shared between them.
		doorLocationCode.put("100", "室外门");
		doorLocationCode.put("101", "室外窗");
		doorLocationCode.put("102", "卫生间门");
		doorLocationCode.put("103", "冰箱门");
		doorLocationCode.put("104", "洗衣机盖");
		
		commonLocationCode.put("200", "客厅");
		commonLocationCode.put("201", "卧室");
		commonLocationCode.put("202", "书房");
		commonLocationCode.put("203", "厨房");
		commonLocationCode.put("204", "餐厅");
		commonLocationCode.put("205", "卫生间");
		commonLocationCode.put("206", "沐浴室");
		commonLocationCode.put("207", "储物间");
		commonLocationCode.put("208", "室内阳台");
		
		gasLocationCode.put("203", "厨房");
		gasLocationCode.put("205", "卫生间");
		gasLocationCode.put("206", "沐浴室");
		
		
		locationCode.put("100", "室外门");
		locationCode.put("101", "室外窗");
		locationCode.put("102", "卫生间门");
		locationCode.put("103", "冰箱门");
		locationCode.put("104", "洗衣机盖");
		
		locationCode.put("200", "客厅");
		locationCode.put("201", "卧室");
		locationCode.put("202", "书房");
		locationCode.put("203", "厨房");
		locationCode.put("204", "餐厅");
		locationCode.put("205", "卫生间");
		locationCode.put("206", "沐浴室");
		locationCode.put("207", "储物间");
		locationCode.put("208", "室内阳台");
		locationCode.put("209", "洗漱台盆");
		locationCode.put("210", "厨房水槽");
		locationCode.put("211", "地漏");
		locationCode.put("212", "室内门");
		locationCode.put("213", "随身携带");
		
		
		// Only four device codes get a location table: MC001 uses the door table and the others
		// use rooms "200" to "208".
		deviceLocationMap.put(WD001, commonLocationCode);
		deviceLocationMap.put(YG001, commonLocationCode);
		deviceLocationMap.put(LS001, commonLocationCode);
		deviceLocationMap.put(MC001, doorLocationCode);
	}
}
