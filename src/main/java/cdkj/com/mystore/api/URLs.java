/*
 * Holds the server endpoint addresses the app calls, as static strings. Each one is built by
 * appending a path to one of five bases: HOST, PurchaseHOST, BASE_URL, HOSTBIGMAK or REQUEST_URL.
 * HOST, PurchaseHOST and BASE_URL all come from HOST_OFFICIL, and HOSTBIGMAK comes from
 * BIGMAK_OFFICIL. Static initializers run once, in textual order, so every base is declared above
 * the fields that use it. The concatenated values are fixed when the class first initializes.
 */
package cdkj.com.mystore.api;

/**
 * @desc api列表
 */
public class URLs {

    /**
     * These private alternative bases are read by no initializer in this class. To build against
     * one of them, point HOST, PurchaseHOST, BASE_URL or HOSTBIGMAK at it here. Reassigning them
     * from outside after class initialization would not change the endpoints already built.
     */
    private static String HOST_hw = "http://dev-a.example/mystore";
    private static String HOST_zz = "http://dev-b.example/mystore";

    private static String HOST_xly = "http://dev-c.example/mystore";
    private static String BIGMAK_hw = "http://dev-d.example/bigmak";
    /**
     * This field is public and not final, so other code can reassign it. That changes nothing
     * derived from it, because every endpoint string was concatenated once during static
     * initialization.
     */
    public static String HOST_OFFICILTEST = "http://test.example/mystore";
    /**
     * This is the test counterpart of BIGMAK_OFFICIL. Only BIGMAK_OFFICIL feeds HOSTBIGMAK, so
     * this value reaches no endpoint in this class unless an initializer here is changed to use
     * it.
     */
    public static String BIGMAK_OFFICILTEST = "http://test.example/bigmak";
    /**
     * HOST, PurchaseHOST and BASE_URL all derive from this value. It must stay declared above
     * them: the compiler rejects an initializer that reads a later static field by its simple
     * name.
     */
    public static String HOST_OFFICIL = "https://shop.example:8010/mystore";

    /**
     * This holds the same string as HOST_OFFICILTEST but is private. It is therefore reachable
     * only by editing initializers in this class.
     */
    private static String HOST_CS = "http://test.example/mystore";
    /**
     * HOSTBIGMAK copies this at initialization, so the category and brand endpoints resolve
     * against it. Like the other bases it has no trailing slash.
     */
    private static String BIGMAK_OFFICIL = "https://shop.example:8001/bigmak";

    /**
     * This holds the same string as BIGMAK_OFFICILTEST, but with private access.
     */
    private static String BIGMAK_CS = "http://test.example/bigmak";

    /**
     * This base ends with a slash, unlike HOST. The bank-card endpoints below therefore append
     * paths without a leading slash: for example, "alpbankcard/addAlpCankCard" gives exactly one
     * separator. It is independent of HOST_OFFICIL, so changing the main host leaves these three
     * endpoints unchanged.
     */
    public static String REQUEST_URL = "https://shop.example:8002/allinpay/";

    /**
     * There is no trailing slash here, so TYPE_PYRSUBMIT and TYPE_PurBrand append paths that start
     * with "/". Reassigning HOSTBIGMAK after class load does not rebuild those two strings.
     */
    public static String HOSTBIGMAK = BIGMAK_OFFICIL;

    /**
     * This base is HOST_OFFICIL plus a trailing slash. Every Purchase* endpoint therefore appends
     * a path with no leading slash; "cdShopProduct/qryProductBy" yields HOST_OFFICIL +
     * "/cdShopProduct/qryProductBy". Adding a leading slash to a new Purchase path would double
     * the separator.
     */
    public static String PurchaseHOST = HOST_OFFICIL + "/";// 微商的采购，维修，闲置

