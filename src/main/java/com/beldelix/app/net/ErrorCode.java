/*
 * Defines the server's error codes as string constants and keeps a table from code to a Chinese
 * message template. getEmsg looks up a code and falls back to a fixed "undefined" message for
 * anything not in the table. Codes are strings, such as "-1" or "1001", so they must be compared
 * with equals, not ==.
 */
package com.beldelix.app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口错误码
 */
public class ErrorCode {
	/**
	 * 成功
	 */
	public static final String ECODE_SUCCESS = "0";

	/**
	 * （系统繁忙）系统繁忙、失败、超过最大次数
	 */
	public static final String ECODE_SYSBUSI = "-1";

	/**
	 * （系统内部错误）系统内部错误
	 */
	public static final String ECODE_SYSFAIL = "-2";

	/**
	 * （参数缺失）参数缺失
	 */
	public static final String ECODE_PARAM_MISSING = "100";

	/**
	 * (参数格式错误) 输入参数和接口要求不符
	 */
	public static final String ECODE_PARAM_FORMAT_ERR = "101";

	/**
	 * （时限超时）操作超时
	 */
	public static final String ECODE_TIMEOUT = "110";
	
	/**
	 * （版本过低）版本过低
	 */
	public static final String ECODE_VERSION_INVALID = "120";

	/**
	 * (token非法) token非法或失效
	 */
	public static final String ECODE_TOKEN_INVALID = "1001";

	/**
	 * （应用非法）应用非法
	 */
	public static final String ECODE_APP_INVALID = "1002";

	/**
	 * （密码错误或帐号错误）密码错误或帐号错误
	 */
	public static final String ECODE_ACCOUNT_OR_PASSWD_ERR = "1007";

	/**
	 * （校验码非法）校验码非法
	 */
	public static final String ECODE_VCOE_INVALID = "1008";

	/**
	 * （帐号未激活）帐号未激活
	 */
	public static final String ECODE_ACCOUNT_NOT_VERIFIED = "1009";

	/**
	 * （帐号存在）帐号存在
	 */
	public static final String ECODE_ACCOUNT_ALREADY_EXISTS = "1006";

	/**
	 * （disc_id非法）disc_id非法 找不到或状态非法
	 */
	public static final String ECODE_HG_INVALID = "1012";

	/**
	 * （设备已被使用）设备已被使用
	 */
	public static final String ECODE_HG_USED = "1013";

	/**
	 * （user_pair失败）网关执行user_pair失败
	 */
	public static final String ECODE_HG_USER_PAIR_ERR = "1014";
	
	/**
	 * （网关未损坏）网关未损坏
	 */
	public static final String ECODE_HG_NOT_DAMAGED = "1015";

	/**
	 * （sensor_id错误）sensor_id错误 sensor_id不存在或状态非法
	 */
	public static final String ECODE_SENSOR_ERR = "1020";

	/**
	 * （sensor_type非法）sensor_type非法
	 */
	public static final String ECODE_SENSOR_STYPE_ERR = "1021";

	/**
	 * （rule_cond非法）rule_cond非法
	 */
	public static final String ECODE_RULE_COND_ERR = "1030";

	/**
	 * （rule_ext非法）rule_ext非法
	 */
	public static final String ECODE_RULE_EXT_ERR = "1031";

	/**
	 * （rule_id非法）rule_id非法
	 */
	public static final String ECODE_RULE_NOT_EXIST = "1032";

	/**
	 * （agent_id非法）agent_id非法
	 */
	public static final String ECODE_AGENT_ERR = "1090";

	/**
	 * （act_id非法）act_id非法
	 */
	public static final String ECODE_ACT_ERR = "1060";

	/**
	 * （邀请码非法）邀请码非法
	 */
	public static final String ECODE_INV_CODE_ERR = "1100";

	/**
	 * 成员不存在
	 */
	public static final String ECODE_MEMBER_NOT_EXIST = "1101";

	/**
	 * （主账号不能删除）主账号不能删除
	 */
	public static final String ECODE_MASTER_MEM_CANT_DEL = "1102";

	/**
	 * （非主账号不能删除他人）非主账号不能删除他人
	 */
	public static final String ECODE_DEL_MEM_NO_POWER = "1103";

	/**
	 * （接口调用次数超过限制）接口调用次数超过限制
	 */
	public static final String ECODE_INTERF_LIMIT = "-3";

	/**
	 * (网络超时) android特定
	 */
	public static final String ECODE_NETWORK_TIMEOUT = "-10";

	/**
	 * 未登录
	 */
	public static final String ECODE_NOT_LOGIN = "-11";

	/**
	 * （验证微博账号失败）验证微博账号失败
	 */
	public static final String ECODE_WB_CONNECT_ERR = "2001";

	/**
	 * （微博账号不存在或无授权使用）微博账号不存在或无授权使用
	 */
	public static final String ECODE_WB_ACC_ERR = "2002";

	/**
	 * （微博账号已注册）微博账号已注册
	 */
	public static final String ECODE_WB_ACC_ALREADY_REG = "2003";

	/**
	 * （已加入本家庭，请直接登陆）已加入本家庭，请直接登陆
	 */
	public static final String ECODE_WB_ACC_ALREADY_NUMBER = "2004";

	/**
	 * （已加入其它家庭，无法再次加入本家庭）已加入其它家庭，无法再次加入本家庭
	 */
	public static final String ECODE_WB_ACC_ALREADY_OTHER_NUMBER = "2005";

	/**
	 * （微博账号未注册）微博账号未注册
	 */
	public static final String ECODE_WB_ACC_NOT_REG = "2006";

	/**
	 * 网关不能共享给自己
	 */
	public static final String ECODE_HG_SHARE_NOT_OHER = "3001";
	
