// Stand-in for Tencent IM SDK (imsdk 4.x API). One user logs in with the UserSig the app's server signed. In place of
// Tencent's servers, the IM service that holds the groups, their members and messages is hosted by the app's API server
// stand-in: the SDK calls it over HTTP at im/{op} under the Java system property school_speech.base_url, as the
// logged-in user with that UserSig. Conversations keep the messages delivered here. Answers come on the main thread,
// as the SDK's do.
package com.tencent.imsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class TIMManager {

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_LOGIN_IN_PROCESS = 7501;
    static final int ERR_NETWORK = 9508;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_PROFILE_FIELD = 40001;

    private static final TIMManager instance = new TIMManager();
    private static final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsdk");
        t.setDaemon(true);
        return t;
    });

    private Context context;
    private boolean inited;
    private String loginUser = "";
    private String userSig = "";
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
                this.userSig = userSig;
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

    /**
     * One call of the IM service for a group, made by the logged-in user while online: im/{op} with the user, UserSig,
     * group id and text as JSON; answers the reply's data, or its error, on the main thread.
     */
    void request(String op, String groupId, String text, BiConsumer<Integer, String> onError, Consumer<JsonObject> onSuccess) {
        int error = readyError();
        if (error != 0) {
            post(() -> onError.accept(error, describe(error)));
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("identifier", loginUser);
        body.put("usersig", userSig);
        body.put("group_id", groupId);
        body.put("text", text);
        String url = System.getProperty("school_speech.base_url", "") + "im/" + op;
        network.execute(() -> {
            JsonObject reply;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = http.getInputStream()) {
                    reply = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                }
            } catch (Exception e) {
                post(() -> onError.accept(ERR_NETWORK, describe(ERR_NETWORK)));
                return;
            }
            int err = reply.get("err").getAsInt();
            if (err != 0) {
                post(() -> onError.accept(err, reply.get("msg").getAsString()));
            } else {
                post(() -> onSuccess.accept(reply.getAsJsonObject("data")));
            }
        });
    }

    /** The error a call that needs a logged-in user online meets now, or 0. */
    private int readyError() {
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

    private static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED: return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN: return "not logged in";
            case ERR_LOGIN_IN_PROCESS: return "login in process";
            case ERR_NETWORK: return "network unavailable";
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
