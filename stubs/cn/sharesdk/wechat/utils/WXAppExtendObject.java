// Stand-in for WeChat's app message object (a share service that is not rebuilt).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
