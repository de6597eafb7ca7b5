/*
 * Collects the server endpoints the app calls as string constants, built by appending fixed path
 * segments to base addresses read from Deployment. A few shared prefixes are composed in order:
 * APIPREFIX adds "m/p/" to the main base, and SECURITY adds "security/" to that. Each nested class
 * groups one feature's endpoints, often behind its own private APIPREFIX that appends one more
 * segment. All values are static finals set during class initialization, and the class has no
 * methods. Some entries carry indexed placeholders such as {0}, or end in "?", and the caller must
 * complete them before sending a request.
 */
package cn.torritra.plotwiki.config;

/**
 * Title:ApiUrls
 * Description:URL接口
 */
public class ApiUrls {

    /**
     * 极验证
     */
    public static final String GEETEST = "check/"; //geetest验证
    /**
     * Holds a bare segment with no base address, unlike the prefixed constants below.
     */
    public static final String IMAGEUFILES = "ufiles"; //图片
    /**
     * Appends both "m/p/" and "plot/" to its own Deployment base, so it already points one level
     * deeper than APIPREFIX and should be followed only by an endpoint name.
     */
    public static final String APIPREFIX_FIVE = Deployment.APIPREFIX_FIVE + "m/p/plot/";

    public static final String SEARCH = Deployment.SEARCH;

    /**
     * Most constants in the file build on this prefix. Nested classes that declare a private field
     * of the same name hide it, which is why they reach it as ApiUrls.APIPREFIX.
     */
    public static final String APIPREFIX = Deployment.APIPREFIX + "m/p/";

    /**
     * Resolves to Deployment.APIPREFIX + "m/p/security/". It reads APIPREFIX by simple name in its
     * initializer, so it must stay declared after it. Though private, it is visible to every
     * nested class here.
     */
    private static final String SECURITY = APIPREFIX + "security/";

    /**
     * Passes Deployment's value through unchanged, with no "m/p/" segment added.
     */
    public static final String ALIPAY_NOTIFY = Deployment
            .ALIPAY_NOFIFY;

    /**
     * WAB, and LJC below, each add "m/p/" to a different Deployment base, so endpoints built on
     * them go to another address than APIPREFIX even when the path text matches.
     */
    public static final String WAB = Deployment.WAB + "m/p/";



    /*└W╁社交资源接口路径└W╁*/


    public static final String LJC = Deployment.LJC + "m/p/";

    /**
     * TOPIC.PROVINCES uses the same endpoint name under "topic/", so the two differ only by that
     * segment.
     */
    public static final String PROVINCES = APIPREFIX
            + "getProsAndCitys"; // 获取省份

    public final static String SEARCHSITELISTBYNAME = APIPREFIX
            + "searchSiteListByName";

    public static final String SITES = APIPREFIX
            + "getSitesByCityCode"; // 根据城市获取站点

    /**
     * Resolves to Deployment.APIPREFIX + "m/p/security/focusOrCancelSite".
     * USER.SECURITY_POST_CANCEL has the same path text but on the LJC base.
     */
    public static final String FOCUSORCANCELSITE = SECURITY + "focusOrCancelSite"; // 关注与取消
    // post userid sitecode

    public static final String SITECRUMSTOPICLIST = APIPREFIX
            + "getSiteCrumsTopicList";


    public static final String GETSITEMODULE = APIPREFIX
            + "getSiteModules"; // T位相关的模块 post sitecode


    /* * * * * * * * * ┍┃ GeeTest 相关接口 ┥ * * * * * * * */
    public static class GeeTest {
        /**
         * Writes "check/" out literally rather than reusing GEETEST, so changing GEETEST does not
         * move these two URLs.
         */
        public static final String STARTCAPTCHAURL = APIPREFIX + "check/StartCaptchaServlet";
        public static final String VALIDATEURL = APIPREFIX + "check/VerifyLoginServlet";
    }


    public static class ADVERTISEMENT {
        /**
         * Is Deployment.ADVERTISEMENT as it stands, with no path appended.
         */
        public static final String AD = Deployment.ADVERTISEMENT;
    }

