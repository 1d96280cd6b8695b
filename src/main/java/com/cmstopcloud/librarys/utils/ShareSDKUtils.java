/*
 * Holds two sharing helpers. One opens the system share chooser with plain text built from a title
 * and a link. The other writes a drawable resource once as a PNG in the app's private files
 * directory and returns its path for later reuse.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSDKUtils {

    /**
     * 分享面板：系统的分享选择器，带标题与链接
     */
    public static void showShare(Context context, int appId, String platform, String content, String url,
                                 String imageUrl, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The chooser receives only the title and the url: the title goes in the subject, and the
        // text is the title, a newline, then the url.
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires the new-task flag.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 把图片资源写成文件
     *
     * @return 文件路径，失败时为 null
     */
    public static String copyImage2Data(int resId, Context context) {
        // The file name depends only on resId, so later calls with the same id find the existing
        // file and skip decoding and writing.
        File file = new File(context.getFilesDir(), "share_" + resId + ".png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes lossless PNG; the quality value 100 has no effect for this format.
                // try-with-resources closes the stream whether or not the write succeeds.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                // If the write fails, the caller gets null instead of a path.
                return null;
            }
        }
        return file.getPath();
    }
}
