/*
 * Contract for wheel content: subclasses report the item count and build views for an index or an
 * empty slot, each given a convertView to reuse or replace.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的适配器
 */
public abstract class WheelAdapter {

    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public abstract int getItemsCount();

    public abstract View getEmptyItem(View convertView, ViewGroup parent);
}
