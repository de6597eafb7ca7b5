/*
 * Gathers app-wide int codes, string keys and a few run-time switches as static fields of one
 * class; no logic runs here, and the values only act as shared identifiers. Values are not unique
 * across the class: CLASSIFY_CATEGORY and CLASSIFY_SEARCHALL are both 1, for example, so whoever
 * receives an int has to know which set it came from. The fields without final (networkType,
 * ISSHORTCUT, IS_SHARE_BUSINESSS, IS_ORGANIZATION, ORDER, hot and the two ACTION strings) are
 * process-wide state that any caller can reassign.
 */
package cn.torritra.plotwiki.config;

import java.util.Arrays;
import java.util.List;

public class Constants {

    /**
     * 百度地图相关
     */
    public static final int MERCHANTSSENCONDARY = 1; // 地图跳二级界面
    public static final int DETAILBUSINESS = 2;
    // 搜索分类
    public static final int CLASSIFY_CATEGORY = 1;
    public static final int CLASSIFY_LABLE = 2;
    /**
     * A second numbering starts again from 1, so CLASSIFY_SEARCHALL equals CLASSIFY_CATEGORY and
     * CLASSIFY_CATEGORY_SUBSERIES equals CLASSIFY_LABLE; constants from the two sets cannot share
     * one switch, because duplicate case labels do not compile.
     */
    public static final int CLASSIFY_SEARCHALL = 1; // 搜索全部商家
    public static final int CLASSIFY_CATEGORY_SUBSERIES = 2; // 分类子系列
    public static final int CLASSIFY_MAINTOSELECT = 3; //从主页推荐商家进入第二界面
    public static final int LABLE_CLASSIFY = 7; // 从更多商家进入

    public static final int LABLE_MAP = 2; // 百度地图标*
    public static final int MERCHANTS_SECONDAR_MAP = 6;//点击周边商家

    /**
     * Together with MERCHANTS_SECONDAR_MAP, the MERCHANTS_SECONDAR_* entry codes run from 4 to 8
     * without repeats; 7 is also the value of LABLE_CLASSIFY.
     */
    public static final int MERCHANTS_SECONDAR_ALL = 4; // 通过全部商家进入
    public static final int MERCHANTS_SECONDAR_SEARCH = 5; // 通过搜索栏进入
    public static final int MERCHANTS_SECONDAR_PROMOTION  = 7;//点击总促销
    public static final int MERCHANTS_SECONDAR_LEAGUE  = 8;//附近详情

    /**
     * 评论相关：
     **/
    public static final int COMMENT_MAX_WORD_NUMBER = 250;// 评论字数上限
    public static final String ADD_COMMENT_TIP = "添加评论";

    /**
     * 数据请求
     **/
    public static final int LOAD_DATA_SUCCESS = 0x00020002;// 加载数据成功
    public static final int LOAD_DATA_FAILED = 0x00020003;// 加载数据失败
    public static final int LOAD_DATA_FINISH = 0x00020004;// API请求完成
    public static final int LOAD_DATA_CANCEL = 0x00020005;// API请求取消
    public static final int LOAD_DATA_FAILED_TIMEOUT = 0x00020006; // API请求超时

    public static final int LOAD_AD_SUCCESS = 0x00020008;// AD 成功
    public static final int LOAD_AD_FAILED = 0x00020009;// AD 失败
    public static final int LOAD_AD_FINISHED = 0x0002000a;// AD 结束

    /**
     * LOAD_DATA_FINISHED takes 0x00020007, the slot between the API codes and the AD codes, so
     * this section covers 0x00020002 through 0x0002000C with no gaps or repeats.
     */
    public static final int LOAD_DATA_FINISHED = 0x00020007;// 加载数据完成
    public static final int LOAD_DATA_START = 0x0002000B;// 加载数据开始
    public static final int LOAD_DATA_START_FROM_NET = 0x0002000C;// 加载网络数据开始

    /** 环信 **/
    public static final int LoginSuccess = 0;// 登录成功
    public static final int LoginFailed = 1;// 登录失败
    public static final int RegisteInfo = 6;// 注册信息
    public static final int LoginFinish = 0x00200000;// 登录完成
    /**
     * Unlike the other strings here, this one is not final, so code anywhere can change the action
     * name at run time.
     */
    public static String ACTION_EMSERVER_LOGGED = "cn.torritra.plotwiki.action.EMServerLogged";
    public static String ACTION_PLOTWIKI_LOGGED = "cn.torritra.plotwiki.action.PlotwikiLogged";

    /** 零店通 **/
    public static final String LINDIANTONG_PACKAGE = "cn.torritra.plotwikishop";

    /**
     * API 错误码分类
     */
    public static final int API_ERROR = 0x00010001;
    /** 极光 **/
    public static final int MSG_USERID_FOUND = 2;
    public static final int MSG_AUTH_COMPLETE = 3;
    public static final int MSG_AUTH_CANCEL = 4;
    public static final int MSG_AUTH_FAILED = 5;
    public static final int MSG_WECHAT_NO_EXIST = 0x300001;

