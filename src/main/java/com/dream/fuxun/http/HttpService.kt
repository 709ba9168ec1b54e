package com.dream.fuxun.http

import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.ResultBean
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
              @Field("password")code:String,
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
}