    /**
     * The string is equal to PurchaseHOST, but it is a separate field: reassigning one does not
     * affect the other. The service, order-handling, business-hours and transfer endpoints follow
     * the same no-leading-slash rule as the Purchase paths.
     */
    public static String BASE_URL = HOST_OFFICIL + "/";


    /**
     * HOST carries no trailing slash, so every endpoint built from it appends a path that begins
     * with "/". LOGIN, for example, becomes HOST_OFFICIL + "/user/login".
     */
    public static String HOST = HOST_OFFICIL;

    //注册店铺
    public static String REGISTER_COMPANY = HOST + "/user/addSysAccount";
    //注册多店铺
    public static String REGISTER_COMPANY_MORE = HOST + "/user/addAccountList";
    //注册个人
    public static String REGISTER_PERSONAL = HOST + "/user/addUser";
    //登录
    public static String LOGIN = HOST + "/user/login";
    //发送验证码
    public static String GET_CODE = HOST + "/sms/send";
    //修改密码
    public static String RESET_PWD = HOST + "/user/changePassByTel";
    //获取公众号名称
    public static String GET_GZH = HOST + "/dict/qryWechatConfig";
    //余额支付
    public static String PAY_BALANCE = HOST + "/tblSms/payBalance";
    //支付宝
    public static String PAY_ZFB = HOST + "/aliPaySms/createBill";
    //支付宝
    public static String PAY_WX = HOST + "/aliPaySms/createBill";
    //团购报表
    public static String QRY_REPORT_GROUP_V2 = HOST + "/report/qrySalesReport";
    /**
     * This group-buy sales report lives under the groupon path, alongside the V2 constant above,
     * which targets the report path. Both stay public, so callers pick either one, and
     * QRY_REPORT_GROUP_COUNT pairs with the groupon form.
     */
    public static String QRY_REPORT_GROUP = HOST + "/groupon/queryGroupSale";
    //团购报表统计数据
    public static String QRY_REPORT_GROUP_COUNT = HOST + "/groupon/queryGroupCount";
    //查询商品评论
    public static String QRY_COMMENT = HOST + "/ordUserComm/selectMobileAccUserComm";
    //回复评论
    public static String ADD_COMMENT = HOST + "/ordUserComm/addAnswerComm";
    //查询留言评论
    public static String QRY_LEAVE_WORD = HOST + "/ordUserComm/selectUserMessage";
    //查询公众号列表
    public static String QRY_ENTER_GZH = HOST + "/user/qryWechatConfig";
    //根据公众号编号开通公众号（保存公众号）
    public static String SAVE_ENTER_GZH = HOST + "/user/openSysAccount";
    //添加或修改门店配置
    public static String SUB_USER_SET = HOST + "/accountSettings/addOrUpdSettings";
    //查询门店配置
    public static String QRY_USER_SET = HOST + "/accountSettings/qryAccountSettings";
    //查询客户
    public static String CUSTOMER_QRY = HOST + "/sysCustManage/qryCustManages";
    //添加客户
    public static String CUSTOMER_ADD = HOST + "/sysCustManage/addCustManage";
    //群发短信查询客户
    public static String SMS_QRY = HOST + "/sysCustManage/qryCustManageNotSend";
    //群发短信发送短信
    public static String SMS_SUBMIT = HOST + "/tblSms/addSms";

    /**
     * 商品上架
     * <p>
     * 公共接口
     */
    //商品二级级类型
    public static String GOODS_TYPE_TWO = HOST + "/category/qryPntCategory";
    //商品类型(一级)
    public static String GOODS_TYPE = HOST + "/user/category/qryCategory";
    //商品单位
    public static String GOODS_UNIT = HOST + "/dict/qryProUnit";
    //添加商品(新接口)
    public static String GOODS_ADDGOODS = HOST + "/product/addProduct2";
    //获取商品
    public static String GOODS_GETGOODS = HOST + "/product/qryProductByCond2";
    //删除商品
    public static String GOODS_DELGOODS = HOST + "/product/updateBatchOperation";
    //删除商品图片
    public static String GOODS_DELIMG = HOST + "/file/deleteTldFile";
    //查看商品所有图片
    public static String GOODS_QUERY_GOODS_IMG = HOST + "/file/qryTldFile";
    //商品置顶
    public static String GOODS_STICK = HOST + "/product/toTopProduct";
    //条形码查询平台商品
    public static String GOODS_BY_CODE = HOST + "/product/qrySysProductByCode";
    /*商品上架
        结束
    **************************************/

