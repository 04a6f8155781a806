package com.melsanor.comm_core.helper;

/**
 * <pre>
 *     desc   : 路由跳转配置
 * </pre>
 */
public class UrlConfig {
    /*主工程基础地址*/
    private final static String baseUrl = "http://test.example/app-feature-" + com.blankj.utilcode.util.AppUtils.getAppVersionName() + "/app/web/";

    private static final String prodBaseUrl = "https://prod.example/app-prod/app/web/";

    /**
     * The system property school_speech.base_url, when set, takes the place of the production address.
     */
    public static String getProdBaseUrl() {
        return System.getProperty("school_speech.base_url", prodBaseUrl);
    }


    /*H5基础地址*/
    private static final String h5BaseUrl = "http://h5.example/";

    public static String getH5BaseUrl() {
        return h5BaseUrl;
    }


}
