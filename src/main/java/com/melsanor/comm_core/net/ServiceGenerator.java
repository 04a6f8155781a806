/*
 * Builds the Retrofit service proxies and shares one client between them.
 */
package com.melsanor.comm_core.net;

import com.melsanor.comm_core.helper.UrlConfig;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <pre>
 *     desc   : Retrofit 客户端；reset 后下一次 getService 按当前地址重新创建
 * </pre>
 */
public class ServiceGenerator {

    private static Retrofit retrofit;

    /**
     * Synchronized so two threads cannot each build a client. Each call returns a new proxy from
     * the shared Retrofit instance.
     */
    public static synchronized <T> T getService(Class<T> serviceClass) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : HttpUtils.getHeaders().entrySet()) {
                            builder.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            // The base URL is read only when this instance is built.
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.getProdBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(serviceClass);
    }

    /**
     * After this, the next getService builds a new client with the base URL current at that
     * moment.
     */
    public static synchronized void reset() {
        retrofit = null;
    }
}
