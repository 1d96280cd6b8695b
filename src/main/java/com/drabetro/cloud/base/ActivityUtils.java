/*
 * Holds page helpers: a theme color lookup, a launcher that sends a news item to the live or the
 * news detail page, and a points request for logged-in members. The points request returns nothing
 * to the caller; both its reply and its errors are only logged.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.net.ApiClient;
import com.drabetro.cloud.utils.LogUtil;
import com.drabetro.ctmediacloud.base.Params;
import com.wondertek.cj_yun.R;

import rx.Subscriber;

public class ActivityUtils {

    /**
     * @return 主题色（颜色值）
     */
    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_color);
    }

    /**
     * 打开新闻详情：直播（appid 11）进直播页，其他进新闻详情
     */
    public static void startNewsDetailActivity(Activity activity, Intent intent, Bundle bundle, NewItem newItem, boolean anim) {
        // appid 11 selects the live page; any other appid, for example 1, opens
        // NewsDetailActivity.
        intent.setClass(activity, newItem.getAppid() == 11 ? DetailLiveActivity.class : NewsDetailActivity.class);
        // The caller's intent and bundle are changed in place, so any extras they already hold go
        // along. The item goes under the key newItem, which DetailLiveActivity reads.
        bundle.putSerializable("newItem", newItem);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The animation call has to come after startActivity so that it applies to this
        // transition.
        if (anim) {
            AnimationUtil.setActivityAnimation(activity, 0);
        }
    }

    /**
     * 为已登录会员的操作记积分
     */
    public static void getIntegarl(Context context, final String type) {
        String memberId = AccountUtils.getMemberId(context);
        // Without a member id, no request is sent.
        if (TextUtils.isEmpty(memberId)) return;
        Params params = new Params();
        params.put("member_id", memberId);
        params.put("type", type);
        // Sends member_id and type; the result type is String, so onNext logs the raw reply text.
        ApiClient.getInstance().request("http://m.api.portal.example/v2/integral", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("getIntegarl", type + " failed: " + e.getMessage());
            }

            @Override
            public void onNext(String result) {
                LogUtil.log("getIntegarl", type + ": " + result);
            }
        });
    }
}
