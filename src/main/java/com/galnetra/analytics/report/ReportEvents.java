/*
 * Outcome hooks for uploads that only write warnings and leave files in place; resetAt is treated
 * as epoch milliseconds, and only a file's name is logged.
 */
package com.galnetra.analytics.report;

import android.content.Context;

import com.galnetra.analytics.util.Logger;

import java.io.File;
import java.util.Date;

/**
 * 上报通知：只记录日志，文件留待下一轮
 */
public class ReportEvents {

    public static void onRefused(Context context, long resetAt) {
        Logger.w("SHWReport", "refused by server until " + new Date(resetAt));
    }

    public static void onUploadFailed(Context context, File file) {
        Logger.w("SHWReport", "upload failed, kept " + file.getName());
    }

    public static void onServerError(Context context, File file) {
        Logger.w("SHWReport", "server error, kept " + file.getName());
    }
}
