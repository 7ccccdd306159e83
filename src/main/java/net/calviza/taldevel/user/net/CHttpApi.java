/*
 * Declares the app's client-side HTTP endpoints as an annotated interface for the ricky.oknet
 * library. Each method binds one relative server path, given in @POSTJSON, to a request argument
 * type and the response type carried by the returned NetRequest. Most responses nest a Res type in
 * List, or in List<List<...>> where the endpoint returns a collection. PaySucShare takes a String
 * response instead, and getServerId and homePage take no argument. Several paths are shared by
 * more than one method (order/submitOrder, order/newOrder, pay/payOrder, pay/newPayOrder,
 * order/getOrder, order/getUserOrders, apis/getUserChatInfo), so the path alone does not identify
 * the call.
 */
package net.calviza.taldevel.user.net;

import java.util.List;

import net.calviza.taldevel.gosmart.net.request.BindedDeviceRequest;
import net.calviza.taldevel.gosmart.net.request.UnBindOrBindDeviceRequest;
import net.calviza.taldevel.user.net.request.BindTokenRequest;
import net.calviza.taldevel.user.net.request.ChatServerRequest;
import net.calviza.taldevel.user.net.request.CheckOrderCount;
import net.calviza.taldevel.user.net.request.CheckProtraitRequest;
import net.calviza.taldevel.user.net.request.CheckRegisterRequest;
import net.calviza.taldevel.user.net.request.CheckVersionRequest;
import net.calviza.taldevel.user.net.request.CommitForgetPswRequest;
import net.calviza.taldevel.user.net.request.ContractRequest;
import net.calviza.taldevel.user.net.request.CountryCityListRequest;
import net.calviza.taldevel.user.net.request.CustomerLineAddRequest;
import net.calviza.taldevel.user.net.request.CustomerListRequest;
import net.calviza.taldevel.user.net.request.FindCountryNameByIp;
import net.calviza.taldevel.user.net.request.FindCountryRateByName;
import net.calviza.taldevel.user.net.request.GetEaseInfoFromIdRequest;
import net.calviza.taldevel.user.net.request.GetHxIdRequest;
import net.calviza.taldevel.user.net.request.GetServerIdRequest;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;
import net.calviza.taldevel.user.net.request.HomePageResponse;
import net.calviza.taldevel.user.net.request.HotelBookOrderRequest;
import net.calviza.taldevel.user.net.request.HotelDetailRequest;
import net.calviza.taldevel.user.net.request.LoginRequest;
import net.calviza.taldevel.user.net.request.MessageRequest;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.net.request.PayCouponRequest;
import net.calviza.taldevel.user.net.request.PaySucShareRequest;
import net.calviza.taldevel.user.net.request.PayWaiKaNewRequest;
import net.calviza.taldevel.user.net.request.RegisterRequest;
import net.calviza.taldevel.user.net.request.RoadListWithCityIdRequest;
import net.calviza.taldevel.user.net.request.SendSmsRequest;
import net.calviza.taldevel.user.net.request.ServiceDetailsRequest;
import net.calviza.taldevel.user.net.request.ServiceDropDownItemRequest;
import net.calviza.taldevel.user.net.request.ThemeCityListRequest;
import net.calviza.taldevel.user.net.request.ThemeCountryListRequest;
import net.calviza.taldevel.user.net.request.ThemeListRequest;
import net.calviza.taldevel.user.net.request.ThemeListWithCountryRequest;
import net.calviza.taldevel.user.net.request.UpdateInfoRequest;
import net.calviza.taldevel.user.net.request.UpdatePswRequest;
import net.calviza.taldevel.user.net.request.UploadProtraitRequest;
import net.calviza.taldevel.user.net.request.UserAirportNewBookRequest;
import net.calviza.taldevel.user.net.request.UserAirportSBookRequest;
import net.calviza.taldevel.user.net.request.UserAliPayNewRequest;
import net.calviza.taldevel.user.net.request.UserAliPayRequest;
import net.calviza.taldevel.user.net.request.UserCharterdNewBookRequest;
import net.calviza.taldevel.user.net.request.UserCharterdSBookRequest;
import net.calviza.taldevel.user.net.request.UserCommentsRequest;
import net.calviza.taldevel.user.net.request.UserEvaluateRequest;
import net.calviza.taldevel.user.net.request.UserGetCouponRequest;
import net.calviza.taldevel.user.net.request.UserGuideDetailRequest;
import net.calviza.taldevel.user.net.request.UserHotSearchRequest;
import net.calviza.taldevel.user.net.request.UserHotelCityRequest;
import net.calviza.taldevel.user.net.request.UserHotelRequest;
import net.calviza.taldevel.user.net.request.UserHotelWeixinPayRequest;
import net.calviza.taldevel.user.net.request.UserHotelZhifubaoPayRequest;
import net.calviza.taldevel.user.net.request.UserInfoRequest;
import net.calviza.taldevel.user.net.request.UserInfoompletenessRequestCCheck;
import net.calviza.taldevel.user.net.request.UserLikeRequest;
import net.calviza.taldevel.user.net.request.UserOnedaySBookRequest;
import net.calviza.taldevel.user.net.request.UserOrderCancelRequest;
import net.calviza.taldevel.user.net.request.UserOrderRequest;
import net.calviza.taldevel.user.net.request.UserPayChangeStateRequest;
import net.calviza.taldevel.user.net.request.UserPersonDetailRequest;
import net.calviza.taldevel.user.net.request.UserPersonNewDetailRequest;
import net.calviza.taldevel.user.net.request.UserQueryMoney;
import net.calviza.taldevel.user.net.request.UserRecommendedRequest;
import net.calviza.taldevel.user.net.request.UserSearchCharacteristicequest;
import net.calviza.taldevel.user.net.request.UserSearchHotelListequest;
import net.calviza.taldevel.user.net.request.UserSpecialNewBookRequest;
import net.calviza.taldevel.user.net.request.UserSpecialSBookRequest;
import net.calviza.taldevel.user.net.request.UserUnSubscribeRequest;
import net.calviza.taldevel.user.net.request.UserWeixinPayNewRequest;
import net.calviza.taldevel.user.net.request.UserWeixinPayRequest;
import net.calviza.taldevel.user.net.request.WebViewPaySuccessRequest;

