/*
 * Singleton repository that sends this module's API calls through
 * MvpRequestManager.executeRequest. initApp sets up the key. It creates an RSA pair, sends the
 * public half, decrypts the server's reply with the private half and stores the result in
 * AppPrefs. sendRequest then AES-encrypts each JSON params body with that stored key and chooses
 * the ApiService endpoint by the method name. uploadImage sends a plain multipart body with no
 * encryption. sendRequest relies on AppPrefs already holding the key written by initApp.
 */
package com.melsanor.school_speech.post;

import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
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

import io.reactivex.subjects.PublishSubject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 关于校园话题数据仓库
 */

public class SpeechRepository extends MvpRequestManager {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile SpeechRepository instance;
    /**
     * Static cache set on a successful initApp. sendRequest reads the key from AppPrefs, not from
     * this field.
     */
    private static String publicKey = "";

    /**
     * The base class keeps this ApiService as its model, so every getModel() cast below relies on
     * this method.
     */
    @Override
    public Object createModel() {
        return getApi();
    }

    private SpeechRepository() {
    }


    /**
     * The null check is made twice so that the lock is taken only on first use, and a second
     * thread that waited on the lock does not build another instance.
     */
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


    /**
     * Returns the ApiService that createModel hands to the base class.
     */
    public ApiService getApi() {
        return ServiceGenerator.getService(ApiService.class);
    }

    /**
     * 获得登录公钥
     */
    public void initApp(PublishSubject<Lifecycle.Event> lifecycle) {
        // With no network it shows a toast and returns before any key is made, so nothing is
        // stored and no callback runs.
        if (!DimenUtils.isNetworkConnected()) {
            ToastUtils.showShort(DimenUtils.getString(com.melsanor.school_speech.R.string.str_no_net_prompts));
            return;
        }
        // A fresh key pair is made on each call. The private half stays only in this method and is
        // captured by the callback below.
        Map<String, Object> keyPair = RsaUtils.generateKeyPair();
        String publicKeyString = RsaUtils.getPublicKeyString(keyPair);
        String privateKey = RsaUtils.getPrivateKeyString(keyPair);

        // Sends the RSA public key string together with the device info JSON, and handles only
        // success here.
        executeRequest(((ApiService) getModel()).requestPublicKey(publicKeyString, AppHelper.getDeviceInfoJson()), lifecycle, new DefaultModelCallbacks() {
            @Override
            public void onSuccess(Object object) {
                // Casts the result to PublicKeyEntity, so the endpoint's success object must have
                // that type.
                savePublicKey((PublicKeyEntity) object);
            }

            public void savePublicKey(PublicKeyEntity resultBean) {

                // Base64-decodes both the server's encrypted value and the private key, then
                // decrypts them with RSA/NONE/PKCS1Padding. The plaintext bytes become a String
                // using the platform default charset.
                byte[] encryptedBytes = EncodeUtils.base64Decode(resultBean.getEncrypted().getBytes());
                byte[] privateKeyBytes = EncodeUtils.base64Decode(privateKey.getBytes());
                publicKey = new String(EncryptUtils.decryptRSA(encryptedBytes, privateKeyBytes, false, "RSA/NONE/PKCS1Padding"));
                // Persisting the key lets sendRequest encrypt later calls even after this object
                // is reset.
                AppPrefs.setPublicKey(publicKey);
                Log.e("CommonRestHelper", "app_Init onSuccess");
            }
        }, false);
    }


    /**
     * 校园话题-上传文件
     */
    public <T> void uploadImage(File imageFile, PublishSubject<Lifecycle.Event> lifecycle, MVPModelCallbacks<T> commonCallbacks) {
        // Sends the file under form field "file", with its absolute path as the filename and
        // image/png as the media type. There is no network check and no encryption on this path.
        executeRequest(((ApiService) getModel()).uploadFile(MultipartBody.Part.createFormData("file", imageFile.getAbsolutePath(),
                RequestBody.create(MediaType.parse("image/png"), imageFile))), lifecycle, commonCallbacks, false);
    }


    /**
     * 校园话题-更多-接口集合请求类
     *
     * @param lifecycle      生命周期绑定
     * @param paramsEntity   参数实体
     * @param commonCallbacks 接口fun 参数通过传入的json，回调回来
     */
    public <T> void sendRequest(PublishSubject<Lifecycle.Event> lifecycle, CommonParamsEntity paramsEntity, MVPModelCallbacks<T> commonCallbacks) {

        //无网络情况下，拦截请求
        if (!DimenUtils.isNetworkConnected()) {
            // With no network, a BaseModel with code -5 and the no-network message goes straight
            // to onException, and no request is built.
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

        // The whole params entity, including its method name, becomes the JSON plaintext.
        String paramsJson = GsonUtils.toJson(paramsEntity);

        // AES/ECB/PKCS7Padding with a null IV, keyed by the stored string's bytes. Those bytes
        // must form a valid AES key length of 16, 24 or 32 bytes, so initApp must have stored a
        // key first.
        byte[] aes = EncryptUtils.encryptAES(paramsJson.getBytes(), AppPrefs.getPublicKey().getBytes(), "AES/ECB/PKCS7Padding", null);
        // The body is the bare Base64 ciphertext, labelled form-urlencoded, with no key=value
        // pairs.
        String encryptedParams = EncodeUtils.base64Encode2String(aes);


        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), encryptedParams);

