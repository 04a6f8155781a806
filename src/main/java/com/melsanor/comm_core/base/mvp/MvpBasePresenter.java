package com.melsanor.comm_core.base.mvp;

import com.melsanor.comm_core.base.ibase.IBasePresenter;
import com.melsanor.comm_core.base.ibase.IBaseView;

/**
 * <pre>
 *     desc   : mvp中presenter基类
 * </pre>
 */
public abstract class MvpBasePresenter<V extends IBaseView, M> implements IBasePresenter {
}
