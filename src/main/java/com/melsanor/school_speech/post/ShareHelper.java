/*
 * Builds and shows a OnekeyShare sheet for one platform from the given texts, URLs and image, then
 * attaches a result listener to that platform. QQ is refused with a toast when its client is not
 * valid. Weibo gets the links folded into the text, while Moments and QZone show the text as their
 * title. With no caller listener, a listener that only logs is attached.
 */
package com.melsanor.school_speech.post;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ToastUtils;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 分享帮助类
 */
public class ShareHelper {

    /**
     * @param platformName 分享平台
     * @param title        网址分享标题
     * @param titleUrl     网址分享链接
     * @param text         分享内容
     * @param imgUrl       分享图片网址
     * @param url          网址
     * @param androidUrl   appdownload链接
     * @param actionListener 回调
     */
    public static void share(String platformName, String title, String titleUrl, String text, String imgUrl, String url, String androidUrl,
                             PlatformActionListener actionListener) {
        // Fetched first so that the QQ check and the later listener setup use the same Platform
        // object.
        Platform platform = ShareSDK.getPlatform(platformName);

        // Only QQ is checked for an installed client. Other platforms go straight to the share
        // sheet.
        if(QQ.NAME.equalsIgnoreCase(platformName)){
            if(!platform.isClientValid()){
                ToastUtils.showShort("请安装QQ客户端");
                return;
            }
        }



        final OnekeyShare oks = new OnekeyShare();

        //指定分享平台
        if (platformName != null) {
            // When platformName is null, no platform is set on the sheet, and the listener step
            // below ends early if getPlatform gave null.
            oks.setPlatform(platformName);
        }
        // 标题
        oks.setTitle(title);

        // 标题链接
        oks.setTitleUrl(titleUrl);


        // Weibo gets no link field, and the link and download URL are added to the text. For
        // example, text "Hi", url "u" and androidUrl "a" give "Hi...点击查看完整内容>>[u] ( 下载…立即下载 APP:
        // [a] ) ".
        if (SinaWeibo.NAME.equals(platformName)){
            //微博不设置链接，链接拼接到正文中
            oks.setUrl(null);
            oks.setText(text+"...点击查看完整内容>>["+url+"] ( " +"下载校盐APP，查看更多校园里有意思的事。立即下载 APP: ["+androidUrl+"] ) ");
        }else {
            oks.setUrl(url);
            oks.setText(text);
        }


        // Replaces the title set above with the share text, so the title argument has no effect on
        // these two platforms.
        if (WechatMoments.NAME.equals(platformName) |QZone.NAME.equals(platformName)) {
            oks.setTitle(text);
        }

        // 分享网络图片
        oks.setImageUrl(imgUrl);

        // Shown with the MobSDK application context rather than an Activity.
        oks.show(MobSDK.getContext());


        // The listener is attached after show, and only when the platform lookup returned an
        // object.
        if (platform == null) {
            return;
        }
        if (actionListener != null) {
            platform.setPlatformActionListener(actionListener);
        } else {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.e("TAG", hashMap.toString());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // String.valueOf turns a null exception message into "null", so the log call
                    // always gets a string.
                    Log.e("TAG", String.valueOf(throwable.getMessage()));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.e("TAG", "取消分享");
                }
            });
        }

    }
}
