/*
 * Hosts a UserCenterFragment for another user's profile, putting it into fl_other_content with
 * CURRENT_USER false and the id from the "USERID" intent extra, 0 when the extra is absent.
 */
package com.melsanor.school_speech.ui.my

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_speech.R

class OtherUserActivity : KTActivity() {


    override fun initData(view: View?, savedInstanceState: Bundle?) {
        FragmentUtils.add(supportFragmentManager,
                UserCenterFragment.newInstance(false, intent.getIntExtra("USERID", 0)),
                R.id.fl_other_content)
    }

    override fun getLayoutId(): Int = R.layout.activity_other_user

    override fun initListeners() {
    }

}
