/*
 * Reads the member id stored under member_id in the config preferences.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;

public class AccountUtils {

    /**
     * @return 已登录会员的 id，未登录时为空串
     */
    public static String getMemberId(Context context) {
        return XmlUtils.getInstance(context).getKeyStringValue("member_id", "");
    }
}
