/*
 * Holds one news list entry for the whole process. addRecord replaces any earlier entry, and
 * getRecord returns null until addRecord is first called.
 */
package com.drabetro.cloud.a;

import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * 打开详情前记下的新闻列表，详情页读取
 */
public class NewsRecordManager {
    private static NewsRecordManager instance;
    private NewsItemEntity record;

    /**
     * Synchronized lazy creation, so every caller works with the same record.
     */
    public static synchronized NewsRecordManager getInstance() {
        if (instance == null)
            instance = new NewsRecordManager();
        return instance;
    }

    public void addRecord(NewsItemEntity entity) {
        record = entity;
    }

    public NewsItemEntity getRecord() {
        return record;
    }
}
