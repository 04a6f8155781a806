package com.melsanor.school_speech.post;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.r;
import com.melsanor.comm_core.base.mvp.MvpRequestManager;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.net.MVPModelCallbacks;
import com.melsanor.comm_core.net.ServiceGenerator;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.entity.params.PublicKeyEntity;
import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_common_lib.picker.RsaUtils;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_speech.api.ApiService;
import com.melsanor.school_speech.push.PushRomUtils;

import java.io.File;
import java.util.Map;

import okhttp3.aa;
import okhttp3.af;
import okhttp3.z;

/**
 * 关于校园话题数据仓库
 */

public class SpeechRepository extends MvpRequestManager {

    private static volatile SpeechRepository instance;
    private static String publicKey = "";

    @Override
    public Object createModel() {
        return getApi();
    }

    private SpeechRepository() {
    }


    public static SpeechRepository getInstance() {
        if (instance == null) {
            synchronized (SpeechRepository.class) {
                if (instance == null) {
                    instance = new SpeechRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 删除实例并取消请求
     */
    public void reset() {
        instance = null;
        cancelRequests();
    }


    public ApiService getApi() {
        return ServiceGenerator.getService(ApiService.class);
    }

    /**
     * 获得登录公钥
     */
    public void initApp(io.reactivex.h.a_2<android.arch.lifecycle.c_2.a_2> lifecycle) {
        if (!DimenUtils.isNetworkConnected()) {
            r.a(DimenUtils.getString(com.melsanor.school_speech.R.string.str_no_net_prompts));
            return;
        }
        Map<String, Object> keyPair = RsaUtils.generateKeyPair();
        String publicKeyString = RsaUtils.getPublicKeyString(keyPair);
        String privateKey = RsaUtils.getPrivateKeyString(keyPair);

        executeRequest(((ApiService) getModel()).requestPublicKey(publicKeyString, AppHelper.getDeviceInfoJson()), lifecycle, new DefaultModelCallbacks() {
            @Override
            public void onSuccess(Object object) {
                savePublicKey((PublicKeyEntity) object);
            }

            public void savePublicKey(PublicKeyEntity resultBean) {

                byte[] encryptedBytes = com.blankj.utilcode.util.d.b(resultBean.getEncrypted().getBytes());
                byte[] privateKeyBytes = com.blankj.utilcode.util.d.b(privateKey.getBytes());
                publicKey = new String(com.blankj.utilcode.util.e.a(encryptedBytes, privateKeyBytes, false, "RSA/NONE/PKCS1Padding"));
                AppPrefs.setPublicKey(publicKey);
                Log.e("CommonRestHelper", "app_Init onSuccess");
            }
        }, false);
    }


    /**
     * 校园话题-上传文件
     */
    public <T> void uploadImage(File imageFile, io.reactivex.h.a_2<android.arch.lifecycle.c_2.a_2> lifecycle, MVPModelCallbacks<T> commonCallbacks) {
        executeRequest(((ApiService) getModel()).uploadFile(aa.c_2.a("file", imageFile.getAbsolutePath(),
                af.create(z.b("image/png"), imageFile))), lifecycle, commonCallbacks, false);
    }


    /**
     * 校园话题-更多-接口集合请求类
     *
     * @param lifecycle      生命周期绑定
     * @param paramsEntity   参数实体
     * @param commonCallbacks 接口fun 参数通过传入的json，回调回来
     */
    public <T> void sendRequest(io.reactivex.h.a_2<android.arch.lifecycle.c_2.a_2> lifecycle, CommonParamsEntity paramsEntity, MVPModelCallbacks<T> commonCallbacks) {

        //无网络情况下，拦截请求
        if (!DimenUtils.isNetworkConnected()) {
            BaseModel<T> baseEntity = new BaseModel<T>();
            baseEntity.setMsg(DimenUtils.getString(com.melsanor.school_speech.R.string.str_no_net_prompts));
            baseEntity.setErr(-5);
            commonCallbacks.onException(baseEntity);
            return;
        }

        //推送令牌为空时，重新初始化
        if (TextUtils.isEmpty(PushRomUtils.getPushToken())) {
            SessionHelper.initDeviceHeaders();
        }

        String paramsJson = com.blankj.utilcode.util.g.a(paramsEntity);

        byte[] aes = com.blankj.utilcode.util.e.a(paramsJson.getBytes(), AppPrefs.getPublicKey().getBytes(), "AES/ECB/PKCS7Padding", null);
        String encryptedParams = com.blankj.utilcode.util.d.a(aes);


        af body = af.create(z.b("application/x-www-form-urlencoded"), encryptedParams);

        if(paramsEntity.getMethod().equals("user.login")||paramsEntity.getMethod().equals("user.modify-user")||
                paramsEntity.getMethod().equals("user.user-info")){
            executeRequest(((ApiService) getModel()).requestUser(body), lifecycle, commonCallbacks);
        }else if(paramsEntity.getMethod().equals("user.third")){
            executeRequest(((ApiService) getModel()).requestThirdParty(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("label.submit")){
            executeRequest(((ApiService) getModel()).sendCommonRequest(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("label.list")){
            executeRequest(((ApiService) getModel()).requestLabelList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("school.list")){
            executeRequest(((ApiService) getModel()).requestSchoolList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.home")){
            executeRequest(((ApiService) getModel()).requestMessageHome(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.list")){
            executeRequest(((ApiService) getModel()).requestMessageList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("user.fans-list")){
            executeRequest(((ApiService) getModel()).requestFansList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("user.followed-list")){
            executeRequest(((ApiService) getModel()).requestFollowedList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.follow")){
            executeRequest(((ApiService) getModel()).requestFollowNotices(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.like")){
            executeRequest(((ApiService) getModel()).requestLikeNotices(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.comment")){
            executeRequest(((ApiService) getModel()).requestCommentNotices(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("post.detail")){
            executeRequest(((ApiService) getModel()).requestPostDetail(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("home.index")||paramsEntity.getMethod().equals("home.morev2")||
                paramsEntity.getMethod().equals("post.collected.mine")||paramsEntity.getMethod().equals("post.mine")||paramsEntity.getMethod().equals("post.recommend")){
            executeRequest(((ApiService) getModel()).requestPostList(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("user.user-center")){
            executeRequest(((ApiService) getModel()).requestUserCenter(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("post.comment.pagination")||paramsEntity.getMethod().equals("post.comment.children-pagination")){
            executeRequest(((ApiService) getModel()).requestCommentList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("post.comment.submit")){
            executeRequest(((ApiService) getModel()).submitComment(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("post.submit")||paramsEntity.getMethod().equals("post.update")){
            executeRequest(((ApiService) getModel()).submitPost(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("message.notice.remind")){
            executeRequest(((ApiService) getModel()).requestRemind(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("app.booted")){
            executeRequest(((ApiService) getModel()).appBooted(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("advertising.info")){
            executeRequest(((ApiService) getModel()).requestAdvertising(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("advertising.log")){
            executeRequest(((ApiService) getModel()).sendCommonRequest(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("topic.pagination")){
            executeRequest(((ApiService) getModel()).requestTopicList(body), lifecycle, commonCallbacks,true);
        }
        else if(paramsEntity.getMethod().equals("topic.index")){
            executeRequest(((ApiService) getModel()).requestTopicIndex(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("topic.post")){
            executeRequest(((ApiService) getModel()).requestTopicPosts(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("topic.share")){
            executeRequest(((ApiService) getModel()).requestTopicShare(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("im.group.chat-list")){
            executeRequest(((ApiService) getModel()).requestChatGroupList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("im.sign")){
            executeRequest(((ApiService) getModel()).requestImSign(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("im.group.get-member-list")){
            executeRequest(((ApiService) getModel()).requestGroupMembers(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("sms.send")){
            executeRequest(((ApiService) getModel()).sendSms(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("im.university")){
            executeRequest(((ApiService) getModel()).requestImUniversity(body), lifecycle, commonCallbacks,false);
        }
        else {
            executeRequest(((ApiService) getModel()).sendCommonRequest(body), lifecycle, commonCallbacks,false);
        }

    }


}
