/*
 * Opens a QR scanning screen for the JS bridge. It picks FiveScannerActivity when TemplateManager
 * reports a template value of 5 or more, and CaptureActivity otherwise. Both screens get the
 * isFromJsSdk flag; only the first also gets scan-from-picture enabled and frame size extras.
 */
package com.drabetro.cloud.c;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.wondertek.cj_yun.R;
import com.zbar.lib.CaptureActivity;

/**
 * JS桥接 - 扫描启动器
 * 负责扫描二维码页面的跳转
 */
public class ScanLauncher {

    private Activity activity;

    public ScanLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开扫描页面
     */
    public void openScanner() {
        // A template value of 4 takes the CaptureActivity path, and 5 or above takes the
        // FiveScannerActivity path.
        boolean fiveTemplate = TemplateManager.getTemplates(activity) >= 5;

        Intent intent;
        if (fiveTemplate) {
            intent = new Intent(activity, FiveScannerActivity.class);
        } else {
            intent = new Intent(activity, CaptureActivity.class);
        }

        intent.putExtra("isFromJsSdk", true);

        if (fiveTemplate) {
            intent.putExtra("is_enable_scan_from_pic", true);
            // The frame extras are pixel sizes resolved from dimension resources at launch, so
            // they follow the device density.
            intent.putExtra("scan_frame_top_padding",
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
            intent.putExtra("scan_frame_width",
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
            intent.putExtra("scan_frame_height",
                    activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        }

        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }
}
