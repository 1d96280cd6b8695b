// Stand-in for ShareSDK's Platform (a share service that is not rebuilt): share() reports to the listener at once,
// cancelled when there is nothing to share, an error when the link is not a web address, else complete.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        if (listener == null) return;
        if (TextUtils.isEmpty(sp.title) && TextUtils.isEmpty(sp.text) && TextUtils.isEmpty(sp.url)) {
            listener.onCancel(this, ACTION_SHARE);
        } else if (!TextUtils.isEmpty(sp.url) && !sp.url.startsWith("http://") && !sp.url.startsWith("https://")) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("not a web address: " + sp.url));
        } else {
            HashMap<String, Object> res = new HashMap<>();
            res.put("title", sp.title);
            res.put("url", sp.url);
            res.put("image", sp.imageUrl != null ? sp.imageUrl : sp.imagePath);
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String titleUrl;
        String url;
        String imageUrl;
        String imagePath;
        int shareType;

        public void setTitle(String title) { this.title = title; }

        public void setText(String text) { this.text = text; }

        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

        public void setUrl(String url) { this.url = url; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
