/*
 * Pairs a list of NewItem with an int position; position is stored as given, with no tie to the
 * list's size.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * 新闻列表及当前位置
 */
public class NewsItemEntity {
    private int position;
    private List<NewItem> lists;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
