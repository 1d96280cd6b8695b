/*
 * Header row with the title on the left and a status label on the right, whose text and look
 * BrokeStatusStyler sets from the item's status.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.broken.BrokeStatusStyler;
import com.drabetro.cloud.broken.entities.BrokeItem;

/**
 * 爆料标题与状态
 */
public class BrokeItemTopView extends LinearLayout {
    private final TextView titleView;
    private final TextView statusView;

    public BrokeItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        statusView = new TextView(context);
        // Zero width plus weight 1 gives the title all space left after the status label.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(statusView);
    }

    public void setData(BrokeItem item) {
        titleView.setText(item.getTitle());
        BrokeStatusStyler.applyStatus(getContext(), item.getStatus(), statusView, false);
    }
}