	/**
	 * 用户已经关注了该网关
	 */
	public static final String ECODE_HG_SHARE_FLOWED = "3002";
	
	/**
	 * 用户未关注了该网关
	 */
	public static final String ECODE_HG_SHARE_NOT_FLOWED = "3003";

	// key为错误类型，value为错误提示
	private static final Map<String, String> errorCodeMap = new HashMap<String, String>();
	static {
		// The table is filled once during class initialization and never changed afterwards. Every
		// lookup reads this fixed set of entries.
		errorCodeMap.put(ECODE_SUCCESS, "成功");
		errorCodeMap.put(ECODE_SYSBUSI, "系统繁忙");
		errorCodeMap.put(ECODE_SYSFAIL, "系统内部错误");
		// Templates carry numbered placeholders such as {0} that getEmsg returns unfilled. Callers
		// must substitute the values themselves or the braces are shown to the user.
		errorCodeMap.put(ECODE_PARAM_MISSING, "缺少参数 {0}");
		// Takes three values: {0} the parameter, {1} the value given, {2} the allowed value.
		errorCodeMap.put(ECODE_PARAM_FORMAT_ERR, "参数 {0} 格式错误，输入值为 {1}，合法值为 {2}");
		// {1} and {2} sit next to each other with no space, so whatever fills them is joined
		// directly.
		errorCodeMap.put(ECODE_TIMEOUT, "操作 {0} 超时，超时时间 {1}{2}");
		errorCodeMap.put(ECODE_VERSION_INVALID, "当前版本 {0} 过低，支持的最低版本是 {1}");
		errorCodeMap.put(ECODE_TOKEN_INVALID, "Token {0} 非法");
		// Has no placeholders, so the text is complete as returned.
		errorCodeMap.put(ECODE_APP_INVALID, "拒绝服务，无法识别的客户端或者网关");
		errorCodeMap.put(ECODE_ACCOUNT_OR_PASSWD_ERR, "帐号或密码错误");
		errorCodeMap.put(ECODE_VCOE_INVALID, "验证码{0} 不存在或已过期");
		errorCodeMap.put(ECODE_ACCOUNT_NOT_VERIFIED, "用户登陆账号未激活");
		errorCodeMap.put(ECODE_ACCOUNT_ALREADY_EXISTS, "帐号 {0} 已存在，你不能注册");
		errorCodeMap.put(ECODE_HG_INVALID, "网关 {0} 未连接到Cloud或不存在");
		errorCodeMap.put(ECODE_HG_USED, "网关 {0} 已被其他用户使用");
		// {1} follows a full-width colon, so the second value is appended right after it.
		errorCodeMap.put(ECODE_HG_USER_PAIR_ERR, "网关 {0} 执行user_pair失败：{1}");
		errorCodeMap.put(ECODE_SENSOR_ERR, "传感器序列号 {0} 不属于该用户或该网关");
		errorCodeMap.put(ECODE_SENSOR_STYPE_ERR, "传感器类型 {0} 不存在");
		errorCodeMap.put(ECODE_RULE_COND_ERR, "触发条件 {0} 不合法");
		errorCodeMap.put(ECODE_RULE_EXT_ERR, "动作指令 {0} 不合法");
		errorCodeMap.put(ECODE_RULE_NOT_EXIST, "自定义规则 {0} 不存在");
		errorCodeMap.put(ECODE_ACT_ERR, "行为服务 {0} 不存在");
		errorCodeMap.put(ECODE_AGENT_ERR, "agent {0} 不存在");
		errorCodeMap.put(ECODE_INV_CODE_ERR, "邀请码 {0} 无效（已关闭）");
		errorCodeMap.put(ECODE_MEMBER_NOT_EXIST, "家庭成员 {0} 不存在");
		errorCodeMap.put(ECODE_MASTER_MEM_CANT_DEL, "主帐号不能删除");
		errorCodeMap.put(ECODE_DEL_MEM_NO_POWER, "你无权删除其它家庭成员");
		errorCodeMap.put(ECODE_WB_CONNECT_ERR, "验证微博账号失败");
		errorCodeMap.put(ECODE_WB_ACC_ERR, "微博账号不存在或无授权使用");
		errorCodeMap.put(ECODE_WB_ACC_ALREADY_REG, "微博账号已注册");
		errorCodeMap.put(ECODE_WB_ACC_ALREADY_NUMBER, "已加入本家庭，请直接登陆");
		// Split across two lines only for width. It is still a single put with one string.
		errorCodeMap.put(ECODE_WB_ACC_ALREADY_OTHER_NUMBER,
				"已加入其它家庭，无法再次加入本家庭");
		errorCodeMap.put(ECODE_WB_ACC_NOT_REG, "微博账号未注册");
		errorCodeMap.put(ECODE_HG_SHARE_NOT_OHER, "自有网关不能分享给自己");
		errorCodeMap.put(ECODE_HG_SHARE_FLOWED, "用户{0}已关注网关{1}");
		errorCodeMap.put(ECODE_HG_SHARE_NOT_FLOWED, "用户{0}未关注网关{1}");
		// ECODE_INTERF_LIMIT is "-3", registered last. Order does not matter in a HashMap.
		errorCodeMap.put(ECODE_INTERF_LIMIT, "接口调用次数超过限制");
	}

	/**
	 * Example: getEmsg("101") returns the format-error template with {0}, {1} and {2} still in
	 * place. getEmsg(null) returns the fallback, since the table has no null key and get yields
	 * null.
	 */
	public static String getEmsg(String ecode) {
		String emsg = errorCodeMap.get(ecode);
		// Any code without a table entry gets this text, including the defined "1015", "-10" and
		// "-11", which are never put in the table.
		if (emsg == null) {
			emsg = "错误描述信息未定义";
		}
		return emsg;
	}
}
