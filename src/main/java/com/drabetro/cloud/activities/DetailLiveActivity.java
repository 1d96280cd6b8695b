/*
 * Titles the page from the NewItem in the newItem extra, which
 * ActivityUtils.startNewsDetailActivity puts there.
 */
package com.drabetro.cloud.activities;

import com.drabetro.cloud.entities.NewItem;

/**
 * 直播详情页
 */
public class DetailLiveActivity extends PlainScreenActivity {

    @Override
    protected String getScreenTitle() {
        return ((NewItem) getIntent().getSerializableExtra("newItem")).getTitle();
    }
}