    /**** HOMEACTIVITY ****/
    /* 百度定位 */
    public static final int LOC_SUCCESS = 21;
    /* 短信接口 */
    public static final int GET_SYSTEMNOTICE_FAILED = 23;
    public static final int GET_SYSTEMNOTICE_FINISH = 24;
    /**
     * SUCCESS is 22, below FAILED and FINISH, so the notice codes run from 22 to 24, directly
     * after LOC_SUCCESS 21, and the location codes above start at 19.
     */
    public static final int GET_SYSTEMNOTICE_SUCCESS = 22;

    /** 周边 **/
    public static final int PREPARE_lOC = 19;
    public static final int NO_LOC_INFO = 20;

    /*** USERCENTERDETAILACTIVITY ***/
    public static final int GET_RANGE_INFO_FAILED = 36;
    public static final int NOT_IN_RANGE = 37;
    public static final int IN_RANGE = 38;
    public static final int JUDGE_FINISH = 39;
    public static final int NO_COLLECT_INFO = 39;

    public static final int ONCECOUNT = 20;

    /*** USERLOGOUTACTIVITY ***/
    public static final int LOGOUT_FAILED = 40;
    public static final int LOGOUT_SUCCESS = 41;
    /**
     * LOGOUT_FINISH jumps to 48, which leaves 42 to 47 unused between the logout codes and the
     * plot codes.
     */
    public static final int LOGOUT_FINISH = 48;

    /*** USERMODIFYPLOTACTIVITY ***/
    public static final int MODIFY_PLOT_FAILED = 50;
    /**
     * The plot codes run from 49 to 54, with SUCCESS below FAILED in both groups, so modify and
     * select results never share a value.
     */
    public static final int MODIFY_PLOT_SUCCESS = 49;
    public static final int MODIFY_PLOT_FINISH = 51;

    /*** USERSELECTPLOTACTIVITY ***/
    public static final int SELECT_PLOT_FAILED = 53;
    public static final int SELECT_PLOT_SUCCESS = 52;
    public static final int SELECT_PLOT_FINISH = 54;

    public static final String KEY_CLASSIFY = "Classify";

    public static final int MOBILESTATE = 1;
    public static final int WIFISTATE = 2;
    public static final int NOSTATE = 3;
    /**
     * networkType starts at 0, which matches none of MOBILESTATE, WIFISTATE or NOSTATE (1 to 3),
     * until some code assigns it.
     */
    public static int networkType;

    /**** OPENIMAGE,ADDHOOSEFIELD ****/
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTORESOULT = 3;
    public static final int IMAGE_CODE = 0;

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    //快捷入口
    public static boolean ISSHORTCUT = true;
    /**
     * The notice codes are 16, 17 and 9; noticeComplete breaks the sequence of the other two.
     */
    public static final int noticeReceive = 16;
    public static final int noticeFailed = 17;
    public static final int noticeComplete = 9;
    //sharepreferences中存放url字段的key
    public static final String paramName1 = "url";
    //sharepreferences中存放result字段的key
    public static final String paramName2 = "result";

    /**
     * Arrays.asList returns a fixed-size list backed by an array: set works, but add or remove
     * throws UnsupportedOperationException. The field itself is not final and can be replaced.
     */
    public static List<String> hot = Arrays.asList("超市/便利店", "小吃快餐", "水果/干果店", "农贸菜场", "家居维修",
            "数码/家电维修", "保洁清洗", "保姆/月嫂", "药房药店");

    /**********************************************************************
     * 本地缓存Key
     *********************************************************************/
    public static final String USER_COLLECT_CACHE_KEY = "user_collection_";
    public static final String USER_TOPICS_CACHE_KEY = "user_topics_";
    public static final String USER_LABEL_CACHE_KEY = "user_label_";
    public static boolean IS_SHARE_BUSINESSS = true; //开启深度分享。 同 UIConfig.IS_SHARE
    /**
     * The FLAG_* codes continue the 0x0001xxxx range of API_ERROR at 0x00010005 to 0x00010008, so
     * none of them collides with it.
     */
    public static final int FLAG_FROM_MYLABEL = 0x00010005;
    public static final int FLAG_FROM_BUSINESS_MARKER = 0x00010006;
    public static final int FLAG_IS_TOPIC = 0x00010007;
    public static final int FLAG_IS_BUSINESS = 0x00010008;
    public static boolean IS_ORGANIZATION = false;//默认 false, true 则机构联盟，非地图SDK定位。 同 UIConfig.IS_ORGANIZATION

    /**********************************************************************
     * 周边
     *********************************************************************/
    public static  final int NEIGHBOR_MERCHANT_SELECTION = 0;
    /**
     * The neighbor codes run from 0 to 3 with no gaps.
     */
    public static  final int NEIGHBOR_COUPON = 0x00000001;
    public static  final int NEIGHBOR_COMMODITY_RECOMMENDATION = 0x00000002;
    public static final int NEIGHBOR_TOPICS = 0X00000003;

    public static int ORDER = 1;//默认首页通知与活动列表排序
}
