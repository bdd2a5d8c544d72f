package com.beldelix.app.net;

import android.os.Handler;

import com.dorlarix.smarthome.response.ActionResultItem;
import com.dorlarix.smarthome.response.MsgItem;
import com.dorlarix.smarthome.response.RuleDataPoint;
import com.videogo.ui.devicelist.Sl;

import java.util.List;

/**
 * Single shared client. Every endpoint below is a thin wrapper that fills an HttpParameters and
 * hands it to the base request methods, so callers reach it only through getInstance.
 */
public class HttpRequest extends BaseHttpRequest {
	
	private static volatile HttpRequest instance = null;
	
	private HttpRequest() {
		
	}
	
	/**
	 * Created lazily, at most once: the second null check inside the class lock stops two threads
	 * that both passed the first check from building two instances.
	 */
	public static HttpRequest getInstance() {
		if(instance == null) {
			synchronized (HttpRequest.class) {
				if(instance == null) {
					instance = new HttpRequest();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void closeThreadPool() {
		// The pool methods lock on the singleton so that close, reopen and the shutdown check
		// don't interleave when called from different threads.
		synchronized (this) {
			super.closeThreadPool();
		}
	}
	
	public boolean isThreadPoolShutdown() {
		synchronized (this) {
			return super.isThreadPoolClosed();
		}
	}
	
	@Override
	public void newThreadPool() {
		synchronized (this) {
			super.newThreadPool();
		}
	}
	
	
	/**
	 * 用户注册功能
	 * @param account 注册账号
	 * @param passwd 注册密码
	 * @param name 需要修改的昵称
	 * @param vcode 收到的验证码
	 * @param agent 代理商标识
	 * @param handler
	 */
	public void register(String account, String passwd, String name, String vcode, String agent, Handler handler) {
		// The int given to HttpParameters is the request id for that call. Calls that share a
		// route still use different ids (for example pair 2 and delGateway 20 on /user_pair),
		// except where noted.
		HttpParameters params = new HttpParameters(CMD.register);
		params.add("account", account);
		params.add("passwd", passwd);
		params.add("name", name);
		params.add("vcode", vcode);
		params.add("agent", agent);
		// Passes no token, like createVCode, login, both find_pswd steps and version. These are
		// the only shown calls that do so.
		request(-1, SERVLET.register, params, null, handler);
	}
	
	/**
	 * 注册时获得验证码
	 * @param flag 注册标识(1为邮箱，0为手机)
	 * @param account 需要注册的邮箱或手机
	 * @param agent 代理商标识
	 * @param handler
	 */
	public void createVCode(String flag, String account, String agent, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.create_v_code);
		params.add("flag", flag);
		params.add("account", account);
		params.add("agent", agent);
		request(-1, SERVLET.create_v_code, params, null, handler);
	}
	
	/**
	 * 用户登录
	 * @param flag 标识(1为手机，0为邮箱)
	 * @param who 账号
	 * @param key 密码
	 * @param version 终端应用版本号
	 * @param timestamp 情况B必须传递，登录成功，返回值将包含hg云更新时间戳
	 * @param handler
	 */
	public void login(String flag, String who, String key, String version, String timestamp, String agent, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.login);
		params.add("flag", flag);
		params.add("who", who);
		params.add("key", key);
		params.add("version", version);
		params.add("timestamp", timestamp);
		params.add("agent", agent);
		request(-1, SERVLET.login, params, null, handler);
	}
	
	/**
	 * 首次配对
	 * @param flag 0-取消，1-查询，2-执行配对
	 * @param hg 网关设备的MAC地址
	 * @param re 是否支持远程访问,值为0或1
	 * @param handler
	 */
	public void pair(String token, String flag, String hg, String re, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.pair);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("re", re);
		request(-1, SERVLET.pair, params, token, handler);
	}
	
	/**
	 * 删除配对设备
	 * @param flag 0-取消，1-查询，2-执行配对
	 * @param hg 网关设备的MAC地址
	 * @param re 是否支持远程访问,值为0或1
	 * @param handler
	 */
	public void delGateway(String token, String flag, String hg, String re, Handler handler) {
		// Same route and same fields as pair; only the request id 20 differs, so the server acts
		// on the flag value sent.
		HttpParameters params = new HttpParameters(CMD.delGateway);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("re", re);
		request(-1, SERVLET.pair, params, token, handler);
	}

	/**
	 * 实现云端HG的状态进行更新
	 * @param token用户令牌
	 * @param timestamp表示时间戳，
	 * @param list对应HG的最后30次状态
	 */
	public void generalGet(String token, String timestamp, List<MsgItem> list, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.general_get);
		params.add("timestamp", timestamp);
		params.add("msgs", list);
		// Goes through generalGetRequest instead of request and sends the MsgItem list under
		// "msgs" with the timestamp.
		generalGetRequest(SERVLET.general_get, params, token, handler);
	}
	
