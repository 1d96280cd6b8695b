package com.galnetra.analytics.report.upload;

import com.galnetra.analytics.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * HTTP客户端持有类 使用单例模式管理OkHttpClient实例
 * 
 * 功能特性： 1. 支持GZIP压缩请求体 2. 支持HTTP日志记录和调试 3. 固定的超时时间
 * 4. 单例模式确保全局唯一实例
 */
class HttpClientHolder {

  /**
   * 获取HttpClientHolder单例实例
   * 
   * @return HttpClientHolder的唯一实例
   */
  static HttpClientHolder getInstance() {
    return ClientInstanceHolder.INSTANCE;
  }

  /**
   * 单例持有类 使用静态内部类实现线程安全的单例模式
   */
  private static class ClientInstanceHolder {
    /**
     * Created on the first getInstance call. Class initialisation runs this once, so every caller
     * shares one client and its connection pool.
     */
    private static HttpClientHolder INSTANCE = new HttpClientHolder();
  }

  /** 支持GZIP压缩的HTTP客户端 */
  private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5000L, TimeUnit.MILLISECONDS) // 超时时间 5秒
      .readTimeout(10000L, TimeUnit.MILLISECONDS) // 超时时间 10秒
      .writeTimeout(10000L, TimeUnit.MILLISECONDS) // 超时时间 10秒
      .addInterceptor(new GzipInterceptor()) // 添加GZIP压缩拦截器
      .addInterceptor(new LoggingInterceptor()) // 添加日志拦截器
      .build();

  /**
   * GZIP压缩拦截器 为HTTP请求自动添加GZIP压缩功能，减少网络传输数据量
   */
  private static final class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Request originalRequest = chain.request();

      // 只有当请求体存在且未设置Content-Encoding头时才进行压缩
      if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
        return chain.proceed(originalRequest);
      }

      // 构建新的请求，添加Content-Encoding头和压缩后的请求体
      Request compressedRequest =
          originalRequest.newBuilder().header("Content-Encoding", "gzip").method(originalRequest.method(), gzipBody(originalRequest.body()))
              .build();
      // The compressed request continues down the chain in place of the original.
      return chain.proceed(compressedRequest);
    }

    /**
     * 将原始请求体包装为GZIP压缩格式
     * 
     * @param body 原始请求体
     * @return 压缩后的请求体
     */
    private RequestBody gzipBody(final RequestBody body) {
      return new RequestBody() {
        @Override
        public MediaType contentType() {
          return body.contentType();
        }

        @Override
        public long contentLength() {
          // 由于GZIP压缩后长度未知，返回-1
          return -1; // We don't know the compressed length in advance!
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
          // 创建GZIP输出流进行压缩写入
          BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
          body.writeTo(gzipSink);
          // Closing the gzip sink writes the gzip trailer. Without it the server receives a
          // truncated stream.
          gzipSink.close();
        }
      };
    }
  }

  /**
   * HTTP日志拦截器 记录HTTP请求和响应的详细信息，用于调试和监控
   */
  private static class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      // nanoTime measures elapsed time, not wall time. duration / 1e6 gives milliseconds, e.g.
      // 12,345,678 ns prints as 12.3ms.
      long start = System.nanoTime();
      // 记录请求信息
      Logger.d("SHWReport", String.format("****** Request: %s\n%s", request.url(), request.headers()));
      Response response = chain.proceed(request);
      long duration = System.nanoTime() - start;
      // 记录响应信息，包括耗时
      Logger.d("SHWReport", String.format("****** Response: %s in %.1fms\n%s", response.request().url(),
          (duration / 1e6d), response.headers()));
      return response;
    }
  }

  /**
   * 获取配置好的OkHttpClient实例
   * 
   * @return OkHttpClient实例
   */
  OkHttpClient getClient() {
    return client;
  }
}