    /* * * * * * * * * ┍┃ Coupon 相关接口 ┥ * * * * * * * */
    public static class Coupon {
        /**
         * Inside Coupon, every bare APIPREFIX below means this field, i.e. the outer prefix +
         * "coupon/". The right side has to qualify ApiUrls.APIPREFIX, since a bare name would be a
         * self-reference that does not compile.
         */
        private static final String APIPREFIX = ApiUrls.APIPREFIX + "coupon/";
        /**
         * Gives ".../m/p/security/coupon/". The SECURITY_ entries use it, and the GET_ entries use
         * the plain coupon prefix, with GET_LINLINUMBER as the one exception.
         */
        private static final String SECURITY_APIPREFIX = ApiUrls.SECURITY + "coupon/";
        public static final String GET_COUPONLIST = APIPREFIX
                + "getCouponList"; // 获取商城 post user , storeId


        public static final String GET_COUPONS = APIPREFIX
                + "getCoupons"; // 获取线上优惠券 post siteCode
        // 提交 code user activeCode
        public static final String SECURITY_ADD_COUPONS = SECURITY_APIPREFIX
                + "addCoupons"; // 获取领取优惠券 post siteCode
        public static final String SECURITY_MYCOUPONS = SECURITY_APIPREFIX
                + "myCoupons"; // 获取用户自身的线上优惠券
        public static final String SECURITY_MYSTORECOUPONLIST = SECURITY_APIPREFIX
                + "myStorecouponsList"; // 获取首行用户的商城优惠券列表
        public static final String SECURITY_MYSTORECOUPON = SECURITY_APIPREFIX
                + "myStorecoupons"; // 使用商城优惠券
        public static final String SECURITY_MYCOUPONDETAIL = SECURITY_APIPREFIX
                + "myCoupon";
        public static final String GET_ONLINELIST = APIPREFIX
                + "getonline"; // 获取线上优惠券
        public static final String GET_DISCOUNTLIST = APIPREFIX
                + "getdiscount"; // 获取积分抵扣
        /**
         * Despite the GET_ name, it is built on SECURITY_APIPREFIX and resolves to
         * ".../m/p/security/coupon/myLinli".
         */
        public static final String GET_LINLINUMBER = SECURITY_APIPREFIX + "myLinli"; // 获取邻里币张数


    }

    /* * * * * * * * * ┍┃ product 相关接口 ┥ * * * * * * * */
    public static class Product {
        /**
         * Hides the outer prefix with ".../m/p/product/" for entries in this class.
         */
        private static final String APIPREFIX = ApiUrls.APIPREFIX + "product/";
        public static final String GET_PRODUCT = APIPREFIX
                + "getProductDetail"; // 题提交 queryparames productid

    }

    /* * * * * * * * * ┍┃ Pay 相关接口 ┥ * * * * * * * */
    public static class Pay {
        /**
         * Only OFFLINE_PAY uses this "pay/" prefix; the other Pay entries reach the outer
         * prefixes.
         */
        private static final String APIPREFIX = ApiUrls.APIPREFIX + "pay/";
        public static final String OFFLINE_PAY = APIPREFIX
                + "submitOfflinePay"; // 提交线下支付信息
        /**
         * Sits directly under SECURITY with no "pay/" segment:
         * ".../m/p/security/submitOfflinePay", while OFFLINE_PAY is
         * ".../m/p/pay/submitOfflinePay".
         */
        public static final String SECUITY_OFFLINE_PAY = SECURITY
                + "submitOfflinePay"; // 提交线下支付信息
        /**
         * Spells "security/pay/" by hand after ApiUrls.APIPREFIX, which gives the same text as
         * SECURITY + "pay/getpay".
         */
        public static final String ACCOUNT = ApiUrls.APIPREFIX +
                "security/pay/getpay"; // 支付平台账号
        /**
         * Lies directly under "m/p/", not under "pay/".
         */
        public static final String ALIPAY = ApiUrls.APIPREFIX +
                "getAliSign"; // 支付宝签名
    }

    /* * * * * * * * * ┍┃ Order 相关接口 ┥ * * * * * * * */
    public static class Order {
        // 参数 该订单所有ecmall的列表
        public static final String ORDER_SUBMIT_ORDER = SECURITY
                + "shopcart/buildOrder";
        // 参数  userid,orderid 多个用，隔开
        public static final String ORDER_CANCEL = SECURITY
                + "shopcart/cancelOrder";
        // 参数  userid,orderid
        public static final String ORDER_DETAIL = SECURITY
                + "shopcart/getOrderDetail";
        // 参数  page userid  flag siteCode
        public static final String ORDER_LIST = SECURITY
                + "shopcart/getMyOrder";

    }