        // Dispatch is by exact method-name match, checked top to bottom, and the first match wins.
        // getMethod must not be null, because equals is called on its result. Some branches use
        // the three-argument executeRequest and others pass an explicit flag.
        if(paramsEntity.getMethod().equals("user.login")||paramsEntity.getMethod().equals("user.modify-user")||
                paramsEntity.getMethod().equals("user.user-info")){
            executeRequest(((ApiService) getModel()).login(body), lifecycle, commonCallbacks);
        }else if(paramsEntity.getMethod().equals("user.third")){
            executeRequest(((ApiService) getModel()).fetchThirdInfo(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("label.submit")){
            // label.submit shares sendCommonRequest with the default branch, but uses the
            // three-argument overload.
            executeRequest(((ApiService) getModel()).sendCommonRequest(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("label.list")){
            executeRequest(((ApiService) getModel()).fetchLabels(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("school.list")){
            executeRequest(((ApiService) getModel()).fetchSchoolList(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.home")){
            executeRequest(((ApiService) getModel()).fetchMessageHome(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.list")){
            executeRequest(((ApiService) getModel()).fetchMessageNotify(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("user.fans-list")){
            executeRequest(((ApiService) getModel()).fetchUserFans(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("user.followed-list")){
            executeRequest(((ApiService) getModel()).fetchUserFollows(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.follow")){
            executeRequest(((ApiService) getModel()).fetchUserFollowRelations(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.like")){
            executeRequest(((ApiService) getModel()).fetchPraises(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("message.notice.comment")){
            executeRequest(((ApiService) getModel()).fetchMarks(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("post.detail")){
            executeRequest(((ApiService) getModel()).fetchPostDetail(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("home.index")||paramsEntity.getMethod().equals("home.morev2")||
                paramsEntity.getMethod().equals("post.collected.mine")||paramsEntity.getMethod().equals("post.mine")||paramsEntity.getMethod().equals("post.recommend")){
            executeRequest(((ApiService) getModel()).fetchHomeIndex(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("user.user-center")){
            executeRequest(((ApiService) getModel()).fetchUserCenter(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("post.comment.pagination")||paramsEntity.getMethod().equals("post.comment.children-pagination")){
            executeRequest(((ApiService) getModel()).fetchPostComments(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("post.comment.submit")){
            executeRequest(((ApiService) getModel()).submitComment(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("post.submit")||paramsEntity.getMethod().equals("post.update")){
            executeRequest(((ApiService) getModel()).submitPost(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("message.notice.remind")){
            executeRequest(((ApiService) getModel()).fetchReminders(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("app.booted")){
            executeRequest(((ApiService) getModel()).checkAppUpdate(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("advertising.info")){
            executeRequest(((ApiService) getModel()).fetchAd(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("advertising.log")){
            // advertising.log goes to sendCommonRequest with false, matching the default branch.
            executeRequest(((ApiService) getModel()).sendCommonRequest(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("topic.pagination")){
            // The only branch that passes true as the fourth argument.
            executeRequest(((ApiService) getModel()).fetchTopic(body), lifecycle, commonCallbacks,true);
        }
        else if(paramsEntity.getMethod().equals("topic.index")){
            executeRequest(((ApiService) getModel()).fetchTopicIndex(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("topic.post")){
            executeRequest(((ApiService) getModel()).fetchTopicPosts(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("topic.share")){
            executeRequest(((ApiService) getModel()).fetchTopicShare(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("im.group.chat-list")){
            executeRequest(((ApiService) getModel()).fetchChatMessage(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("im.sign")){
            executeRequest(((ApiService) getModel()).imLogin(body), lifecycle, commonCallbacks,false);
        }
        else if(paramsEntity.getMethod().equals("im.group.get-member-list")){
            executeRequest(((ApiService) getModel()).fetchChatGroupInfo(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("sms.send")){
            executeRequest(((ApiService) getModel()).fetchVerifyCode(body), lifecycle, commonCallbacks);
        }
        else if(paramsEntity.getMethod().equals("im.university")){
            executeRequest(((ApiService) getModel()).fetchUniversities(body), lifecycle, commonCallbacks,false);
        }
        else {
            // Any method name not matched above falls through to sendCommonRequest with false.
            executeRequest(((ApiService) getModel()).sendCommonRequest(body), lifecycle, commonCallbacks,false);
        }

    }


}
