/*
 * Defines the column names, CREATE TABLE statements and query projections for a contacts table and
 * a mail_send table. The nested classes supply the names, the statements join those names with SQL
 * types, and the projection arrays set which columns a query returns and in what order.
 */
package com.beldelix.app.db;

import android.provider.BaseColumns;

public final class TableHelper {

	/**
	 * Both nested classes implement BaseColumns, so _ID here is the column _id, declared TEXT, and
	 * it sits next to a separate INTEGER column named ID.
	 */
	public static final String CREATE_TABLE_CONTACTS = "CREATE TABLE contacts (" + TableHelper.Contacts._ID
			+ " TEXT PRIMARY KEY," + TableHelper.Contacts.ID + " INTEGER," 
			+ TableHelper.Contacts.name + " TEXT," + TableHelper.Contacts.department + " TEXT,"
			+ TableHelper.Contacts.businessTel + " TEXT," + TableHelper.Contacts.floor 
			+ " TEXT," + TableHelper.Contacts.roomNumber + " TEXT," + TableHelper.Contacts.groupCornet
			+ " TEXT," + TableHelper.Contacts.mobile + " TEXT," + TableHelper.Contacts.appellation
			+ " TEXT," + TableHelper.Contacts.type + " INTEGER," + TableHelper.Contacts.company + " TEXT);";
	
	public static final String CREATE_TABLE_MAIL = "CREATE TABLE mail_send (" + TableHelper.Mail._ID
			+ " TEXT PRIMARY KEY," + TableHelper.Mail.receivers + " TEXT,"
			+ TableHelper.Mail.title + " TEXT," + TableHelper.Mail.date + " TEXT,"
			+ TableHelper.Mail.hasAttachments + " TEXT," + TableHelper.Mail.detail + " TEXT,"
			+ TableHelper.Mail.attachments + " TEXT," + TableHelper.Mail.type + " INTEGER);";
	
	/**
	 * Leaves out _ID, so a cursor built from this projection has no _id column. Cursor column i is
	 * the i-th name listed, e.g. index 0 is ID and index 10 is company.
	 */
	public static String[] PROJECTION_CONTACTS = {
			TableHelper.Contacts.ID,
			TableHelper.Contacts.name,
			TableHelper.Contacts.department,
			TableHelper.Contacts.businessTel,
			TableHelper.Contacts.floor,
			TableHelper.Contacts.roomNumber,
			TableHelper.Contacts.groupCornet,
			TableHelper.Contacts.mobile,
			TableHelper.Contacts.appellation,
			TableHelper.Contacts.type,
			TableHelper.Contacts.company };
	
	/**
	 * The order differs from the CREATE statement, and cursor indexes follow this list: receivers
	 * 0, title 1, detail 2, type 3, has_attachments 4, date 5, attachments 6.
	 */
	public static String[] PROJECTION_MAIL = {
			TableHelper.Mail.receivers,
			TableHelper.Mail.title,
			TableHelper.Mail.detail,
			TableHelper.Mail.type,
			TableHelper.Mail.hasAttachments,
			TableHelper.Mail.date,
			TableHelper.Mail.attachments
			};
	
	public static final class Contacts implements BaseColumns {
		/**
		 * Matches the table name hard-coded in CREATE_TABLE_CONTACTS, which does not read this
		 * constant.
		 */
		public static final String TABLE_NAME = "contacts";

		/** 联系人本地id **/
		public static final String ID = "ID";
		/** 姓名 **/
		public static final String name = "name";
		/** 部门 **/
		public static final String department = "department";
		/** 办公电话 **/
		public static final String businessTel = "businessTel";
		/** 楼层 **/
		public static final String floor = "floor";
		/** 房间号 **/
		public static final String roomNumber = "roomNumber";
		/** 集团号 **/
		public static final String groupCornet = "groupCornet";
		/** 手机号 **/
		public static final String mobile = "mobile";
		/** 称呼 **/
		public static final String appellation = "appellation";
		/** 类型 **/
		public static final String type = "type";
		/** 公司 **/
		public static final String company = "company";
	}

	public static final class Mail implements BaseColumns {
		public static final String TABLE_NAME = "mail_send";

		/** 收件人 **/
		public static final String receivers = "receivers";
		/** 标题 **/
		public static final String title = "title";
		/** 正文 **/
		public static final String detail = "detail";
		public static final String type = "type";
		/**
		 * The Java name and the column name differ, so SQL must use has_attachments.
		 */
		public static final String hasAttachments = "has_attachments";
		/** 发送时间 **/
		public static final String date = "date";
		/** 附件 **/
		public static final String attachments = "attachments";

	}
}
