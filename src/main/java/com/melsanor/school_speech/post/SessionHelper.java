/*
 * Keeps the locally stored session and the shared request headers in step with login and logout.
 * Login swaps the stored user row and saves the token and phone number; logout clears the row, the
 * user manager and the token. Both then call resetSession, which clears the repository and service
 * generator and rebuilds the headers from AppPrefs.
 */
package com.melsanor.school_speech.post;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.meituan.android.walle.WalleChannelReader;
import com.melsanor.comm_core.net.HttpUtils;
import com.melsanor.comm_core.net.ServiceGenerator;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_common_lib.picker.DeviceIdUtils;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_common_lib.session.database.DatabaseManager;
import com.melsanor.school_speech.push.PushManager;
import com.melsanor.school_speech.push.PushRomUtils;
import com.melsanor.school_speech.ui.im.ChatRoomLauncher;
import com.umeng.commonsdk.UMConfigure;

public class SessionHelper {
    /**
     * 登录成功后，所需操作
     */
    public static void onLoginSuccess(LoginUserInfo userInfo){
        // Deleting first leaves exactly one user row, the one inserted next.
        DatabaseManager.getInstance()
                .getDaoSession()
                .getUserInfoDao().deleteAll();

        DatabaseManager.getInstance()
                .getDaoSession()
                .getUserInfoDao()
                .insert(userInfo.getUser_info());
        // 保存授权 Token
        AppPrefs.setAccessToken(userInfo.getToken());
        AppPrefs.setPhone(userInfo.getUser_info().getMobile());

        // Runs after the token is saved, because initDeviceHeaders reads it into X-Api-Key.
        resetSession();
    }

    /**
     * 退出登录时，所需操作
     */
    public static void onLogout(){
        DatabaseManager.getInstance()
                .getDaoSession()
                .getUserInfoDao().deleteAll();
        UserManager.getInstance().release();
        // Clearing the token before resetSession means the rebuilt X-Api-Key header is empty.
        AppPrefs.setAccessToken("");
        //退出登录后，需要清除所有业务相关缓存，并初始化请求头
        resetSession();

        ChatRoomLauncher.logoutChat();
    }

    public static void resetSession(){
        SpeechRepository.getInstance().reset();
        ServiceGenerator.reset();
        initDeviceHeaders();
    }

    /**
     * 初始化请求头设备信息
     */
    public static  void initDeviceHeaders() {

        // The uuid is chosen only once. Umeng's id is used when non-empty, otherwise the device
        // id, and later calls keep whatever was stored.
        if ( TextUtils.isEmpty(AppPrefs.getUuid())) {
            if ( TextUtils.isEmpty(UMConfigure.getUMIDString( Utils.getApp()))) {
                AppPrefs.setUuid(DeviceIdUtils.getDeviceId( Utils.getApp()));
            } else {
                AppPrefs.setUuid(UMConfigure.getUMIDString( Utils.getApp()));
            }
        }

        // The header is rebuilt on every call, so push tokens obtained later appear after the next
        // reset. The channel comes from Walle when non-empty, otherwise from the CHANNEL
        // meta-data.
        HttpUtils.getHeaders().put("DEVICE","uuid=" + AppPrefs.getUuid()+
                ";channel=" + (  TextUtils.isEmpty(WalleChannelReader.getChannel( Utils.getApp())) ? AppHelper.getMetaDataString( Utils.getApp(),"CHANNEL") :WalleChannelReader.getChannel( Utils.getApp()) )
                +";melsanor_uuid=" + DeviceIdUtils.getDeviceId( Utils.getApp())+
                ";push_platform=" + PushRomUtils.getRomName() +
                ";push_token=" + PushRomUtils.getPushToken()+
                ";huawei_token=" +    PushManager.fetchHmsToken()+
                ";jpush_token=" +   cn.jpush.android.api.JPushInterface.getRegistrationID( Utils.getApp() )+
                ";type=" + 2+
                ";version=" + "1.3.1" +
                ";"
        );
        HttpUtils.getHeaders().put("X-Api-Key", AppPrefs.getAccessToken());
    }


}