    /**
     * 商品分类
     * <p>
     * 开始
     * <p>
     * <p>
     * <p>
     * 公共接口
     */
    //查询平台分类
    public static  String TYPE_QUERY_SYS = HOST+"/category/qryPntCategory";
    //查询商品分类
    public static String TYPE_QUERY = HOST + "/user/category/qryUserCategorys";
    //保存商品分类
    public static String TYPE_SUBMIT = HOST + "/user/category/addUserCategorys";

    /**
     * 商品上架
     * <p>
     * 公共接口
     */
    //团购商品
    public static String GOODS_ADD_GROUPON_GOODS = HOST + "/groupon/publishGrouponInfo";
    //采购商品
    public static String GOODS_ADD_GROUPON_PUR = HOST + "/groupon/publishBigMakGroup";

    /**
     * 开团
     * <p>
     * 公共接口
     */
    //开团
    public static String GROUPON_ADD_GROUPBOOKING = HOST + "/groupon/addGrouponInfo";
    //采购开团
    public static String GROUPON_ADD_GROUPBOOKING_PUR = HOST + "/groupon/addBigMakGroup";
    //查询团购商品
    public static String QUERY_GROUP_ON_GOODS = HOST + "/groupon/queryGroup";
    //开团、下架
    public static String GROUP_CHANGE_TYPE = HOST + "/groupon/updateGroupInfoStatus";
    //查询团购商品名称
    public static String GROUP_GOODS_NAME = HOST + "/groupon/queryBySysAccountNameList";

    /**
     * 如果门店没有下载商品，先查询平台商品，选中后更新添加到门店
     * <p>
     * 公共接口
     */
    //根据类别查询平台商品
    public static String SYSGOODS_BY_CATEGORY = HOST + "/product/qrySysProduct2";
    //根据类别店铺下载平台商品
    public static String GOODS_UPDATA_DEGULTGOODS = HOST + "/product/addSysProduct2";

    /**
     * 订单接口
     * <p>
     * 列表查询
     */
    //主订单查询
    public static String GET_MAIN_ORDER_LIST = HOST + "/order/qryOrder";
    //设置服务费
    public static String SET_SERVICE_FEE = HOST + "/commission/add";
    //获取服务费
    public static String GET_SERVICE_FEE = HOST + "/commission/qry";
    //获取服务费
    public static String GET_SERVICE_FEE_V2 = HOST + "/distribution/queryDistribution";
    //设置服务费
    public static String SET_SERVICE_FEE_V2 = HOST + "/distribution/addDistribution";
    //查询商店信息
    public static String GET_SHOP_INFO = HOST + "/user/qrySysAccount";
    //版本更新信息
    public static String GET_VERSION = HOST + "/version/getVersion";

    /* 结束*/


