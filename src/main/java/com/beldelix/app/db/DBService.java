/*
 * Keeps the app's local SQLite store for accounts, hg records, devices, linkage rules, perception
 * records, services, action results and rules, sensors, members and camera configurations, all
 * behind one SQLiteOpenHelper. Callers fetch the shared instance with getInstance and then use
 * per-table insert, update, select, delete and clear methods. Methods that return a value or
 * nothing open the database, run one statement and close the handle in a finally block. Methods
 * that return a Cursor leave the database open, and the caller must close that cursor. Overloads
 * that take a SQLiteDatabase write through the caller's handle and leave opening and closing to
 * the caller.
 */
package com.beldelix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlarix.hy.bean.HyDevice;
import com.dorlarix.smarthome.bean.HgBean;
import com.dorlarix.smarthome.ui.BaseData;
import com.videogo.ui.devicelist.ExtConfig;

import java.util.ArrayList;

/**
 * Holds the schema definition (onCreate, onUpgrade) and the table helpers in one class. Most
 * update helpers write only the arguments that are non-null, so passing null for a field leaves
 * that column unchanged.
 */
public class DBService extends SQLiteOpenHelper {
	
	/** 版本代号**/
	private static final int VERSION_CODE=3;
	
	/** 智慧开关实体**/
	private static final String TABLE_HYDEVICE = "hydevice";
	/** 服务**/
	private static final String TABLE_SERVICE = "service";
	/** 服务结果**/
	private static final String TABLE_ACTION_RESULT = "action_result";
	/** 服务规则**/
	private static final String TABLE_ACTION_RULE = "action_rule";
	/** 传感器**/
	private static final String TABLE_SENSOR = "sensors";
	/** 配置版本**/
	private static final String TABLE_CONFIG = "config_version";
	/** 账号**/
	private static final String TABLE_ACCOUNT = "account";
	/** 中心**/
	private static final String TABLE_SMARTHOME = "hg";
	/** 设备**/
	private static final String TABLE_DEVICE = "device";
	/**  监控**/
	private static final String TABLE_PERCEPTION = "perception";
	/**场景规则**/
	private static final String TABLE_SCENELINKAGE_CUSTOM_RULE="custom_rule";
	/**系统设置**/
	private static final String TABLE_SETTING="setting";
	/**家庭成员**/
	private static final String TABLE_MEMBER="member";

	/**萤石配置**/
	private static final String TABLE_YS_CAMERA="ys_camera";

	/**
	 * The single shared helper. It stays null until the first getInstance call and is then reused
	 * for the life of the process.
	 */
	private static DBService dbService=null;
	
	/**
	 * The first call builds the helper from the given context. Later calls return that same object
	 * and do not use their context argument.
	 */
	public static DBService getInstance(Context context){
		if(dbService==null){
			dbService=new DBService(context);
		}
		return dbService;
	}
	