    /* * * * * * * * * ┍┃ shoppingCart 相关接口 ┥ * * * * * * * */
    public static class ShoppingCart {
        // u位购物车接口
        public static final String SHOPPINGCART_LIST = SECURITY + "shopcart/listAllShopCart";

        /**
         * ShoppingCart declares no prefix of its own, so SECURITY and APIPREFIX here are the outer
         * fields and each path writes "shopcart/" in full.
         */
        public static final String UPDATE_SHOPPINGCART = SECURITY
                + "shopcart/updateShopCart";

        public static final String DELETE_SHOPPINGCART = SECURITY +
                "shopcart/deleteShopCart";
        // 删除 userId orderid

        public static final String ADD_SHOPPINGCART = APIPREFIX
                + "shopcart/addShopCart";

        /**
         * Shares "shopcart/addShopCart" with ADD_SHOPPINGCART; the two differ only by the
         * "security/" segment.
         */
        public static final String SECURITY_ADD_SHOPPINGCART = SECURITY
                + "shopcart/addShopCart";

        // 付  userId
        public static final String SETTLEMENT = SECURITY
                + "shopcart/settlement";
        // 参数  userId  siteCode
        public static final String CLEAN_SHOPCART = SECURITY
                + "shopcart/cleanShopCart"; // 清空购物车
        public static final String ADDRESS_BOOKS = SECURITY
                + "shopcart/getAddressBooks"; // 获取收货地址
        public static final String SAVE_ADDRESS = SECURITY
                + "shopcart/saveAddress"; // 保存收货地址
        public static final String DEL_ADDRESS = SECURITY
                + "shopcart/deleteAddress"; // 删除收货地址


    }


    public static class GroupBuy {
        /**
         * Hides the outer prefix with ".../m/p/groupbuy/" for the first three entries.
         */
        private static final String APIPREFIX = ApiUrls.APIPREFIX + "groupbuy/";
        public static final String GB_GETCATEGORY = APIPREFIX
                + "getGbCategory"; // 获取拼团分类

        // 第s项 tyep , siteCode
        public static final String GB_GETLIST = APIPREFIX
                + "getGbList"; // 获取商品信息 type int 类型(1.只显示有拼友;2只属显示正在拼团)
        // 第s项 userid , storeId
        public static final String GB_GETDETAIL = APIPREFIX
                + "getGbDetail"; // 获取拼团详情

        /**
         * The cart entries here qualify ApiUrls.APIPREFIX, so they resolve to
         * ".../m/p/shopcart/..." without "security/", unlike the matching ShoppingCart entries
         * that sit under SECURITY.
         */
        public static final String GB_LISTSHOPCART = ApiUrls.APIPREFIX
                + "shopcart/listAllShopCart"; // 购物车列表 post： userid
        public static final String GB_UPDATESHOPCART = ApiUrls.APIPREFIX
                + "shopcart/updateShopCart"; // 更新购物车 post

        public static final String GB_DELETESHOPCART = ApiUrls.APIPREFIX +
                "shopcart/deleteShopCart";
        // 推荐商品 post
        public static final String GB_GETRECOMMANDGB = ApiUrls.APIPREFIX +
                "groupbuy/getRecommendGb";

    }

    /**
     * Has no prefix of its own, so each URL here is the outer APIPREFIX plus "huanxin/".
     */
    public static class EMChat {
        /**
         * The _PARAM constants are bare names, not URLs; each shares its EM_ stem with a URL
         * constant below.
         */
        public static final String EM_GETUSERINFO_BYID_PARAM = "easemobIds";
        public static final String EM_LOGIN_PARAM_USERID
                = "userid";
        public static final String EM_SEARCH_CHATUSERS_PARAM = "name";
        public static final String EM_SEARCH_NEARBY_PARAM = "plotid";
        public static final String EM_LOGIN = APIPREFIX
                + "huanxin/registHuanxin"; // 注册环信用户
        public static final String EM_GETUSERINFO_BYID = APIPREFIX
                + "huanxin/getUserByEmID"; // 获取环信用户信息
        public static final String EM_SEARCH_CHATUSERS = APIPREFIX
                + "huanxin/searchFriends"; // 一对一环信查询
        public static final String EM_SEARCH_NEARBY = APIPREFIX
                + "huanxin/getNeighbor"; // 查询附近邻居

    }

