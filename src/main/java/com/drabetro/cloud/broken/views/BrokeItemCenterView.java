/*
 * Shows one image of an item; the view's tag picks which media entry to load, so several of these
 * views can share one item.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 爆料图片：显示第 android:tag 张，没有时隐藏
 */
public class BrokeItemCenterView extends ImageView {

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setData(BrokeItem item) {
        // Tag "2" shows the third media entry; no tag means index 0, and a non-numeric tag throws
        // NumberFormatException.
        int index = getTag() == null ? 0 : Integer.parseInt(getTag().toString());
        List<BrokeItem.Media> media = item.getDatas() == null ? null : item.getDatas().getMedia();
        // Missing datas, missing media or an index past the end all hide the view instead of
        // loading.
        if (media == null || index >= media.size()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(media.get(index).getUrl(), this);
    }
}
