package com.galnetra.analytics.report.upload;

import android.content.Context;
import android.net.Uri;

import com.galnetra.analytics.config.ServerUrls;
import com.galnetra.analytics.util.AESUtils;
import com.galnetra.analytics.util.DeviceIdUtils;
import com.galnetra.analytics.util.HashUtils;
import com.galnetra.analytics.util.Logger;
import com.galnetra.analytics.util.ManifestUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 服务器API接口定义
final class ServerApis {

    // 定义服务器API接口
    public interface ServerApi {

        // 执行请求
        Response execute(Context context);
    }

    // 获取密钥获取API
    public static ServerApi keyFetchApi() {
        // Each call returns a new instance, so no state is shared between requests.
        return new KeyFetchApi();
    }

    // 获取提交数据API
    public static ServerApi submitApi(String reportContent, String key) {
        return new SubmitApi(reportContent, key);
    }

    // 获取密钥获取API实现类
    static final class KeyFetchApi implements ServerApi {

        // 执行请求
        @Override
        public Response execute(Context context) {
            
            // 获取应用key
            String appKey = ManifestUtils.getMetaData(context, "SHWANALYTICS_APPKEY");
            // Without the manifest app key no request is made. The null response is treated as a
            // failure by callers.
            if (appKey == null || appKey.length() <= 0) {
                return null;
            }
            // 获取包名
            String packageName = context.getPackageName();
            String appKeyHash;
            try {
                // 计算包名与appKey的哈希值
                appKeyHash = HashUtils.hash(packageName + appKey);
            } catch (NoSuchAlgorithmException e) {
                // 处理不支持的算法异常
                Logger.w("ServerApis", "KeyFetchApi: failed to make hash for appKey", e);
                return null;
            }

            // 设备唯一标识
            String userId = DeviceIdUtils.getUniqueId(context);
            // Both APIs require a non-empty device id and send nothing without one.
            if (userId == null || userId.length() <= 0) {
                Logger.e("ServerApis", "KeyFetchApi: unable to obtain uniqueId for this device");
                return null;
            }

            // 构建请求
            Request request = new Request.Builder().get().url(buildUrl(appKeyHash, packageName, userId)).build();
            // 创建请求
            Call call = HttpClientHolder.getInstance().getClient().newCall(request);
            // 执行请求
            try {
                // execute() blocks until the response arrives, so this must run off the main
                // thread. The caller owns the returned response and must close it.
                return call.execute();
            } catch (IOException e) {
                // 处理IO异常
                Logger.w("ServerApis", "KeyFetchApi: query key failed", e);
                return null;
            }
        }

        // 构建请求URL
        private static String buildUrl(String appKeyHash, String packageName, String userId) {
            // Parameters are appended directly, so keyFetchUrl must already end with "?" or "&".
            // Uri.encode keeps "&" or "=" inside a value from splitting the query.
            return ServerUrls.keyFetchUrl +
                    "appkeyx=" + Uri.encode(appKeyHash) +
                    "&pkg=" + Uri.encode(packageName) +
                    "&uid=" + Uri.encode(userId);
        }
    }

    // 获取提交数据API实现类
    static final class SubmitApi implements ServerApi {

        // 内容类型
        private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");

        // 数据和密钥
        private final String data;
        private final String key;

        // 构造函数
        public SubmitApi(String data, String key) {
            this.data = data;
            // The key is passed to AESUtils.encrypt exactly as given.
            this.key = key;
        }

        // 执行请求
        @Override
        public Response execute(Context context) {
            // 设备唯一标识
            String userId = DeviceIdUtils.getUniqueId(context);
            if (userId == null || userId.length() <= 0) {
                Logger.e("ServerApis", "SubmitApi: unable to obtain uniqueId for this device");
                return null;
            }

            // 密文
            String encryptedMessage;
            try {
                // 加密数据
                encryptedMessage = AESUtils.encrypt(key, data);
            } catch (AESUtils.SymmetricEncrpytionException e) {
                Logger.w("ServerApis", "SubmitApi: failed to encrypt data", e);
                return null;
            }

            // An empty ciphertext is treated as a failure, so an empty body is never posted.
            if (encryptedMessage == null || encryptedMessage.length() <= 0) {
                Logger.e("ServerApis", "SubmitApi: encryption result is empty string");
                return null;
            }

            // The body is the ciphertext sent as UTF-8 text/plain. It carries no Content-Encoding,
            // so the client's gzip interceptor compresses it.
            String packageName = context.getPackageName();
            // 构建请求体
            RequestBody body = RequestBody.create(TEXT_PLAIN, encryptedMessage);

            // 构建请求
            Request request = new Request.Builder().post(body).url(buildUrl(userId, packageName)).build();

            // 创建请求
            Call call = HttpClientHolder.getInstance().getClient().newCall(request);
            // 执行请求
            try {
                return call.execute();
            } catch (IOException e) {
                // 处理IO异常
                Logger.w("ServerApis", "SubmitApi: submit content failed", e);
                return null;
            }
        }

        // 构建请求URL
        private static String buildUrl(String uniqueId, String packageName) {
            // submitUrl must already end with "?" or "&".
            return ServerUrls.submitUrl +
                    "type=1" +
                    "&uid=" + Uri.encode(uniqueId) +
                    "&pkg=" + Uri.encode(packageName);
        }
    }
}
