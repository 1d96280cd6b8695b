/*
 * Turns JS bridge navigation requests into screen launches. Most methods build a MenuEntity or
 * NewItem carrying the name, ids and pageSource, put it in an Intent, start the target activity
 * and then apply AnimationUtil animation 0. The four menu methods differ only in the type and app
 * id they set. The two news-detail methods first register a one-item NewsItemEntity with
 * NewsRecordManager, then start the detail screen through ActivityUtils.
 */
package com.drabetro.cloud.c;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.drabetro.cloud.a.NewsRecordManager;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * JS桥接 - 页面跳转管理器
 * 负责处理所有页面跳转逻辑
 */
public class PageNavigator {

    private Activity activity;
    private Handler handler;

    public PageNavigator(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 打开应用菜单
     */
    public void openAppMenu(String name, String pageSource) {
        // Same steps as openServiceMenu and openQrMenu; only the fixed app id differs, here 210,
        // and it reaches ServerActivity inside the MenuEntity extra.
        MenuEntity entity = new MenuEntity();
        entity.setName(name);
        entity.setType("app");
        entity.setAppid(210);
        entity.setPageSource(pageSource);

        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", entity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 打开服务菜单
     */
    public void openServiceMenu(String name, String pageSource) {
        MenuEntity entity = new MenuEntity();
        entity.setName(name);
        entity.setType("app");
        entity.setAppid(10002);
        entity.setPageSource(pageSource);

        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", entity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 打开二维码菜单
     */
    public void openQrMenu(String name, String pageSource) {
        MenuEntity entity = new MenuEntity();
        entity.setName(name);
        entity.setType("app");
        entity.setAppid(10018);
        entity.setPageSource(pageSource);

        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", entity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 打开流菜单
     */
    public void openStreamMenu(String name, int appId, String pageSource) {
        // Unlike the other menu methods, the caller supplies the app id, and the type is "stream"
        // instead of "app".
        MenuEntity entity = new MenuEntity();
        entity.setName(name);
        entity.setType("stream");
        entity.setAppid(appId);
        entity.setPageSource(pageSource);

        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", entity);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 打开链接或容器
     */
    public void openLinkOrContainer(String name, String url, String pageSource) {
        MenuEntity entity = new MenuEntity();

        // A name equal to the two_wei string becomes an app entry with app id 10018, the same id
        // openQrMenu uses. Any other name becomes a plain link.
        if (activity.getString(R.string.two_wei).equals(name)) {
            entity.setAppid(10018);
            entity.setType("app");
        } else {
            entity.setType("link");
        }

        entity.setName(name);
        entity.setUrl(url);
        entity.setPageSource(pageSource);

        Intent intent;
        // Link entries go to LinkActivity with only url and title extras. App entries go to
        // FindNewsContainersActivity, which also receives the MenuEntity.
        if ("link".equals(entity.getType())) {
            intent = new Intent(activity, LinkActivity.class);
        } else {
            intent = new Intent(activity, FindNewsContainersActivity.class);
            intent.putExtra("MenuEntity", entity);
        }

        // Set after the branch so both targets receive url and title.
        intent.putExtra("url", url);
        intent.putExtra("title", name);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 打开/前往直播详情页
     */
    public void openLiveDetail(String appId, String appName, String siteId, String pageSource) {
        // The live id travels as the item's content id with app id 11, and the app name travels as
        // its title.
        NewItem newItem = new NewItem();
        newItem.setContentid(appId);
        newItem.setTitle(appName);
        newItem.setSiteid(siteId);
        newItem.setAppid(11);
        newItem.setPageSource(pageSource);

        Intent intent = new Intent(activity, DetailLiveActivity.class);
        intent.putExtra("newItem", newItem);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 根据ID打开新闻详情
     */
    public void openNewsDetailById(String siteId, String contentId, String pageSource) {
        // App id 2 is fixed here. Position 0 below points at the only item in the registered list.
        NewItem newItem = new NewItem();
        newItem.setAppid(2);
        newItem.setSiteid(siteId);
        newItem.setContentid(contentId);
        newItem.setPageSource(pageSource);

        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        list.add(newItem);
        entity.setPosition(0);
        entity.setLists(list);

        // Unlike openNewsDetail, the bundle here also carries the item under the key "newItem".
        Bundle bundle = new Bundle();
        bundle.putSerializable("newItem", newItem);

        // The record is added before startNewsDetailActivity runs, so NewsRecordManager already
        // holds it during the launch.
        NewsRecordManager.getInstance().addRecord(entity);
        ActivityUtils.startNewsDetailActivity(activity, new Intent(), bundle, newItem, true);
    }

    /**
     * 打开新闻详情（直接使用NewItem）
     */
    public void openNewsDetail(NewItem newItem) {
        // Uses the caller's NewItem as is with an empty bundle, after registering the same
        // one-item record at position 0.
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        list.add(newItem);
        entity.setLists(list);
        entity.setPosition(0);
        NewsRecordManager.getInstance().addRecord(entity);
        ActivityUtils.startNewsDetailActivity(activity, new Intent(), new Bundle(), newItem, true);
    }
}
