package com.calvario.sdk.http.http.client;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import lib.shared.base.http.HttpManager;
import lib.shared.base.http.callback.HeaderInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit services on HttpManager's current base url. Replies are the envelope
 * {"code":"0000","message":"...","data":...}: code "0000" yields data, any other code fails the call
 * with an HttpManager.ServerException carrying code and message.
 */
public class ApiClient {
    private static OkHttpClient client;

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(HttpManager.getInstance().getBaseUrl())
                .client(client())
                .addConverterFactory(new EnvelopeConverterFactory())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(service);
    }

    /**
     * One client for all services; it runs every header interceptor on each request.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                for (HeaderInterceptor interceptor : HttpManager.getInstance().getHeaderInterceptors()) {
                    interceptor.addHeaders(request, builder);
                }
                return chain.proceed(builder.build());
            }).build();
        }
        return client;
    }

    /**
     * fastjson both ways; replies are unwrapped from the envelope.
     */
    static class EnvelopeConverterFactory extends Retrofit2ConverterFactory {
        @Override
        public Converter<ResponseBody, Object> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                try (ResponseBody b = body) {
                    JSONObject envelope = JSON.parseObject(b.string());
                    String code = envelope.getString("code");
                    if (!"0000".equals(code)) {
                        throw new HttpManager.ServerException(code, envelope.getString("message"));
                    }
                    return envelope.getObject("data", type);
                }
            };
        }
    }
}
