/*
 * Declares the app's HTTP endpoints for Retrofit. Retrofit turns each method into a request
 * against the base URL of whichever Retrofit instance in NewsService created the proxy, so one
 * interface serves several hosts. Every method returns an RxJava Observable that performs the call
 * when subscribed. It emits the body parsed by Gson into the declared type, or the raw body for
 * ResponseBody. @Field arguments form the body of form-encoded requests, @Path values fill the
 * braces in the relative path, and @Query values are appended to the URL. parkQuery expects a
 * top-level JSON array, hence its array type.
 */
package com.fenvero.gzrf.http;

import com.fenvero.gzrf.http.response.AccidentRecordData;
import com.fenvero.gzrf.http.response.BannerData;
import com.fenvero.gzrf.http.response.FlightResultData;
import com.fenvero.gzrf.http.response.LoginResponse;
import com.fenvero.gzrf.http.response.MarqueeData;
import com.fenvero.gzrf.http.response.NewsData;
import com.fenvero.gzrf.http.response.ParkInfoResponse;
import com.fenvero.gzrf.http.response.RegisterResponse;
import com.fenvero.gzrf.http.response.ReplyResponse;
import com.fenvero.gzrf.http.response.TrainResultData;
import com.fenvero.gzrf.http.response.UpdateResponse;
import com.fenvero.gzrf.map.accident.AccidentList;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 数据接口
 */

public interface NewsApi {
    //文件上传
    @Multipart
    @POST("api/report/post")
    Observable<ResponseBody> uploadEvent(@PartMap Map<String, RequestBody> params);

    @POST("SmartRF/AddEventDisposalRecordFromAPP.action")
    Observable<ResponseBody> uploadAccident(@Body MultipartBody body);

    //应急平台
    @GET("ResourceManage/QueryAllEventList.action")
    Observable<AccidentList> getAccidentList(@Query("eventsType") String eventsType);

    //应急平台
    @GET("ResourceManage/getEventRecord.action")
    Observable<AccidentRecordData> getAccidentByEid(@Query("eventId") String eventId);

    /**
     * Each map entry becomes one form field, and Retrofit rejects a null key or value in the map
     * when the request is built.
     */
    @FormUrlEncoded
    @POST("ResourceManage/AddEventLocation.action")
    Observable<RegisterResponse> addEventLocation(@FieldMap Map<String, String> params);

    //登录
    @FormUrlEncoded
    @POST("api/login")
    Observable<LoginResponse> login(@Field("phone") String phone, @Field("password") String password);

    //检查
    @FormUrlEncoded
    @POST("api/check")
    Observable<RegisterResponse> check(@Field("phone") String phone);

    //注册
    @FormUrlEncoded
    @POST("api/register")
    Observable<RegisterResponse> register(@Field("phone") String phone, @Field("password") String password);

    //修改密码
    @FormUrlEncoded
    @POST("api/modify")
    Observable<RegisterResponse> modifyPassword(@Field("phone") String phone, @Field("password") String password);

    //验证码校验
    @FormUrlEncoded
    @POST("api/verify")
    Observable<RegisterResponse> verify(@Field("phone") String phone, @Field("code") String code);

    /**
     * Sends only the phone number, unlike verify, which also posts the code.
     */
    @FormUrlEncoded
    @POST("api/verifyRF")
    Observable<RegisterResponse> verifyRF(@Field("phone") String phone);

    //快速登录验证
    @FormUrlEncoded
    @POST("api/auth")
    Observable<RegisterResponse> auth(@Field("token") String token);

    //预警查询
    @FormUrlEncoded
    @POST("api/reply")
    Observable<ReplyResponse> replyList(@Field("token") String token);

    //预警查询
    @FormUrlEncoded
    @POST("api/reply")
    Observable<RegisterResponse> reply(@Field("token") String token);

    //日志上报
    @FormUrlEncoded
    @POST("api/app/report")
    Observable<RegisterResponse> report(@Field("uuid") String uuid,
                                        @Field("longitude") String longitude,
                                        @Field("latitude") String latitude,
                                        @Field("province") String province,
                                        @Field("city") String city,
                                        @Field("device") String device,
                                        @Field("screen") String screen,
                                        @Field("os") String os,
                                        @Field("phone") String phone);

    /**
     * The int is written into the path, so type 2 requests api/banner/list/2.
     */
    @GET("api/banner/list/{type}")
    Observable<BannerData> getBannerData(@Path("type") int type);

    /**
     * Both numbers go into the path, so type 1 and page 3 give api/news/list/1/3.
     */
    @GET("api/news/list/{type}/{page}")
    Observable<NewsData> getNewsData(@Path("type") int type, @Path("page") int page);

    /**
     * Same path and response type as getNewsData, plus a phone query parameter. Retrofit drops a
     * query parameter whose value is null, so a null phone yields the same request as getNewsData.
     */
    @GET("api/news/list/{type}/{page}")
    Observable<NewsData> getNoticeData(@Path("type") int type, @Path("page") int page, @Query("phone") String phone);

    /**
     * The page goes in the path, while the search key is sent as a form field in the POST body.
     */
    @FormUrlEncoded
    @POST("api/news/search/{page}")
    Observable<NewsData> getSearch(@Path("page") int page, @Field("key") String key);

    @GET("api/lastest/list")
    Observable<MarqueeData> getLatestData();

    @GET("api/version")
    Observable<UpdateResponse> update();


    //特约停车场
    @GET("GYJC_ParkManager/parkSpace/getSpaces.do")
    Observable<ParkInfoResponse[]> parkQuery();

    //航班查询
    @GET("flight/line/query")
    Observable<FlightResultData> queryFlight(@Query("key") String key, @Query("start")String start, @Query("end")String end);

    //火车票查询
    @GET("train/tickets/queryByStationToStation")
    Observable<TrainResultData> queryTrain(@Query("key") String key, @Query("start")String start, @Query("end")String end);

}
