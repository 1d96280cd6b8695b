/*
 * Chooses one of two row layouts for a BrokeItem by how many media entries it has, and creates and
 * binds the matching view holder for a RecyclerViewWithHeaderFooter list. getItemStyle returns
 * view type 1 or 2, createViewHolder inflates the layout for that type, and bindViewHolder works
 * out the style again from the item and casts the holder to match. The item bound at a position
 * must therefore give the same style as when the holder was created, or the cast throws
 * ClassCastException.
 */
package com.drabetro.cloud.broken;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.wondertek.cj_yun.R;

public class BrokeItemViewFactory {
    public static int getItemStyle(BrokeItem brokeItem) {
        // A null item, null data or null media list counts as one picture. So do the examples:
        // null media → 1, one entry → 1, an empty list → 2, three entries → 2.
        final int gallerySize = brokeItem == null || brokeItem.getDatas() == null || brokeItem.getDatas().getMedia() == null ? 1 : brokeItem.getDatas().getMedia().size();
        if (gallerySize == 1)
            return 1;
        else
            return 2;
    }

    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 1 gets the multi-picture layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_single_pic, parent, false);
            return new SinglePicViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_muti_pic, parent, false);
            return new MultiPicViewHolder(view);
        }
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, BrokeItem item, NewsBrokeSettingItem setting, boolean isDisplayPraise) {
        if (getItemStyle(item)==1) {
            ((SinglePicViewHolder) holder).bind(item, setting, isDisplayPraise);
        } else {
            ((MultiPicViewHolder) holder).bind(item, setting, isDisplayPraise);
        }
    }

    /**
     * Holds the top, big-picture and bottom views of the single-picture row, found once when the
     * holder is created.
     */
    static class SinglePicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        BrokeItemTopView topView;
        BrokeItemCenterView bigPicView;
        BrokeItemBottomView bottomView;

        SinglePicViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.broke_news_item_top);
            bigPicView = itemView.findViewById(R.id.broke_news_item_big_pic);
            bottomView = itemView.findViewById(R.id.broke_news_item_bottom);
        }

        void bind(BrokeItem item, NewsBrokeSettingItem setting, boolean isDisplayPraise) {
            topView.setData(item);
            bigPicView.setData(item);
            bottomView.setData(item, setting, isDisplayPraise);
        }
    }

    /**
     * All three gallery views receive the same whole item.
     */
    static class MultiPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        BrokeItemTopView topView;
        BrokeItemCenterView gallery1View;
        BrokeItemCenterView gallery2View;
        BrokeItemCenterView gallery3View;
        BrokeItemBottomView bottomView;

        MultiPicViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.broke_news_item_top);
            gallery1View = itemView.findViewById(R.id.broke_news_item_gallery1);
            gallery2View = itemView.findViewById(R.id.broke_news_item_gallery2);
            gallery3View = itemView.findViewById(R.id.broke_news_item_gallery3);
            bottomView = itemView.findViewById(R.id.broke_news_item_bottom);
        }

        void bind(BrokeItem item, NewsBrokeSettingItem setting, boolean isDisplayPraise) {
            topView.setData(item);
            gallery1View.setData(item);
            gallery2View.setData(item);
            gallery3View.setData(item);
            bottomView.setData(item, setting, isDisplayPraise);
        }
    }
}
