/*
 * Builds a footer row of three text views in code and fills them from a BrokeItem, with a setting
 * object and a flag deciding which counts stay visible.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

/**
 * 爆料时间、评论数、点赞数
 */
public class BrokeItemBottomView extends LinearLayout {
    private final TextView timeView;
    private final TextView commentView;
    private final TextView praiseView;

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeView = new TextView(context);
        commentView = new TextView(context);
        praiseView = new TextView(context);
        // Width 0 with weight 1 gives the time all leftover width, so the comment and praise
        // counts sit at the end of the row.
        addView(timeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(commentView);
        addView(praiseView);
    }

    public void setData(BrokeItem item, NewsBrokeSettingItem setting, boolean isDisplayPraise) {
        timeView.setText(item.getTime());
        // String.valueOf keeps the count from reaching setText(int), which would look the number
        // up as a string resource ID.
        commentView.setText(String.valueOf(item.getComment_count()));
        // A null setting hides the comment count, just as comment_open false does.
        commentView.setVisibility(setting != null && setting.isComment_open() ? VISIBLE : GONE);
        praiseView.setText(String.valueOf(item.getPraise_count()));
        praiseView.setVisibility(isDisplayPraise ? VISIBLE : GONE);
    }
}
