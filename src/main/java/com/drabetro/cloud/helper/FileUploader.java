/*
 * Uploads one local file as a multipart POST and reports progress, success or failure through
 * UploadCallback. upload builds the query string from addCommonParams plus the module, optional
 * appid and file fields, signs those parameters with the current time, then appends sign and time.
 * The progress callback parses a usable JSON response into a FileEntity and turns every error,
 * cancel or unusable response into onFailure.
 */
package com.drabetro.cloud.helper;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileUploader {

    /**
     * Receives upload results; each call is guarded, so a null callback simply drops them.
     */
    public interface UploadCallback {
        void onSuccess(FileEntity result);

        void onProgress(long total, long current, boolean uploadComplete, String fileName);

        void onFailure();
    }

    public static void upload(Context context, String fileType, String identifier, final String filePath,
                              boolean appidFlag, final UploadCallback callback, final int uploadType) {
        RequestParams params = new RequestParams("http://m.api.portal.example/v2/upload");
        addCommonParams(context, params);
        // uploadType picks the module entry, e.g. 2 gives "common:2".
        params.addQueryStringParameter("modules", "common:" + uploadType);
        if (appidFlag) params.addQueryStringParameter("appid", "210");
        params.addQueryStringParameter("file_type", fileType);
        params.addQueryStringParameter("file_identifier", identifier);
        // Signs every query parameter added so far; sign and time come after, so they are not in
        // the signed map, while the same timestamp goes to SignUtil and into time. A repeated key
        // keeps only its last value in the HashMap.
        HashMap<String, String> signParams = new HashMap<>();
        List<KeyValue> queryParams = params.getQueryStringParams();
        for (KeyValue keyValue : queryParams) {
            signParams.put(keyValue.key, "" + keyValue.value);
        }
        long currentTimeMillis = System.currentTimeMillis();
        params.addQueryStringParameter("sign", SignUtil.sign(signParams, currentTimeMillis + ""));
        params.addQueryStringParameter("time", currentTimeMillis + "");
        params.setMultipart(true);
        params.addBodyParameter("file", new File(filePath));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseResult(result);
            }

            public void parseResult(String result) {
                try {
                    BaseResultEntity resultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    // Success needs state true and a non-null data.common, which is then parsed
                    // again as a FileEntity.
                    if (resultEntity.isState() && resultEntity.getData() != null && resultEntity.getData().getCommon() != null) {
                        FileEntity httpEntity = FastJsonTools.createJsonBean(resultEntity.getData().getCommon(), FileEntity.class);
                        if (callback != null) callback.onSuccess(httpEntity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when those parts are missing or parsing throws.
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // uploadComplete is true only for upload progress where current equals total, e.g.
                // total 500 and current 500.
                if (callback != null) callback.onProgress(total, current, !isDownloading && current == total, filePath);
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Device, site, client, IP, version and platform fields sent with every upload and covered by
     * the signature.
     */
    private static void addCommonParams(Context context, RequestParams params) {
        params.addQueryStringParameter("device_id", DeviceUtils.getDeviceId(context));
        params.addQueryStringParameter("siteid", "YOUR_SITE_ID");
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", NetworkUtil.getLocalIP());
        params.addQueryStringParameter("system_name", "2.0.0");
        params.addQueryStringParameter("type", "android");
    }
}
