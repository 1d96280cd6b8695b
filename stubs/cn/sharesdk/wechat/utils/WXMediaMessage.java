// Stand-in for WeChat's message (a share service that is not rebuilt): travels in the handler activity's Intent.
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject extends Serializable {
    }
}