    /*
    * 系统提醒
    * */
    public final static class SYSTEMNOTIFICS {
        /**
         * Hides the outer prefix with ".../m/p/notifics/".
         */
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "notifics/";
        /**
         * Carries its query inside the string, with {0} after userid=. Once {0} is replaced, a
         * value of 42 gives ".../m/p/notifics/get?userid=42".
         */
        public final static String GET_SYSTEM_NOTIFICS = APIPREFIX + "get?userid={0}";
    }

    /*
    *   发现接口集合
    * */
    public final static class Discovery {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "find/";
        /**
         * Shares its name with Communication.GET_TITLE, but resolves under "find/" rather than
         * "communication/".
         */
        public final static String GET_TITLE = APIPREFIX + "getTitle";
    }

    /*
    * 交流的接口集合
    * */
    public final static class Communication {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "communication/";
        public final static String GET_TITLE = APIPREFIX + "title";
    }

    public final static class Bulletin {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "bulletin/";
        /**
         * Fills plotId through {0}.
         */
        public final static String GET_BULLETIN = APIPREFIX + "get?plotId={0}";
        /**
         * Ends in "?", so whatever is appended must be name=value pairs with no further "?".
         */
        public final static String GET_BULLETIN_ALL = APIPREFIX + "get?";
        public final static String GET_ACTNOTICE = APIPREFIX + "getActNotice";
    }

    /*
     * 动态的接口集合
     * */
    public final static class CATEGORY {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "category/";

        public final static String GET_CATEGORY = APIPREFIX + "get";
    }

    public final static class COMMENT {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "comment/";
        /**
         * COMMENT also hides SECURITY, so SECURITY_ADD_COMMENT becomes
         * ".../m/p/security/comment/add".
         */
        private final static String SECURITY = ApiUrls.SECURITY + "comment/";
        public final static String SECURITY_ADD_COMMENT = SECURITY + "add";
        /**
         * Takes {0} for busid and {1} for page; with 7 and 2 it reads
         * ".../m/p/comment/get?busid=7&page=2".
         */
        public final static String GET_COMMENT = APIPREFIX + "get?busid={0}&page={1}";
    }

    /**
     * Shares its name with the String field SEARCH above. Where ApiUrls.SEARCH could mean either,
     * Java takes the field, so these members cannot be reached as ApiUrls.SEARCH.X.
     */
    public final static class SEARCH {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "search/";

        /**
         * Holds six placeholders in query order: {0} long, {1} lat, {2} classify, {3}
         * extraservice, {4} page, {5} order.
         */
        public final static String SEARCH_CLASSFIY = APIPREFIX + "classify?long={0}&lat={1}&classify={2}&extraservice={3}&page={4}&order={5}";
        public final static String SEARCH_KEYWORD = APIPREFIX + "keyword";
    }


    public final static class ORGANISATION {
        public final static String APIPREFIX = ApiUrls.APIPREFIX + "organisation/";
        /**
         * LAWS and SERVICEGUIDE go under "org/" of the outer prefix, not under this class's
         * "organisation/".
         */
        public final static String LAWS = ApiUrls.APIPREFIX + "org/getLaws";
        public final static String SERVICEGUIDE = ApiUrls.APIPREFIX + "org/getServiceGuide";

        /**
         * Built on WAB, so it targets that base rather than the main API base.
         */
        public final static String GETORGANIZATIONINDEX = WAB
                + "organzationinformation";
        public final static String ORGANIZATIONJOIN = WAB
                + "saveorgssetresource";
    }

    public final static class BUSINESS {
        public final static String APIPREFIX = ApiUrls.APIPREFIX + "business/";