    //查询推送信息
    public static String getPushMessage = HOST + "/push/qryPushMsg";
    //从推送信息列表删除跟新信息
    public static String upDataPushMessage = HOST + "/push/updateOrDeletePushMsg";
    //修改全部信息状态为已读
    public static String readAllPushMessage = HOST + "/push/updateOrDeleteMsg";
    //查询全部未读信息条数
    public static String PUSH_NOREAD_ALL_NUMBER = HOST + "/push/qryCountNoRead";
    //发货接口
    public static String ORDER_SEND_GOODS = HOST + "/order/updateOrder";
    //团购订单查询
    public static String ORDER_GROUP_ORDER = HOST + "/groupon/queryGroupOrderInfo";
    //修改团购订单状态
    public static String ORDER_GROUP_CHANGE_TYPE = HOST + "/groupon/updateGroupOrderStatus";
    //修改订单状态为不可退款
    public static String ORDER_CHANGE_NO_REFUND = HOST + "/order/insureRefund";
    //修改商店信息
    public static String STORE_EDIT_MESSAGE = HOST + "/user/updateSysAccount";
    //查询商家七日余额数据
    public static String ACCOUNT_QUERY_SEVEN_DAY_MAP = HOST + "/user/qrySevenDaySales";
    //余额提现
    public static String MONEY_WITHDRAWAL = HOST + "/wechat/pay/weChatMchPay";
    //查询商铺余额
    public static String MONEY_QUERYACCOUNT = HOST + "/user/qryBalance";
    //查询商铺提现明细
    public static String MONEY_QUERYWITHDRAWALDETAILS = HOST + "/sysBalance/qryDetail";

    /**
     * 添加优惠券
     */
    public static String COUPON_ADD = HOST + "/coupon/addCoupon";
    /**
     * 查询优惠券
     */
    public static String COUPON_QUERY = HOST + "/coupon/qryCoupons";
    /**
     * 修改优惠券状态
     */
    public static String COUPON_CHANGE = HOST + "/coupon/updateCouponEnable";

    /**
     * 微商促销
     */
    //查询微商促销
    public static String QRY_SALE_RETURN = HOST + "/ordMarketingSetup/selectBusinessMarketingSetup";
    //添加微商促销
    public static String ADD_SALE_RETURN = HOST + "/ordMarketingSetup/addBusinessMarketingSetup";
    //修改微商促销
    public static String UP_SALE_RETURN = HOST + "/ordMarketingSetup/updateBusinessMarketingSetup";

    ////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////采购接口
    /*
    采购接口
     */
    //采购通用接口
    public static String PurchaseOrder = PurchaseHOST + "cdShopProduct/qryProductBy";
    //采购根据条件查询商品（比如民营，私营，内陆）
    public static String PurchaseByCategory = PurchaseHOST + "cdShopProduct/qryProductByCategory";
    //微商城商品详情
    public static String PurchaseByWholesaler = PurchaseHOST + "cdShopProduct/qryProductByWholesaler";
    //采购查找供应商接口
    public static String PurchaseSupplier = PurchaseHOST + "sysaccount/queryAllProvidersNew";
    /**
     * This is the supplier lookup without the "New" suffix. It sits beside PurchaseSupplier on the
     * same sysaccount path prefix. Both are derived from PurchaseHOST, so they follow the same
     * slash rule.
     */
    public static String PurchaseOldSupplier = PurchaseHOST + "sysaccount/queryAllProviders";
    //支付宝支付
    public static String PurchaseAliPay = PurchaseHOST + "pay/createAliPayBill";
    //微信支付
    public static String PurchaseWeiXinPay = PurchaseHOST + "wechatPay/createBill";
    //余额支付
    public static String PurchaseBlancePay = PurchaseHOST + "salorder/payOrderUseBalance";
    //商品批量上架
    public static String PurchaseGrounding = PurchaseHOST + "product/putAwayBatch";
    //商品详情单独上架
    public static String PurchaseDetialGrounding = PurchaseHOST + "product/publishBigMakProduct";
    //团购商品详情一键开团
    public static String PurchaseGroup = PurchaseHOST + "product/qryProductByOrderId";

