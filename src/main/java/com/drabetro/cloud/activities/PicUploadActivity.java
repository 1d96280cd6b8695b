/*
 * Starts the camera or a content picker as soon as the page is ready, copies what comes back into
 * the cache directory, then closes itself. The paths go out as one ACTION_PICKED broadcast, which
 * LinkActivity turns into an upload. A cancel, an empty result or an error before the first file
 * is saved sends nothing.
 */
package com.drabetro.cloud.activities;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 拍照或从相册选取（最多 max 张），选中的文件路径以本地广播交回 LinkActivity
 */
public class PicUploadActivity extends PlainScreenActivity {
    public static final String ACTION_PICKED = "com.drabetro.cloud.PIC_PICKED";
    public static final String EXTRA_PATHS = "paths";
    private static final int REQUEST_PICK = 1;

    @Override
    protected String getScreenTitle() {
        return "";
    }

    @Override
    protected void afterViewInit() {
        Intent intent;
        // Without EXTRA_OUTPUT, the camera returns only a small Bitmap in the data extra, which
        // onActivityResult saves to a file.
        if (getIntent().getBooleanExtra("isCamera", false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Multiple selection is requested only when max is above 1; the result is capped at
            // max afterwards, whatever the picker allows.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("max", 1) > 1);
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                // A Bitmap in the data extra marks a camera result; it is written as JPEG at
                // quality 90 to a new cache file.
                if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = newFile(".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    paths.add(file.getPath());
                } else {
                    int max = getIntent().getIntExtra("max", 1);
                    ClipData clip = data.getClipData();
                    // Without ClipData, one item is read from getData(). Otherwise the count is
                    // capped at max: for example, 5 picked with max 3 copies only the first 3.
                    int count = clip == null ? 1 : Math.min(clip.getItemCount(), max);
                    for (int i = 0; i < count; i++) {
                        paths.add(copy(clip == null ? data.getData() : clip.getItemAt(i).getUri()));
                    }
                }
            } catch (IOException e) {
                // An IO failure stops copying but keeps the paths gathered so far, so a partial
                // set can still be broadcast.
                e.printStackTrace();
            }
        }
        if (!paths.isEmpty()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PICKED).putStringArrayListExtra(EXTRA_PATHS, paths));
        }
        // Finishes in every case, including a cancel.
        finish();
    }

    private File newFile(String suffix) {
        // nanoTime makes each name differ from earlier ones in the same process, so repeated picks
        // do not overwrite each other.
        return new File(getCacheDir(), "pick_" + System.nanoTime() + suffix);
    }

    private String copy(Uri uri) throws IOException {
        // Copied content gets a general .img suffix because its image type is not checked.
        File file = newFile(".img");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, file);
        }
        return file.getPath();
    }
}