        /**
         * Gives ".../m/p/security/business/" for the SECURITY_ entries; it is private while the
         * plain business prefix above is public.
         */
        private final static String SECURITY_APIPREFIX = ApiUrls.SECURITY + "business/";
        public final static String GETCATEGORY = APIPREFIX + "myCategory";
        public final static String SECURITY_ADD_STORE = SECURITY_APIPREFIX + "addStore";
        public final static String GETSITE = APIPREFIX + "mySite";
        public final static String GET_BUS_LIST = APIPREFIX + "list";
        public final static String GET_BUS_LIST_V4 = APIPREFIX + "listCategoryShop";
        /**
         * GET_BUS, GET_BUS_OUTDOOR and BUSINESS_GET_ORG all resolve to the same
         * ".../m/p/business/get".
         */
        public final static String GET_BUS = APIPREFIX + "get";
        public final static String GET_BUS_OUTDOOR = APIPREFIX + "get";
        public final static String GET_BUS_NOTICE = APIPREFIX + "getnotice";
        public final static String SECURITY_ADD_BUS = SECURITY_APIPREFIX + "addbus";
        /**
         * Takes five placeholders {0}–{4} (userid, busid, address, mainbusiness, phone) and fixes
         * info=supplement. ADD_BUS_ALL takes eight, {0}–{7}, with info=all. Both use the unsecured
         * addbus path shared with LABLE_BUSWITH_QRCODE, not SECURITY_ADD_BUS.
         */
        public final static String ADD_BUS_SUPPLEMENT = APIPREFIX
                + "addbus?userid={0}&busid={1}&address={2}&mainbusiness={3}&phone={4}&info=supplement";
        public final static String ADD_BUS_ALL = APIPREFIX
                + "addbus?userid={0}&long={1}&lat={2}&busname={3}&address={4}&mainbusiness={5}&phone={6}&imagepath={7}&info=all";
        public final static String ALL_PROMOTION = APIPREFIX
                + "getPreferential";
        public final static String LABLE_BUSWITH_QRCODE = APIPREFIX
                + "addbus";
        public final static String GET_LEAGUE = APIPREFIX + "getLeague";
        public final static String BUSINESS_GET_ORG = APIPREFIX + "get";

        //获取自己管理的店铺信息
        public final static String SECURITY_GET_MYSTORES = SECURITY_APIPREFIX + "myStores";
        //获取自己管理的店铺信息
        public final static String SECURITY_GET_MYSTORE = SECURITY_APIPREFIX + "myStore";
        /**
         * Uses the outer prefix, giving ".../m/p/mapinfo" with no "business/".
         */
        public final static String MAP_INFO = ApiUrls.APIPREFIX + "mapinfo";
    }

    /**
     * Mixes bases: a bare APIPREFIX here is the outer "m/p/" prefix. HOME, WECHATBUY and
     * SEARCHHXINFO start from Deployment.APIPREFIX and skip "m/p/", and SEARCH uses
     * Deployment.TAKEOUT.
     */
    public final static class SHOPMAIL {
        public final static String HOME = Deployment.APIPREFIX + "mob/mall/home";
        public final static String SEARCH = Deployment.TAKEOUT + "search";
        /**
         * Ends in a slash, ready for a further path segment.
         */
        public final static String SHOPS = APIPREFIX + "shops/";
        public final static String WECHATBUY = Deployment.APIPREFIX + "mob/WeiXin/weixinEpay";
        public final static String SEARCHHXINFO = Deployment.APIPREFIX + "mob/user/getUserHuanXinInfo";
        public final static String HOTRECOMMEND = Deployment.APIPREFIX + "m/p/sitemallhotremm";
        public final static String FORUMNAME = APIPREFIX + "getForumnameByCode";
        public final static String SHOPINPUT = APIPREFIX + "setmerchanttagging";
        /**
         * Writes "m/p/" by hand, which gives the same text as APIPREFIX + "mallhomepage".
         */
        public final static String MAILHOME = Deployment.APIPREFIX + "m/p/mallhomepage";
    }


    public final static class PLOT {
        /**
         * PLOT hides the outer prefix with ".../m/p/plot/", and FF keeps a handle on the outer one
         * for the entries further down.
         */
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "plot/";
        private final static String FF = ApiUrls.APIPREFIX;

        public final static String GET_NEARIST_PLOT = APIPREFIX
                + "nearist"; // 最近小区

        public final static String GET_NEARIST_PLOT_BYIP = APIPREFIX
                + "nearist"; // 最近小区

        public final static String GET_PLOT_BY_KEY = APIPREFIX
                + "search";

