/*
 * Holds the server base addresses, the SERVER_INDEX choices, SERVLET path constants and CMD
 * integer request codes. getHttpUrl picks a base address from App.SERVER_INDEX and the servlet
 * path. When SERVER_INDEX is ALIYUN, most servlets go to the mutable server field set through
 * setServer. It returns only the base, so callers append the servlet path themselves.
 */
package com.beldelix.app.net;

import com.dorlarix.smarthome.App;

/**
 * Package: com.beldelix.app.net
 * FileName: URL
 */
public class URL {


    /**
     * Fixed base addresses that getHttpUrl never returns.
     */
    public static final String WEB_URL = "https://auth.ys7.com";
    public static final String API_URL = "https://open.ys7.com";
    /**
     * Base returned for every servlet whenever App.SERVER_INDEX is not ALIYUN.
     */
    public static final String DOMAIN_ONLINE_TEST = "https://203.0.113.10";//外网管理服务器
    /**
     * Read once when the class initializes, from the system property smarthome.server, with the
     * literal as fallback. Setting the property later has no effect.
     */
    public static final String DOMAIN_ONLINE = System.getProperty("smarthome.server", "https://auth.server.example:9000");//ys服务器

    /**
     * Only ALIYUN is tested in getHttpUrl, so any SERVER_INDEX other than 1, not just TEST,
     * selects the test base.
     */
    public static final int TEST = 0;// 测试服务器
    public static final int ALIYUN = 1;// 阿里服务器

    /**
     * Base for all non-authentication servlets on ALIYUN. Routing depends on setServer having been
     * called first.
     */
    private static String server = "";

    /**
     * With SERVER_INDEX 1, getHttpUrl(SERVLET.login) gives DOMAIN_ONLINE and
     * getHttpUrl(SERVLET.pair) gives server. With SERVER_INDEX 0, both give DOMAIN_ONLINE_TEST.
     */
    public static String getHttpUrl(String servlet) {
        if (App.SERVER_INDEX == ALIYUN) {
            // The check compares string values, so SERVLET.find_pswd_second, which has the same
            // "/find_pswd" text, is also routed to DOMAIN_ONLINE.
            if (!SERVLET.login.equals(servlet) && !SERVLET.register.equals(servlet) && !SERVLET.find_pswd_first.equals(servlet) && !SERVLET.version.equals(servlet) && !SERVLET.create_v_code.equals(servlet)) {
                return server;
            } else {
                return DOMAIN_ONLINE;
            }
        }
        return DOMAIN_ONLINE_TEST;
    }

    public static String getServer() {
        return server;
    }

    /**
     * Static and unsynchronized. The value is shared by every caller of getHttpUrl from then on.
     */
    public static void setServer(String server) {
        URL.server = server;
    }


    /**
     * 互联管控平台的Servlet
     */
    public static final class SERVLET {

        /**
         * Paths begin with "/" so they can be appended directly to a base from getHttpUrl. Several
         * names share one path, such as get_message_notice and user_presvr, or dev_config and
         * user_set_camerainfo.
         */
        public static final String general_get = "/general_get";

        public static final String login = "/general_login";

        public static final String version = "/general_checkversion";

        public static final String pair = "/user_pair";

        public static final String get_message_notice = "/user_presvr";

        public static final String user_presvr = "/user_presvr";

        public static final String user_action = "/user_action";

        public static final String user_setaction = "/user_setaction";

        public static final String alterPassword = "/user_passwd";

        public static final String register = "/register";

        public static final String find_pswd_first = "/find_pswd";

        public static final String find_pswd_second = "/find_pswd";

        public static final String set_gtcid = "/user_setgtcid";

        public static final String query_hg_set = "/query_hg_set";

        public static final String hg_set = "/hg_set";

        public static final String dev_config = "/dev_config";

        public static final String user_set_camerainfo = "/dev_config";

        public static final String user_config = "/user_config";

        public static final String create_v_code = "/user_createvcode";

        public static final String user_senserinfos = "/user_sensorinfos"; // 监测设备的信息

        public static final String user_cleanalarm = "/user_cleanalarm"; // 清除传感器警告

