package com.melsanor.school_speech.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.View;

import com.melsanor.comm_core.base.DFragment;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.post.EventTracker;
import com.melsanor.school_speech.post.SpeechRepository;

public abstract class BaseFragment2 extends DFragment {
    protected final io.reactivex.h.a_2<Lifecycle.Event> lifecycleSubject = io.reactivex.h.a_2.a();

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        super.onDetach();
    }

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
        EventTracker.bindEvents(activity, view);
    }
}
