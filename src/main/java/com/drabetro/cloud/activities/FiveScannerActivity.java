/*
 * Reuses the scanner screen but lets the caller size and place the crop frame through intent
 * extras.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zbar.lib.CaptureActivity;

/**
 * 五模板的扫码页：扫描框位置与大小取自 extras
 */
public class FiveScannerActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams current = cropView.getLayoutParams();
        // If the width or height extra is missing, the frame keeps its current size. The frame is
        // pinned to the top and centered horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getIntent().getIntExtra("scan_frame_width", current.width),
                getIntent().getIntExtra("scan_frame_height", current.height),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The frame is pushed down by the scan_frame_top_padding extra, which defaults to 0.
        params.topMargin = getIntent().getIntExtra("scan_frame_top_padding", 0);
        cropView.setLayoutParams(params);
    }
}
