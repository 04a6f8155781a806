package com.melsanor.comm_core.base.ibase;

/**
 * <pre>
 *     desc   : mvp中view基类接口
 * </pre>
 */
public interface IBaseView {

}