	/**
	 * 下位机配对接口
	 * @param hg网关设备的MAC地址
	 * @param flag0-取消，1-查询，2-执行配对
	 * @param sid配对的二级设备SID
	 * @param time配对的持续的时间，单位为秒
	 * @param handler
	 */
	public void devicePair(String token, String hg, String flag, String sid, int time, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.hg_pair);
		params.add("hg", hg);
		params.add("flag", flag);
		params.add("sid", sid);
		params.add("time", time);
		request(-1, SERVLET.hg_pair, params, token, handler);
	}
	
	/**
	 * 删除下位机接口
	 * @param hg网关设备的MAC地址
	 * @param flag0-取消，1-查询，2-执行配对
	 * @param sid配对的二级设备SID
	 * @param time配对的持续的时间，单位为秒
	 * @param handler
	 */
	public void delDevice(String token, String hg, String flag,String sid,int time, Handler handler) {
		// Uses the same route and fields as devicePair, but request id 21. Only the values passed
		// in differ.
		HttpParameters params = new HttpParameters(CMD.delDevice);
		params.add("hg", hg);
		params.add("flag", flag);
		params.add("sid", sid);
		params.add("time", time);
		request(-1, SERVLET.hg_pair, params, token, handler);
		
	}
	/**
	 * 拉取报警消息
	 * @param flag 标识
	 * @param hg 网关设备的MAC地址
	 * @param msgid 消息ID
	 * @param token 用户自动登录的令牌
	 * @param handler
	 */
	public void getNoticeList(String flag, String hg, String msgid, String token, Handler handler)
	{
		HttpParameters params = new HttpParameters(CMD.noticeList);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("msgid", msgid);
		request(-1, SERVLET.noticeList, params, token, handler);
	}
	/**
	 * 修改密码
	 * @param account 用户名
	 * @param oldpassw 旧密码
	 * @param newpassw 新密码
	 * @param token 用户自动登录的令牌
	 * @param handler
	 */
	public void alterPassword(String account, String oldpassw, String newpassw, String token, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.alterPassword);
		params.add("account", account);
		params.add("oldPasswd", oldpassw);
		params.add("newPasswd", newpassw);
		request(-1, SERVLET.alterPassword, params, token, handler);
	}
	
	/**
	 * 获取二维码序列号的参数信息
	 * @param token 用户自动登录的令牌
	 * @param flag 二维码的序列号
	 * @param id 配对的ID
	 * @param handler
	 */
	public void userApp(String token, String flag, String id, Handler handler){
		HttpParameters params = new HttpParameters(CMD.userApp);
		params.add("flag", flag);
		params.add("id", id);
		request(-1, SERVLET.user_app, params, token, handler);
	}
	
	/**
	 * 设置二维码的参数信息
	 * @param token 用户自动登录的令牌
	 * @param flag 二维码的序列号
	 * @param id 二级设备SID
	 * @param code 二级设备名称
	 * @param name 二次设备所在房间名称
	 * @param enable 是否启动二维码标签
	 * @param handler
	 */
	public void userSetApp(String token, String flag, String id, String code, String name, String enable, Handler handler){
		HttpParameters params = new HttpParameters(CMD.userSetApp);
		params.add("flag", flag);
		params.add("id", id);
		params.add("name", name);
		params.add("code", code);
		params.add("enable", enable);
		request(-1, SERVLET.user_setapp, params, token, handler);
	}

	/**
	 * 获取短信服务成员列表
	 * @param token 用户自动登录的令牌
	 * @param flag 用户短信服务的标识
	 * @param svrid 短信服务标识
	 * @param memberId 短信服务成员信息的决定位
	 * @param handler
	 */
	public void user_presvr(String token, String hg, String flag, String svrid, String memberId, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_presvr);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("svrid", svrid);
		params.add("memberId", memberId);
		request(-1, SERVLET.user_presvr, params, token, handler);
	}
	
	
	/**
	 * 动短信服务状态设置
	 * @param token 用户自动登录的令牌
	 * @param hg 
	 * @param flag
	 * @param svrid 短信服务标识
	 * @param memberId 短信服务成员ID，多个时通过逗号分隔
	 * @param enable 短信服务成员中联系电话锁定的时间，单位为秒
	 * @param handler
	 */
	public void user_setsvr(int type, String token, String flag, String svrid, String hg, String memberId, String enable, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_setsvr);
		params.add("flag", flag);
		params.add("svrid", svrid);
		params.add("hg", hg);
		params.add("memberId", memberId);
		params.add("enable", enable);
		// The only wrapper here that passes the caller's type as the first argument of request;
		// all others pass -1.
		request(type, SERVLET.user_setsvr, params, token, handler);
	}
	
	/**
	 * 查询智能动作详情
	 * @param token 用户自动登录的令牌
	 * @param hg 网管MAC地址
	 * @param flag 二维码的序列号
	 * @param memberId 短信服务成员ID
	 * @param actId 智能动作序号
	 * @param handler
	 */
	public void user_action(String token, String hg, String flag, String memberId, String actId, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_action);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("memberId", memberId);
		params.add("actId", actId);
		request(-1, SERVLET.user_action, params, token, handler);
	}
	
	/**
	 * 查询场景信息
	 * @param token 用户自动登录的令牌
	 * @param hg 网关设备的MAC地址
	 * @param handler
	 */
	public void user_scene(String token, String flag, String hg, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_scene);
		params.add("flag", flag);
		params.add("hg", hg);
		request(-1, SERVLET.user_scene, params, token, handler);
	}
	
	/**
	 * 设置场景信息
	 * @param token 用户自动登录的令牌
	 * @param hg 网关设备的MAC地址
	 * @param scene 场景编号序列
	 * @param handler
	 */
	public void user_setscene(String token, String hg, String scene, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_setscene);
		params.add("hg", hg);
		params.add("scene", scene);
		request(-1, SERVLET.user_setscene, params, token, handler);
	}
	
	/**
	 * 修改智能动作信息
	 * @param token 用户自动登录的令牌
	 * @param flag 0禁用,1启动,2删除
	 * @param hg 网管MAC地址
	 * @param actId 智能动作序号
	 * @param memberId 智能短信服务成员ID
	 * @param rule 规则数据
	 * @param handler
	 */
	public void user_setaction(String token, String flag, String hg, String actId, String memberId, List<ActionResultItem> rule, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_setaction);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("actId", actId);
		params.add("memberId", memberId);
		params.add("rule", rule);
		request(-1, SERVLET.user_setaction, params, token, handler);
	}
	
	/**
	 * 查询网关的相关配置
	 * @param token 用户自动登录的令牌
	 * @param confVer 配置版本号
	 */
	public void user_config(String token, String confVer, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_config);
		params.add("confVer", confVer);
		request(-1, SERVLET.user_config, params, token, handler);
	}
	
	/**
	 * 忘记密码获得验证码
	 * @param flag 找回密码标志
	 * @param account 用户名
	 * @param agent 代理商标识
	 * @param handler
	 */
	public void find_pswd_first(String flag, String account, String agent, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.find_pswd_first);
		params.add("flag", flag);
		params.add("account", account);
		params.add("agent", agent);
		// Step one of password recovery (request id 13). Step two, find_pswd_second, posts to the
		// same route with id 14 and adds the verification code and the new password.
		request(-1, SERVLET.find_pswd_first, params, null, handler);
	}
	
	/**
	 * 忘记密码创建新密码
	 * @param account 用户名
	 * @param vcode 验证码
	 * @param passwd 登录密码
	 * @param agent 代理商标识
	 * @param handler
	 */
	public void find_pswd_second(String account, String vcode, String passwd, String agent, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.find_pswd_second);
		params.add("account", account);
		params.add("vcode", vcode);
		params.add("passwd", passwd);
		params.add("agent", agent);
		request(-1, SERVLET.find_pswd_second, params, null, handler);
	}
	
	/**
	 * 查询消息通知
	 * @param token 用户自动登录的令牌
	 * @param flag 服务标识
	 * @param svrid 服务ID
	 * @param handler
	 */
	public void getMessageNotice(String token, String flag, String svrid, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.get_message_notice);
		params.add("flag", flag);
		params.add("svrid", svrid);
		// Shares /user_presvr with user_presvr but uses id 15 and sends no hg or memberId.
		request(-1, SERVLET.get_message_notice, params, token, handler);
	}
	
	/**
	 * 设置消息通知
	 * @param token 用户自动登录的令牌
	 * @param flag 服务标志
	 * @param svrid 服务ID
	 * @param enable 状态
	 * @param time 短信发送时间
	 * @param hg hg的MAC地址
	 * @param handler
	 */
	public void settingMessageNotice(String token, String flag, String svrid, String hg, String enable, String time, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.setting_message_notice);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("enable", enable);
		params.add("time", time);
		params.add("svrid", svrid);
		// Shares /user_setsvr with user_setsvr but uses id 16 and adds time, and it always passes
		// -1 as the type.
		request(-1, SERVLET.setting_message_notice, params, token, handler);
	}
	
	/**
	 * 发送短信成员
	 * @param token 用户自动登录的令牌
	 * @param flag 描述
	 * @param phoneNumber 电话号码
	 * @param memberNickName 成员名称
	 * @param handler
	 */
	public void sendMessage(String token, String flag, String phoneNumber, String memberNickName, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.add_send_message);
		params.add("flag", flag);
		params.add("mobile", phoneNumber);
		params.add("name", memberNickName);
		// The same route as deleteMember (id 19). This call sends "mobile" and "name" with id 17,
		// and the flag value is what separates adding a member from deleting one.
		request(-1, SERVLET.add_send_message, params, token, handler);
	}
	/**
	 * 查询短信成员
	 * @param token 用户自动登录的令牌
	 * @param flag 描述
	 * @param mobile 电话号码
	 * @param handler
	 */
	public void getMemberList(String token, String flag,  String mobile, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.get_member_list);
		params.add("flag", flag);
		params.add("mobile", mobile);
		request(-1, SERVLET.get_member_list, params, token, handler);
	}
	

	/**
	 * 删除短信成员
	 * @param token 用户自动登录的令牌
	 * @param flag 避免误删操作的标志
	 * @param mobile 电话号码
	 * @param name 短消息成员别名
	 * @param handler
	 */
	public void deleteMember(String token, String flag, String mobile, String name, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.deleteMember);
		params.add("flag", flag);
		params.add("mobile", mobile);
		params.add("name", name);
		request(-1, SERVLET.deleteMember, params, token, handler);

	}
	
	/**
	 * 检查版本号
	 * @param agent 代理商ID
	 * @param version 应用版本号
	 * @param handler
	 */
	public void version(String agent, String version, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.version);
		params.add("agent", agent);
		params.add("version", version);
		request(-1, SERVLET.version, params, null, handler);
	}
	
	
	/**
	 * gt广播更新
	 * @param cid gt设备ID
	 * @param token 用户自动登录的令牌
	 * @param handler
	 */
	public void setGTCid(String cid, String token, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.set_gtcid);
		params.add("cid", cid);
		request(-1, SERVLET.set_gtcid, params, token, handler);
	}

	/**
	 * 查询security配置参数
	 * @param token 
	 * @param flag 模式标志
	 * @param hg 网关设备的MAC地址
	 * @param sid 二级设备编号
	 * @param handler
	 */
	public void query_hg_set(String token, String flag, String hg, String sid, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.query_hg_set);
		params.add("flag", flag);
		params.add("sid", sid);
		params.add("hg", hg);
		// Goes through requestWithHg, which takes hg as its own argument in addition to the "hg"
		// parameter.
		requestWithHg(SERVLET.query_hg_set, params, token, hg, handler);
	}
	/**
	 * 配置security参数
	 * @param token  用户自动登录的令牌
	 * @param flag 配置标志
	 * @param hg 网关设备的MAC地址
	 * @param cnum 传感器数量
	 * @param name 设备名称
	 * @param scene 场景编号
	 * @param sid 二级设备编号 
	 * @param cond 触发条件
	 * @param eid 电子标签ID
	 * @param ext 扩展属性的数据
	 * @param notification 通知标志
	 * @param delay 报警延时时间
	 * @param enable 是否追加
	 * @param handler
	 */
	public void hg_set(String token, String flag, String hg, String cnum, String name, String scene, 
			String sid, String cond, String eid, RuleDataPoint[] ext, String notification, String delay, String enable, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.hg_set);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("cnum", cnum);
		params.add("name", name);
		params.add("scene", scene);
		params.add("sid", sid);
		params.add("cond", cond);
		params.add("eid", eid);
		// ext is a RuleDataPoint array, not a string. It is added as an object, like the lists in
		// generalGet, user_setaction and userSetCameraInfo.
		params.add("ext", ext);
		params.add("notification", notification);
		params.add("delay", delay);
		params.add("enable", enable);
		request(-1, SERVLET.hg_set, params, token, handler);
	}
	
	/**
	 * 拉取二级设备信息
	 * @param token 用户自动登录的令牌
	 * @param flag 模式标志
	 * @param hg 网关设备MAC地址
	 * @param sid 二级设备编号
	 * @param sn 应答流水号
	 * @param handler
	 */
	public void userSensorInfos(String token, String flag, String hg, String sid, String sn, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_senser_infos);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("sid", sid);
		params.add("sn", sn);
		request(-1, SERVLET.user_senserinfos, params, token, handler);
	}
	
	/**
	 * 清除服务中未消警的报警
	 * @param token  用户自动登录的令牌
	 * @param flag 配置标志
	 * @param hg 网关设备的MAC地址
	 * @param svrid 服务ID
	 * @param handler
	 */
	public void userCleanAlarm(String token, String flag, String hg, String svrid, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_clean_alarm);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("svrid", svrid);
		request(-1, SERVLET.user_cleanalarm, params, token, handler);
	}

	/**
	 * 分享网关
	 * @param token 用户自动登录的令牌
	 * @param flag 分享标志
	 * @param hg 网关设备的MAC地址
	 * @param nickCode 分享对象的前缀MD5值
	 * @param handler
	 */
	public void userShareHG(String token, String flag, String hg, String nickCode, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_share_hg);
		params.add("flag", flag);
		params.add("hg", hg);
		params.add("nickCode", nickCode);
		request(-1, SERVLET.user_sharehg, params, token, handler);
	}
	/**
	 * 查询分享HG
	 * @param token 用户自动登录的令牌
	 * @param handler
	 */
	public void userQueryFollowHG(String token, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_query_followhg);
		// Sends only the request id and the token, with no fields.
		request(-1, SERVLET.user_query_followhg, params, token, handler);
	}
	/**
	 * 分享HG设置
	 * @param token 用户自动登录的令牌
	 * @param hg 网关设备的MAC地址
	 * @param enable 分享标志
	 * @param handler
	 */
	public void userSetFollowHG(String token, String hg, String enable, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_set_followhg);
		params.add("hg", hg);
		params.add("enable", enable);
		request(-1, SERVLET.user_set_followhg, params, token, handler);
	}
	/**
	 * 查询智能动作
	 * @param token 用户自动登录的令牌
	 * @param flag 服务标志 
	 * @param memberId 智能短信服务成员ID
	 * @param actId 智能动作编号
	 * @param sn 应答流水号
	 * @param handler
	 */
	public void userActionInfos(String token, String flag, String memberId, String actId, String sn, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_action_infos);
		params.add("flag", flag);
		params.add("memberId", memberId);
		params.add("actId", actId);
		params.add("sn", sn);
		request(-1, SERVLET.user_action_infos, params, token, handler);
	}
	/**
	 * 查看分享成员
	 * 
	 * @param token 用户自动登录的令牌
	 * @param flag 标志位，取值0（默认）：返回json格式的信息；取值1：返回csv格式的信息
	 * @param hg 网关设备的MAC地址
	 * @param handler
	 */
	public void userQueryMembers(String token, String flag, String hg, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_query_members);
		params.add("flag", flag);
		params.add("hg", hg);
		request(-1, SERVLET.user_query_members, params, token, handler);
	}
	
	/**
	 * 普通账号登录SDK
	 * 
	 * @param token 
	 * @param flag 标志位
	 * @param handler
	 */
	public void userGetAccessToken(String token, String flag, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_get_accesstoken);
		params.add("flag", flag);
		request(-1, SERVLET.user_get_accesstoken, params, token, handler);
	}
	
	/**
	 * 萤石云 账号登录SDK
	 * 
	 * @param token 
	 * @param handler
	 */
	public void userGetEzvizAcToken(String token, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_get_accesstoken);
		// Uses the same request id 37 as userGetAccessToken, but a different route and no flag.
		request(-1, SERVLET.user_get_ezviz_ac_token, params, token, handler);
	}
	
	/**
	 * 向下位机发送数据 (萤石云协议)
	 * 
	 * @param token 
	 * @param flag 标志位
	 * @param hg 网关MAC地址
	 * @param sl 下行的数据结构体
	 * @param handler
	 */
	public void userSetCameraInfo(String token, String hg, String flag, List<Sl> sl, Handler handler) {
		HttpParameters params = new HttpParameters(CMD.user_set_camerainfo);
		params.add("hg", hg);
		params.add("flag", flag);
		// The Sl list is added as a single parameter under "sl".
		params.add("sl", sl);
		request(-1, SERVLET.user_set_camerainfo, params, token, handler);
	}
	/**
	 * 获取网络锁License 
	 * 
	 * @param token 
	 * @param handler
	 */
	public void userGetHyLisence(String token, Handler handler) {
		HttpParameters params = new HttpParameters(41);
		// Like userGetBLLisence, this sends only the token and a request id (41 here, 42 there).
		request(-1, "/honyar_getLicense", params, token, handler);
	}
	
	/**
	 * 获取broadlink library Lisence 
	 * 
	 * @param token 
	 * @param handler
	 */
	public void userGetBLLisence(String token, Handler handler) {
		HttpParameters params = new HttpParameters(42);
		request(-1, "/broadLink_getLicense", params, token, handler);
	}
	
	/**
	 * 获取门锁配置信息
	 * 
	 * @param token 
	 * @param urCmd 请求命令 无为null
	 * @param handler
	 */
	public void DevConfig(String token, String urCmd, Handler handler) {
		// Takes no HttpParameters. The body is urCmd as given (null when there is no command), and
		// the path is appended to whatever getHttpUrl returns for the same route.
		request(-1, CMD.dev_config, getHttpUrl(SERVLET.dev_config) + SERVLET.dev_config, urCmd, token, handler);
	}
	
	/**
	 * 检查broadlink library版本号
 	 * 
	 * @param id library编号
	 * @param userlicense License编号
	 * @param typelicense type编号
	 * @param handler
	 */
	public void checkHyLibVersion(int id, String userlicense, String typelicense, Handler handler) {
		// Builds the form body by hand, in the fixed order id, userlicense, typelicense. For
		// example, id 3 with licenses "a" and "b" gives "id=3&userlicense=a&typelicense=b". Values
		// are appended exactly as passed, and a null license is appended as the text "null".
		StringBuffer buf=new StringBuffer();
		buf.append("id=");
		buf.append(id);
		buf.append("&");
		buf.append("userlicense=");
		buf.append(userlicense);
		buf.append("&");
		buf.append("typelicense=");
		buf.append(typelicense);
		// Sends to the SDK maker's host (system property blsdk.server, else its fixed address)
		// instead of a getHttpUrl route, with no token and request id 40.
		request(-1, 40, System.getProperty("blsdk.server", "http://sdk.broadlink.com.cn") + "/check_version", buf.toString(), null, handler);
	}
}