        public final static String STATION_PLOT = APIPREFIX
                + "stationname"; //搜地铁站点
        /**
         * Has the same value as SHOPMAIL.HOME.
         */
        public final static String HOME = Deployment.APIPREFIX + "mob/mall/home";
        public final static String STATION_INFO = APIPREFIX
                + "stationinfo"; //地铁站点信息
        //新版邻里大首页数据接口
        public final static String FIVE = FF + "linLiHomePage_5_3";
        public final static String PLOTMAININFO = FF + "getplotmaininfo";
        public final static String PLOTHOMEPAGE = FF + "getplothomepage";
        public final static String PLOTNEARBYSHOP = FF + "getPlotNearbyShops";
        /**
         * Sits under the outer SECURITY, so it is ".../m/p/security/uploadphoto" with no "plot/".
         */
        public final static String UPLOADPHOTO = ApiUrls.SECURITY + "uploadphoto";
    }

    public final static class USER {
        /**
         * Hides the outer prefix with ".../m/p/user/".
         */
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "user/";
        /**
         * Spells "security/feedback/" by hand, which is the same text as SECURITY + "feedback/".
         */
        private final static String FEEDBACK = ApiUrls.APIPREFIX + "security/feedback/";
        public final static String GETREPORT = APIPREFIX +
                "m/b/report";

        private final static String SECURITY_APIPREFIX = ApiUrls.SECURITY + "user/";

        /**
         * SECURITY_LOGIN and SECURITY_LOGOUT use Deployment.SECURITY_APIPREFIX, a base separate
         * from ApiUrls.SECURITY. LOGOUT and ThirdPartLogin sit under ".../m/p/user/".
         */
        public final static String SECURITY_LOGIN = Deployment.SECURITY_APIPREFIX
                + "login";
        public final static String LOGOUT = APIPREFIX
                + "logout";

        public final static String SECURITY_LOGOUT = Deployment.SECURITY_APIPREFIX
                + "logout";

        public final static String USER_FEEDBACK = APIPREFIX + "addComplaints";

        public final static String ADD_FEEDBACK = FEEDBACK + "addFeedback";

        public final static String SECURITY_UPDATE_USERIMAGE = SECURITY_APIPREFIX + "updateuserimage";

        /**
         * Takes the user id as {0} in the query.
         */
        public final static String GET_USERINFO_BYID = APIPREFIX + "userinfo?userid={0}";

        public final static String SECURITY_SET_ACCOUNT = SECURITY_APIPREFIX + "setaccount";

        public final static String ThirdPartLogin = APIPREFIX + "login";

        public final static String REGIST = APIPREFIX + "regist";

        public final static String SECURITY_CHANGE_PWD = SECURITY_APIPREFIX + "changepwd";

        public final static String SECURITY_HAS_PHONENUM = SECURITY_APIPREFIX + "hasphonenum";

        public final static String SECURITY_UPDATE_PHONENUM = SECURITY_APIPREFIX + "updatephonenum";

        public final static String SECURITY_VALIDATE_CODE = SECURITY_APIPREFIX + "updatephonenum";

        public final static String SECURITY_GET_MYCOLLECT = SECURITY_APIPREFIX + "getmycollect";

        /**
         * Uses the WAB base, unlike the surrounding entries that use the user security prefix.
         */
        public final static String SECURITY_GET_MYATTENTION = WAB + "security/getMyFocusSitesList";

        public final static String SECURITY_POST_CANCEL = LJC + "security/focusOrCancelSite";

        public final static String SECURITY_GET_MYBIAOZHU = SECURITY_APIPREFIX + "getmybiaozhu";

        public final static String SECURITY_ADD_COLLECT = SECURITY_APIPREFIX + "addcollect";

        public final static String SECURITY_DEL_COLLECT = SECURITY_APIPREFIX + "delcollect";

        public final static String SECURITY_DEL_GET_TOPIC = SECURITY_APIPREFIX + "getMyTopic";

        public final static String SECURITY_DEL_USERPLOT = SECURITY_APIPREFIX + "deleteplot";

        public final static String SECURITY_SET_USERPLOT = SECURITY_APIPREFIX + "setuserplot";

        public final static String SECURITY_USERPLOTS = SECURITY_APIPREFIX + "userplots";

