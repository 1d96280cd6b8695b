/*
 * Titles the page with one news item taken from the record held by NewsRecordManager.
 */
package com.drabetro.cloud.activities;

import com.drabetro.cloud.a.NewsRecordManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * 新闻详情页：读取 NewsRecordManager 记下的列表中当前位置的新闻
 */
public class NewsDetailActivity extends PlainScreenActivity {

    @Override
    protected String getScreenTitle() {
        // addRecord must have been called before this page opens, and the record's position must
        // be a valid index into getLists().
        NewsItemEntity record = NewsRecordManager.getInstance().getRecord();
        NewItem item = record.getLists().get(record.getPosition());
        // Shows the content id when the item has no title.
        return item.getTitle() != null ? item.getTitle() : item.getContentid();
    }
}
