/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to one GET or POST
 * path, and Retrofit builds the request from the annotated parameters, so callers pass only values
 * and never build URLs or bodies by hand. Every method returns an RxJava 2 Observable of a
 * BaseResponse that wraps the typed payload, so the Retrofit instance that creates this interface
 * needs an RxJava 2 call adapter. Methods marked @FormUrlEncoded send their @Field and @FieldMap
 * values as a form body, while GET methods put @Query and @QueryMap values in the URL. Relative
 * paths resolve against the base URL, except for a leading-slash path and a call that takes its
 * whole URL as an argument.
 */
package com.brinelio.hotelmobile.triproaming.api;

import com.brinelio.hotelmobile.triproaming.base.BaseInfoBean;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.bean.AgentListBean;
import com.brinelio.hotelmobile.triproaming.bean.AppVersionBean;
import com.brinelio.hotelmobile.triproaming.bean.AreaCodeBean;
import com.brinelio.hotelmobile.triproaming.bean.BottomSheetDataBean;
import com.brinelio.hotelmobile.triproaming.bean.CarPriceResultBean;
import com.brinelio.hotelmobile.triproaming.bean.CitySelectedBean;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.bean.DataPlanOrderResultBean;
import com.brinelio.hotelmobile.triproaming.bean.ExpressBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackDetailBean;
import com.brinelio.hotelmobile.triproaming.bean.GuideAnswerResultBean;
import com.brinelio.hotelmobile.triproaming.bean.GuideMainDataBean;
import com.brinelio.hotelmobile.triproaming.bean.GuideServiceInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.GuideToolResultBean;
import com.brinelio.hotelmobile.triproaming.bean.HomeMessageDataBean;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.bean.MallResponseBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardListBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardsBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PlayGuideDataBean;
import com.brinelio.hotelmobile.triproaming.bean.QuestionListBean;
import com.brinelio.hotelmobile.triproaming.bean.RecommendGoodsBean;
import com.brinelio.hotelmobile.triproaming.bean.SearchKeyDataBean;
import com.brinelio.hotelmobile.triproaming.bean.ServiceFeedBackTagBean;
import com.brinelio.hotelmobile.triproaming.bean.SimCardOrderResultBean;
import com.brinelio.hotelmobile.triproaming.bean.SimDataPlanResultBean;
import com.brinelio.hotelmobile.triproaming.bean.SimMallBean;
import com.brinelio.hotelmobile.triproaming.bean.SimTagList;
import com.brinelio.hotelmobile.triproaming.bean.SimUpdateResultBean;
import com.brinelio.hotelmobile.triproaming.bean.SystemMessageListBean;
import com.brinelio.hotelmobile.triproaming.bean.TippingDataBean;
import com.brinelio.hotelmobile.triproaming.bean.UserCenterBean;
import com.brinelio.hotelmobile.triproaming.bean.UserLoginBean;
import com.brinelio.hotelmobile.triproaming.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Used as a Retrofit base URL, this value must end in a slash, or Retrofit rejects it when
     * building; the slash also lets relative paths such as V6/Pub/cityList be appended after the
     * host.
     */
    String BASE_URL = "https://wapi.app.example/";

    //获取版本信息
    @GET("V6/Pub/getLastedVersion")
    Observable<BaseResponse<AppVersionBean>> getAppVersionInfo();

    /**
     * The area codes arrive as a bare List, unlike the address, feedback and order lists below,
     * which come wrapped in BaseListBean.
     */
    @POST("V6/Pub/getAreaList")
    Observable<BaseResponse<List<AreaCodeBean>>> areaCode();

    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseResponse<Object>> sendSMSCode(@FieldMap Map<String, String> codeParams);

    @FormUrlEncoded
    @POST("V6/User/loginByPwd")
    Observable<BaseResponse<UserLoginBean>> accountLogin(@Field("area") String area,
                                                         @Field("text") String text,
                                                         @Field("pwd") String pwd);

    /**
     * Each map entry is appended to the URL as a query parameter, so values such as a phone number
     * travel in the request line rather than in a body.
     */
    @GET("V6/Pub/getCode")
    Observable<BaseResponse<Object>> loginVerify(@QueryMap Map<String, String> params);

    /**
     * This method is overloaded by a map-based verifyCodeLogin further down; Java picks the
     * overload by argument types, so three strings reach V6/User/loginByCode and a map reaches
     * v1/user/captchalogin.
     */
    @FormUrlEncoded
    @POST("V6/User/loginByCode")
    Observable<BaseResponse<UserLoginBean>> verifyCodeLogin(@Field("area") String area,
                                                            @Field("text") String text,
                                                            @Field("code") String code);

    @GET("v1/index/common")
    Observable<BaseResponse<HomePageBean>> homePageData();

    /**
     * A null city_id or type_id is dropped from the URL rather than sent as an empty value.
     */
    @GET("V61/Products/getSimpleTypeList")
    Observable<BaseResponse<RecommendGoodsBean>> recommendGoodsData(@Query("city_id") String city_id,
                                                                    @Query("type_id") String type_id);

    //接待服务页消息
    @GET("V6/Steward/index")
    Observable<BaseResponse<HomeMessageDataBean>> guideServiceIndex();

    //接待服务主页
    @GET("V64/Index/index")
    Observable<BaseResponse<GuideMainDataBean>> guideMainIndex(@Query("city_id") String cityId);

    //获取用户信息
    @GET("V61/User/uCenter")
    Observable<BaseResponse<UserCenterBean>> userCenterData();

    //酒店版本服务信息
    @GET("Hotel57/Index/commonConfig")
    Observable<BaseResponse<CommonConfigBean>> hotelCommonConfig();

    /**
     * This version takes no paging; simMall below sends page and size as primitive ints, which are
     * always included, even when zero.
     */
    @GET("V62/Sim/index")
    Observable<BaseResponse<SimMallBean>> simMallIndex();

    @GET("V6/Sim/index")
    Observable<BaseResponse<SimMallBean>> simMall(@Query("p") int page, @Query("size") int size);

    /**
     * Despite the parameter's name, every entry of the map becomes its own query parameter, so the
     * caller's keys decide what the request filters on.
     */
    @GET("V64/Products/index")
    Observable<BaseResponse<MallResponseBean>> mallIndex(@QueryMap Map<String ,String> mall_id);

    /**
     * The sub-type list expands into one repeated sub_type_id[] parameter per element, for example
     * ["3","7"] gives two entries carrying 3 and 7, and an empty list adds none. The int paging
     * and sort values are always sent, while null strings such as name or a price bound are
     * omitted.
     */
    @GET("V6/products/getTypeList")
    Observable<BaseResponse<MallResponseBean>> goodsList(@Query("p") int page, @Query("size") int size,
                                                         @Query("type_id") String type_id,@Query("city_id") String city_id,
                                                         @Query("start_money") String start_money,@Query("end_money") String end_money,
                                                         @Query("sub_type_id[]") List<String> sub_type_id,@Query("sale_sort") int salesSort,
                                                         @Query("price_sort") int priceSort,@Query("name") String search_name);

    //获取支付选项
    @GET("Cashier/getPayInfo")
    Observable<BaseResponse<Map<String,String>>> submitOrder(@Query("order_no") String order_no, @Query("payment") String paymentId);

    /**
     * Each profile field is posted on its own; a null one is omitted, so the server receives only
     * the fields supplied.
     */
    @FormUrlEncoded
    @POST("V6/User/completeInfo")
    Observable<BaseResponse<Object>> userComplete(@Field("sex") String sex, @Field("tripfor") String tripfor, @Field("age") String age);

    /**
     * Coordinates and the booking time travel as query strings, so the caller must format them
     * before the call.
     */
    @GET("V64/products/priceAndOrderUrl")
    Observable<BaseResponse<CarPriceResultBean>> calculateCarPrice(@Query("product_id") String product_id,
                                                                         @Query("from_lat") String from_lat, @Query("from_lng") String from_lng,
                                                                         @Query("to_lat") String to_lat, @Query("to_lng") String to_lng,
                                                                         @Query("type") String type, @Query("book_time") String book_time);

    @GET("V6/Pub/cityList")
    Observable<BaseResponse<List<CitySelectedBean>>> cityList();

    /**
     * The payload is parsed as the nested Extra type of BottomSheetDataBean, not the whole bean.
     */
    @GET("V6/Pub/getCardInfo")
    Observable<BaseResponse<BottomSheetDataBean.Extra>> getBookCarInfo(@Query("city_id") String city_id);

    @GET("v1/ucenter/address")
    Observable<BaseResponse<BaseListBean<AddressBean>>> getMyAddressList();

    @FormUrlEncoded
    @POST("v1/ucenter/deladdress")
    Observable<BaseResponse<Object>> deleteAddress(@Field("address_id") String address_id);

    /**
     * Edit and add differ only in path; both post every map entry as a form field and expect no
     * typed payload back.
     */
    @FormUrlEncoded
    @POST("v1/ucenter/changeaddress")
    Observable<BaseResponse<Object>> editAddress(@FieldMap Map<String, String> addressMap);

    @FormUrlEncoded
    @POST("v1/ucenter/addaddress")
    Observable<BaseResponse<Object>> addAddress(@FieldMap Map<String, String> addressMap);

    @GET("V64/PlayGuide/getList")
    Observable<BaseResponse<PlayGuideDataBean>> getTouristData(@Query("city_id") String city_id);

    @GET("V64/Products/getWordsList")
    Observable<BaseResponse<SearchKeyDataBean>> getSearchKeyData(@Query("city_id") String city_id);

    @GET("v1/user/logout")
    Observable<BaseResponse<Object>> logout();

    @FormUrlEncoded
    @POST("v1/user/resetpwd")
    Observable<BaseResponse<Object>> resetPwd( @FieldMap Map<String, String> resetPwdMap);

    @GET("V6/steward/getRewardInfo")
    Observable<BaseResponse<TippingDataBean>> tippingInfo();

    /**
     * Order number and order type both go in the form body; the reply is parsed as
     * PaymentListResultBean.
     */
    @FormUrlEncoded
    @POST("v1/cashier/index")
    Observable<BaseResponse<PaymentListResultBean>> getPaymentList(@Field("order_no") String orderNo,
                                                                   @Field("order_type") String orderType);

    @FormUrlEncoded
    @POST("v1/cashier/payinfo")
    Observable<BaseResponse<OrderPaymentResultBean>> payOrder(@FieldMap Map<String, String> payMap);

    /**
     * page and size are ints and always sent; a null type is dropped from the query.
     */
    @GET("V6/User/sysMsgList")
    Observable<BaseResponse<SystemMessageListBean>> systemMessageList(@Query("p") int page, @Query("size") int size,
                                                                      @Query("type") String type);

    @FormUrlEncoded
    @POST("V6/User/editUserInfo")
    Observable<BaseResponse<Object>> editUserInfo(@FieldMap Map<String, String> userInfo);

    @GET("V61/Question/getAnswer")
    Observable<BaseResponse<GuideAnswerResultBean>> getGuideAnswerData(@Query("id") String id);

    /**
     * Both id and city_id are query parameters, and either is left off the URL when null.
     */
    @GET("V61/IndexTool/getAnswer")
    Observable<BaseResponse<GuideToolResultBean>> getGuideToolResult(@Query("id") String id,
                                                                     @Query("city_id") String cityId);

    @FormUrlEncoded
    @POST("V6/Order/addRewardOrder")
    Observable<BaseResponse<PaymentGroupBean>> paymentListInfo(@FieldMap Map<String, String> params);

    /**
     * This reply shares GuideMainDataBean with guideMainIndex, so both endpoints must return the
     * same JSON shape; this one sends no city id.
     */
    @GET("Hotel57/Index/index")
    Observable<BaseResponse<GuideMainDataBean>> getHotelMainData();

    @FormUrlEncoded
    @POST("v1/ucenter/feedback")
    Observable<BaseResponse<Object>> submitFeedBack(@FieldMap Map<String, String> feedbackMap);

    @GET("v1/ucenter/feedbacklist")
    Observable<BaseResponse<BaseListBean<FeedbackBean>>> getFeedBackList();

    /**
     * The feedback id is sent under the form field name id here and in replyFeedback, which adds
     * the reply text as content.
     */
    @FormUrlEncoded
    @POST("v1/ucenter/replylist")
    Observable<BaseResponse<FeedbackDetailBean>> feedbackReplyList(@Field("id") String feedBackId);

    @FormUrlEncoded
    @POST("v1/ucenter/feedbackreply")
    Observable<BaseResponse<Object>> replyFeedback(@Field("id") String feedBackId, @Field("content") String content);

    @GET("V6/Pub/feedbackTagList")
    Observable<BaseResponse<ServiceFeedBackTagBean>> getServiceFeedBackTagList();

    @FormUrlEncoded
    @POST("V6/Steward/serviceComment")
    Observable<BaseResponse<Object>> guideEvaluate(@FieldMap Map<String, String> evaluateMap);

    @FormUrlEncoded
    @POST("V6/User/feedback")
    Observable<BaseResponse<Object>> feedback(@FieldMap Map<String, String> feedBackMap);

    /**
     * Binding and third-party login both post a caller-built map and parse the reply as
     * UserLoginBean, the same type the other login calls return.
     */
    @FormUrlEncoded
    @POST("v1/user/thirdbinduser")
    Observable<BaseResponse<UserLoginBean>> thirdPartBind(@FieldMap Map<String, String> loginMap);

    @FormUrlEncoded
    @POST("v1/user/third")
    Observable<BaseResponse<UserLoginBean>> thirdPartLogin(@FieldMap Map<String, String> loginMap);

    @FormUrlEncoded
    @POST("v1/user/captchalogin")
    Observable<BaseResponse<UserLoginBean>> verifyCodeLogin(@FieldMap Map<String, String> loginMap);

    /**
     * This is the only method that takes the Authorization header as an argument; Retrofit adds it
     * to this one request, and a null token leaves the header off.
     */
    @FormUrlEncoded
    @POST("v1/user/setpwd")
    Observable<BaseResponse<Object>> setPassword(@Header("Authorization") String token,
                                                 @Field("password") String password);

    /**
     * Unlike accountLogin, which posts area, text and pwd to V6/User/loginByPwd, this sends the
     * fields account and password to v1/user/login.
     */
    @FormUrlEncoded
    @POST("v1/user/login")
    Observable<BaseResponse<UserLoginBean>> passwordLogin(@Field("account") String account,
                                                          @Field("password") String password);

    /**
     * Parameter names differ from the wire names: verifyCode goes out as captcha, mobileNum as
     * mobile and areaCode as area.
     */
    @FormUrlEncoded
    @POST("v1/user/changemobile")
    Observable<BaseResponse<Object>> bindMobile(@Field("captcha") String verifyCode,
                                                @Field("mobile") String mobileNum,
                                                @Field("area") String areaCode);

    /**
     * oldPwd is sent under the field name password and newPwd under newpassword, so swapping the
     * arguments would swap their meaning on the server.
     */
    @FormUrlEncoded
    @POST("v1/user/changepwd")
    Observable<BaseResponse<Object>> changePwd(@Field("password") String oldPwd,
                                               @Field("newpassword") String newPwd);

    /**
     * Takes the same kind of code-request map as sendSMSCode but posts it to ems/send.
     */
    @FormUrlEncoded
    @POST("ems/send")
    Observable<BaseResponse<Object>> sendEMSCode(@FieldMap Map<String, String> codeParams);

    /**
     * verifyCode goes out as captcha, matching the field name used by bindMobile.
     */
    @FormUrlEncoded
    @POST("v1/user/changeemail")
    Observable<BaseResponse<Object>> bindEmail(@Field("captcha") String verifyCode,
                                               @Field("email") String email);

    @FormUrlEncoded
    @POST("v1/user/register")
    Observable<BaseResponse<UserLoginBean>> register(@FieldMap Map<String, String> loginMap);

    @GET
    Observable<BaseResponse<String>> downloadConfig(@Url String url);

    @FormUrlEncoded
    @POST("Hotel57/Index/reportLocation")
    Observable<BaseResponse<Object>> uploadLocation(@FieldMap Map<String, String> locationMap);

    @GET("V6/Steward/startService")
    Observable<BaseResponse<GuideServiceInfoBean>> startGuideService(@Query("service_from") String serviceFrom);

    /**
     * Form encoding percent-encodes the base64 text, so characters such as + and / each grow to
     * three bytes in the body; the reply data is a string map.
     */
    @FormUrlEncoded
    @POST("V6/Pub/uploadPicBase64")
    Observable<BaseResponse<Map<String,String>>> uploadImage(@Field("base64_data") String base64Data,
                                                             @Field("base64_data_md5") String base64DataMd5);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL; with BASE_URL, which has no path, the result is the same as
     * without the slash.
     */
    @GET("/v1/user/deleteUser")
    Observable<BaseResponse<Object>> deleteUser();

    /**
     * continentId and type are primitive ints, so both are always posted, zero included.
     */
    @FormUrlEncoded
    @POST("v1/index/getCountryAndSimplanListByContinentId")
    Observable<BaseResponse<List<CountryDataPlanBean>>> getContinentDataPlan(@Field("continentId") int continentId,
                                                                             @Field("type") int type);
    @GET("v1/sim/lists")
    Observable<BaseResponse<SimDataPlanResultBean>> getSimDataPlanList();

    /**
     * The payload is a single nested DataPlanBean of CountryDataPlanBean, not the country list
     * that getContinentDataPlan returns.
     */
    @FormUrlEncoded
    @POST("v1/order/getSimplanDetailById")
    Observable<BaseResponse<CountryDataPlanBean.DataPlanBean>> getDataPlanDetail(@FieldMap Map<String, String> idMap);

    @FormUrlEncoded
    @POST("v1/order/createChargePlanOrder")
    Observable<BaseResponse<OrderBean>> createDataPlanOrder(@FieldMap Map<String, String> createOrderMap);

    /**
     * Creating a plan order and checking an order both parse their reply as OrderBean, so either
     * result can be handled by the same code.
     */
    @FormUrlEncoded
    @POST("v1/order/checkOrder")
    Observable<BaseResponse<OrderBean>> checkOrder(@FieldMap Map<String, String> checkOrderMap);

    /**
     * The three order actions send only the order number under order_no and differ by path alone.
     */
    @FormUrlEncoded
    @POST("v1/uorder/planordercancel")
    Observable<BaseResponse<Object>> cancelDataPlanOrder(@Field("order_no") String orderNo);

    @FormUrlEncoded
    @POST("v1/uorder/simordercancel")
    Observable<BaseResponse<Object>> cancelSimCardOrder(@Field("order_no") String orderNo);

    @FormUrlEncoded
    @POST("v1/uorder/simordercomplete")
    Observable<BaseResponse<Object>> completeSimCardOrder(@Field("order_no") String orderNo);

    /**
     * Data-plan and SIM-card order lists both come back as BaseListBean of OrderBean; filters and
     * paging go in the caller's map.
     */
    @FormUrlEncoded
    @POST("v1/uorder/planorder")
    Observable<BaseResponse<BaseListBean<OrderBean>>> getDataPlanOrderList(@FieldMap Map<String, String> orderListMap);

    @FormUrlEncoded
    @POST("v1/uorder/planorderinfo")
    Observable<BaseResponse<DataPlanOrderResultBean>> getDataPlanOrderDetail(@Field("order_no") String orderNo);
    /**
     * Returns OrderBean like createDataPlanOrder, so SIM and plan orders share one result type.
     */
    @FormUrlEncoded
    @POST("v1/order/createPurchaseSimOrder")
    Observable<BaseResponse<OrderBean>> createSimCardOrder(@FieldMap Map<String, String> createOrderMap);
    @FormUrlEncoded
    @POST("v1/uorder/simorder")
    Observable<BaseResponse<BaseListBean<OrderBean>>> getSimCardOrderList(@FieldMap Map<String, String> orderListMap);

    @FormUrlEncoded
    @POST("v1/uorder/simorderinfo")
    Observable<BaseResponse<SimCardOrderResultBean>> getSimCardOrderDetail(@Field("order_no") String orderNo);


    /**
     * Update checks and the order count share BaseInfoBean as their payload type.
     */
    @GET("v1/ucenter/latestversion")
    Observable<BaseResponse<BaseInfoBean>> checkUpdate();

    @GET("v1/simcard/getUserSimCardList")
    Observable<BaseResponse<MySimCardListBean>> getMySimCardList();

    /**
     * addSimCard and verifySimCardNum post the same simcard field to different paths.
     */
    @FormUrlEncoded
    @POST("v1/simcard/addSimcard")
    Observable<BaseResponse<Object>> addSimCard(@Field("simcard") String simCardNum);

    @FormUrlEncoded
    @POST("v1/simcard/checkSimcard")
    Observable<BaseResponse<Object>> verifySimCardNum(@Field("simcard") String simCardNum);

    @FormUrlEncoded
    @POST("v1/simcard/addSimcardByOrderNo")
    Observable<BaseResponse<Object>> bindCardByOrder(@Field("order_no") String orderNo);

    @GET("v1/uorder/tips")
    Observable<BaseResponse<BaseInfoBean>> getOrderCount();

    /**
     * The order number goes out as out_trade_orderno here and in useDataPlan, not as order_no as
     * in the order calls above.
     */
    @FormUrlEncoded
    @POST("v1/simplan/terminate")
    Observable<BaseResponse<Object>> terminateDataPlan(@Field("out_trade_orderno") String orderNo);

    @FormUrlEncoded
    @POST("v1/simplan/priority")
    Observable<BaseResponse<Object>> useDataPlan(@Field("out_trade_orderno") String orderNo);

    /**
     * type is a String here, whereas getContinentDataPlan sends it as an int; a null type or words
     * value is omitted from the form.
     */
    @FormUrlEncoded
    @POST("v1/index/getCountryListByWords")
    Observable<BaseResponse<List<CountryDataPlanBean>>> searchCountryDataPlan(@Field("words") String words,
                                                                              @Field("type") String type);

    /**
     * Order and system notices both parse into SystemMessageListBean, as does the paged
     * systemMessageList, but these two send no paging.
     */
    @GET("v1/notic/orderlist")
    Observable<BaseResponse<SystemMessageListBean>> getOrderMsgList();

    @GET("v1/notic/systemlist")
    Observable<BaseResponse<SystemMessageListBean>> getSystemMsgList();

    @FormUrlEncoded
    @POST("v1/coupon/getCouponByCode")
    Observable<BaseResponse<Object>> exchangeCoupon(@Field("couponCode") String couponCode);

    /**
     * Every map entry is posted as a form field; the reply is the whole CouponListBean, unlike
     * getMyCouponList below.
     */
    @FormUrlEncoded
    @POST("v1/coupon/getActiveCouponList")
    Observable<BaseResponse<CouponListBean>> getOrderCouponList(@FieldMap Map<String, String> paramsMap);

    @GET("v1/pub/agencylists")
    Observable<BaseResponse<BaseListBean<AgentListBean>>> getAgentList();

    /**
     * A null district is omitted from the form body; the reply is wrapped in BaseListBean like the
     * agent list above.
     */
    @FormUrlEncoded
    @POST("v1/pub/expresslists")
    Observable<BaseResponse<BaseListBean<ExpressBean>>> getExpressList(@Field("district") String district);

    @FormUrlEncoded
    @POST("v1/ucenter/guidelist")
    Observable<BaseResponse<QuestionListBean>> getQuestionList(@Field("tag") String tag);

    @GET("v1/index/getCountryArea")
    Observable<BaseResponse<CountryCodeListBean>> getCountryAreaCodeData();

    /**
     * The V62 card list returns MySimCardsBean, while getMySimCardList on v1/simcard returns
     * MySimCardListBean, so the two are not interchangeable.
     */
    @GET("V62/Sim/myCards")
    Observable<BaseResponse<MySimCardsBean>> mySimCards();

    @GET("V6/Sim/getTags")
    Observable<BaseResponse<SimTagList>> simTag();

    /**
     * The V6/Sim calls identify the card by the form field sim_no; setSimTag adds value and
     * setDefault adds channel_id.
     */
    @FormUrlEncoded
    @POST("V6/Sim/bind")
    Observable<BaseResponse<Object>> bindSimCard(@Field("sim_no") String sim_no);

    @FormUrlEncoded
    @POST("V6/Sim/setSimTag")
    Observable<BaseResponse<Object>> bindSimTag(@Field("value") String value, @Field("sim_no") String sim_no);

    @FormUrlEncoded
    @POST("V6/Sim/setDefault")
    Observable<BaseResponse<Object>> simCardSetDefault(@Field("sim_no") String sim_no, @Field("channel_id") String channel_id);

    @FormUrlEncoded
    @POST("V6/Sim/unbind")
    Observable<BaseResponse<Object>> unBindSimCard(@Field("sim_no") String sim_no);

    /**
     * The caller's map is posted as form fields to a V62 path, and the reply is parsed as
     * SimUpdateResultBean.
     */
    @FormUrlEncoded
    @POST("V62/Sim/applySimCard")
    Observable<BaseResponse<SimUpdateResultBean>> updateSimCard(@FieldMap Map<String ,String> map);

    /**
     * Returns a bare list of the nested CouponBean type, selected by the type field.
     */
    @FormUrlEncoded
    @POST("v1/coupon/userCouponList")
    Observable<BaseResponse<List<CouponListBean.CouponBean>>> getMyCouponList(@Field("type") String type);


}