import ricky.oknet.cache.CacheMode;
import ricky.oknet.modeinterface.NetRequest;
import ricky.oknet.modeinterface.annotation.CACHE;
import ricky.oknet.modeinterface.annotation.POSTJSON;

public interface CHttpApi {

    /** 关于特约猜想Request*/
    @POSTJSON("order/submitOrder")
    NetRequest<List<UserSpecialNewBookRequest.Res>> userSpecialNewB(UserSpecialNewBookRequest.Req args);
    /**
     * The path order/newOrder is also declared by userCharterdSB, userAirportSB, userOnedaySB and
     * hotelBookOrder, each with its own Req and Res types. All five post to the same path, so only
     * the fields of the request body differ between these calls. A change to the server contract
     * for this path therefore touches all five request types at once.
     */
    @POSTJSON("order/newOrder")
    NetRequest<List<UserSpecialSBookRequest.Res>> userSpecialSB(UserSpecialSBookRequest.Req args);
    /** 关于往返猜想Request*/
    @POSTJSON("order/submitOrder")
    NetRequest<List<UserCharterdNewBookRequest.Res>> userCharterdNewB(UserCharterdNewBookRequest.Req args);
    /**
     * Pairs with userCharterdNewB just above in the same way as the special and airport groups:
     * one method posts to order/submitOrder and the other to order/newOrder. The two methods keep
     * separate Req and Res types even within one trip kind, so each request type can be changed
     * without affecting the other path. The single result is still wrapped in a List, matching the
     * other methods that return one item.
     */
    @POSTJSON("order/newOrder")
    NetRequest<List<UserCharterdSBookRequest.Res>> userCharterdSB(UserCharterdSBookRequest.Req args);
    /** 关于机场猜想Request*/
    @POSTJSON("order/submitOrder")
    NetRequest<List<UserAirportNewBookRequest.Res>> userAirportNewB(UserAirportNewBookRequest.Req args);
    @POSTJSON("order/newOrder")
    NetRequest<List<UserAirportSBookRequest.Res>> userAirportSB(UserAirportSBookRequest.Req args);
    /** 关于一日猜想Request*/
    @POSTJSON("order/newOrder")
    NetRequest<List<UserOnedaySBookRequest.Res>> userOnedaySB(UserOnedaySBookRequest.Req args);
    /**获取热门搜索词*/
    @POSTJSON("product/hotSearchWords")
    NetRequest<List<List<UserHotSearchRequest.Res>>> getHotSearch(UserHotSearchRequest.Req args);
    /** 获取服务器id*/
    @POSTJSON("apis/getCustomerIm")
    NetRequest<List<GetServerIdRequest.Res>> getServerId();
    /** 获取环信id*/
    @POSTJSON("apis/getUserChatInfo")
    NetRequest<List<GetHxIdRequest.Res>> getHxInfo(GetHxIdRequest.Req args);
    /** 获取定制线路List*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("product/myLines")
    NetRequest<List<List<CustomerListRequest.Res>>> getLinesList(CustomerListRequest.Req args);
    /** 发布定制线路*/
    @POSTJSON("product/newLine")
    NetRequest<List<CustomerLineAddRequest.Res>> addCustomerLine(CustomerLineAddRequest.Req args);
    /** 获取常规火热服务*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("product/hotServices")
    NetRequest<List<List<HomePageHotServerRequest.Res>>> hotServer(HomePageHotServerRequest.Req args);
    /** 获取用户信息*/
    @POSTJSON("apis/getUserInfo")
    NetRequest<List<UserInfoRequest.Res>> getUserInfo(UserInfoRequest.Req args);
    /** 绑定Token*/
    @POSTJSON("apis/upToken")
    NetRequest<List<BindTokenRequest.Res>> bindPushToken(BindTokenRequest.Req args);
    /** 检查版本更新*/
    @POSTJSON("apis/app-version")
    NetRequest<List<CheckVersionRequest.Res>> checkVersion(CheckVersionRequest.Req args);
    /** 获取国家城市列表*/
    @POSTJSON("city/cityList")
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    NetRequest<List<List<CountryCityListRequest.Res>>> getCityList(CountryCityListRequest.Req args);
    /** 通过请求ip查询货币代码*/
    @POSTJSON("apis/getIpCurrencyCode")
    NetRequest<List<FindCountryNameByIp.Res>> getIpCurrencyCode(FindCountryNameByIp.Req args);
    /** 记录聊天信息*/
    @POSTJSON("apis/recodeChatInfo")
    NetRequest<List<List<ChatServerRequest.Res>>> connecServerForChat(ChatServerRequest.Req args);
    /** 获取订单各状态数量*/
    @POSTJSON("order/getMyOrderStatusNum")
    NetRequest<List<CheckOrderCount.Res>> checkOrderCount(CheckOrderCount.Req args);
    /** 用户注册*/
    @POSTJSON("apis/userReg")
    NetRequest<List<RegisterRequest.Res>> register(RegisterRequest.Req args);
    /** 用户登录*/
    @POSTJSON("apis/userLogin")
    NetRequest<List<LoginRequest.Res>> login(LoginRequest.Req args);
    /** 更新用户账户*/
    @POSTJSON("communication/updateUserInfo")
    NetRequest<List<UpdateInfoRequest.Res>> updateAccountInfo(UpdateInfoRequest.Req args);
    /** 提交用户询问内容，验证图片*/
    @POSTJSON("apis/submitUserQuest")
    NetRequest<List<UploadProtraitRequest.Res>> uploadProtrait(UploadProtraitRequest.Req args);
    /** 检查用户是否提交询问内容，验证图片*/
    @POSTJSON("apis/userIsSubQuest")
    NetRequest<List<CheckProtraitRequest.Res>> checkUploadProtrait(CheckProtraitRequest.Req args);
    /**涉及到的所有产品详情页*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("product/getSeviceInfo")
    NetRequest<List<ServiceDetailsRequest.Res>> serviceDetails(ServiceDetailsRequest.Req args);
    /**常规游产品下拉服务*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("product/get2ServiceTypes")
    NetRequest<List<List<ServiceDropDownItemRequest.Res>>> serviceDropDownItem(ServiceDropDownItemRequest.Req args);
    /** 检查手机是否注册*/
    @POSTJSON("apis/checkMobile")
    NetRequest<List<CheckRegisterRequest.Res>> checkRegister(CheckRegisterRequest.Req args);
    /**提交忘记密码申请*/
    @POSTJSON("apis/userResetPwd")
    NetRequest<List<CommitForgetPswRequest.Res>> resetPsw(CommitForgetPswRequest.Req args);
    /**提交忘记密码/手机号码更换码 申请验证码 */
    @POSTJSON("apis/sendSms")
    NetRequest<List<SendSmsRequest.Res>> sendSmsForForgetPsw(SendSmsRequest.Req args);
    /**修改密码*/
    @POSTJSON("communication/updatePwd")
    NetRequest<List<UpdatePswRequest.Res>> updatePsw(UpdatePswRequest.Req args);
    /**获取消息列表*/
    @POSTJSON("apis/pullUserPushMsg")
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    NetRequest<List<List<MessageRequest.Res>>> messageList(MessageRequest.Req args);
    /**获取导游评价列表*/
    @POSTJSON("guide/getGuideCommments")
    NetRequest<List<List<UserCommentsRequest.Res>>> userComment(UserCommentsRequest.Req args);

