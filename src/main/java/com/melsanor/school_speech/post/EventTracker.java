/*
 * Sends analytics events to Umeng's MobclickAgent, either called directly or by hooking view
 * clicks. initBindings fills a static set that maps event names to view ids. bindEvents then looks
 * up each id and passes the view to hookClickEvent. hookClickEvent uses reflection to replace the
 * view's stored click listener with a proxy that logs the event and then forwards to the old
 * listener. Calls must come in this order: initBindings, then the screen's own setOnClickListener,
 * then bindEvents.
 */
package com.melsanor.school_speech.post;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Consumer;

public class EventTracker {


   /**
    * This set is static and is shared by every screen that calls bindEvents.
    */
   static HashSet<EventBinding> bindings = new HashSet<>();

   /**
    * Can be called at any time before bindEvents. Without it, bindEvents finds the set empty and
    * does nothing.
    */
   public static void initBindings(){
       //首次进入
       bindings.add(new EventBinding("first_in", R.id.jumpGuideText));

       //消息中心
       bindings.add(new EventBinding("message_center", R.id.message));

       //修改手机号
       bindings.add(new EventBinding("modify_phone_no", R.id.tv_login_lable_phone));

       //查看用户协议
       bindings.add(new EventBinding("usr_protocal", R.id.tv_login_user_xieyi));

       //查看隐私政策
       bindings.add(new EventBinding("privacy_policy", R.id.tv_login_user_private));

       //阅读并同意协议及隐私政策
       bindings.add(new EventBinding("policy_button", R.id.cb_login));

       //微信登录
       bindings.add(new EventBinding("wechat_login", R.id.iv_login_weixin));

       //QQ登录
       bindings.add(new EventBinding("qq_login", R.id.iv_login_qq));

       //微博登录
       bindings.add(new EventBinding("weibo_login", R.id.iv_login_weibo));

       //添加头像
       bindings.add(new EventBinding("profile_picture", R.id.rl_login_head));

       //选择学校
       bindings.add(new EventBinding("choose_school", R.id.ll_login_school));

       //点击完善资料-下一步
       bindings.add(new EventBinding("profile_next_step", R.id.tv_login_commit));

       //点击选择兴趣-下一步
       bindings.add(new EventBinding("interest_done", R.id.tv_login_next));

       //点击选择兴趣-添加标签
       bindings.add(new EventBinding("add_tag", R.id.tv_right));

       //点击加号发帖
       bindings.add(new EventBinding("post", R.id.iv_school_handle));

       //最上方home按钮
       bindings.add(new EventBinding("home_new_post", R.id.newPost));

       //消息-赞与收藏
       bindings.add(new EventBinding("like_save", R.id.rl_message_zan));

       //消息-新增粉丝
       bindings.add(new EventBinding("new_fans", R.id.rl_message_add));

       //消息-新评论
       bindings.add(new EventBinding("new_comments", R.id.rl_message_talk));

       //帖子-分享按钮
       bindings.add(new EventBinding("post_share", R.id.switch_panel_button));

       //设置-个人资料
       bindings.add(new EventBinding("profile_setting", R.id.tv_my_setting_userinfo));

       //设置-我的兴趣
       bindings.add(new EventBinding("my_interest", R.id.tv_my_setting_interest));

       //设置-鼓励我们
       bindings.add(new EventBinding("app_rate", R.id.tv_my_setting_encourage));

       //设置-用户反馈
       bindings.add(new EventBinding("app_feedback", R.id.tv_my_setting_suggest));

       //设置-关于校宣通
       bindings.add(new EventBinding("about_app", R.id.tv_my_setting_about_app));

       //设置-退出登录
       bindings.add(new EventBinding("log_out", R.id.tv_my_setting_logout));

   }


    /**
     * Does not override equals or hashCode, so the set compares entries by identity. A second
     * initBindings call adds a second copy of every entry.
     */
    public static class EventBinding{

       String eventName;
       int viewId;

        public EventBinding(String eventName, int viewId) {
            this.eventName = eventName;
            this.viewId = viewId;
        }
    }

    /**
     * When view is null, ids are looked up in the activity instead. On API levels below 24 nothing
     * is hooked, because the loop uses streams.
     */
    public static void bindEvents(Activity activity, View view){

       if(bindings.isEmpty()){
           return;
       }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bindings.stream().forEach(new Consumer<EventBinding>() {
                @Override
                public void accept(EventBinding eventBinding) {
                    bindEvent(eventBinding);
                }

                public void bindEvent(final EventBinding binding){
                   if(null != view) {
                       hookClickEvent(activity, view.findViewById(binding.viewId), binding.eventName);
                   } else {
                       hookClickEvent(activity,activity.findViewById(binding.viewId),binding.eventName);
                   }
                }
            });
        }

    }

    /**
     * The listener captured here is the one present when this runs. Hooking a view twice wraps the
     * proxy again, so its event is logged once per layer.
     */
    public static void hookClickEvent(Activity activity, View view,String eventName){
        try {
            Method declaredMethod = View.class.getDeclaredMethod("getListenerInfo");
            declaredMethod.setAccessible(true);
            // A view id not found on this screen arrives as null and is skipped.
            if(null == view) return;
            Object listenerInfo = declaredMethod.invoke(view);
            final Class<?> listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListenerField = listenerInfoClz.getDeclaredField("mOnClickListener");
            final  View.OnClickListener originalListener =(View.OnClickListener) mOnClickListenerField.get(listenerInfo);
            //做了一层动态代理设置hook对象
            Object proxyOnClickListener = Proxy.newProxyInstance(
                    activity.getClass().getClassLoader(),
                    new Class[]{View.OnClickListener.class},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            logEvent(activity,eventName);
                            return method.invoke(originalListener,args);
                        }
                    }
            );

            //用hook对象替代掉原来的 mOnClickListener 对象
            mOnClickListenerField.set(listenerInfo,proxyOnClickListener);
        }catch (Exception e){
            // Any reflection failure is printed here. The field is set only at the end, so a
            // failed view keeps its original listener.
            e.printStackTrace();
        }
    }

    public static void logEvent(Context context, String eventName) {
        MobclickAgent.onEvent(context, eventName);
    }

    /**
     * A null map is replaced by a new HashMap. A map the caller passes in gets nickname and a
     * string userId added in place.
     */
    public static void logEventWithUser(Context context, String eventName,Map resultMap) {
       if(null ==resultMap){
           resultMap = new HashMap();
       }
       resultMap.put("nickname",UserManager.getInstance().getUserInfo().getNickname());
       resultMap.put("userId",""+UserManager.getInstance().getUserInfo().getId());

        MobclickAgent.onEventObject(context, eventName,resultMap);
    }
}