	/**
	 * No file is opened here. SQLiteOpenHelper opens or creates smartHome.db on the first
	 * getReadableDatabase or getWritableDatabase call, running onCreate or onUpgrade as needed.
	 * The null factory selects the default cursor type.
	 */
	private DBService(Context context) {
		super(context,"smartHome"+".db", null, VERSION_CODE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "+TABLE_ACCOUNT+"(id text,key text,nick_code text)");
		db.execSQL("create table "+TABLE_CONFIG+"(id text,confver text)");
		db.execSQL("create table "+ TABLE_SMARTHOME+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,name text,code text,scene text,status text,owner text)");
		db.execSQL("create table "+TABLE_DEVICE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,sid text,hg_id text,name text,code text,style text)");
		db.execSQL("create table " + TABLE_PERCEPTION + "(id INTEGER PRIMARY KEY AUTOINCREMENT,hg text,timestamp text,status text,sn text,sid text,style text,battery text,wt text,cnum text,online text,alarm text,alarmdesc text,refresh text,end text,start text,last text,alarm_times text,datapoints text)");
		db.execSQL("create table " + TABLE_SERVICE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,svrid text,hg text,name text,status text,desc text,scene text,rule text,icon text,enable text,time text,flag text,member_id text,timestamp text,sn text)");
		
		db.execSQL("create table "+TABLE_ACTION_RESULT+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,act_id text,result_scene text,result_begin_time text,result_end_time text,result_avg text,result_max text,enable text,member_id text)");
		db.execSQL("create table "+TABLE_ACTION_RULE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,act_id text,rule_scene text,rule_begin_time text,rule_end_time text,rule_avg text,rule_max text,enable text,member_id text)");
		db.execSQL("create table "+TABLE_SENSOR+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg text,svrtype text,sensor text)");
		db.execSQL("create table "+TABLE_MEMBER+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg_id text,member_id text,name text,code text,sid text,enable text)");
		db.execSQL("create table "+TABLE_SCENELINKAGE_CUSTOM_RULE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,hg text,sid text,cnum text,name text,scene text,cond text,eid text,delay text,enable text,notification text,ext text)");
		// Holds a single manual_login column. insertSetting appends a row, and updateSetting
		// rewrites every row, so the table is meant to hold one row.
		db.execSQL("create table "+TABLE_SETTING+" (manual_login text)");
		// The create statement in onUpgrade case 1 repeats this definition. A column change here
		// must be copied there so that upgraded installs get the same table. The type, control_id,
		// password and subdevice columns are read back with getInt.
		db.execSQL("create table "+ TABLE_HYDEVICE+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid text,mac text,type INTEGER,key text,control_id INTEGER,password INTEGER,wifi text,lanaddr text,subdevice INTEGER,hg_id text)");
		// getYSconfig reads this table with select * and fetches columns by position. The column
		// order must stay as written: id at 0, picUrl at 1, and so on up to status at 11.
		db.execSQL("create table "+TABLE_YS_CAMERA+" (id INTEGER PRIMARY KEY AUTOINCREMENT,picUrl TEXT," +
				"isShared INTEGER,deviceName TEXT,cameraId TEXT,isEncrypt INTEGER,cameraName TEXT,defence INTEGER," +
				"deviceId TEXT,deviceSerial TEXT,cameraNo INTEGER,status INTEGER)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The switch chooses only on the stored old version, and each case ends with break, so an
		// old version of 1 or 2 runs exactly one case and reaches version 3 in one call.
		switch (oldVersion) {
			case 1://扩充添加智慧表 版本
				// 新建的表已包含 hg_id 列，不再执行下面的 alter
				db.execSQL("create table "+ TABLE_HYDEVICE+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid text,mac text,type INTEGER,key text,control_id INTEGER,password INTEGER,wifi text,lanaddr text,subdevice INTEGER,hg_id text)");
				break;
			case 2:
				// Databases at version 2 already have hydevice but no hg_id column. After this
				// alter their existing rows have a null hg_id, so queryHYDeviceByHgid does not
				// return them until updateHYconfig writes an hg id.
				db.execSQL("alter table "+ TABLE_HYDEVICE+" add hg_id text");
				break;
		}

	}

	/**
	 * 判断某张表是否存在
	 * @param tabName 表名
	 * @return
	 */
	public boolean tableIsExist(String tabName) {
		// Counts rows in sqlite_master that describe a table with the trimmed name, and returns
		// true when the count is above zero. For example, " account " is trimmed to account and
		// matches. A null name returns false before any database access. The method closes only
		// the cursor, not the database. The clear helpers call it while they hold the handle from
		// getWritableDatabase and then run execSQL on that handle.
		boolean result = false;
		if (tabName == null) {
			return result;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// A count(*) query yields exactly one row, so moveToNext succeeds whenever the query
			// runs and the result depends only on the count.
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[]{tabName.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	//辅助辅助操作表数据方法 -BEGIN
	
	/*
	 * 设置项
	 */
	/**
	 * 插入登录方式
	 * @param manual_login
	 * @return
	 */
	public long insertSetting(String manual_login) {
		// Appends a row on every call. The return value is the new rowid, or -1 if SQLite rejects
		// the insert.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("manual_login", manual_login);
			rowId = db.insert(TABLE_SETTING, null, cv);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rowId;
	}
	/**
	 * 更新登录方式
	 * @param manual_login
	 * @return
	 */
	public long updateSetting(String manual_login) {
		// Writes the new value into every row of setting, because the where clause is null. The
		// return value is the number of rows changed, stored in a long. It is 0 when the table is
		// empty, so insertSetting must have run first.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			// A null manual_login leaves the values empty, so the update below is skipped and 0 is
			// returned.
			if (manual_login != null)
				cv.put("manual_login", manual_login);
			if (cv.size() > 0) {
				rowId = db.update(TABLE_SETTING, cv, null, null);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return rowId;
	}
	/**
	 * 查询登录方式
	 * @return
	 */
	public Cursor selectSetting() {
		// Returns an open cursor over every setting row. The database stays open because the
		// cursor reads from it, and the caller must close the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_SETTING, new String[] {});
		return cursor;
	}
	//*****************************account表操作****************************************//
	
	/**
	 * 新增一条account记录
	 * @param id
	 * @param key
	 * @param nick_code
	 * @return
	 */
	public long insertAccount(String id, String key, String nick_code) {
		// Inserts a new row even when a row with the same id already exists, because the account
		// table has no key.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", id);
			cv.put("key", key);
			cv.put("nick_code", nick_code);
			rowId = db.insert(TABLE_ACCOUNT, null, cv);

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rowId;
	}
	/**
	 * 更新account记录
	 * @param id
	 * @param password
	 * @param nick_code
	 * @return
	 */
	public long updateAccount(String id, String password, String nick_code) {
		// Writes only the arguments that are non-null, and the password argument goes into the key
		// column. The where clause is null, so every account row is changed. For example,
		// updateAccount(null, "p", null) sets key to p on all rows and leaves id and nick_code
		// alone. The return value is the number of rows changed.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			if (id != null)
				cv.put("id", id);

			if (password != null)
				cv.put("key", password);

			if (nick_code != null)
				cv.put("nick_code", nick_code);
			
			if (cv.size() > 0) {
				rowId = db.update(TABLE_ACCOUNT, cv, null,null);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return rowId;
	}
	/**
	 * 查询account记录
	 * @return
	 */
	public Cursor selectAccount() {
		// Returns every account row as an open cursor, which the caller must close.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_ACCOUNT, new String[] {});
		return cursor;
	}
	/**
	 * 清空account表
	 */
	public void clearFeedTableAccount() {
		// Deletes all rows but keeps the table itself. The existence check stops the DELETE from
		// failing with a missing-table error when the table is absent.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			if (this.tableIsExist(TABLE_ACCOUNT)) {
				String sql = "DELETE FROM " + TABLE_ACCOUNT;
				db.execSQL(sql);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	//################################account表操作####################################//
	
	//*****************************config_version表操作****************************************//
	/**
	 * 查询
	 * @return
	 */
	public Cursor selectAppConfig() {
		// Returns every config_version row as an open cursor, which the caller must close.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_CONFIG, new String[] {});
		return cursor;
	}
	/**
	 * 插入
	 * @param confver 数据库配置的版本
	 * @return
	 */
	public long insertConfigVersion(String confver) {
		// The id is fixed at "1" so that updateConfigVersion can find the row with its where
		// clause id = '1'. Calling this method twice creates two rows with id 1, and later updates
		// change both of them.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("confver", confver);
			cv.put("id","1");
			rowId = db.insert(TABLE_CONFIG, null, cv);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rowId;
	}
	/**
	 * 更新
	 * @param confver 数据库配置的版本
	 * @return
	 */
	public long updateConfigVersion(String confver) {
		// The id is written back as "1" even when confver is null, so the values are never empty
		// and the update always runs. The return value is the number of rows changed. It is 0 when
		// no row has id 1, which tells the caller that insertConfigVersion has not been called
		// yet.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			if (confver != null)
				cv.put("confver", confver);
			cv.put("id","1");
			rowId = db.update(TABLE_CONFIG, cv, " id = ? ",new String[]{"1"});
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return rowId;
	}

	/**
	 * 删除所有信息
	 */
	public void clearFeedTableConfig(){
		// Empties config_version after the existence check, using the same handle it opened.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sql = "DELETE FROM "+TABLE_CONFIG;
			if (this.tableIsExist(TABLE_CONFIG)) {
				db.execSQL(sql);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}
	//################################config_version表操作####################################//
	
	//*****************************hg表操作*****************************************//
	/**
	 * 根据hgid 查询
	 */
	public Cursor selectHgById(String hgid) {
		// Returns every hg row whose hg_id equals the argument, as an open cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_SMARTHOME+" where hg_id = ?",new String[]{hgid});
		return cursor;
	}

	/**
	 * 查询所有中心Id
	 * @return
	 */
	public ArrayList<String> selectHgList(){
		// Reads only the hg_id column and returns one string per row in the order SQLite delivers
		// them, since there is no ORDER BY. An empty table gives an empty list rather than null,
		// and a null hg_id becomes a null entry.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<String> hgList = new ArrayList<String>(2);
		try{
			db = this.getReadableDatabase();
			cursor = db.rawQuery("select hg_id from "+TABLE_SMARTHOME, new String[]{});
			while(cursor.moveToNext()){
				hgList.add(cursor.getString(0));
			}
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return hgList;
	}

	/**
	 * 查询所有中心信息
	 * @return
	 */
	public ArrayList<HgBean> selectHgBeanList(){
		// Builds one HgBean per hg row. Cursor columns are read by their position in the explicit
		// select list: 0 is hg_id, 1 name, 2 code, 3 scene, 4 status and 5 owner. Reordering that
		// list changes which setter gets which value.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<HgBean> hgList = new ArrayList<HgBean>(2);
		try{
			db = this.getReadableDatabase();
			cursor = db.rawQuery("select hg_id,name,code,scene,status,owner from "+TABLE_SMARTHOME, new String[]{});
			while(cursor.moveToNext()){
				HgBean hgBean = new HgBean();
				hgBean.setHgid(cursor.getString(0));
				hgBean.setName(cursor.getString(1));
				// code is stored as text but read with getInt. SQLite converts a numeric string
				// such as "12" to 12, and a null or non-numeric value comes back as 0.
				hgBean.setCode(cursor.getInt(2));
				hgBean.setSence(cursor.getString(3));
				hgBean.setStatus(cursor.getString(4));
				hgBean.setOwner(cursor.getString(5));
				hgList.add(hgBean);
			}
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return hgList;
	}

	/**
	 * 获取非分享的所有中心
	 * @return
	 */
	public Cursor selectNoShareHgList() {
		// Matches owner != 'no'. Rows whose owner is yes or any other non-null value are returned.
		// Rows with a null owner are not returned, because a comparison with NULL is never true in
		// SQL.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_SMARTHOME + " where owner != ?",new String[]{"no"});
		return cursor;
	}
	/**
	 * 查询自己的中心
	 */
	public Cursor selectOwnerHgList() {
		// Returns only the rows whose owner is exactly yes, as an open cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_SMARTHOME+" where owner = ?",new String[]{"yes"});
		return cursor;
	}

	/**
	 * 判断自己是否由中心
	 * @return
	 */
	public boolean hasHg(){
		// Returns true when at least one hg row has owner yes. Selecting the constant 1 avoids
		// reading any columns, and moveToFirst fails only when there are no matching rows.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select 1 from "+TABLE_SMARTHOME+" where owner = ?", new String[]{"yes"});
			if(cursor.moveToFirst()){
				return true;
			}else{
				return false;
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
	}

	/**
	 * 判断分享中心
	 * @return
	 */
	public boolean hasShareHg() {

		// Returns true when any hg row has owner no. On a fresh cursor, moveToNext succeeds
		// exactly when at least one row matched.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery("select * from " + TABLE_SMARTHOME + " where owner = ?",new String[]{"no"});
			return cursor.moveToNext();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 增加一个中心
	 * @param hgid
	 * @param name
	 * @param code
	 * @param status
	 * @param scence
	 * @param owner
	 * @return >= 0 表示添加成功
	 */
	public long insertHg(String hgid, String name, String code, String status,
			String scence, String owner) {
		// Stores every argument as given, except that a null name becomes 我的住宅 and a null scene
		// becomes home. The return value is the new rowid, or -1 when the insert fails.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("hg_id", hgid);
			cv.put("name", name != null ? name : "我的住宅");
			cv.put("code", code);
			cv.put("status", status);
			cv.put("scene", scence != null ? scence : "home");
			cv.put("owner", owner);
			rowId = db.insert(TABLE_SMARTHOME, null, cv);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return rowId;
	}

	/**
	 * 增加一个中心
	 * @param hgid
	 * @param name
	 * @param code
	 * @param status
	 * @param scence
	 * @param owner
	 * @return >= 0 表示添加成功
	 */
	public long insertHg(String hgid, String name, String code, String status,
						 String scence, String owner,SQLiteDatabase db) {
		// Performs the same insert and defaults on a database the caller already holds, and leaves
		// that database open. Several writes can therefore share one handle, for instance inside
		// the caller's own transaction.
		long rowId = 0;
		ContentValues cv = new ContentValues();
		cv.put("hg_id", hgid);
		cv.put("name", name != null ? name : "我的住宅");
		cv.put("code", code);
		cv.put("status", status);
		cv.put("scene", scence != null ? scence : "home");
		cv.put("owner", owner);
		rowId = db.insert(TABLE_SMARTHOME, null, cv);
		return rowId;
	}

	/***
	 * 删除一个中心
	 * @param hgid 中心ID
	 */
	public void deleteHgById(String hgid) {
		// Removes every hg row with that hg_id. Rows that name the same hg in the device, service,
		// member and other tables are not touched, since the schema declares no foreign keys.
		// Callers clear those with the matching delete helpers.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			String where = " hg_id = ?";
			String[] whereValue = {hgid};
			db.delete(TABLE_SMARTHOME, where,whereValue);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 更新 中心
	 * @param hgid 中心ID
	 * @param name 中心名字
	 * @param code
	 * @param status
	 * @param scence
	 * @param owner
	 */
	public void updateHgById(String hgid, String name, String code, String status, String scence,String owner) {
		// Writes only the fields that are non-null and never changes hg_id itself, which serves as
		// the match key. When every field is null, no statement runs.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String where = " hg_id = ? ";
			ContentValues cv = new ContentValues();
			if (name != null)
				cv.put("name", name);
			if (code != null)
				cv.put("code", code);
			if (status != null)
				cv.put("status", status);
			if (scence != null) { 
				cv.put("scene", scence);
			}
			if (owner != null)
				cv.put("owner", owner);

			if (cv.size() != 0) {
				db.update(TABLE_SMARTHOME, cv, where, new String[] { hgid });
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新 中心
	 * @param hgid 中心ID
	 * @param name 中心名字
	 * @param code
	 * @param status
	 * @param scence
	 * @param owner
	 */
	public void updateHgById(String hgid, String name, String code, String status, String scence,String owner,SQLiteDatabase db) {

		// Performs the same partial update through the caller's database without closing it.
		String where = " hg_id = ? ";
		ContentValues cv = new ContentValues();
		if (name != null)
			cv.put("name", name);
		if (code != null)
			cv.put("code", code);
		if (status != null)
			cv.put("status", status);
		if (scence != null) {
			cv.put("scene", scence);
		}
		if (owner != null)
			cv.put("owner", owner);

		if (cv.size() != 0) {
			db.update(TABLE_SMARTHOME, cv, where, new String[] { hgid });
		}
	}
	
	/***
	 * 删除所有中心
	 */
	public void clearFeedTableHG() {
		// Empties the hg table after the existence check, using the same open handle.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			if(this.tableIsExist(TABLE_SMARTHOME)){
				String sql = "DELETE FROM "+TABLE_SMARTHOME;
				db.execSQL(sql);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 是否只有一个中心
	 */
	public boolean isOnlyOneHg(){
		// Runs select * on hg and checks the row count. Exactly one row returns true, and zero
		// rows or two or more rows return false.
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from "+TABLE_SMARTHOME,new String[]{});
				int count = cursor.getCount();
				if(count == 1){
					return true;
				}else{
					return false;
				}
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	//#################################hg表操作#####################################//
	
	
	//################################## device 表操作 ####################################//
	
	public Cursor selectDeviceByHgId(String hgid) {
		// Returns the device rows linked to an hg_id, as an open cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_DEVICE+" where hg_id = ?",new String[]{hgid});
		return cursor;
	}

	/**
	 * 判断是否有智能设备
	 * @return
	 */
	public boolean hasDevice() {
		// Returns true when the device table has any row at all, whatever its hg_id.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select 1 from " + TABLE_DEVICE, null);
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 根据HGID提取所有萤石设备ID
	 * @param hgid
	 * @return
	 */
	public ArrayList<String> selectYSDeviceByHgId(String hgid) {
		// Returns the sid of each device under hgid whose style begins with YS. SQLite's LIKE is
		// case-insensitive for ASCII letters, so a style of ys1 also matches. The list is empty
		// when nothing matches.
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<String> deviceIds = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// The % in the bound pattern makes this a prefix match. A style of XYS, which merely
			// contains YS, is not returned.
			cursor = db.rawQuery("select sid from " + TABLE_DEVICE + " where hg_id = ? and style like ? ", new String[]{hgid, "YS%"});
			while (cursor.moveToNext()) {
				deviceIds.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return deviceIds;
	}
	/***
	 * 删除某个中心下所有设备
	 * @param hgid 中心ID
	 */
	public void deleteDeviceByHgId(String hgid) {
		// Deletes every device row whose hg_id matches, then closes the handle.
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String where = " hg_id = ?";
			String[] whereValue = {hgid};
			db.delete(TABLE_DEVICE, where,whereValue);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public Cursor selectDeviceByDeviceId(String sid) {
		// Matches on the sid column. More than one row can come back, because sid is not unique in
		// the schema.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_DEVICE+" where sid = ?",new String[]{sid});
		return cursor;
	}
	/**
	 * 增加一条设备记录，外键hgid
	 * @param sid 设备ID
	 * @param hgid 
	 * @param name
	 * @param code
	 * @param style
	 * @return >= 0 表示成功
	 */
	public long insertDevice(String sid, String hgid, String name, String code, String style,SQLiteDatabase db) {
		// Inserts through the caller's open database and does not close it. The method does not
		// check for an existing sid, so calling it twice creates two rows; existing devices are
		// changed with updateDevice instead.
		long rowId = 0;

		ContentValues cv = new ContentValues();
		cv.put("sid", sid);
		cv.put("hg_id", hgid);
		cv.put("name", name);
		cv.put("code", code);
		cv.put("style", style);
		rowId = db.insert(TABLE_DEVICE, null, cv);

		return rowId;
	}
	/**
	 * 增加一条设备记录，外键hgid
	 * @param sid 设备ID
	 * @param hgid 
	 * @param name
	 * @param code
	 * @param style
	 * @return >= 0 表示成功
	 */
	public long insertDevice(String sid, String hgid, String name, String code, String style) {
		// Performs the same insert, but opens and closes its own handle. The return value is the
		// rowid, or -1 on failure.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("sid", sid);
			cv.put("hg_id", hgid);
			cv.put("name", name);
			cv.put("code", code);
			cv.put("style", style);
			rowId = db.insert(TABLE_DEVICE, null, cv);

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rowId;
	}
	/***
	 * 删除一个设备
	 * @param did 设备ID
	 */
	public void deleteDeviceById(String did) {
		// The argument is matched against the sid column, not the autoincrement id.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			String where = " sid = ?";
			String[] whereValue = {did};
			db.delete(TABLE_DEVICE, where,whereValue);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/***
	 * 删除一个中心下的所有设备
	 * @param hgid 中心ID
	 */
	public void deleteDeviceByHgid(String hgid){
		// Removes every device row belonging to the given hg_id and closes the handle afterwards.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			String where = " hg_id = ?";
			String[] whereValue = {hgid};
			db.delete(TABLE_DEVICE, where,whereValue);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 根据设备ID更新一条设备信息
	 * @param sid 设备ID
	 * @param hgid
	 * @param name
	 * @param code
	 * @param style
	 * @return >= 1 表示成功
	 */
	public int updateDevice(String sid, String hgid, String name, String code,
			String style) {
		// sid is the match key and is never written. Only the other arguments that are non-null
		// are written. For example, updateDevice("s1", null, "Lamp", null, null) changes only the
		// name of the rows with sid s1. The return value is the number of rows changed, which is 0
		// when nothing matched or every field was null.
		SQLiteDatabase db = null;
		int i=0;
		try {
			db = this.getWritableDatabase();
			
			String where = " sid = ? ";
			ContentValues cv = new ContentValues();
			if (name != null)
				cv.put("name", name);
			if (hgid != null)
				cv.put("hg_id", hgid);
			if (code != null)
				cv.put("code", code);
			if (style != null)
				cv.put("style", style);
			if (cv.size() != 0) {
				i=db.update(TABLE_DEVICE, cv, where,new String[] { sid });
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return i;
	}
	/**
	 * 根据设备ID更新一条设备信息
	 * @param sid 设备ID
	 * @param hgid
	 * @param name
	 * @param code
	 * @param style
	 * @return >= 1 表示成功
	 */
	public int updateDevice(String sid, String hgid, String name, String code,
							String style,SQLiteDatabase db) {
		// Performs the same partial update on the caller's database and leaves it open.
		int i=0;
		String where = " sid = ? ";
		ContentValues cv = new ContentValues();
		if (name != null)
			cv.put("name", name);
		if (hgid != null)
			cv.put("hg_id", hgid);
		if (code != null)
			cv.put("code", code);
		if (style != null)
			cv.put("style", style);
		if (cv.size() != 0) {
			i=db.update(TABLE_DEVICE, cv, where,new String[] { sid });
		}
		return i;
	}
	/**
	 * 清空设备表
	 */
	public void clearFeedTableDevice() {
		// Empties the device table after checking that it exists.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sql = "DELETE FROM "+TABLE_DEVICE;
			if(this.tableIsExist(TABLE_DEVICE)){
				db.execSQL(sql);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	//################################## device 表操作 ###################################//
	
	//################################## custom_rule 表操作 ####################################//
	
	/**
	 * 根据设备ID查询规则
	 */
	public Cursor selectCustomRuleByDeviceId(String devid){
		// Matches rules by their sid column, which holds the device id the caller passes in.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_SCENELINKAGE_CUSTOM_RULE+" where sid = ?",new String[]{devid});
		return cursor;
	}
	/**
	 * 根据cnum查询是否有该规则
	 * @param cnum
	 * @return
	 */
	public Cursor selectCustomRuleByCnum(String cnum){
		// Returns every rule whose cnum equals the argument. A non-empty cursor tells the caller
		// that the rule is already stored.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_SCENELINKAGE_CUSTOM_RULE+" where cnum = ?",new String[]{cnum});
		return cursor;
	}
	/**
	 * 根据hgid查询中心的规则是否存在
	 * @param hg
	 * @return
	 */
	public Cursor selectCustomRuleByhg(String hg){
		// Returns every custom rule stored under one hg. This table calls the column hg, not
		// hg_id.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "+TABLE_SCENELINKAGE_CUSTOM_RULE+" where hg = ?",new String[]{hg});
		return cursor;
	}
	/**
	 * 增加一条联动规则
	 * @param hg
	 * @param sid
	 * @param cnum
	 * @param name
	 * @param scene
	 * @param cond
	 * @param eid
	 * @param delay
	 * @param enable
	 * @param notification
	 * @param ext
	 * @return >= 0 添加成功
	 */
	public long insertCustomRule(String hg, String sid, String cnum, String name,String scene,String cond,String eid,String delay,String enable,String notification,String ext) {
		// Stores all eleven values as given, nulls included. updateCustomRule later finds rows by
		// cnum, so two rows with the same cnum would be updated together.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("hg", hg);
			cv.put("sid", sid);
			cv.put("cnum", cnum);
			cv.put("name", name);
			cv.put("scene", scene);
			cv.put("cond", cond);
			cv.put("eid", eid);
			cv.put("delay", delay);
			cv.put("enable", enable);
			cv.put("notification", notification);
			cv.put("ext", ext);
			rowId = db.insert(TABLE_SCENELINKAGE_CUSTOM_RULE, null, cv);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rowId;
	}
	
	/**
	 * 删除某个中心的所有联动规则
	 * @param hg 中心ID
	 * @return 删除条数
	 */
	public int deleteCustomRuleByHg(String hg){
		// Returns how many rules were removed for that hg, as reported by SQLiteDatabase.delete.
		SQLiteDatabase db = null;
		int num;
		try {
			db = this.getWritableDatabase();
			String where = " hg = ?";
			String[] whereValue = {hg};

			num = db.delete(TABLE_SCENELINKAGE_CUSTOM_RULE, where,whereValue);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return num;
	}

	/**
	 * 更新一条联动规则
	 * @param hg
	 * @param sid
	 * @param cnum
	 * @param name
	 * @param scene
	 * @param cond
	 * @param eid
	 * @param delay
	 * @param enable
	 * @param notification
	 * @param ext
	 * @return
	 */
	public long updateCustomRule(String hg, String sid, String cnum, String name,
                                 String scene, String cond, String eid, String delay, String enable,
                                 String notification, String ext) {
		// cnum serves only as the match key and is never rewritten. Every other argument is
		// written when it is non-null. When all of them are null, no statement runs and 0 is
		// returned. Otherwise the return value is the number of rows changed.
		long rowId = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			if (hg != null)
				cv.put("hg", hg);
			if (sid != null)
				cv.put("sid", sid);
			if (name != null)
				cv.put("name", name);
			if (scene != null)
				cv.put("scene", scene);
			if (cond != null)
				cv.put("cond", cond);
			if (eid != null)
				cv.put("eid", eid);
			if (delay != null)
				cv.put("delay", delay);
			if (enable != null)
				cv.put("enable", enable);
			if (notification != null)
				cv.put("notification", notification);
			if (ext != null)
				cv.put("ext", ext);

			if (cv.size() != 0) {
				String where = " cnum = ? ";
				rowId = db.update(TABLE_SCENELINKAGE_CUSTOM_RULE, cv, where,new String[] { cnum });
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return rowId;
	}

	/**
	 * 通过设备ID 删除 规则
	 */
	public void deleteCustomRuleByDeviceId(String sid) {
		// Deletes every rule attached to the device sid.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			String where = " sid = ?";
			String[] whereValue = {sid};
			db.delete(TABLE_SCENELINKAGE_CUSTOM_RULE, where,whereValue);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 清除所有联动规则
	 */
	public void clearCustomRuleTable() {
		// Empties custom_rule after the existence check, through the handle opened above.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sql = "DELETE FROM "+TABLE_SCENELINKAGE_CUSTOM_RULE;
			if(this.tableIsExist(TABLE_SCENELINKAGE_CUSTOM_RULE)){
				db.execSQL(sql);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	//################################## custom_rule 表操作 ####################################//
	
	//################################## perception 表操作 ####################################//

		public Cursor selectPerceptionListByHgId(String hgid) {

			 
			// Perception rows keep their hg in a column named hg, which is matched here.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_PERCEPTION + " where hg = ?", new String[] { hgid });
			return cursor;
			
		}
		
		
		public Cursor selectPerceptionListByDeviceId(String deviceId) {
			 
			// Matches on sid, so every perception row of that device is returned.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_PERCEPTION + " where sid = ?", new String[] { deviceId });
			return cursor;
			
		}
		
		/**
		 * 增加一条监控记录
		 * @param hgid
		 * @param timestamp
		 * @param status
		 * @param sid
		 * @param style
		 * @param battery
		 * @param wt
		 * @param cnum
		 * @param online
		 * @param datapoints
		 * @param alarm
		 * @param alarmdesc
		 * @param update
		 * @param end
		 * @param start
		 * @param last
		 * @param sn
		 * @param alarmTimes
		 * @return
		 */
		public long insertPerception(String hgid, String timestamp,String status, String sid, String style,String battery,String wt, String cnum,
				String online,  String datapoints, String alarm, String alarmdesc, String update, String end, String start, String last,String sn,String alarmTimes) {
			// Each put names its column, so the order of the parameters does not need to match the
			// column order of the table. Null arguments are stored as SQL NULL.
			long rowId = 0;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("hg", hgid);
				cv.put("timestamp", timestamp);
				cv.put("status", status);
				cv.put("sn", sn);
				cv.put("sid", sid);
				cv.put("style", style);
				cv.put("battery", battery);
				cv.put("wt", wt);
				cv.put("cnum", cnum);
				cv.put("online", online);
				cv.put("alarm", alarm);
				cv.put("alarmdesc", alarmdesc);
				// The update parameter is stored in the refresh column.
				cv.put("refresh", update);
				cv.put("end", end);
				cv.put("start", start);
				cv.put("last", last);
				cv.put("alarm_times", alarmTimes);
				cv.put("datapoints", datapoints);
				rowId = db.insert(TABLE_PERCEPTION, null, cv);
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rowId;
		}
		
		public long updatePerception(String hgid, String timestamp,String status, String sid, String style,String battery,String wt, String cnum,
				String online, String datapoints, String alarm, String alarmdesc, String update, String end, String start, String last,String sn,String alarmTimes) {
			// Rows are matched on sid alone, so every perception row of that device is changed.
			// Only the values that are non-null are written, and the update parameter again goes
			// to refresh. The return value is the number of rows changed.
			long rowId = 0;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (timestamp != null)
					cv.put("timestamp", timestamp);
				if (status != null)
					cv.put("status", status);
				if (style != null)
					cv.put("style", style);
				if (battery != null)
					cv.put("battery", battery);
				if (wt != null)
					cv.put("wt", wt);
				if (cnum != null)
					cv.put("cnum", cnum);
				if (online != null)
					cv.put("online", online);
				if (alarm != null)
					cv.put("alarm", alarm);
				if (alarmdesc != null)
					cv.put("alarmdesc", alarmdesc);
				if (update != null)
					cv.put("refresh", update);
				if (end != null)
					cv.put("end", end);
				if (start != null)
					cv.put("start", start);
				if (last != null)
					cv.put("last", last);
				if (sn != null)
					cv.put("sn", sn);
				if (alarmTimes != null)
					cv.put("alarm_times", alarmTimes);
				if (datapoints != null)
					cv.put("datapoints", datapoints);
				
				String where = " sid = ? ";
				if (cv != null)
					rowId = db.update(TABLE_PERCEPTION, cv, where,
							new String[] { sid });
			} finally {
				if (db != null) {
					db.close();
				}
			}
			
			return rowId;
		}
		
		/**
		 * 通过ID删除一条记录
		 * @param id
		 */
		public void deletePerceptionById(String id) {
			// id is an INTEGER PRIMARY KEY. SQLite applies numeric affinity to the bound text, so
			// an id of "5" matches the row whose id is 5.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();

				String where = " id = ?";
				String[] whereValue = {id};
				db.delete(TABLE_PERCEPTION, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		
		/**
		 * 删除某个设备的所有监控
		 * @param sid 设备ID
		 */
		public void deletePerceptionByDeviceId(String sid) {
			// Deletes every perception row whose sid matches.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String where = " sid = ?";
				String[] whereValue = {sid};
				db.delete(TABLE_PERCEPTION, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		/**
		 * 删除某个中心的所有监控记录
		 * @param hgid 中心ID
		 */
		public void deletPerceptionByHgId(String hgid){
			// Deletes every perception row whose hg column matches the given hgid.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String where = " hg = ?";
				String[] whereValue = {hgid};
				db.delete(TABLE_PERCEPTION, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		
		/**
		 * 清除所有监控记录
		 */
		public void clearPerceptionTable() {
			// Empties perception after the existence check.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String sql = "DELETE FROM " + TABLE_PERCEPTION;
				if(this.tableIsExist(TABLE_PERCEPTION)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	
	//################################## perception 表操作 ####################################//
		
		//################################## service 表操作 ####################################//
		/**
		 * 根据服务ID查询是否有改服务
		 * @param svcid
		 * @return
		 */
		public Cursor selectServiceById(String svcid) {
			// Matches on svrid only, so one cursor can hold several rows, one for each hg and
			// member that has the service.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_SERVICE+" where svrid = ?",new String[]{svcid});
			return cursor;
		}
		/**
		 * 根据服务ID和用户Id查询是否包含该服务
		 */
		public Cursor selectServiceByMemberIdAndServiceId(String memberId , String svcid){
            SQLiteDatabase db = this.getReadableDatabase();
            // Narrows the lookup by member_id as well. A cursor that is not empty means this
            // member already has the service.
            Cursor cursor = db.rawQuery("select * from "+TABLE_SERVICE+" where svrid = ? and  member_id = ? ",new String[]{svcid , memberId});
            return cursor;
		}
		
		/**
		 * 根据服务ID和用户Id查询是否包含该服务并返回是否启动
		 * @return 2 已添加且启用, 1 已添加未启用, 0 未添加
		 */
		public int ContainServiceByMemberIdAndServiceId(String memberId, String selectServiceId){
            // Only the first matching row decides the result. An enable value of no returns 1, and
            // any other value, including null, returns 2. For example, yes returns 2. When nothing
            // matches, the loop body does not run and 0 is returned.
            SQLiteDatabase db = null;
            Cursor cursor = null;
			try {
				db = this.getReadableDatabase();
                 cursor = db.rawQuery("select enable from "+TABLE_SERVICE+" where svrid = ? and  member_id = ? ",new String[]{selectServiceId , memberId});
				while(cursor.moveToNext()){
					String enableStr = cursor.getString(0);
					if(!("no".equals(enableStr))){
						return 2;
					}else{
						return 1;
					}
				}
			}finally{
				if(cursor != null){
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return 0;
		}
		/**
		 * 查询此中心下的服务
		 * @param hgId
		 * @param svcid
		 * @param member_id
		 * @return
		 */
		public Cursor selectServiceByHgAndSidAndMemberId(String hgId, String svcid, String member_id){
            // Uses the same three keys as the where clause of updateService: svrid, hg and
            // member_id.
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from "+TABLE_SERVICE+" where svrid = ? and hg = ? and member_id = ?",new String[]{svcid , hgId, member_id});
            return cursor;
		}
		/**
		 * 根据中心id 查询服务
		 * @param hgId
		 * @param selectServiceId
		 * @return
		 */
		public Cursor selectServiceByHgIdAndServiceId(String hgId, String selectServiceId) {
			// Returns the services with this svrid under one hg, for any member.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_SERVICE+" where svrid = ? and  hg = ? ",new String[]{selectServiceId , hgId});
			return cursor;
		}

		/**
		 * 根据中心ID和服务ID 判断是否已经把服务添加,启动打开了
		 * @return 2 已添加且启用, 1 已添加未启用, 0 未添加
		 */
		public int containSelectServiceByHgIdAndServiceId(String hgId, String selectServiceId){
            // Applies the same rule as ContainServiceByMemberIdAndServiceId, keyed by hg instead
            // of member_id. no returns 1, any other value returns 2, and no row returns 0.
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
			try {
				cursor = db.rawQuery("select enable from "+TABLE_SERVICE+" where svrid = ? and  hg = ? ",new String[]{selectServiceId , hgId});
				while(cursor.moveToNext()){
					String enableStr = cursor.getString(0);
					if(!("no".equals(enableStr))){
						return 2;
					}else{
						return 1;
					}
				}
			}finally{
				if(cursor != null){
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return 0;
		}

		/**
		 * 根据相应中心查询相应的服务
		 */
		public Cursor selectServiceListByHgId(String hgid,String type) {

			// The type argument is compared with the flag column, not with svrid.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_SERVICE + " where hg = ? and flag = ?",new String[]{hgid , type});
			return cursor;
		}

		/**
		 * 根据中心ID和服务类型查询服务
		 */
		public Cursor selectServiceListByHgIdAndType(String hgid,String type) {

			SQLiteDatabase db = this.getReadableDatabase();
			// The type is wrapped in % on both sides, so any svrid containing it matches. For
			// example, a type of 01 would match both A01 and 0102. A % or _ inside type also acts
			// as a wildcard.
			Cursor cursor = db.rawQuery("select * from " + TABLE_SERVICE + " where hg = ? and svrid like ?",
					new String[]{hgid , "%"+type+"%"});
			return cursor;
		}

		/**
		 * 根据用户Id
		 */
		public Cursor selectActServiceByMemberId(String memberId) {

			// Selects a member's services whose svrid contains ACT anywhere.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_SERVICE + " where member_id = ? and svrid like ?",
					new String[]{memberId , "%ACT%"});
			return cursor;

		}

		/**
		 * 查询所有服务
		 */

		public Cursor selectServiceList() {

			// Returns every service row for every hg and member, as an open cursor.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + TABLE_SERVICE , new String[]{});
			return cursor;

		}

		/**
		 * 增加一条服务
		 * @param svrid
		 * @param hg
		 * @param name
		 * @param status
		 * @param desc
		 * @param scene
		 * @param rule
		 * @param icon
		 * @param enable
		 * @param time
		 * @param flag
		 * @return >= 0表示成功
		 */
		public long insertService(String svrid, String hg, String name, String status,
				String desc, String scene, String rule, String icon,
				String enable, String time, String flag, String member_id, String timestamp, String sn) {
			
			// All values are stored as given, except that a null name or icon is replaced by
			// BaseData's entry for this svrid.
			long rowId = 0;
			SQLiteDatabase db = null;
			try {
				db=this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("svrid", svrid);
				cv.put("hg", hg);
				// The fallback lookup is keyed by svrid, so a service with an unknown svrid stores
				// whatever BaseData returns for that key.
				String serviceName = name == null ? BaseData.serviceName.get(svrid):name;
				String serviceIcon = icon == null ? BaseData.serviceIcon.get(svrid) : icon;
				cv.put("name", serviceName);
				cv.put("status", status);
				cv.put("desc", desc);
				cv.put("scene", scene);
				cv.put("rule", rule);
				cv.put("icon", serviceIcon);
				cv.put("enable", enable);
				cv.put("time", time);
				cv.put("flag", flag);
				cv.put("member_id", member_id);
				cv.put("timestamp", timestamp);
				cv.put("sn", sn);
				rowId = db.insert(TABLE_SERVICE, null, cv);
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rowId;
		}

		/**
		 * 增加一条服务
		 * @param svrid
		 * @param hg
		 * @param name
		 * @param status
		 * @param desc
		 * @param scene
		 * @param rule
		 * @param icon
		 * @param enable
		 * @param time
		 * @param flag
		 * @return >= 0表示成功
		 */
		public long insertService(String svrid, String hg, String name, String status,
								  String desc, String scene, String rule, String icon,
								  String enable, String time, String flag, String member_id, String timestamp, String sn,SQLiteDatabase db) {

			// Performs the same insert and BaseData fallback on the caller's database, without
			// closing it.
			long rowId = 0;
			ContentValues cv = new ContentValues();
			cv.put("svrid", svrid);
			cv.put("hg", hg);
			String serviceName = name == null ? BaseData.serviceName.get(svrid):name;
			String serviceIcon = icon == null ? BaseData.serviceIcon.get(svrid) : icon;
			cv.put("name", serviceName);
			cv.put("status", status);
			cv.put("desc", desc);
			cv.put("scene", scene);
			cv.put("rule", rule);
			cv.put("icon", serviceIcon);
			cv.put("enable", enable);
			cv.put("time", time);
			cv.put("flag", flag);
			cv.put("member_id", member_id);
			cv.put("timestamp", timestamp);
			cv.put("sn", sn);
			rowId = db.insert(TABLE_SERVICE, null, cv);
			return rowId;
		}

		/**
		 * 更新服务相关信息
		 */
		public long updateService(String svrid, String hg, String name, String status,
				String desc, String scene, String rule, String icon,
				String enable, String time, String flag,String member_id, String timestamp, String sn) {
			// Writes a partial update to the row identified by hg, svrid and member_id. The return
			// value is the number of rows changed.
			long rowId = 0;
			SQLiteDatabase db = null;
			try {
				db=this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				// svrid is written unconditionally, with the same value that the where clause
				// matches.
				cv.put("svrid", svrid);
				if(hg!=null) cv.put("hg", hg);
				// Because of this fallback, even a call with a null name rewrites the name column
				// from BaseData when BaseData has an entry for svrid.
				name = name == null ? BaseData.serviceName.get(svrid):name;
				icon = icon == null ? BaseData.serviceIcon.get(svrid):icon;
				if (name != null)
					cv.put("name", name);
				if (status != null)
					cv.put("status", status);
				if (desc != null)
					cv.put("desc", desc);
				if (scene != null)
					cv.put("scene", scene);
				if (rule != null)
					cv.put("rule", rule);
				if (icon != null)
					cv.put("icon", icon);
				if (enable != null)
					cv.put("enable", enable);
				if (time != null)
					cv.put("time", time);
				if (flag != null)
					cv.put("flag", flag);
				if (member_id != null)
					cv.put("member_id", member_id);
				if (timestamp != null)
					cv.put("timestamp", timestamp);
				if (sn != null)
					cv.put("sn", sn);
				// The hg, svrid and member_id arguments are written only when non-null, but all
				// three are always bound here as the match keys, so a row is found only when all
				// three are given.
				String where = " hg = ? and svrid = ? and member_id = ?";
				rowId = db.update(TABLE_SERVICE, cv, where,new String[] { hg, svrid, member_id });
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rowId;
		}


		/**
		 * 更新服务相关信息
		 */
		public long updateService(String svrid, String hg, String name, String status,
								  String desc, String scene, String rule, String icon,
								  String enable, String time, String flag,String member_id, String timestamp, String sn,SQLiteDatabase db) {
			// Performs the same update, including the BaseData fallback, through the caller's
			// database and leaves it open.
			long rowId = 0;
			ContentValues cv = new ContentValues();
			cv.put("svrid", svrid);
			if(hg!=null) cv.put("hg", hg);
			name = name == null ? BaseData.serviceName.get(svrid):name;
			icon = icon == null ? BaseData.serviceIcon.get(svrid):icon;
			if (name != null)
				cv.put("name", name);
			if (status != null)
				cv.put("status", status);
			if (desc != null)
				cv.put("desc", desc);
			if (scene != null)
				cv.put("scene", scene);
			if (rule != null)
				cv.put("rule", rule);
			if (icon != null)
				cv.put("icon", icon);
			if (enable != null)
				cv.put("enable", enable);
			if (time != null)
				cv.put("time", time);
			if (flag != null)
				cv.put("flag", flag);
			if (member_id != null)
				cv.put("member_id", member_id);
			if (timestamp != null)
				cv.put("timestamp", timestamp);
			if (sn != null)
				cv.put("sn", sn);
			String where = " hg = ? and svrid = ? and member_id = ?";
			rowId = db.update(TABLE_SERVICE, cv, where,new String[] { hg, svrid, member_id });
			return rowId;
		}

		
		/**
		 * 删除一条服务记录
		 * @param id
		 */
		public void deleteServiceById(String id) {
			// Deletes by the autoincrement id. The id string is converted numerically when
			// compared, so "12" matches row 12.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();

				String where = " id = ?";
				String[] whereValue = {id};
				db.delete(TABLE_SERVICE, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		
		/***
		 * 删除某个中心下所有服务
		 * @param hg
		 */
		public void deleteServiceByHgId(String hg) {
			// Deletes every service row stored under the given hg.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();

				String where = " hg = ?";
				String[] whereValue = {hg};
				db.delete(TABLE_SERVICE, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		/**
		 * 查询是否有相应的报警服务
		 * @param hgid
		 * @return
		 */
		public boolean hasAlarmSosService(String hgid){
			// The svrid HOM006 and the status alarm are fixed in the SQL, and only the hg is
			// bound. The method returns true when at least one such row exists.
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = this.getReadableDatabase();
				cursor = db.rawQuery("SELECT 1 FROM "+TABLE_SERVICE+" WHERE hg = ? and svrid = 'HOM006' and status = 'alarm'",new String[]{hgid});
				return cursor.moveToNext();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}
		
		/***
		 * 清除所有服务
		 */
		public void clearFeedTableService() {
			// Empties the service table once the existence check passes.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String sql = "DELETE FROM " + TABLE_SERVICE;
				if(this.tableIsExist(TABLE_SERVICE)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		//################################## service 表操作 ###################################//
		
		//################################# action_result表操作####################################//
		/**
		 * 清除所有服务成果表
		 */
		public void clearActionResultTable(){
			// Deletes all action_result rows but keeps the table.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String sql = "DELETE FROM "+TABLE_ACTION_RESULT;
				if(this.tableIsExist(TABLE_ACTION_RESULT)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		
		/**
		 * 清除所有服务规则表
		 */
		public void clearActionRuleTable(){
			// Deletes all action_rule rows but keeps the table.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String sql = "DELETE FROM "+TABLE_ACTION_RULE;
				if(this.tableIsExist(TABLE_ACTION_RULE)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		
		/**
		 * 增加一条服务成果
		 * @param hg  中心ID
		 * @param actId 服务ID
		 * @param result_beginTime 成果开始时间
		 * @param result_endTime 成果结束时间
		 * @param result_avg  成果平均值
		 * @param result_max 成果最大值
		 * @param enable
		 * @return >=0 添加成功
		 */
		public long insertActionResult(String hg,String actId,String result_scene,String result_beginTime,String result_endTime,String result_avg,String result_max,String enable,String member_id){
			// The hg argument is stored in hg_id. There is no duplicate check; the update helpers
			// find rows by member_id and act_id, and optionally the scene.
			long rowId = 0;
			SQLiteDatabase db = null;
			
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("hg_id", hg);
				cv.put("act_id", actId);
				cv.put("result_scene", result_scene);
				cv.put("result_begin_time", result_beginTime);
				cv.put("result_end_time", result_endTime);
				cv.put("result_avg", result_avg);
				cv.put("result_max", result_max);
				cv.put("enable", enable);
				cv.put("member_id", member_id);
				rowId = db.insert(TABLE_ACTION_RESULT, null, cv);
			}finally{
				if(db!=null){
					db.close();
				}
			}
			
			return rowId;
		}
		
		/**
		 * 更新一条服务成果
		 * @param hg  中心ID
		 * @param actId 服务ID
		 * @param result_beginTime 成果开始时间
		 * @param result_endTime 成果结束时间
		 * @param result_avg  成果平均值
		 * @param result_max 成果最大值
		 * @param enable
		 * @return 影响行数
		 */
		public long updateActionResult(String hg,String actId,String result_scene,String result_beginTime,String result_endTime,String result_avg,String result_max,String enable,String memberId){
			// Matches every row of the member and act_id in any scene. A non-null result_scene is
			// written to all of them. For example, rows with scenes a and b both become c when c
			// is passed. hg_id is not written. The return value is the number of rows changed.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (result_scene != null)
					cv.put("result_scene", result_scene);
				if (result_beginTime != null)
					cv.put("result_begin_time", result_beginTime);
				if (result_endTime != null)
					cv.put("result_end_time", result_endTime);
				if (result_avg != null)
					cv.put("result_avg", result_avg);
				if (result_max != null)
					cv.put("result_max", result_max);
				if (enable != null)
					cv.put("enable", enable);

				String where = " member_id = ? and act_id = ? ";
				rowId = db.update(TABLE_ACTION_RESULT, cv, where,new String[] { memberId, actId });
			}finally{
				if(db!=null)db.close();
			}
			
			return rowId;
		}
		/**
		 * 按场景更新一条服务成果
		 * @param hg  中心ID
		 * @param actId 服务ID
		 * @param result_beginTime 成果开始时间
		 * @param result_endTime 成果结束时间
		 * @param result_avg  成果平均值
		 * @param result_max 成果最大值
		 * @param enable
		 * @return 影响行数
		 */
		public long updateActionResultWithScene(String hg,String actId,String result_scene,String result_beginTime,String result_endTime,String result_avg,String result_max,String enable,String memberId){
			// result_scene is used only in the where clause, so just that one scene's row changes
			// and its scene stays the same. The other values are written when they are non-null.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (result_beginTime != null)
					cv.put("result_begin_time", result_beginTime);
				if (result_endTime != null)
					cv.put("result_end_time", result_endTime);
				if (result_avg != null)
					cv.put("result_avg", result_avg);
				if (result_max != null)
					cv.put("result_max", result_max);
				if (enable != null)
					cv.put("enable", enable);

				String where = " member_id = ? and act_id = ? and result_scene = ?";
				rowId = db.update(TABLE_ACTION_RESULT, cv, where,new String[] { memberId, actId, result_scene});
			}finally{
				if(db!=null)db.close();
			}

			return rowId;
		}

		/**
		 * Matches action results by hg_id, across all members.
		 */
		public Cursor selectActionResultByHgid(String hgid){
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_ACTION_RESULT+" where hg_id = ?",new String[]{hgid});
			return cursor;
		}

		/**
		 * 根据用户id
		 * @param memberId
		 * @return
		 */
		public Cursor selectActionResultByMemberId(String memberId){
			// Returns every action result for one member, across all act ids and scenes.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_ACTION_RESULT+" where member_id = ?",new String[]{memberId});
			return cursor;
		}

		/**
		 * 根据用户id和服务Id和sence
		 * @param memberId
		 * @param actId
		 * @return
		 */
		public Cursor selectActionResultByMemberIdAndActidAndScene(String memberId,String actId,String scene){
			// Narrows the lookup to one member, one act_id and one result_scene, matching the key
			// of updateActionResultWithScene.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_ACTION_RESULT+" where member_id = ? and act_id = ? and result_scene = ?",
                        new String[]{memberId,actId,scene});
			return cursor;
		}
		
		/**
		 * 根据用户id和服务Id
		 * @param memberId
		 * @param actId
		 * @return
		 */
		public Cursor selectActionResultByMemberIdAndActid(String memberId,String actId){
			// Returns the member's results for one act_id in every scene.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_ACTION_RESULT+" where member_id = ? and act_id = ?",
                        new String[]{memberId,actId});
			return cursor;
		}
		
		/**
		 * 根据用户id和服务Id
		 * @param memberId
		 * @param actId
		 * @return
		 */
		public Cursor selectActionRuleByMemberIdAndActid(String memberId,String actId){
			// Returns the member's rules for one act_id in every scene.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_ACTION_RULE+" where member_id = ? and act_id = ?",
		                new String[]{memberId,actId});
			return cursor;
		}
		
		/**
		 * 根据用户id和服务Id和场景
		 * @param memberId
		 * @param actId
		 * @param scene
		 * @return
		 */
		public Cursor selectActionRuleWithScene(String memberId,String actId,String scene){
			// Narrows the lookup to one rule_scene, matching the key of updateActionRuleWithScene.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_ACTION_RULE+" where member_id = ? and act_id = ? and rule_scene = ?",
		                new String[]{memberId,actId,scene});
			return cursor;
		}
		
		/**
		 * 增加一条服务规则
		 * @param hg 中心ID
		 * @param actId 服务ID
		 * @param rule_beginTime 规则开始时间
		 * @param rule_endTime 规则结束时间
		 * @param rule_avg 规则平均值
		 * @param rule_max 规则最大值
		 * @param enable
		 * @return >= 0添加成功
		 */
		public long insertActionRule(String hg,String actId,String rule_scene,String rule_beginTime,String rule_endTime,String rule_avg,String rule_max,String enable,String member_id){
			// The hg argument is stored in hg_id, and all values are stored as given. No existing
			// row is checked.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("hg_id", hg);
				cv.put("act_id", actId);
				cv.put("rule_scene", rule_scene);
				cv.put("rule_begin_time", rule_beginTime);
				cv.put("rule_end_time", rule_endTime);
				cv.put("rule_avg", rule_avg);
				cv.put("rule_max", rule_max);
				cv.put("enable", enable);
				cv.put("member_id", member_id);
				rowId = db.insert(TABLE_ACTION_RULE, null, cv);
				
			}finally{
				if(db!=null) db.close();
			}
			return rowId;
		}
		
		/**
		 * 更新一条服务规则
		 * @param hg 中心ID
		 * @param actId 服务ID
		 * @param rule_beginTime 规则开始时间
		 * @param rule_endTime 规则结束时间
		 * @param rule_avg 规则平均值
		 * @param rule_max 规则最大值
		 * @param enable
		 * @return 影响行数
		 */
		public long updateActionRule(String hg,String actId,String rule_scene,String rule_beginTime,String rule_endTime,String rule_avg,String rule_max,String enable,String memberId){
			// Matches every rule of the member and act_id across scenes. A non-null rule_scene or
			// hg is written to all of those rows. To change a single scene, use
			// updateActionRuleWithScene.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (rule_scene != null)
					cv.put("rule_scene", rule_scene);
				if (rule_beginTime != null)
					cv.put("rule_begin_time", rule_beginTime);
				if (rule_endTime != null)
					cv.put("rule_end_time", rule_endTime);
				if (rule_avg != null)
					cv.put("rule_avg", rule_avg);
				if (rule_max != null)
					cv.put("rule_max", rule_max);
				if (enable != null)
					cv.put("enable", enable);
				if (hg != null)
					cv.put("hg_id", hg);

				// The match uses member_id and act_id only, so the rows of all scenes are updated
				// together.
				String where = " member_id = ? and act_id = ? ";
				rowId = db.update(TABLE_ACTION_RULE, cv, where,new String[] { memberId, actId });
				
			}finally{
				if(db!=null) db.close();
			}
			return rowId;
		}

		/**
		 * 按场景更新一条服务规则
		 * @param hg 中心ID
		 * @param actId 服务ID
		 * @param rule_beginTime 规则开始时间
		 * @param rule_endTime 规则结束时间
		 * @param rule_avg 规则平均值
		 * @param rule_max 规则最大值
		 * @param enable
		 * @return 影响行数
		 */
		public long updateActionRuleWithScene(String hg,String actId,String rule_scene,String rule_beginTime,String rule_endTime,String rule_avg,String rule_max,String enable,String memberId){
			// rule_scene goes only into the where clause, so only that scene's row is updated and
			// its scene name is kept.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (rule_beginTime != null)
					cv.put("rule_begin_time", rule_beginTime);
				if (rule_endTime != null)
					cv.put("rule_end_time", rule_endTime);
				if (rule_avg != null)
					cv.put("rule_avg", rule_avg);
				if (rule_max != null)
					cv.put("rule_max", rule_max);
				if (enable != null)
					cv.put("enable", enable);

				String where = " member_id = ? and act_id = ? and rule_scene = ?";
				rowId = db.update(TABLE_ACTION_RULE, cv, where,new String[] { memberId, actId, rule_scene });

			}finally{
				if(db!=null) db.close();
			}
			return rowId;
		}
		
		/**
		 * 根据hg删除服务成果
		 * @param hg 中心id
		 */
		public void deleteActionResultByHg(String hg) {
			// Removes action results by hg_id. Results under other hg values stay.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String where = " hg_id = ?";
				String[] whereValue = {hg};
				db.delete(TABLE_ACTION_RESULT, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		/**
		 * 根据hg删除服务规则
		 * @param hg 中心id
		 */
		public void deleteActionRuleByHg(String hg) {
			// Removes the action rules under one hg_id.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String where = " hg_id = ?";
				String[] whereValue = {hg};
				db.delete(TABLE_ACTION_RULE, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		//################################## action_result 表操作 ####################################//
		
		//#####################################Sensors 表 BEGIN #######################################//
		/**
		 * 增加一个服务传感器
		 * @param hg 中心ID 
		 * @param svrtype 服务类型 
		 * @param sensor 传感器类型
		 * @return >=0 成功
		 */
		public long insertSensor(String hg,String svrtype,String sensor){
			// Appends a row even if the same hg, svrtype and sensor are already stored.
			// selectSensorByHgAndSvridAadSensor lets a caller check first.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("hg", hg);
				cv.put("svrtype", svrtype);
				cv.put("sensor", sensor);
				rowId = db.insert(TABLE_SENSOR, null, cv);
			}finally{
				if(db!=null) db.close();
			}
			return rowId;
		}

		/**
		 * 增加一个服务传感器
		 * @param hg 中心ID
		 * @param svrtype 服务类型
		 * @param sensor 传感器类型
		 * @return >=0 成功
		 */
		public long insertSensor(String hg,String svrtype,String sensor,SQLiteDatabase db){
			// Performs the same insert through the caller's database, which stays open.
			long rowId = 0;
			ContentValues cv = new ContentValues();
			cv.put("hg", hg);
			cv.put("svrtype", svrtype);
			cv.put("sensor", sensor);
			rowId = db.insert(TABLE_SENSOR, null, cv);
			return rowId;
		}

		/**
		 * 根据中心id、服务类型、和传感器类型查询
		 */
		public Cursor selectSensorByHgAndSvridAadSensor(String hgId, String svridType, String sensorType){
			// Matches on all three stored columns. A non-empty cursor means the combination is
			// already present.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_SENSOR+" where hg = ? and svrtype = ? and sensor = ?",new String[]{hgId,svridType,sensorType});
			return cursor;
		}
		
		/**
		 * 根据中心Id和服务类型查询
		 */
		public Cursor selectSensorByHgAndSvrid(String hgid,String svridtype){
			// Returns every sensor row for one hg and service type.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_SENSOR+" where hg = ? and svrtype = ?",new String[]{hgid,svridtype});
			return cursor;
		}
		
		/**
		 * 根据hg删除
		 * @param hg 中心id
		 */
		public int deleteSensorByHgId(String hg){
			// Returns the number of sensor rows removed for the given hg.
			SQLiteDatabase db = null;
			int row = 0;
			try {
				db = this.getWritableDatabase();
				String where = " hg = ?";
				String[] whereValue = {hg};
				row = db.delete(TABLE_SENSOR, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}
			
			return row;
		}
		
		/**
		 * 清除所有传感器表
		 */
		public void clearFeedTableSensor(){
			// Empties sensors after confirming that the table exists.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String sql = "DELETE FROM "+TABLE_SENSOR;
				if(this.tableIsExist(TABLE_SENSOR)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		//##################################### Sensors 表 END #######################################//
		
		//=======================Member 表 BEGIN ==============================//
		/**
		 * 增加一个 member
		 * @param member_id 用户ID
		 * @param name 名字
		 * @param code
		 * @param hg 中心ID
		 * @param sid 设备ID
		 * @param enable {yes,no}
		 * @return
		 */
		public long insertMember(String member_id,String name,String code,String hg,String sid,String enable){
			// The hg argument is stored in the hg_id column, and enable is stored as given.
			long rowID = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("member_id", member_id);
				cv.put("name", name);
				cv.put("code", code);
				cv.put("hg_id", hg);
				cv.put("sid", sid);
				cv.put("enable", enable);
				rowID = db.insert(TABLE_MEMBER, null, cv);
			}finally{
				if(db!=null){
					db.close();
				}
			}
			return rowID;
		}

		/**
		 * 增加一个 member
		 * @param member_id 用户ID
		 * @param name 名字
		 * @param code
		 * @param hg 中心ID
		 * @param sid 设备ID
		 * @param enable {yes,no}
		 * @return
		 */
		public long insertMember(String member_id,String name,String code,String hg,String sid,String enable,SQLiteDatabase db){
			// Performs the same insert on the caller's open database.
			long rowID = 0;
			ContentValues cv = new ContentValues();
			cv.put("member_id", member_id);
			cv.put("name", name);
			cv.put("code", code);
			cv.put("hg_id", hg);
			cv.put("sid", sid);
			cv.put("enable", enable);
			rowID = db.insert(TABLE_MEMBER, null, cv);
			return rowID;
		}
		
		/**
		 * 根据用户ID 更新一个member
		 * @param member_id 用户ID
		 * @param name 名字
		 * @param code
		 * @param hg 中心ID
		 * @param sid 设备ID
		 * @param enable {yes,no}
		 * @return
		 */
		public long updateMemberByMemberId(String member_id,String name,String code,String hg,String sid,String enable){
			// Matches on member_id alone, so a member stored under several hg values has all of
			// those rows changed. Passing hg moves all of them to that hg_id. Only the arguments
			// that are non-null are written, and when there are none, 0 is returned without
			// running a statement.
			long rowID = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (name != null)
					cv.put("name", name);

				if (code != null)
					cv.put("code", code);

				if (hg != null)
					cv.put("hg_id", hg);

				if (sid != null)
					cv.put("sid", sid);

				if (enable != null)
					cv.put("enable", enable);

				String where = " member_id = ? ";
				if (cv.size() > 0) {
					rowID = db.update(TABLE_MEMBER, cv, where,new String[] { member_id });
				}

			}finally{
				if(db!=null) db.close();
			}
			return rowID;
		}
		
		/**
		 * 根据用户ID 更新一个member
		 * @param member_id 用户ID
		 * @param name 名字
		 * @param code
		 * @param hg 中心ID
		 * @param sid 设备ID
		 * @param enable {yes,no}
		 * @return
		 */
		public long updateMemberByMemberId(String member_id,String name,String code,String hg,String sid,String enable,SQLiteDatabase db){
			// Performs the same partial update through the caller's database without closing it.
			long rowID = 0;
			ContentValues cv = new ContentValues();
			if (name != null)
				cv.put("name", name);

			if (code != null)
				cv.put("code", code);

			if (hg != null)
				cv.put("hg_id", hg);

			if (sid != null)
				cv.put("sid", sid);

			if (enable != null)
				cv.put("enable", enable);

			String where = " member_id = ? ";
			if (cv.size() > 0) {
				rowID = db.update(TABLE_MEMBER, cv, where,new String[] { member_id });
			}
			return rowID;
		}

		/**
		 * 删除某一中心的所有成员
		 * @return 返回删除条数
		 */
		public long deleteMemberByHg(String hg){
			// Returns how many member rows were deleted for that hg_id. The int from delete is
			// widened to long.
			long rowID = 0;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String where = " hg_id = ?";
				String[] whereValue = {hg};
				rowID =db.delete(TABLE_MEMBER, where,whereValue);
			} finally {
				if (db != null) {
					db.close();
				}
			}

			return rowID;
		}

		/**
		 * 根据Hg查询
		 * @param hg 中心ID
		 * @return
		 */
		public Cursor selectMembersByHg(String hg){
			// Returns every member row stored under one hg_id.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_MEMBER+" where hg_id = ? ",new String[]{hg});
			return cursor;
		}

		/**
		 * 根据用户id查询
		 * @return
		 */
		public Cursor selectMemberByMemberId(String member_id){
			// Can return more than one row when the member belongs to several hg values.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_MEMBER+" where member_id = ? ",new String[]{member_id});
			return cursor;
		}

		/**
		 * 查询所有联系人
		 * @return
		 */
		public Cursor selectMember(){
			// Returns every member row of every hg, as an open cursor.
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "+TABLE_MEMBER, new String[]{});
			return cursor;
		}
		
		/**
		 * 清除所有成员表
		 */
		public void clearMemberTable(){
			// Empties member once the existence check passes.
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				String sql = "DELETE FROM "+TABLE_MEMBER;
				if(this.tableIsExist(TABLE_MEMBER)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		//=======================Member 表 END ==============================//

		
		//#########################智慧开关配置表begin######################//
		/**
		 * 插入一条智慧设备详细信息
		 * @return
		 */
		public long insertHYconfig(HyDevice device){
			// Copies every HyDevice field into hydevice, with getId going to control_id. No
			// existing sid is checked; isHYDeviceExist lets a caller choose between this method
			// and updateHYconfig.
			long rowId = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("mac", device.getMac());
				cv.put("type", device.getType());
				cv.put("key", device.getKey());
				cv.put("control_id", device.getId());
				cv.put("password", device.getPassword());
				cv.put("lanaddr", device.getLanaddr());
				cv.put("subdevice", device.getSubdevice());
				cv.put("sid", device.getSid());
				cv.put("wifi", device.getWifi());
				cv.put("hg_id", device.getHgid());
				rowId = db.insert(TABLE_HYDEVICE, null, cv);
			}finally{
				if(db!=null) db.close();
			}
			return rowId;
		}

		/**
		 * 插入一条智慧设备详细信息
		 * @return
		 */
		public long insertHYconfig(HyDevice device,SQLiteDatabase db){
			// Writes the same column set as the insertHYconfig above it and returns the new rowid.
			long rowId = 0;
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("mac", device.getMac());
			cv.put("type", device.getType());
			cv.put("key", device.getKey());
			cv.put("control_id", device.getId());
			cv.put("password", device.getPassword());
			cv.put("lanaddr", device.getLanaddr());
			cv.put("subdevice", device.getSubdevice());
			cv.put("sid", device.getSid());
			cv.put("wifi", device.getWifi());
			cv.put("hg_id", device.getHgid());
			rowId = db.insert(TABLE_HYDEVICE, null, cv);
			return rowId;
		}

		/**
		 * 更新一条智慧设备详细信息
		 * @param device
		 * @return 影响行数
		 */
		public int updateHYconfig(HyDevice device){
			// Rewrites every column except sid, which is the match key. The return value is the
			// number of rows changed, and 0 means no row has that sid yet.
			int row = 0;
			SQLiteDatabase db = null;
			try{
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("type", device.getType());
				cv.put("key", device.getKey());
				cv.put("control_id", device.getId());
				cv.put("password", device.getPassword());
				cv.put("lanaddr", device.getLanaddr());
				cv.put("subdevice", device.getSubdevice());
				cv.put("mac", device.getMac());
				cv.put("wifi", device.getWifi());
				cv.put("hg_id", device.getHgid());
				String where = "sid = ? ";
				row = db.update(TABLE_HYDEVICE, cv, where, new String[]{device.getSid()});
			}finally{
				if(db!=null) db.close();
			}
			return row;
		}
		/**
		 * 辅助方法,检查数据库是否设备
		 * @param sid
		 * @return
		 */
		public boolean isHYDeviceExist(String sid){
			// Returns true as soon as one hydevice row has the sid. Selecting the constant 1
			// avoids fetching columns.
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try{
				db = this.getReadableDatabase();
				cursor = db.rawQuery("SELECT 1 from "+TABLE_HYDEVICE+" WHERE sid = ? ", new String[]{sid});
				return cursor.moveToNext();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		}
		/**
		 * 根据sid删除一条记录
		 * @param sid
		 */
		public void deleteHYDeviceBySid(String sid){
			// Removes every hydevice row with that sid.
			SQLiteDatabase db = null;
			try {
				db = this.getReadableDatabase();
				db.delete(TABLE_HYDEVICE, "sid = ? ", new String[]{sid});
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		/**
		 * 根据hgid删除记录
		 * @param hgid
		 */
		public void deleteHYDeviceByHgid(String hgid){
			// Removes every hydevice row whose hg_id matches.
			SQLiteDatabase db = null;
			try {
				db = this.getReadableDatabase();
				db.delete(TABLE_HYDEVICE, "hg_id = ? ", new String[]{hgid});
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		/**
		 * 根据sid查询智慧设备详细信息
		 * @param sid
		 */
		public HyDevice queryHYDeviceBySid(String sid){
			// The explicit column list fixes the cursor positions from mac at 0 to hg_id at 8. sid
			// is not selected; it is copied from the argument. Only the first match is returned,
			// and null is returned when nothing matches.
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try{
				db = this.getWritableDatabase();
				cursor = db.rawQuery("SELECT mac ,type ,key ,control_id ,password ,lanaddr ,subdevice ,wifi,hg_id" +
						" FROM "+TABLE_HYDEVICE+" WHERE sid = ? ",new String[]{sid});
				if(cursor.moveToNext()){
					HyDevice device = new HyDevice();
					device.setMac(cursor.getString(0));
					device.setType(cursor.getInt(1));
					device.setKey(cursor.getString(2));
					device.setId(cursor.getInt(3));
					device.setPassword(cursor.getInt(4));
					device.setLanaddr(cursor.getString(5));
					device.setSubdevice(cursor.getInt(6));
					device.setWifi(cursor.getString(7));
					device.setHgid(cursor.getString(8));
					device.setSid(sid);
					return device;
				}
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			return null;
		}

		/**
		 * 根据hgid查询智慧设备详细信息
		 * @param hgid
		 */
		public ArrayList<HyDevice> queryHYDeviceByHgid(String hgid){
			// Uses the same column positions as queryHYDeviceBySid, plus sid at index 9. The list
			// is empty when the hg has no devices.
			SQLiteDatabase db = null;
			Cursor cursor = null;
			ArrayList<HyDevice> hyDeviceList = new ArrayList<HyDevice>(5);
			try{
				db = this.getWritableDatabase();
				cursor = db.rawQuery("SELECT mac ,type ,key ,control_id ,password ,lanaddr ,subdevice ,wifi,hg_id,sid" +
						" FROM "+TABLE_HYDEVICE+" WHERE hg_id = ? ",new String[]{hgid});
				while(cursor.moveToNext()){
					HyDevice device = new HyDevice();
					device.setMac(cursor.getString(0));
					device.setType(cursor.getInt(1));
					device.setKey(cursor.getString(2));
					device.setId(cursor.getInt(3));
					device.setPassword(cursor.getInt(4));
					device.setLanaddr(cursor.getString(5));
					device.setSubdevice(cursor.getInt(6));
					device.setWifi(cursor.getString(7));
					device.setHgid(cursor.getString(8));
					device.setSid(cursor.getString(9));
					hyDeviceList.add(device);
				}
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			return hyDeviceList;
		}

		/**
		 * 查询所有设备mac地址
		 */
		public ArrayList<String> queryHYDeviceMacList(){
			// Returns one mac per hydevice row, including nulls and repeats. An empty table gives
			// an empty list.
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try{
				db = this.getWritableDatabase();
				cursor = db.rawQuery("SELECT mac from "+TABLE_HYDEVICE,null);
				ArrayList<String> list = new ArrayList<String>();
				while(cursor.moveToNext()){
					list.add(cursor.getString(0));
				}
				return list;
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		}
		/**
		 * 清除所有智慧配置
		 */
		public void clearHYDeviceTable(){
			// Deletes all hydevice rows after the existence check.
			SQLiteDatabase db = null;
			try {
				db  = this.getWritableDatabase();
				String sql = "DELETE FROM " + TABLE_HYDEVICE;
				if(this.tableIsExist(TABLE_HYDEVICE)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		//#########################智慧开关配置表end########################//

		//#########################萤石设备配置表begin######################//
		/**
		 * 插入一条萤石设备详细信息
		 * @return
		 */
		public long insertYSconfig(ExtConfig mCamera){
			// A null config returns 0 without touching the database. Autoincrement rowids start at
			// 1 and a failed insert returns -1, so 0 means only that nothing was passed in.
			if (mCamera == null){
				return 0;
			}else{
				ContentValues cv = new ContentValues();
				cv.put("picUrl", mCamera.getPicUrl());
				cv.put("isShared", mCamera.getIsShared());
				cv.put("deviceName", mCamera.getDeviceName());
				cv.put("cameraId", mCamera.getCameraId());
				cv.put("isEncrypt", mCamera.getIsEncrypt());
				cv.put("cameraName", mCamera.getCameraName());
				cv.put("defence", mCamera.getDefence());
				cv.put("deviceId", mCamera.getDeviceId());
				cv.put("deviceSerial", mCamera.getDeviceSerial());
				cv.put("cameraNo", mCamera.getCameraNo());
				cv.put("status", mCamera.getStatus());
				// Inserts through the helper's writable database and returns the new rowid,
				// without closing the handle.
				return getWritableDatabase().insert(TABLE_YS_CAMERA, null, cv);
			}
		}

		/**
		 * The sid argument is matched against the deviceId column. Only the first row is used, and
		 * null is returned when there is no match.
		 */
		public ExtConfig getYSconfig(String sid) {
			SQLiteDatabase db = null;
			Cursor cursor =null;
			ExtConfig mCamera = null;

			try {
				db = getWritableDatabase();
				String sql = "SELECT * FROM " + TABLE_YS_CAMERA + " WHERE deviceId = ? ";
				cursor = db.rawQuery(sql, new String[]{sid});
				if (cursor.moveToNext()) {
					mCamera = new ExtConfig();
					// Columns are read by position from select *. Index 0 is the skipped id, and 1
					// to 11 follow the order of the create statement in onCreate.
					mCamera.setPicUrl(cursor.getString(1));
					mCamera.setIsShared(cursor.getInt(2));
					mCamera.setDeviceName(cursor.getString(3));
					mCamera.setCameraId(cursor.getString(4));
					mCamera.setIsEncrypt(cursor.getInt(5));
					mCamera.setCameraName(cursor.getString(6));
					mCamera.setDefence(cursor.getInt(7));
					mCamera.setDeviceId(cursor.getString(8));
					mCamera.setDeviceSerial(cursor.getString(9));
					mCamera.setCameraNo(cursor.getInt(10));
					mCamera.setStatus(cursor.getInt(11));
				}
				return mCamera;
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		/**
		 * sid删除萤石设备
		 * @param sid
		 */
		public void deleteYSCamera(String sid){
			// Deletes the ys_camera rows whose deviceId equals sid, the same key that getYSconfig
			// uses.
			SQLiteDatabase db = null;
			try {
				db = this
						.getReadableDatabase();
				db.delete(TABLE_YS_CAMERA, "deviceId = ? ",
						new String[] { sid });
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		/**
		 * 清除所有萤石配置
		 */
		public void clearYSDeviceTable(){
			// Empties ys_camera after confirming that the table exists.
			SQLiteDatabase db = null;
			try {
				db  = this.getWritableDatabase();
				String sql = "DELETE FROM " + TABLE_YS_CAMERA;
				if(this.tableIsExist(TABLE_YS_CAMERA)){
					db.execSQL(sql);
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		//#########################萤石设备配置表end########################//


		
		/**
		 * 清除所有表
		 */
		public void clearAllTable(){
			// Calls the thirteen clear helpers one after another. Each one opens and closes its
			// own handle, so this is not one transaction, and if one call throws, the tables after
			// it keep their rows. The setting table is not cleared here.
			this.clearFeedTableHG();
			this.clearFeedTableDevice();
			this.clearCustomRuleTable();
			this.clearFeedTableConfig();
			this.clearFeedTableAccount();
			this.clearActionResultTable();
			this.clearActionRuleTable();
			this.clearFeedTableSensor();
			this.clearFeedTableService();
			this.clearPerceptionTable();
			this.clearMemberTable();
			this.clearHYDeviceTable();
			this.clearYSDeviceTable();
		}
}
