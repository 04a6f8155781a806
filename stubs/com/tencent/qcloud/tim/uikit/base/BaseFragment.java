// Stand-in for Tencent TUIKit: the kit's fragment base (a platform fragment).
package com.tencent.qcloud.tim.uikit.base;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
