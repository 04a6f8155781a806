/*
 * Base activity for the speech screens. It owns lifecycleSubject, which emits ON_DESTROY before
 * the superclass teardown, and requests and app setup sent through SpeechRepository carry it. It
 * reports resume and pause to MobclickAgent, clears the push badge on every resume, binds
 * EventTracker on create, and resets the resource configuration whenever the font scale is not 1.
 */
package com.melsanor.school_speech.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.melsanor.comm_core.base.DActivity;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.post.EventTracker;
import com.melsanor.school_speech.post.SpeechRepository;
import com.melsanor.school_speech.push.jpush.MyJPushMessageReceiver;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.subjects.PublishSubject;

public abstract class TActivity extends DActivity {

    protected final PublishSubject<Lifecycle.Event> lifecycleSubject
            = PublishSubject.create();

    @Override
    protected void onDestroy() {
        // Emitted before super.onDestroy, so subscribers see the event while the activity is still
        // alive.
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    protected <T> void requestData(CommonParamsEntity requestParams,
                                   DefaultModelCallbacks<T> callbacks) {
        SpeechRepository.getInstance().sendRequest(lifecycleSubject,
                requestParams,
                callbacks);
    }

    protected void initApp() {
       SpeechRepository.getInstance().initApp(lifecycleSubject);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Coming back to the foreground resets both the receiver's counter and the launcher badge
        // to 0.
        MyJPushMessageReceiver.badgeCount = 0;
        JPushInterface.setBadgeNumber(this,0);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.bindEvents(this, null);
    }

    protected void startPage(Class<? extends Activity> cls) {
        startActivityChecked(cls, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // Calling getResources here applies the font-scale reset before the superclass handles the
        // new configuration.
        if(newConfig.fontScale!=1) getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources(){
        Resources res=super.getResources();
        // Any font scale other than 1, such as 1.3 from system settings, is replaced by a
        // configuration from setToDefaults on the same display metrics, so text ignores the system
        // font size.
        if(res.getConfiguration().fontScale!=1){//非默认值
            Configuration newConfig=new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig,res.getDisplayMetrics());
        }
        return res;
    }
}
