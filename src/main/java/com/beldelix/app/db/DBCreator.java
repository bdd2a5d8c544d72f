/*
 * Holds the SQLite schema as string constants: a schema version, a database file name, one
 * table-name constant per table and one CREATE TABLE statement per table. Each statement splices
 * in its table-name constant, so changing a name constant also changes the statement that creates
 * that table. Every column is typed TEXT or INTEGER, and most tables key their rows on an
 * AUTOINCREMENT integer.
 */
package com.beldelix.app.db;

public class DBCreator {
	/**
	 * Schema version number; none of the CREATE strings below depend on it.
	 */
	public static final int VERSION = 3;
	/**
	 * Starts with a lowercase s, so it is a different file name from the SmartHome.db that
	 * DBHelper opens.
	 */
	public static final String DB_NAME = "smartHome.db";
	public static final String HG_TABLE = "hg";
	/**
	 * This table is the only one whose AUTOINCREMENT key column is named _id rather than id.
	 */
	public static final String HYDEVICE_TABLE = "hydevice";
	public static final String SENSORS_TABLE = "sensors";
	/**
	 * The account table has no primary key, and neither do config_version and setting, so the
	 * schema lets rows with the same id repeat.
	 */
	public static final String ACCOUNT_TABLE = "account";
	public static final String CONFIG_VERSION_TABLE = "config_version";
	public static final String PERCEPTION_TABLE = "perception";
	public static final String SERVICE_TABLE = "service";
	/**
	 * This table is created by CREATE_DEVICE_CONFIG, not by a statement named after this constant.
	 */
	public static final String CUSTOM_RULE_TABLE = "custom_rule";
	public static final String DEVICE_TABLE = "device";
	/**
	 * The setting table holds one column, manual_login, and nothing keys or limits its rows.
	 */
	public static final String SETTING_TABLE = "setting";
	/**
	 * Flag-like columns such as isShared, isEncrypt and defence are INTEGER, because SQLite has no
	 * boolean type.
	 */
	public static final String YS_CAMERA_TABLE = "ys_camera";
	/**
	 * This table is created by CREATE_PERSON.
	 */
	public static final String MEMBER_TABLE = "member";//成员表
	/**
	 * The action_result and action_rule tables share one layout; they differ only in the result_
	 * and rule_ prefixes on the scene, time, avg and max columns.
	 */
	public static final String ACTION_RESULT_TABLE = "action_result";
	public static final String ACTION_RULE_TABLE = "action_rule";

	
	/** 网关表**/
	public static final String CREATE_HG = "create table "+HG_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,name text,code text,scene text,status text,owner text)";
	/** 外设表**/
	public static final String CREATE_HYDEVICE = "create table "+HYDEVICE_TABLE+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid text,mac text,type INTEGER,key text,control_id INTEGER,password INTEGER,wifi text,lanaddr text,subdevice INTEGER,hg_id text)";
	/** 传感器表**/
	public static final String CREATE_SENSORS = "create table "+SENSORS_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg text,svrtype text,sensor text)";
	/** 账号表**/
	public static final String CREATE_ACCOUNT = "create table "+ACCOUNT_TABLE+"(id text,key text,nick_code text)";
	/** 配置版本表**/
	public static final String CREATE_CONFIG_VERSION = "create table "+CONFIG_VERSION_TABLE+"(id text,confver text)";
	/** 感知表**/
	public static final String CREATE_PERCEPTION = "create table "+PERCEPTION_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg text,timestamp text,status text,sn text,sid text,style text,battery text,wt text,cnum text,online text,alarm text,alarmdesc text,refresh text,end text,start text,last text,alarm_times text,datapoints text)";
	/** 接口服务表**/
	public static final String CREATE_SERVICE = "create table "+SERVICE_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,svrid text,hg text,name text,status text,desc text,scene text,rule text,icon text,enable text,time text,flag text,member_id text,timestamp text,sn text)";
	/**自定义规则表**/
	public static final String CREATE_DEVICE_CONFIG = "create table "+CUSTOM_RULE_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg text,sid text,cnum text,name text,scene text,cond text,eid text,delay text,enable text,notification text,ext text)";
	/**首页外设表（摄像机等）**/
	public static final String CREATE_DEVICE = "create table "+DEVICE_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,sid text,hg_id text,name text,code text,style text)";
	/** 设置表**/
	public static final String CREATE_SETTING = "create table "+SETTING_TABLE+" (manual_login text)";
	
	/** 萤石云表**/
	public static final String CREATE_YSCAMERA = "create table "+YS_CAMERA_TABLE+" (id INTEGER PRIMARY KEY AUTOINCREMENT,picUrl TEXT,isShared INTEGER,deviceName TEXT,cameraId TEXT,isEncrypt INTEGER,cameraName TEXT,defence INTEGER,deviceId TEXT,deviceSerial TEXT,cameraNo INTEGER,status INTEGER)";
	
	/**成员表**/
	public static final String CREATE_PERSON = "create table "+MEMBER_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,member_id text,name text,code text,sid text,enable text)";
	/**联动结果表**/	
	public static final String CREATE_ACTION_RESULT = "create table "+ACTION_RESULT_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,act_id text,result_scene text,result_begin_time text,result_end_time text,result_avg text,result_max text,enable text,member_id text)";
	/**联动规则表**/	
	public static final String CREATE_ACTION_RULE = "create table "+ACTION_RULE_TABLE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,act_id text,rule_scene text,rule_begin_time text,rule_end_time text,rule_avg text,rule_max text,enable text,member_id text)";
	
}
