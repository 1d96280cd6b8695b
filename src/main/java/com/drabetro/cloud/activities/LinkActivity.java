/*
 * Page script calls the bridge methods off the UI thread; each one moves its work onto the UI
 * thread and hands it to a helper: PageNavigator for page jumps, ScanLauncher, ShareHelper or
 * JsSdkPhotoSelector. Scan and photo results come back as local broadcasts. The receiver accepts
 * them only after a bridge call has set awaitingResult. Replies to the page travel as message 200
 * on jsHandler, which is also given to the navigator and the photo selector. The receiver is
 * registered in afterViewInit and removed in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.c.JsSdkPhotoSelector;
import com.drabetro.cloud.c.PageNavigator;
import com.drabetro.cloud.c.ScanLauncher;
import com.drabetro.cloud.c.ShareHelper;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.NewItem;
import com.wondertek.cj_yun.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

/**
 * 网页页面：网页通过 JS 桥接（jsSdk）调用页面跳转、扫码、分享、图片选择，结果以 jsSdkCallback(json) 回传
 */
public class LinkActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private PageNavigator pageNavigator;
    private ScanLauncher scanLauncher;
    private ShareHelper shareHelper;
    private JsSdkPhotoSelector photoSelector;
    /**
     * Set on the UI thread just before a scan or photo pick starts. The receiver clears it on the
     * first broadcast, so broadcasts nobody asked for, and repeats for the same request, are
     * ignored.
     */
    private boolean awaitingResult;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread,
     * where the WebView must be touched.
     */
    private final Handler jsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 200 is handled. msg.obj must already be JSON text, because it is pasted
            // into the script as the call's argument: an obj of text T runs jsSdkCallback(T).
            if (msg.what == 200) {
                // Every callback hides the progress bar, including the one shown while images
                // upload; hiding a bar that is already hidden changes nothing.
                progressBar.setVisibility(View.GONE);
                // evaluateJavascript needs API 19 or later; the null callback throws away whatever
                // the script returns.
                webView.evaluateJavascript("jsSdkCallback(" + msg.obj + ")", null);
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both result actions arrive here. The flag is cleared before the result is handled,
            // so only the first broadcast after a request gets through.
            if (!awaitingResult) {
                return;
            }
            awaitingResult = false;
            // For a photo pick, the bar is reset to 0 and shown, then the copied local file paths
            // go to the selector for upload, together with the progress bar.
            if (PicUploadActivity.ACTION_PICKED.equals(intent.getAction())) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                photoSelector.uploadImages(intent.getStringArrayListExtra(PicUploadActivity.EXTRA_PATHS), progressBar, 0);
            } else {
                // The only other action in the registered filter is the scan result, so the
                // decoded text is wrapped as method scan and sent back through jsHandler as JSON.
                JsSdkEntity<String> entity = new JsSdkEntity<>();
                entity.setMethod("scan");
                entity.setData(intent.getStringExtra(CaptureActivity.EXTRA_RESULT));
                jsHandler.obtainMessage(200, FastJsonTools.createJsonString(entity)).sendToTarget();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The navigator and the photo selector share jsHandler, the same channel the receiver uses
        // to call back into the page.
        pageNavigator = new PageNavigator(this, jsHandler);
        scanLauncher = new ScanLauncher(this);
        shareHelper = new ShareHelper(this);
        photoSelector = new JsSdkPhotoSelector(this, jsHandler);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findView(R.id.link_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        progressBar = findView(R.id.link_progress);
        webView = findView(R.id.link_web);
        // JavaScript must be enabled for the bridge to work; a plain WebViewClient keeps link
        // clicks inside this WebView instead of handing them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Page script sees the @JavascriptInterface methods of JsBridge as window.jsSdk.
        webView.addJavascriptInterface(new JsBridge(), "jsSdk");
        // The WebView and the root layout both pass their touches to this activity's listener.
        webView.setOnTouchListener(this);
        findView(R.id.link_root).setOnTouchListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Listens for both result actions; local broadcasts stay inside this app's process.
        IntentFilter filter = new IntentFilter(PicUploadActivity.ACTION_PICKED);
        filter.addAction(CaptureActivity.ACTION_SCAN_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        String url = getIntent().getStringExtra("url");
        // Loads the url extra, or the home_url string resource when the extra is null or empty.
        webView.loadUrl(TextUtils.isEmpty(url) ? getString(R.string.home_url) : url);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, so no result reaches a page that is
        // being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 网页可调用的方法，均转到主线程执行
     */
    public class JsBridge {

        /**
         * WebView calls these methods on its own background thread, which is why each one posts a
         * Runnable to the UI thread; the parameters are final so the Runnable can capture them.
         */
        @JavascriptInterface
        public void openAppMenu(final String name, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openAppMenu(name, pageSource);
                }
            });
        }

        @JavascriptInterface
        public void openServiceMenu(final String name, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openServiceMenu(name, pageSource);
                }
            });
        }

        @JavascriptInterface
        public void openQrMenu(final String name, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openQrMenu(name, pageSource);
                }
            });
        }

        /**
         * appId arrives from script as a number and is passed on as an int.
         */
        @JavascriptInterface
        public void openStreamMenu(final String name, final int appId, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openStreamMenu(name, appId, pageSource);
                }
            });
        }

        @JavascriptInterface
        public void openLinkOrContainer(final String name, final String url, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openLinkOrContainer(name, url, pageSource);
                }
            });
        }

        /**
         * Here appId is passed as a string, unlike in openStreamMenu.
         */
        @JavascriptInterface
        public void openLiveDetail(final String appId, final String appName, final String siteId, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openLiveDetail(appId, appName, siteId, pageSource);
                }
            });
        }

        @JavascriptInterface
        public void openNewsDetailById(final String siteId, final String contentId, final String pageSource) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNavigator.openNewsDetailById(siteId, contentId, pageSource);
                }
            });
        }

        /**
         * @param newItem NewItem 的 JSON
         */
        @JavascriptInterface
        public void openNewsDetail(final String newItem) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON text is turned into a NewItem on the UI thread, just before
                    // navigation.
                    pageNavigator.openNewsDetail(FastJsonTools.createJsonBean(newItem, NewItem.class));
                }
            });
        }

        @JavascriptInterface
        public void openScanner() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the scanner opens, so its result broadcast is
                    // accepted.
                    awaitingResult = true;
                    scanLauncher.openScanner();
                }
            });
        }

        @JavascriptInterface
        public void shareContent(final int shareType, final String url, final String imageUrl, final String title,
                                 final String content, final int appId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All six arguments go to ShareHelper unchanged.
                    shareHelper.shareContent(shareType, url, imageUrl, title, content, appId);
                }
            });
        }

        @JavascriptInterface
        public void showPicSourceDialog(final int max) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This uses the same single flag as scanning, so whichever result broadcast
                    // arrives first clears it.
                    awaitingResult = true;
                    photoSelector.showPicSourceDialog(max);
                }
            });
        }

        /**
         * @param photoList 图片地址的 JSON 数组；newItem NewItem 的 JSON，可为空
         */
        @JavascriptInterface
        public void openPicPreview(final String photoList, final int index, final int left, final int top,
                                   final int width, final int height, final int distance, final String newItem) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // photoList must be a JSON array of strings and is copied into a new
                    // ArrayList. An empty or null newItem passes null instead of being parsed; the
                    // position and size numbers pass through unchanged.
                    photoSelector.openPicPreview(new ArrayList<>(JSON.parseArray(photoList, String.class)), index, left, top,
                            width, height, distance, TextUtils.isEmpty(newItem) ? null : FastJsonTools.createJsonBean(newItem, NewItem.class));
                }
            });
        }
    }
}
