// Stand-in for Tencent TUIKit: the voice message player. The stand-in's rooms carry text only, so there is
// never a recording playing to stop.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void stopPlay() {
    }
}
