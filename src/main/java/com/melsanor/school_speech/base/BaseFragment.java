/*
 * Base for the speech app's fragments. requestData hands each network request to SpeechRepository
 * together with a lifecycle subject. Once the view is created, the subclass hooks initData,
 * onViewReady and setupScrollListener run in that order, and then click tracking is bound to the
 * view. The subject emits ON_DESTROY when the fragment detaches.
 */
package com.melsanor.school_speech.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.View;

import com.melsanor.comm_core.base.DFragment;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.post.EventTracker;
import com.melsanor.school_speech.post.SpeechRepository;

import io.reactivex.subjects.PublishSubject;

public abstract class BaseFragment extends DFragment {
    protected final PublishSubject<Lifecycle.Event> lifecycleSubject = PublishSubject.create();

    @Override
    public void onDetach() {
        // Emitted before the super call, so requests holding this subject get the event while the
        // fragment is still attached.
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        super.onDetach();
    }

    /**
     * Passes the shared subject, the params and the callbacks to the repository singleton; T is
     * the reply data type the callbacks expect.
     */
    protected <T> void requestData(CommonParamsEntity requestParams, DefaultModelCallbacks<T> callbacks) {
        SpeechRepository.getInstance()
                .sendRequest(
                        lifecycleSubject,
                        requestParams,
                        callbacks);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclasses' own view hooks run once the view exists, before its clicks are tracked.
        initData();
        onViewReady(view, savedInstanceState);
        setupScrollListener();
        EventTracker.bindEvents(activity, view);
    }

    public void initData() {
    }

    public void onViewReady(View view, Bundle savedInstanceState) {
    }

    public void setupScrollListener() {
    }

    protected void startPage(Class<? extends Activity> cls) {
        // startActivityChecked is inherited, not declared here.
        startActivityChecked(cls);
    }
}
