/*
 * POSTs form fields with OkHttp and delivers the parsed result to an RxJava Subscriber on an io
 * scheduler thread, so callers that touch UI must switch threads themselves. Each request's
 * subscription is kept in one CompositeSubscription, and unsubscribing cancels its HTTP call,
 * which is how cancelRequests stops work in flight.
 */
package com.drabetro.ctmediacloud;

import com.alibaba.fastjson.JSON;
import com.drabetro.ctmediacloud.base.Params;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 门户接口客户端：表单提交，结果在后台线程交给 Subscriber
 */
public class OpenCmsClient {
    /**
     * Connects give up after 10 seconds and reads after 20, which reaches the subscriber as an
     * error.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 以表单提交 params；String 类型原样返回，其他类型用 fastjson 解析
     */
    public <T> void request(String url, Params params, final Class<T> clazz, Subscriber<T> subscriber) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped rather than sent, and LinkedHashMap keeps fields in the
                // order they were put.
                if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
            }
        }
        final Call call = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        subscriptions.add(Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try (Response response = call.execute()) {
                    // A non-2xx status such as 500 becomes IOException("HTTP 500") and reaches
                    // onError; try-with-resources closes the response either way.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String body = response.body().string();
                    // String.class returns the raw body; other types go through fastjson, so a
                    // body that fails to parse ends in onError.
                    return clazz == String.class ? clazz.cast(body) : JSON.parseObject(body, clazz);
                }
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                // Cancelling makes a blocked execute() fail, so cleared requests stop waiting on
                // the network.
                call.cancel();
            }
        }).subscribeOn(Schedulers.io()).subscribe(subscriber));
    }

    /**
     * 取消尚未完成的请求
     */
    public void cancelRequests() {
        // clear() unsubscribes and drops every held request but leaves the composite usable, so
        // later requests still run.
        subscriptions.clear();
    }
}
