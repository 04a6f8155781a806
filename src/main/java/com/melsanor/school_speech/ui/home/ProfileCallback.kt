package com.melsanor.school_speech.ui.home

import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/**
 * Both callbacks are empty: profile results and error codes are ignored.
 */
class ProfileCallback : TIMValueCallBack<List<TIMUserProfile>> {

    override fun onSuccess(data: List<TIMUserProfile>) {
    }

    override fun onError(code: Int, desc: String) {
    }
}
