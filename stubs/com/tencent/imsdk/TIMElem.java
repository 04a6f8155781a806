// Stand-in for Tencent IM SDK (imsdk): one element of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
}