        /**
         * GETCATPCHA, RESETPWDMAIL, VALIDMOBILECODE and RESETPWD go straight under "m/p/", not
         * under "user/" or "security/".
         */
        public final static String GETCATPCHA = ApiUrls.APIPREFIX + "getResetPwdMobileCode";

        public final static String RESETPWDMAIL = ApiUrls.APIPREFIX + "resetPwdByEmail";

        public final static String VALIDMOBILECODE = ApiUrls.APIPREFIX + "validateMobileCode";

        public final static String RESETPWD = ApiUrls.APIPREFIX + "resetUserPwd";
    }

    /**
     * Naming this class System hides java.lang.System anywhere inside ApiUrls, so code added here
     * must write java.lang.System to reach the platform class.
     */
    public final static class System {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "system/";
        public final static String GET_SYSTEM_NOTICE = APIPREFIX
                + "getSystemNotice";

        private final static String SECURITY_APIPREFIX = ApiUrls.SECURITY + "system/";

        /**
         * Message history lives under the outer prefix plus "message/", outside "system/".
         */
        private final static String Neighbour_APIPREFIX = ApiUrls.APIPREFIX + "message/";

        public final static String GET_NEIGHBOUR_NEWS_HISTORY = Neighbour_APIPREFIX
                + "getHistory";

        /**
         * Under ".../m/p/security/system/", while GET_SYSTEM_NOTICE uses the unsecured "system/"
         * path.
         */
        public final static String HAS_NEW_SYSTEM_NOTICE = SECURITY_APIPREFIX
                + "getNewSystemNotice";

        public final static String GET_OTHER_APP = APIPREFIX + "getOtherApp";
    }

    public final static class NOTICE {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "notice/";

        public final static String GET_NOTICE = APIPREFIX
                + "get";//通知系统紧急通知通用
        public final static String GET_ONE_NOTICE = APIPREFIX
                + "get";//通知系统紧急通知通用
    }

    public final static class REPLY {
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "reply/";

        public final static String GET_REPLIES_BY_PAGE = APIPREFIX
                + "getReplyByPage";
    }

    public final static class Information {
        private final static String APIPREFIX = ApiUrls.APIPREFIX
                + "information/";

        private final static String SECURITY_APIPREFIX = ApiUrls.SECURITY + "information/";

        /**
         * Takes {0} for type.
         */
        public final static String INFO_CATAGORY = APIPREFIX
                + "infoCatagory?type={0}";

        /**
         * Takes {0} long, {1} lat and {2} page.
         */
        public final static String GET_USEDINFO = APIPREFIX
                + "getUsedInfo?long={0}&lat={1}&page={2}";

        /**
         * The secured detail takes {0} for topicid and {1} for trade_type.
         */
        public final static String SECURITY_GET_USEDINFODETAIL = SECURITY_APIPREFIX
                + "getUsedInfoDetail?topicid={0}&trade_type={1}";

        public final static String SECURITY_ADD_USEDINFO = SECURITY_APIPREFIX
                + "addUsedInfo";
    }

    public final static class TOPIC {

        /**
         * Declared before TOPIC's own APIPREFIX but qualifies ApiUrls.APIPREFIX, so it is
         * ".../m/p/album" regardless of order.
         */
        public final static String GETALBUMS = ApiUrls.APIPREFIX + "album";
        private final static String APIPREFIX = ApiUrls.APIPREFIX + "topic/";

        private final static String SECURITY_APIPREFIX = ApiUrls.SECURITY + "topic/";

        public final static String GET_NEARIST_PLOT_TOPIC = APIPREFIX
                + "nearistPlotTopics"; // URL_GET_NEARIST_PLOT_TOPIC

        public final static String PROVINCES = APIPREFIX
                + "getProsAndCitys"; // URL_PROVINCES

        /**
         * Takes {0} type, {1} long, {2} lat and {3} page.
         */
        public final static String GET_PLOT_TOPIC_BYTYPE = APIPREFIX
                + "getPlotTopicsByType?type={0}&long={1}&lat={2}&page={3}"; // URL_GET_PLOT_TOPICS_BYTYPE

        public final static String GET_TOPIC_BY_PAGE = APIPREFIX
                + "getTopicByPage"; // URL_GET_TOPIC_BY_PAGE

        public final static String GET_PLOT_FORUMCODE = APIPREFIX
                + "getPlotForumCode";

