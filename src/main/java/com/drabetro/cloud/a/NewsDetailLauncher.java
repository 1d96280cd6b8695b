/*
 * Opens the share chooser for a news detail, handing the entity's app id, summary, share link,
 * share image and title to ShareSDKUtils.showShare.
 */
package com.drabetro.cloud.a;

import android.content.Context;

import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;

/**
 * 五模板详情的分享面板
 */
public class NewsDetailLauncher {

    public static void launch(Context context, NewsDetailEntity entity, FiveNewsDetailBottomView bottomView) {
        // Through showShare, only the title and the share url end up in the text that is shared.
        ShareSDKUtils.showShare(context, entity.appId, null, entity.getSummary(), entity.getShare_url(),
                entity.getShare_image(), entity.getTitle());
    }
}
