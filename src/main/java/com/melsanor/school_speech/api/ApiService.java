/*
 * Declares the HTTP calls as a Retrofit interface; each method returns an RxJava Observable that
 * yields the reply parsed as BaseModel of the named type. Paths are relative and resolve against
 * the base URL the Retrofit instance is built with. All but two methods POST a caller-built
 * RequestBody to the same gateway path with identical annotations, so what separates those calls
 * lies in the body, while the type parameter only chooses how the reply is parsed. The two
 * exceptions are requestPublicKey, a form post to the init path, and uploadFile, a multipart post
 * to the upload path.
 */
package com.melsanor.school_speech.api;

import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonEntity;
import com.melsanor.school_common_lib.entity.params.PublicKeyEntity;
import com.melsanor.school_speech.entity.AdEntity;
import com.melsanor.school_speech.entity.AppUpdataEntity;
import com.melsanor.school_speech.entity.ChatGroupInfoEntity;
import com.melsanor.school_speech.entity.CodeEntity;
import com.melsanor.school_speech.entity.HomeIndexEntity;
import com.melsanor.school_speech.entity.IMLoginEntity;
import com.melsanor.school_speech.entity.LableEntity;
import com.melsanor.school_speech.entity.MessageHomeEntity;
import com.melsanor.school_speech.entity.MessageNotifyEntity;
import com.melsanor.school_speech.entity.PostCommentEntity;
import com.melsanor.school_speech.entity.PostDetailEntity;
import com.melsanor.school_speech.entity.PostSubmitEntity;
import com.melsanor.school_speech.entity.PraiseAndMarkEntity;
import com.melsanor.school_speech.entity.RemindEntity;
import com.melsanor.school_speech.entity.SchoolListEntity;
import com.melsanor.school_speech.entity.ThirdInfo;
import com.melsanor.school_speech.entity.TopicEntity;
import com.melsanor.school_speech.entity.TopicIndexEntity;
import com.melsanor.school_speech.entity.TopicPostEntity;
import com.melsanor.school_speech.entity.TopicShareEntity;
import com.melsanor.school_speech.entity.UniversityEntity;
import com.melsanor.school_speech.entity.UploadEntity;
import com.melsanor.school_speech.entity.UserCenterEntity;
import com.melsanor.school_speech.entity.UserFollowAndFansEntity;
import com.tencent.qcloud.tim.uikit.ui.ChatMessageInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * Parses the reply data into ChatMessageInfo from the com.tencent.qcloud.tim.uikit package
     * rather than an entity of this app. As with every call here, the request goes out when the
     * returned Observable is subscribed, not when the method is called.
     */
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<ChatMessageInfo>> fetchChatMessage(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<IMLoginEntity>> imLogin(@Body RequestBody params);


    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<ChatGroupInfoEntity>> fetchChatGroupInfo(@Body RequestBody params);


    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<UniversityEntity>> fetchUniversities(@Body RequestBody params);

    /**
     * Sends public_key and device_info as application/x-www-form-urlencoded fields rather than a
     * raw body; Retrofit leaves a field out when its argument is null.
     */
    @FormUrlEncoded
    @POST("index.php?r=/api/init")
    Observable<BaseModel<PublicKeyEntity>> requestPublicKey(@Field("public_key") String key,
                                                   @Field("device_info") String deviceInfo);

    /**
     * Because the parameter is a MultipartBody.Part, Retrofit takes the part name and headers from
     * the Part itself, so the caller must build it with a form-data name.
     */
    @Multipart
    @POST("index.php?r=/post/upload")
    Observable<BaseModel<UploadEntity>> uploadFile(@Part MultipartBody.Part file);

    //公共post请求
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<CommonEntity>> sendCommonRequest(@Body RequestBody params);

    //获取验证码
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<CodeEntity>> fetchVerifyCode(@Body RequestBody params);

    //登录
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<LoginUserInfo>> login(@Body RequestBody params);

    //获取第三方登录信息
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<ThirdInfo>> fetchThirdInfo(@Body RequestBody params);

    //获取标签列表
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<LableEntity>> fetchLabels(@Body RequestBody params);

    //获取学校列表
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<SchoolListEntity>> fetchSchoolList(@Body RequestBody params);

    //消息Home
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<MessageHomeEntity>> fetchMessageHome(@Body RequestBody params);

    //消息通知
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<MessageNotifyEntity>> fetchMessageNotify(@Body RequestBody params);


    /**
     * FetchUserFollows, fetchUserFans and fetchUserFollowRelations share the same path and reply
     * type, so only the body tells them apart.
     */
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<UserFollowAndFansEntity>> fetchUserFollows(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<UserFollowAndFansEntity>> fetchUserFans(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<UserFollowAndFansEntity>> fetchUserFollowRelations(@Body RequestBody params);

    /**
     * FetchPraises and fetchMarks likewise share PraiseAndMarkEntity and differ only in the body
     * sent.
     */
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<PraiseAndMarkEntity>> fetchPraises(@Body RequestBody params);


    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<PraiseAndMarkEntity>> fetchMarks(@Body RequestBody params);

    //帖子详情
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<PostDetailEntity>> fetchPostDetail(@Body RequestBody params);

    //获取首页
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<HomeIndexEntity>> fetchHomeIndex(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<UserCenterEntity>> fetchUserCenter(@Body RequestBody params);

    /**
     * Returns the whole PostCommentEntity, whereas submitComment below parses its reply as a
     * single nested PostCommentEntity.ListBean.
     */
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<PostCommentEntity>> fetchPostComments(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<PostCommentEntity.ListBean>> submitComment(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<RemindEntity>> fetchReminders(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<PostSubmitEntity>> submitPost(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<AppUpdataEntity>> checkAppUpdate(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<AdEntity>> fetchAd(@Body RequestBody params);


    /**
     * The topic calls here and fetchTopicShare below each use their own reply type on the same
     * gateway path.
     */
    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<TopicEntity>> fetchTopic(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<TopicIndexEntity>> fetchTopicIndex(@Body RequestBody params);

    @POST("index.php?r=/api/gateway")
    Observable<BaseModel<TopicPostEntity>> fetchTopicPosts(@Body RequestBody params);
/**
 * Its missing indentation has no effect; it is declared like the other gateway calls.
 */
@POST("index.php?r=/api/gateway")
    Observable<BaseModel<TopicShareEntity>> fetchTopicShare(@Body RequestBody params);
}