        public final static String GET_PLOT_IMG = APIPREFIX
                + "getPlotImg";

        public final static String SECURITY_ADD_TOPIC = SECURITY_APIPREFIX
                + "addTopic";

        public final static String SECURITY_QUERY_TOPIC = SECURITY_APIPREFIX
                + "queryTopic";

        public final static String SECURITY_REPLY_TOPIC = SECURITY_APIPREFIX
                + "replyTopic";

        public final static String SECURITY_ADD_ACTIVITY = SECURITY_APIPREFIX
                + "addActivity";

        public final static String SECURITY_JOIN_ACTIVITY = SECURITY_APIPREFIX
                + "joinActivity";

        public final static String SECURITY_CANCEL_JOIN_ACTIVITY = SECURITY_APIPREFIX
                + "leaveActivity";

        public final static String SECURITY_ADD_HELP = SECURITY_APIPREFIX
                + "addHelp";

        public final static String SECURITY_JOIN_VOTE = SECURITY_APIPREFIX
                + "joinVote";

        public final static String REPLY_BUSINESS_NOTICE = APIPREFIX
                + "replyBusNotice";

        public final static String GET_ORGANAZIATION_DETAIL = APIPREFIX
                + "getOrganization";

        public final static String GET_TITLE = APIPREFIX + "title";


        /**
         * Uses the outer prefix, giving ".../m/p/getTopicsList" rather than a "topic/" path.
         */
        public final static String GET_PLOT_TOPICS = ApiUrls.APIPREFIX + "getTopicsList";

    }

    public static class AGENT {
        /**
         * Built from SECURITY, so every URL in AGENT resolves under ".../m/p/security/agent/".
         */
        private final static String APIPREFIX = ApiUrls.SECURITY + "agent/";

        public static final String MYSITES = APIPREFIX + "sitesList";

        public static final String CHECK_LIST = APIPREFIX + "listApply";
        public static final String CHECK_MARK_LIST = APIPREFIX + "markList";
        public static final String CHECK_RESULT = APIPREFIX + "addApply";
        public static final String CHECK_MARK_RESULT = APIPREFIX + "addMark";
        public static final String SHOP_CREATE = APIPREFIX + "shopCreat";
        public static final String SHOP_OWNER_LIST = APIPREFIX + "ownerList";
        public static final String SHOP_OWNER_DELETE = APIPREFIX + "delOwner";
        public static final String SHOP_OWNER_ADD = APIPREFIX + "addOwner";
    }

    /*
     * 动态中的图片上传接口
     * */
    public final static class UPLOAD {
        /**
         * Is a query string rather than a path segment. Its key value is the same text as
         * IMAGE.UPLOADIMAGEKEYVALUE, so the two must change together.
         */
        private final static String KEY = "mobile?key=abcdefghijklmn123456&mobile=yes";
        /**
         * Reads IMAGE.UPLOAD from a nested class declared below; textual order between classes
         * does not matter here.
         */
        private final static String APIPREFIX = ApiUrls.IMAGE.UPLOAD + "upload/";
        /**
         * Joins the upload prefix and KEY into ".../upload/mobile?key=...&mobile=yes", while
         * VIDEOURL is ".../upload/file" with no query.
         */
        public final static String URL = APIPREFIX + KEY;
        public final static String VIDEOURL = APIPREFIX + "file";

    }

    /* * * * * * * * * ┍┃ 图片相关接口 ┥ * * * * * * * */
    public final static class IMAGE {
        /**
         * Holds the same key as a separate name and value instead of inside a query string.
         */
        public static final String UPLOADIMAGEKEYNAME = "key";
        public static final String UPLOADIMAGEKEYVALUE = "abcdefghijklmn123456";
        public final static String IMAGESERVERJS = Deployment.IMAGESERVERJS;
        public final static String UPLOAD = Deployment.UPLOAD;
        /**
         * UPLOADIMAGE and UPLOADCROPPARAMETER share the "avatar/" path on the Deployment.UPLOAD
         * base.
         */
        public final static String UPLOADIMAGE = UPLOAD + "avatar/upload";

        public final static String UPLOADCROPPARAMETER = UPLOAD
                + "avatar/trimavatar";

        public final static String UPLOADTOPICIMG = UPLOAD
                + "/upload/mobile";
    }

}
