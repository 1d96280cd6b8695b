/*
 * Serves photo requests from the JS bridge in three ways: a camera-or-gallery choice that opens
 * PicUploadActivity, a preview screen, and upload of a list of local paths through FileUploader.
 * The upload callbacks share four pieces of state: the uploading flag, imageList, a pending
 * counter and one cached location. Each callback lowers the counter, and the callback that brings
 * it to zero builds a "photoSelect" JSON result. That result is posted to the constructor's
 * handler. While a batch is uploading, showPicSourceDialog shows a toast and does not open the
 * picker.
 */
package com.drabetro.cloud.c;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.helper.FileUploader;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * JS桥接 - 图片选择管理器
 * 负责处理拍照/相册选择、上传、结果回传
 */
public class JsSdkPhotoSelector {

    private Activity activity;
    private Handler handler;
    /**
     * Set by uploadImages and cleared only in sendSelectResult, so it stays true until every path
     * in the batch has reported success or failure.
     */
    private boolean uploading;
    /**
     * Holds one entry per successful upload. It is replaced with a new list at the start of each
     * uploadImages call and handed to the result entity as is.
     */
    private List<JsSdkPictureEntity.Imgs> imageList;
    /**
     * Filled from LocationUtils on the first success that finds a location, then reused for every
     * later image, including images in later batches, because nothing here resets it.
     */
    private JsSdkLocationEntity.JSLocation location;
    /**
     * Number of uploads still waiting for a callback. It starts at paths.size() and drops by one
     * on each success or failure.
     */
    private int pendingCount;

    /**
     * The activity is used to start screens, read strings and run uploads; the handler receives
     * the serialized result.
     */
    public JsSdkPhotoSelector(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 选择图片来源
     * @param max 最大选择数量
     */
    public void showPicSourceDialog(final int max) {
        // Refuses only while a previous batch still has pending uploads; the flag clears once the
        // last callback sends its result.
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_image));
            return;
        }

        DialogUtils.getInstance(activity).showAlertDialogOption(
                activity.getString(R.string.open_camera),
                activity.getString(R.string.open_gallery),
                true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int which) {
                        Intent intent = new Intent(activity, PicUploadActivity.class);
                        // Option 0 sets isCamera to true and option 1 sets it to false. Any other
                        // index leaves the extra absent rather than false.
                        switch (which) {
                            case 0:
                                intent.putExtra("isCamera", true);
                                break;
                            case 1:
                                intent.putExtra("isCamera", false);
                                break;
                        }

                        // max is forwarded unchanged as the limit the picker screen receives.
                        intent.putExtra("max", max);
                        activity.startActivity(intent);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }
                });
    }

    /**
     * 打开图片预览
     */
    public void openPicPreview(ArrayList<String> photoList, int index, int left, int top,
                             int width, int height, int distance, NewItem newItem) {
        // The position and size values travel as separate int extras next to the photo list and
        // start index, and the preview screen reads them by these key names.
        Intent intent = new Intent(activity, DetailPicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", index);
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("distance", distance);
        intent.putExtra("newItem", newItem);
        activity.startActivity(intent);
    }

    /**
     * 上传图片
     */
    public void uploadImages(final List<String> paths, final ProgressBar progressBar, int uploadType) {
        // Resets the batch state before any upload starts, so callbacks from this batch count only
        // against this batch's paths.
        uploading = true;
        imageList = new ArrayList<>();
        pendingCount = paths.size();

        for (String path : paths) {
            // path is passed as two separate arguments. Each path gets its own callback instance
            // that closes over paths and progressBar.
            FileUploader.upload(activity, "image", path, path, false,
                    new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(FileEntity entity) {
                            // Decremented first so the completion check below already counts this
                            // upload as finished.
                            pendingCount--;

                            JsSdkPictureEntity.Imgs imgs = new JsSdkPictureEntity.Imgs();
                            imgs.setCreateAt(System.currentTimeMillis());
                            // The size comes from entity.getFile_identifier() and is measured in
                            // kilobytes by FileUtlis.
                            imgs.setSize(FileUtlis.getFileOrFilesSize(
                                    entity.getFile_identifier(), FileUtlis.SIZETYPE_KB));
                            imgs.setUrl(entity.getUrl());

                            // The location lookup is repeated only until one succeeds; once
                            // location is set, later images share the same object.
                            if (location == null) {
                                TencentLocation tencentLocation = LocationUtils.getInstance().getLocation();
                                if (tencentLocation == null) {
                                    // With no location available, this image gets a null location
                                    // and the next success tries the lookup again.
                                    imgs.setLocation(null);
                                } else {
                                    location = new JsSdkLocationEntity.JSLocation();
                                    location.setLatitude(tencentLocation.getLatitude());
                                    location.setLongitude(tencentLocation.getLongitude());
                                    location.setCountry(tencentLocation.getNation());
                                    location.setArea(tencentLocation.getDistrict());
                                    location.setCity(tencentLocation.getCity());
                                    // The address joins nation, province, city, district, town,
                                    // village, street and street number with no separator, so
                                    // parts "A", "B" and "C" give "ABC".
                                    location.setAddress(
                                            tencentLocation.getNation() + tencentLocation.getProvince() +
                                            tencentLocation.getCity() + tencentLocation.getDistrict() +
                                            tencentLocation.getTown() + tencentLocation.getVillage() +
                                            tencentLocation.getStreet() + tencentLocation.getStreetNo()
                                    );
                                    imgs.setLocation(location);
                                }
                            } else {
                                imgs.setLocation(location);
                            }

                            imageList.add(imgs);

                            // The callback that brings the counter to zero, whether success or
                            // failure, sends the single result. With two paths where one fails and
                            // one succeeds, the result is "complete" with one image.
                            if (pendingCount == 0) {
                                sendSelectResult(!imageList.isEmpty());
                            }
                        }

                        @Override
                        public void onFailure() {
                            pendingCount--;
                            // A failure adds nothing to imageList, so if every path fails the list
                            // is empty and the result is sent as "failed".
                            if (pendingCount == 0) {
                                sendSelectResult(!imageList.isEmpty());
                            }
                        }

                        @Override
                        public void onProgress(long total, long current, boolean uploadComplete, String fileName) {
                            // Progress counts finished images, not bytes, and ignores total and
                            // current. With 4 paths and 1 image done, the bar shows 1*100/4 = 25.
                            progressBar.setProgress(imageList.size() * 100 / paths.size());
                        }
                    }, uploadType);
        }
    }

    /**
     * 发送图片选择结果
     */
    private void sendSelectResult(boolean success) {
        // Clearing the flag here lets showPicSourceDialog open again once the batch has reported.
        uploading = false;

        JsSdkEntity<JsSdkPictureEntity> entity = new JsSdkEntity<>();
        entity.setMethod("photoSelect");
        JsSdkPictureEntity pictureEntity = new JsSdkPictureEntity();

        // On failure the image list is left unset, so only the status reaches the page.
        if (success) {
            pictureEntity.setStatus("complete");
            pictureEntity.setImgs(imageList);
        } else {
            pictureEntity.setStatus("failed");
        }

        entity.setData(pictureEntity);

        // Any exception from serializing or sending is printed and swallowed, and no message is
        // posted in that case.
        try {
            String json = FastJsonTools.createJsonString(entity);
            Message msg = handler.obtainMessage();
            // The JSON string travels in obj under message code 200.
            msg.what = 200;
            msg.obj = json;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
