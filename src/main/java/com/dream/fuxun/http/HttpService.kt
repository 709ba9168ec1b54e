/*
 * Declares the backend's REST endpoints as Retrofit methods, each returning an RxJava Observable
 * of a ResultBean that wraps the expected payload. HttpManager generates the implementation. It
 * prefixes each relative path with ROOT_URL, and its interceptors add stored Authorization
 * headers, so no method here takes a header parameter. Form-encoded methods send their arguments
 * as form fields, GET methods send query parameters, and @Body beans and lists are serialized to
 * JSON by the Gson converter. The MultipartBody upload is passed through as is, with its own
 * content type.
 */
package com.dream.fuxun.http

import com.dream.fuxun.bean.AddressBean
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.MagazineBean
import com.dream.fuxun.bean.MagazineCatagoryBean
import com.dream.fuxun.bean.OrderBean
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.bean.OrderRequestBean
import com.dream.fuxun.bean.ParamBean
import com.dream.fuxun.bean.PayBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.SecretBean
import com.dream.fuxun.bean.SellerBean
import com.dream.fuxun.bean.UploadBean
import com.dream.fuxun.bean.UserBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface HttpService{

    //登陆
    @FormUrlEncoded
    @POST("api-uaa/oauth/user/token")
    fun login2(@Field("username")phone:String,
              @Field("password")password:String,
              @Field("Authorization")header:String):Observable<ResultBean<UserBean>>


    @FormUrlEncoded
    @POST("api-uaa/oauth/mobile/token")
    fun login(@Field("mobile")phone:String,
              @Field("validCode")code:String,
              @Field("Authorization")header:String):Observable<ResultBean<UserBean>>
    //获取验证码
    @FormUrlEncoded
    @POST("api-uaa/validata/smsCode")
    fun getSms(@Field("mobile")phone:String):Observable<ResultBean<String>>

    //修改密码
    @FormUrlEncoded
    @POST("api-user/users/password")
    fun replacePwd(@FieldMap map:HashMap<String,String>):Observable<ResultBean<String>>


    /**
     * The request interceptor compares the full URL to ROOT_URL plus this path and skips the
     * stored Authorization headers for this call only, so only the field value given here is sent.
     * If ROOT_URL is reassigned after HttpManager is built, the comparison no longer matches, and
     * stored headers are added again. Any Authorization headers in the reply replace the stored
     * ones.
     */
    @FormUrlEncoded
    @POST("api-uaa/oauth/refreshToken")
    fun refreshToken(@Field("refreshToken")refreshToken:String,
                     @Field("Authorization")Authorization:String):Observable<ResultBean<UserBean>>

    //首页课程列表数据
    @GET("api-goods/course-anon/tutor/page/list")
    fun homeCourseList(@QueryMap  map:HashMap<String,String>):Observable<ResultBean<List<CourseDataBean>>>

    //课程列表
    @GET("api-goods/course/tutor/page/list")
    fun courseList(@QueryMap  map:HashMap<String,String>):Observable<ResultBean<List<CourseDataBean> >>

    //课程详情
    @GET("api-goods/course-anon/tutor/info")
    fun courseDetail(@Query("tutorId")id:String):Observable<ResultBean<CourseDataBean>>

    //申请了解商家
    @FormUrlEncoded
    @POST("api-user/users/addRole")
    fun sellerJoin(@FieldMap map:HashMap<String,String>):Observable<ResultBean<String>>

    //商家列表
    @GET("api-user/sys/role/appRoles/list")
    fun sellerList():Observable<ResultBean<List<SellerBean>>>


    //获取用户信息
    @POST("api-user/users/current")
    fun userInfo():Observable<ResultBean<UserBean>>

    //上传图片 视频
    @POST("api-file/files-anon")
    fun uploadImage(@Body imgs:MultipartBody):Observable<ResultBean<UploadBean>>
    //api-goods/course/tutor/save   发布课程第一步
    @FormUrlEncoded
    @POST("api-goods/course/tutor/save")
    fun publishCourseFirst(@FieldMap  map:HashMap<String,String>):Observable<ResultBean<String>>
    //api-goods/course/tutor/details/saveBatch   发布课程第二步
    @POST("api-goods/course/tutor/details/saveBatch")
    fun publishCourse(@Body  data:List<CourseBean>):Observable<ResultBean<String>>

    //修改个人信息
    @FormUrlEncoded
    @POST("api-user/users/update")
    fun changeMyinfo(@FieldMap map:HashMap<String,String>):Observable<ResultBean<String>>

    //完善个人信息（实名认证）
    @FormUrlEncoded
    @POST("api-user/users/perfect")
    fun perfectMyInfo(@FieldMap map:HashMap<String,String>):Observable<ResultBean<String>>

    //获取完善的个人信息
    @GET("api-user/users/perfect/info")
    fun getPerfectMyInfo(@Query("userId")userId:String):Observable<ResultBean<UserBean>>

    //密保问题列表
    @GET("api-user/secret/list")
    fun secretList():Observable<ResultBean<List<SecretBean>>>

    //收货地址列表
    @GET("api-user/address/list")
    fun addressList(@Query("userId")userId:String):Observable<ResultBean<List<AddressBean>>>

    //收货地址详情
    @GET("api-user/address/info")
    fun addressDetail(@Query("id")id:String):Observable<ResultBean<AddressBean>>

    //添加、修改收货地址
    @POST("api-user/address/save")
    fun addAddress(@Body param:ParamBean):Observable<ResultBean<String>>

    //删除收货地址
    @FormUrlEncoded
    @POST("api-user/address/delete")
    fun addressDel(@Field("id")id:String):Observable<ResultBean<String>>

    //设为默认地址
    @FormUrlEncoded
    @POST("api-user/address/default")
    fun addressDefSet(@Field("id")id:String,
                      @Field("userId")userId:String):Observable<ResultBean<String>>

    //机构分类（含子分类）
    @GET("api-goods/category-anon/all/list")
    fun organCategoryAllList():Observable<ResultBean<List<CategoryBean>>>

    //期刊分类及期刊列表
    @GET("api-goods/magazine-anon/list")
    fun magazineList():Observable<ResultBean<List<MagazineCatagoryBean>>>

    //期刊详情
    @GET("api-goods/magazine-anon/info")
    fun magazineDetail(@Query("id")id:String):Observable<ResultBean<MagazineBean>>

    //申请改价
    @FormUrlEncoded
    @POST("api-goods/course/tutor/price/apply")
    fun applyPriceChange(@FieldMap map:HashMap<String,String>):Observable<ResultBean<String>>

    //添加到书包（购物车）
    @FormUrlEncoded
    @POST("api-order/car/save")
    fun addToCar(@Field("productId")productId:String,
                 @Field("userId")userId:String):Observable<ResultBean<String>>

    //某商家的购物车列表
    @GET("api-order/car/list")
    fun sellerCarList(@Query("userId")userId:String,
                      @Query("merchantId")merchantId:String):Observable<ResultBean<List<OrderDataBean>>>

    //下单
    @POST("api-order/order/save")
    fun orderCreate(@Body data:List<OrderRequestBean>):Observable<ResultBean<OrderBean>>

    //订单列表 start为已加载的条数
    @GET("api-order/order/page/list")
    fun orderList(@Query("start")page:String,
                  @Query("status")status:String,
                  @Query("type")type:String):Observable<ResultBean<List<OrderDataBean>>>

    //微信支付参数
    @FormUrlEncoded
    @POST("api-order/pay/wechat")
    fun wechatPay(@FieldMap map:HashMap<String,String>):Observable<ResultBean<PayBean>>
}