    /**
     * 获取导游信息
     */
    @POSTJSON("guide/getGuideInfo")
    NetRequest<List<UserGuideDetailRequest.Res>> userGetGuideDetail(UserGuideDetailRequest.Req args);

    /**检查导游信息是否完整*/
    @POSTJSON("guide/guideInfoIsOk")
    NetRequest<List<UserInfoompletenessRequestCCheck.Res>> guideInfoIsOk(UserInfoompletenessRequestCCheck.Req args);

    /**获取目的地界面*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("city/index")
    NetRequest<List<HomePageResponse>> homePage();

    /** 获取1on1环信ID*/
    @POSTJSON("apis/getUserChatInfo")
    NetRequest<List<GetEaseInfoFromIdRequest.Res>> getEaseIdFromUserId(GetEaseInfoFromIdRequest.Req args);

    /** 获取目的地中城市列表通过CountryId*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("city/linesByCity")
    NetRequest<List<List<RoadListWithCityIdRequest.Res>>> getCityListWithCountryId(RoadListWithCityIdRequest.Req args);

    /**获取总计退订费用*/
    @POSTJSON("order/getDisOrderPrice")
    NetRequest<List<UserQueryMoney.Res>> userUnSubscribeMoney(UserQueryMoney.Req args);

    /**更改订单状态*/
    @POSTJSON("order/status")
    NetRequest<List<UserPayChangeStateRequest.Res>> userChangeState(UserPayChangeStateRequest.Req args);

