/*
 * Shares web content from the JS bridge to social platforms through ShareSDK and reports the
 * outcome as a short-lived system notification. shareContent maps a numeric share type either to
 * one of five shareVia methods or to a share panel. Each shareVia method fetches a ShareSDK
 * Platform and passes it to doShare. doShare fills the ShareParams and installs a listener whose
 * callbacks post messages to messageHandler. The handler picks a string by outcome and calls
 * showNotification, which posts the notification and schedules a second message to cancel it after
 * 2000 ms.
 */
package com.drabetro.cloud.c;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.a.NewsDetailLauncher;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.utils.NotificationUtils;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.mob.tools.utils.ResHelper;
import com.wondertek.cj_yun.R;

import java.util.HashMap;

/**
 * JS桥接 - 分享管理器
 * 负责处理各平台分享（微信、微信朋友圈、微博、QQ、QQ空间等）
 */
@SuppressLint("HandlerLeak")
public class ShareHelper {

    /**
     * Used for resources, template settings and the application context behind notifications, and
     * read by the handler when messages arrive.
     */
    private Context context;

    // 分享结果处理Handler
    private Handler messageHandler = new Handler() {
        // The Handler uses the no-argument constructor, so it runs on the Looper of the thread
        // that built this helper. Message code 1 carries a share outcome in arg1 (1 complete, 2
        // error, 3 cancel); code 2 cancels the notification whose id is in arg1.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // 状态结果提示
                    int resId;
                    switch (msg.arg1) {
                        case 1:
                            resId = ResHelper.getStringRes(context, "share_completed");
                            // Each lookup resolves a string resource by name at runtime; a result
                            // of 0 or less means no such string, and no notification is shown.
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                            break;
                        case 2: {
                            // For errors, obj is the Throwable from onError, and the match is on
                            // its simple class name. For example, a QQClientNotExistException
                            // shows qq_client_inavailable.
                            String expName = msg.obj.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(expName) ||
                                "WechatTimelineNotSupportedException".equals(expName) ||
                                "WechatFavoriteNotSupportedException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "wechat_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else if ("GooglePlusClientNotExistException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "google_plus_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else if ("QQClientNotExistException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "qq_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else if ("YixinClientNotExistException".equals(expName) ||
                                    "YixinTimelineNotSupportedException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "yixin_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else if ("KakaoTalkClientNotExistException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "kakaotalk_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else if ("KakaoStoryClientNotExistException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "kakaostory_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else if ("WhatsAppClientNotExistException".equals(expName)) {
                                resId = ResHelper.getStringRes(context, "whatsapp_client_inavailable");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            } else {
                                resId = ResHelper.getStringRes(context, "share_failed");
                                if (resId > 0) {
                                    showNotification(2000, context.getString(resId));
                                }
                            }
                            break;
                        }
                        case 3:
                            resId = ResHelper.getStringRes(context, "share_canceled");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                            break;
                    }
                    break;
                }
                case 2: { // 取消通知
                    // obj holds the NotificationManager and arg1 the notification id, both set by
                    // showNotification.
                    NotificationManager nm = (NotificationManager) msg.obj;
                    if (nm != null) {
                        nm.cancel(msg.arg1);
                    }
                    break;
                }
            }
        }
    };

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * 分享内容到指定平台
     */
    public void shareContent(int shareType, String url, String imageUrl, String title,
                           String content, int appId) {
        // Types 1, 6, 22, 23 and 24 call ActivityUtils.getIntegarl with "SYS_SHARE" and then share
        // directly to one platform. Every other value skips that call and goes to a share panel.
        switch (shareType) {
            case 1: // 微博
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareViaWeibo(url, imageUrl, title, content);
                break;
            case 6: // QQ空间
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareViaQZone(url, imageUrl, title, content);
                break;
            case 22: // 微信
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareViaWechat(url, imageUrl, title, content);
                break;
            case 23: // 微信朋友圈
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareViaWechatMoments(url, imageUrl, title, content);
                break;
            case 24: // QQ
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareViaQQ(url, imageUrl, title, content);
                break;
            default: // 其他平台（弹出分享面板）
                NewsDetailEntity detailEntity = new NewsDetailEntity();
                detailEntity.setTitle(title);
                detailEntity.setShare_url(url);
                detailEntity.setSummary(content);
                detailEntity.setShare_image(imageUrl);
                FiveNewsDetailBottomView bottomView = null;
                // Nav type 5 sets appId on the entity and opens the panel through
                // NewsDetailLauncher with a null bottom view. Any other nav type uses
                // ShareSDKUtils.showShare.
                boolean isFiveModel = TemplateManager.getNavType(context) == 5;
                if (isFiveModel) {
                    detailEntity.appId = appId;
                    NewsDetailLauncher.launch(context, detailEntity, bottomView);
                } else {
                    ShareSDKUtils.showShare(context, appId, null, content, url, imageUrl, title);
                }
                break;
        }
    }

    /**
     * 显示通知
     */
    private void showNotification(long delayTime, String text) {
        try {
            Context appContext = this.context.getApplicationContext();
            // The builder uses the same channel id that createChannel sets up below, and the
            // channel is created before notify so the notification can be shown on Android
            // versions that require channels.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "notification_drabetro");
            NotificationManager notificationManager = (NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationUtils.createChannel(notificationManager, "notification_drabetro");
            // Every share notification uses the same id, 165191050, so cancelling it first
            // replaces an earlier share message instead of stacking them.
            notificationManager.cancel(165191050);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(appContext.getString(com.zt.player.R.string.app_name));
            builder.setContentText(text);
            // The content intent wraps an empty Intent; FLAG_AUTO_CANCEL below removes the
            // notification when it is tapped.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, new Intent(), 0);
            builder.setContentIntent(pendingIntent);
            Notification n = builder.build();
            n.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(165191050, n);
            // Every caller here passes 2000, so a code-2 message removes the notification two
            // seconds later. A delay of 0 or less would leave it until it is tapped or replaced.
            if (delayTime > 0L) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = notificationManager;
                msg.arg1 = 165191050;
                messageHandler.sendMessageDelayed(msg, delayTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行分享
     */
    public void doShare(Platform platform, Platform.ShareParams sp, String url,
                       String shareIcon, String shareTitle, String description) {
        // A null platform returns before any params are set or any listener is installed, so no
        // outcome message follows.
        if (platform == null) {
            return;
        } else {
            sp.setTitle(shareTitle);
            sp.setText(description);
            sp.setTitleUrl(url);

            if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
                if (TextUtils.isEmpty(shareIcon) || !(shareIcon.contains("http://") || shareIcon.contains("https://"))) {
                    sp.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
                } else {
                    sp.setImageUrl(shareIcon);
                }
            } else {
                sp.setImageUrl(TemplateManager.getBackiconUrl(context));
            }
            // setTitleUrl and setUrl both get the same link, so a platform that reads either field
            // gets it.
            sp.setUrl(url);
            // The listener is set before share is called. Each callback only posts a message and
            // leaves the notification work to messageHandler's thread.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    t.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 2;
                    msg.arg2 = action;
                    msg.obj = t;
                    messageHandler.sendMessage(msg);
                    ShareSDK.logDemoEvent(4, platform);
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    Message ms = new Message();
                    ms.what = 1;
                    ms.arg1 = 1;
                    ms.arg2 = action;
                    // For complete and cancel, obj is the platform. Only the error case puts the
                    // Throwable there, which the class-name check in the handler depends on.
                    ms.obj = platform;
                    messageHandler.sendMessage(ms);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Message ms = new Message();
                    ms.what = 1;
                    ms.arg1 = 3;
                    ms.arg2 = action;
                    ms.obj = platform;
                    messageHandler.sendMessage(ms);
                }
            });
            platform.share(sp);
        }
    }

    /**
     * 微信分享
     */
    public void shareViaWechat(String url, String shareIcon, String shareTitle, String description) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Wechat and WechatMoments use SHARE_WEBPAGE, while the QQ, QZone and Weibo methods leave
        // the share type unset.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        doShare(wechat, sp, url, shareIcon, shareTitle, description);
    }

    /**
     * 微信朋友圈分享
     */
    public void shareViaWechatMoments(String url, String shareIcon, String shareTitle, String description) {
        Platform pWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        doShare(pWechatMoments, sp, url, shareIcon, shareTitle, description);
    }

    /**
     * QQ分享
     */
    public void shareViaQQ(String url, String shareIcon, String shareTitle, String description) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        doShare(qq, sp, url, shareIcon, shareTitle, description);
    }

    /**
     * QQ空间分享
     */
    public void shareViaQZone(String url, String shareIcon, String shareTitle, String description) {
        Platform pQZone = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        doShare(pQZone, sp, url, shareIcon, shareTitle, description);
    }

    /**
     * 微博分享
     */
    public void shareViaWeibo(String url, String shareIcon, String shareTitle, String description) {
        // Like the other shareVia methods, this only picks the platform; doShare fills in the
        // title, text, image and links.
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        doShare(sina, sp, url, shareIcon, shareTitle, description);
    }
}