    //微商进入购物车结算
    public static String PurchaseCashierDesk = PurchaseHOST + "salorder/toCashierDesk";
    //微商城退款申请接口
    public static String PurchaseRefund = PurchaseHOST + "salorder/orderRefund";
    //微商城提醒发货
    public static String PurchaseRemindDelivery = PurchaseHOST + "salorder/remindDelivery";
    //创建大麦客订单
    public static String PurchaseSalorder = PurchaseHOST + "salorder/createOrder";
    //查询大麦客订单
    public static String PurchaseqryMyOrders = PurchaseHOST + "salorder/qryMyOrders";
    //大麦客取消订单
    public static String PurchaseqryCancelMyOrders = PurchaseHOST + "salorder/updateOrderState";
    //查询新上架商品
    public static String PurchaseNewPub = PurchaseHOST + "cdShopProduct/queryNewPubPrt";
    //物流信息查询
    public static String PurchaseqryqueryOrderTranceInfo = PurchaseHOST + "tspOrder/queryOrderTranceInfo";

    //取消供应商
    public static String PurchaseCancelPro = PurchaseHOST + "sysaccount/cancelProviderFocus";
    //设置常用供应商
    public static String PurchaseSetUse = PurchaseHOST + "sysaccount/setInCommonUseProvider";

    //商品分类
    public static String TYPE_PYRSUBMIT = HOSTBIGMAK + "/category/queryCategory";
    //品牌查询
    public static String TYPE_PurBrand = HOSTBIGMAK + "/brand/queryBrand";

    //获取服务类型
    public static String getServiceType = BASE_URL + "serviceType/qryServiceType";
    //添加服务类型
    public static String openNow = BASE_URL + "serviceType/addServiceTypeRelation";
    //添加服务商
    public static String addServiceProvider = BASE_URL + "serviceComp/addServiceComp";
    //更新服务商
    public static String updateServiceProvider = BASE_URL + "serviceComp/updateServiceComp";
    //获取添加好的服务商
    public static String getServiceList = BASE_URL + "serviceComp/qryServiceComp";
    //删除添加好的服务商
    public static String deleteService = BASE_URL + "serviceComp/deleteServiceComp";
    //获取平台注册的服务商
    public static String getRegisterService = BASE_URL + "compUser/qryCompUser";
    //绑定服务商
    public static String bindService = BASE_URL + "serviceComp/bingCompUser";
    //获取好机吧订单列表
    public static String queryOrderList = BASE_URL + "hmOrder/qryHmOrder";
    //获取绑定的服务商
    public static String qryBingServiceComp = BASE_URL + "serviceComp/qryBingServiceComp";
    //接单
    public static String acceptOrReject = BASE_URL + "hmOrder/acceptOrderStatus";
    //获取已经开通的服务类型
    public static String getOpenedService = BASE_URL + "serviceType/qryBingSerTypeByAccount";
    //判断用户是否开通服务
    public static String isOpenService = BASE_URL + "serviceType/isOpenService";
    //获取客服信息
    public static String getServiceInfo = BASE_URL + "compUser/qryCompUserById";
    //获取已添加服务商信息
    public static String getLocalServiceInfo = BASE_URL + "serviceComp/qryServiceCompById";
    ///营业时间相关
    public static final String addBusinessHours = BASE_URL + "businessHours/addBusinessHours";
    /**
     * This field is final, like the other entries from here to the end, so it cannot be
     * reassigned. Its value is still computed from the non-final BASE_URL during static
     * initialization rather than at compile time. It pairs with addBusinessHours on the same
     * businessHours path.
     */
    public static final String queryBusinessHours = BASE_URL + "businessHours/qryBusinessHours";
    ///绑定银行卡
    public static final String bindBankcard = REQUEST_URL + "alpbankcard/addAlpCankCard";
    ///删除银行卡
    public static final String delBankcard = REQUEST_URL + "alpbankcard/deleteAlpCankCardById";
    ///查询银行卡
    public static final String selectBankcard = REQUEST_URL + "alpbankcard/selectAlpCankCardByUser";
    ///转账
    public static final String payTra = BASE_URL + "wechat/pay/addAllinpayMchPay";
}
