/*
 * Handles JPush broadcasts and opens the screen a tapped notification points to. onReceive first
 * calls bundleToString, which builds a log string and, as a side effect, resets and fills the
 * static fields postId, messageType, url, messageId and topicId from the JSON extra. The action
 * branch then reads those fields, so the parse must come first. On a notification tap, messageType
 * selects the activity, and for post messages with an id markMessageRead reports the message as
 * read. Every exception inside onReceive is caught and logged.
 */
package com.melsanor.school_speech.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonEntity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.post.SpeechRepository;
import com.melsanor.school_speech.ui.message.MessageActivity;
import com.melsanor.school_speech.ui.post.PostContentActivity;
import com.melsanor.school_speech.ui.topic.TopicPostActivity;

import io.reactivex.subjects.PublishSubject;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Besides logging, this call fills the static fields used below. If the intent has no
            // extras, bundle is null, keySet throws, and the outer catch ends handling.
            Log.d("jpush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            Log.e("TAG", String.valueOf(postId));
            Log.e("TAG", messageType + "=====");
            Log.e("TAG", String.valueOf(url));
            Log.e("TAG", String.valueOf(messageId));

            // Starts the JPush PushService on every broadcast, before the action is inspected.
            Intent serviceIntent = new Intent(context, PushService.class);
            context.startService(serviceIntent);

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // The registration id is only logged here.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d("jpush", "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the notification id is missing.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d("jpush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 用户点击打开了通知");

                // Types 1 to 4 map to the message list, a web page with url, a post with Post_id,
                // and a topic with TOPICID. Any other value, including 0 when the extra had no
                // "type" key, opens the app's launch activity.
                if (messageType == 1) {
                    intent = new Intent(context, MessageActivity.class);
                } else if (messageType == 2) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                } else if (messageType == 3) {
                    intent = new Intent(context, PostContentActivity.class);
                    intent.putExtra("Post_id", postId);

                    // markMessageRead reads the static messageId filled by bundleToString.
                    if (!TextUtils.isEmpty(messageId)) {
                        markMessageRead();
                    }
                } else if (messageType == 4) {
                    intent = new Intent(context, TopicPostActivity.class);
                    // topicId "12" becomes 12. A null or non-numeric topicId throws
                    // NumberFormatException, which the outer catch logs, and no activity starts.
                    intent.putExtra("TOPICID", Integer.parseInt(topicId));
                } else {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; addFlags then throws into the outer catch.
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                }

                // Required because the activity is started from a receiver's Context rather than
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w("jpush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
                // On losing the connection, push is resumed; a reconnect is only logged.
                if (!connected) {
                    JPushInterface.resumePush(context);
                }
            } else {
                Log.d("jpush", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e("jpush", "[MyReceiver] onReceive failed", e);
        }
    }

    private static String postId;
    private static int messageType;
    private static String messageId;
    private static String url;
    private static String topicId;

    // 打印所有的 intent extra 数据，并取出推送参数
    private static String bundleToString(Bundle bundle) {
        // Cleared first so values from an earlier broadcast cannot leak into this one, since the
        // fields are static and shared across receiver instances.
        postId = messageId = url = topicId = null;
        messageType = 0;
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // The notification id and connection flag are read with typed getters; every other
                // key goes through bundle.get.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is skipped, so the push fields keep their reset values.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i("jpush", "This message has no Extra data");
                    continue;
                }

                try {
                    // For {"type":3,"post_id":"88","message_id":"5"}, this yields messageType 3,
                    // postId "88" and messageId "5". optInt also turns the string "3" into 3, and
                    // gives 0 for a non-numeric value.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                        if ("post_id".equals(myKey)) {
                            postId = json.optString(myKey);
                        }

                        if ("type".equals(myKey)) {
                            messageType = json.optInt(myKey);
                        }

                        if ("url".equals(myKey)) {
                            url = json.optString(myKey);
                        }

                        if ("message_id".equals(myKey)) {
                            messageId = json.optString(myKey);
                        }

                        if ("topic_id".equals(myKey)) {
                            topicId = json.optString(myKey);
                        }
                    }
                } catch (JSONException e) {
                    // The JSONObject constructor throws before any key is read, so malformed JSON
                    // leaves every push field at its reset value.
                    Log.e("jpush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }

        return sb.toString();
    }

    /**
     * Sends a "message.notice.read" request carrying the static messageId through
     * SpeechRepository, with a new PublishSubject on each call. On success the result is cast to
     * CommonEntity and passed to an empty handler; failures fall to DefaultModelCallbacks.
     */
    private void markMessageRead() {
        {
            CommonParamsEntity commonParamsEntity = CommonParamsEntity
                    .create()
                    .setMethod("message.notice.read")
                    .setParams(CommonParamsEntity.ParamsBean.create()
                            .setMessage_id(messageId)
                    )
                    ;

            SpeechRepository.getInstance().sendRequest(PublishSubject.create(), commonParamsEntity, new DefaultModelCallbacks() {
                @Override
                public void onSuccess(Object data) {
                    handleEntity((CommonEntity) data);
                }

                public void handleEntity(CommonEntity entity) {
                }
            });
        }
    }
}