        public static final String user_action_infos = "/user_actioninfos"; // 获取设备状态信息

        public static final String user_query_followhg = "/user_queryfollowhg";

        public static final String user_set_followhg = "/user_setfollowhg";

        public static final String user_get_hylisence = "/honyar_getLicense";

        public static final String user_get_bllisence = "/broadLink_getLicense";

        /**
         * Holds a complete address with a scheme rather than a path, so joining it to a base from
         * getHttpUrl would give a malformed address.
         */
        public static final String check_hylib_version = "http://sdk.broadlink.com.cn/check_version";

        public static final String user_get_accesstoken = "/user_getAccessToken";

        public static final String user_query_members = "/user_querymembers";

        public static final String hg_pair = "/hg_pair";

        public static final String setting_message_notice = "/user_setsvr";

        public static final String user_setsvr = "/user_setsvr"; // 用户终将信息保存到服务器

        public static final String user_get_ezviz_ac_token = "/ezviz_getAccessToken";


        // 用户管理
        public static final String user_app = "/user_app"; // 查询关联列表

        public static final String user_setapp = "/user_setapp";

        // notice list
        public static final String noticeList = "/user_notice";

        /**
         * 场景设置
         */
        public static final String user_scene = "/user_scene";

        public static final String user_setscene = "/user_setscene";




        public static final String get_member_list = "/user_smsmem"; // query member

        /**
         * deleteMember and add_send_message post to the same path; the request body has to carry
         * the distinction.
         */
        public static final String deleteMember = "/user_setsmsmem"; // member settings

        public static final String add_send_message = "/user_setsmsmem"; // add

        public static final String user_sharehg = "/user_sharehg";
    }

    /**
     * Request codes run from 0 to 42 with no repeats, so each identifies one request type even
     * where SERVLET paths coincide.
     */
    public static final class CMD {
        public static final int register = 0;

        /**
         * 登录校验
         */
        public static final int login = 1;

        public static final int pair = 2;

        /**
         * 更改密码
         */
        public static final int alterPassword = 3;

        public static final int noticeList = 4;

        public static final int general_get = 5;

        public static final int userApp = 6;

        public static final int userSetApp = 7;


        public static final int hg_pair = 8;

        public static final int user_presvr = 9;

        public static final int user_scene = 10;

        public static final int user_setscene = 11;

        public static final int user_config = 12;

        public static final int find_pswd_first = 13;

        public static final int find_pswd_second = 14;

        public static final int get_message_notice = 15; // 查询推送消息设置


        public static final int setting_message_notice = 16;

        public static final int add_send_message = 17;


        public static final int get_member_list = 18; // 获取用户列表


        public static final int deleteMember = 19; // 删除成员

        /**
         * delGateway and delDevice have no SERVLET constant of their own.
         */
        public static final int delGateway = 20; // 删除 网关
        public static final int delDevice = 21; // 删除设备
        public static final int user_action = 22; // 获取设备状态信息
        public static final int user_setaction = 23; // 保存设备状态信息
        public static final int user_setsvr = 24; // 用户终将信息保存到服务器


        public static final int version = 25;

        public static final int set_gtcid = 26;

        public static final int query_hg_set = 27; //查询设置

        public static final int hg_set = 28; // 修改设置

        public static final int create_v_code = 29; //创建验证码

        public static final int user_senser_infos = 30; //获取传感器数据
        public static final int user_clean_alarm = 31; // 清除警告
        public static final int user_share_hg = 32; // 管家共享
        public static final int user_query_followhg = 33; // 查询用户的跟随管家
        public static final int user_set_followhg = 34; // 设置用户的跟随管家
        public static final int user_action_infos = 35; // 获取设备状态信息

        public static final int user_query_members = 36; //管理员获取成员列表
        public static final int user_get_accesstoken = 37; //获取ys平台的accesstoken
        public static final int user_set_camerainfo = 38; //修改设备信息

        /**
         * dev_config and user_set_camerainfo have different codes although their SERVLET paths are
         * identical.
         */
        public static final int dev_config = 39; //修改设备信息

        public static final int check_hylib_version = 40;
        public static final int user_get_hylisence = 41;
        public static final int user_get_bllisence = 42;

    }

}