    /**用户微信订单支付状态改变*/
    @POSTJSON("pay/payOrder")
    NetRequest<List<UserWeixinPayRequest.Res>> userWeixinPay(UserWeixinPayRequest.Req args);
    /**用户上传新型微信支付信息*/
    @POSTJSON("pay/newPayOrder")
    NetRequest<List<UserWeixinPayNewRequest.Res>> userWeixinPayNew(UserWeixinPayNewRequest.Req args);
    /**用户支付宝订单支付状态改变*/
    @POSTJSON("pay/payOrder")
    NetRequest<List<UserAliPayRequest.Res>> userAliPay(UserAliPayRequest.Req args);
    /**用户获取支付宝信息 */
    @POSTJSON("pay/newPayOrder")
    NetRequest<List<UserAliPayNewRequest.Res>> userAliPayNew(UserAliPayNewRequest.Req args);
    /**用户外卡支付*/
    @POSTJSON("pay/newPayOrder")
    NetRequest<List<PayWaiKaNewRequest.Res>> userPayWaiKaNew(PayWaiKaNewRequest.Req args);
    /**用户线路人物详情列表*/
    @POSTJSON("order/getUserOrderPersons")
    NetRequest<List<List<UserPersonDetailRequest.Res>>> userPersonDetail(UserPersonDetailRequest.Req args);
    /**订单详情*/
    @POSTJSON("order/getOrder")
    NetRequest<List<UserPersonNewDetailRequest.Res>> userNewPersonDetail(UserPersonNewDetailRequest.Req args);
    /**用户可订购服务列表*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("order/getUserOrders")
    NetRequest<List<List<UserOrderRequest.Res>>> UserOrders(UserOrderRequest.Req args);

    /**可订购服务列表*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("order/getUserOrders")
    NetRequest<List<List<NewUserOrderRequest.Res>>> NewUserOrders(NewUserOrderRequest.Req args);
    /**主题优惠活动查询*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("city/newIndex")
    NetRequest<List<ThemeListRequest.Res>>getThemeList(ThemeListRequest.Req args);

    /**城市景点查询*/
    @POSTJSON("city/lineCitys")
    NetRequest<List<List<ThemeCityListRequest.Res>>> getThemeCityList(ThemeCityListRequest.Req args);
    /**热门城市查询*/
    @POSTJSON("city/recommendCitys")
    NetRequest<List<List<ThemeCountryListRequest.Res>>> getThemeCountryList(ThemeCountryListRequest.Req args);
    /**主题优惠活动查询*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("city/recommendsByCity")
    NetRequest<List<List<ThemeListWithCountryRequest.Res>>> getThemeDetailListWithCountry(ThemeListWithCountryRequest.Req args);
    /**订单取消，关闭等操作*/
    @POSTJSON("/order/status")
    NetRequest<List<UserOrderCancelRequest.Res>> userOrderCancel(UserOrderCancelRequest.Req args);
    /**订单支付完成后分享计数*/
    @POSTJSON("gobar/share-count")
    NetRequest<String> PaySucShare(PaySucShareRequest.Req args);
    /**申请退订*/
    @POSTJSON("order/refund")
    NetRequest<List<UserUnSubscribeRequest.Res>> userUnSubscribe(UserUnSubscribeRequest.Req args);
    /**评价导游*/
    @POSTJSON("guide/commment")
    NetRequest<List<UserEvaluateRequest.Res>> userEvaluate(UserEvaluateRequest.Req args);
    /**获取合同页面的参数*/
    @POSTJSON("order/contractInfo")
    NetRequest<List<ContractRequest.Res>> userContractOk(ContractRequest.Req args);
    /**获取优惠券列表数据*/
    @POSTJSON("coupon/getCoupons")
    NetRequest<List<List<PayCouponRequest.Res>>> userPayConpan(PayCouponRequest.Req args);
    /**兑换优惠券*/
    @POSTJSON("coupon/exChangeCoupon")
    NetRequest<List<UserGetCouponRequest.Res>> GetCoupon(UserGetCouponRequest.Req args);
    /**获取用户优惠券代码*/
    @POSTJSON("coupon/getMyCouponCode")
    NetRequest<List<UserRecommendedRequest.Res>> getUserCode(UserRecommendedRequest.Req args);
    /**服务点赞*/
    @POSTJSON("product/seviceLike")
    NetRequest<List<UserLikeRequest.Res>> UserLike(UserLikeRequest.Req args);

