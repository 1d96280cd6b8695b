/*
 * Runs once for each process, before any page opens. It prepares the image loader and xUtils
 * before pages use them, then starts analytics, starts location updates and records a launch.
 */
package com.drabetro.cloud;

import android.app.Application;
import android.util.Log;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.helper.DataCollector;
import com.galnetra.analytics.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用启动：初始化图片加载、xUtils、统计SDK与定位，并记录启动
 */
public class CloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);
        Analytics.start(this);
        // Starting location at launch gives the shared LocationUtils time to get a fix before
        // pages ask for it.
        LocationUtils.getInstance().startLocation(this);
        DataCollector.getInstance().logStart(this);
        Log.i("CloudApplication", "app started");
    }
}
