/*
 * Full-screen preview of one picture: the Intent supplies the photoList URLs and an index, the
 * title shows position over count, and the image at that index is loaded.
 */
package com.drabetro.cloud.interact;

import android.view.View;
import android.widget.ImageView;

import com.drabetro.cloud.activities.PlainScreenActivity;
import com.wondertek.cj_yun.R;

import java.util.List;

/**
 * 图片预览：photoList 中第 index 张
 */
public class DetailPicPreviewActivity extends PlainScreenActivity {

    @Override
    protected String getScreenTitle() {
        List<String> photos = getIntent().getStringArrayListExtra("photoList");
        // Shown one-based: index 2 in a list of 5 gives "3/5", and a missing index extra counts as
        // 0.
        return (getIntent().getIntExtra("index", 0) + 1) + "/" + photos.size();
    }

    @Override
    protected void afterViewInit() {
        List<String> photos = getIntent().getStringArrayListExtra("photoList");
        ImageView photo = findView(R.id.plain_image);
        photo.setVisibility(View.VISIBLE);
        imageLoader.displayImage(photos.get(getIntent().getIntExtra("index", 0)), photo);
    }
}
