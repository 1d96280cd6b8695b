/*
 * A RecyclerView subclass that only adds the constructor used when inflating from layout XML, plus
 * a plain ViewHolder subclass that adapters can share.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewWithHeaderFooter extends RecyclerView {

    /**
     * This is the only constructor, so the view can be created only from XML or with an attribute
     * set.
     */
    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
