/*
 * Receives WeChat requests through ShareSDK's handler activity. Incoming messages are only
 * printed, and app-extension messages that WeChat asks to show pop up their extra info as a short
 * toast.
 */
package com.milenia.api.m.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
	
	@Override  
	public void onGetMessageFromWXReq(WXMediaMessage msg) { 
		System.out.println("msg  " + msg);
	}  
	  
	@Override  
	public void onShowMessageFromWXReq(WXMediaMessage msg) {  
	    // Null messages and other media types are ignored.
	    if (msg != null && msg.mediaObject != null  
	            && (msg.mediaObject instanceof WXAppExtendObject)) {  
	    	WXAppExtendObject appEtObj = (WXAppExtendObject) msg.mediaObject;  
	        Toast.makeText(this, appEtObj.extInfo, Toast.LENGTH_SHORT).show();  
	    }  
	} 

}