    /** 获取货币兑换信息*/
    @POSTJSON("apis/currencyChange")
    NetRequest<List<FindCountryRateByName.Res>> currencyChange(FindCountryRateByName.Req args);
    /**支付完成后获取订单*/
    @POSTJSON("order/getOrder")
    NetRequest<List<WebViewPaySuccessRequest.Res>> userWebViewPayOk(WebViewPaySuccessRequest.Req args);

    /**服务列表*/
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("product/queryServices")
    NetRequest<List<List<HomePageHotServerRequest.Res>>> serviceList(HomePageHotServerRequest.Req args);

    /**hotel列表*/
    @POSTJSON("product/queryHotels")
    NetRequest<List<List<UserHotelRequest.Res>>> queryHotels(UserHotelRequest.Req args);

    /**hotel城市列表*/
    @POSTJSON("product/getHotelCitys")
    NetRequest<List<List<UserHotelCityRequest.Res>>> getHotelCitys(UserHotelCityRequest.Req args);
    /**hotel详情*/
    @POSTJSON("product/getHotelInfo")
    NetRequest<List<HotelDetailRequest.Res>> getHotelDetail(HotelDetailRequest.Req args);
    /**hotel book回调返回id*/
    @POSTJSON("order/newOrder")
    NetRequest<List<HotelBookOrderRequest.Res>> hotelBookOrder(HotelBookOrderRequest.Req args);

    /**hotel 微信支付*/
    @POSTJSON("pay/payOrder")
    NetRequest<List<UserHotelWeixinPayRequest.Res>> hotelWeixinPay(UserHotelWeixinPayRequest.Req args);
    /**hotel 酒店支付宝*/
    @POSTJSON("pay/payOrder")
    NetRequest<List<UserHotelZhifubaoPayRequest.Res>> hotelzhifubaoPay(UserHotelZhifubaoPayRequest.Req args);


    /**按关键字搜索*/
    //服务
    @POSTJSON("product/searchServices")
    NetRequest<List<List<UserSearchCharacteristicequest.Res>>>getSearchCharacteristic(UserSearchCharacteristicequest.Req args);

    //酒店
    @POSTJSON("product/searchHotels")
    NetRequest<List<List<UserSearchHotelListequest.Res>>>getSearchHotelList(UserSearchHotelListequest.Req args);

    /**获取导游绑定的设备*/
    @POSTJSON("apis/getGuideDevices")
    NetRequest<List<List<BindedDeviceRequest.Res>>> getGuideDevice(BindedDeviceRequest.Req args);

    /**绑定或解绑设备*/
    @POSTJSON("apis/updateGuideDevice")
    NetRequest<List<List<UnBindOrBindDeviceRequest.Res>>> unBindOrBindDevice(UnBindOrBindDeviceRequest.Req args);
}
