// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone); it behaves as every stand-in Platform does.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
