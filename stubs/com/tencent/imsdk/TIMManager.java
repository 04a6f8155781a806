// Stand-in for Tencent IM SDK (imsdk 4.x API): an in-process IM service in place of Tencent's servers. One user
// logs in with the UserSig the app's server signed; conversations, groups and their messages live in memory.
// Answers come on the main thread, as the SDK's do.
package com.tencent.imsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_LOGIN_IN_PROCESS = 7501;
    static final int ERR_NETWORK = 9508;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_PROFILE_FIELD = 40001;

    private static final TIMManager instance = new TIMManager();

    private Context context;
    private boolean inited;
    private String loginUser = "";
    private boolean loggingIn;
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
        inited = config.getSdkAppId() > 0;
        return inited;
    }

    public boolean isInited() {
        return inited;
    }

    public void unInit() {
        inited = false;
        loginUser = "";
    }

    /** The UserSig must be the non-empty Base64 signature the app's server handed out with im.sign. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (!inited) {
            fail(callBack, ERR_SDK_NOT_INITIALIZED);
        } else if (loggingIn) {
            fail(callBack, ERR_LOGIN_IN_PROCESS);
        } else if (TextUtils.isEmpty(identifier) || !isSignature(userSig)) {
            fail(callBack, ERR_USER_SIG_INVALID);
        } else {
            loggingIn = true;
            post(() -> {
                loggingIn = false;
                loginUser = identifier;
                callBack.onSuccess();
            });
        }
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        if (callBack != null) post(callBack::onSuccess);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : messageListeners) listener.onNewMessages(msgs);
    }

    /** The error a call that needs a logged-in user online meets now, or 0. */
    int readyError() {
        if (loginUser.isEmpty()) return ERR_SDK_NOT_LOGGED_IN;
        return isNetworkUp() ? 0 : ERR_NETWORK;
    }

    private boolean isNetworkUp() {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    static void fail(TIMCallBack callBack, int code) {
        if (callBack != null) post(() -> callBack.onError(code, describe(code)));
    }

    static void fail(TIMValueCallBack<?> callBack, int code) {
        if (callBack != null) post(() -> callBack.onError(code, describe(code)));
    }

    private static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED: return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN: return "not logged in";
            case ERR_LOGIN_IN_PROCESS: return "login in process";
            case ERR_NETWORK: return "network unavailable";
            case ERR_NOT_GROUP_MEMBER: return "not a group member";
            case ERR_USER_SIG_INVALID: return "userSig invalid";
            default: return "profile field not allowed";
        }
    }

    private static boolean isSignature(String userSig) {
        if (TextUtils.isEmpty(userSig)) return false;
        try {
            return Base64.decode(userSig, Base64.NO_WRAP).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
