/*
 * Shows a list dialog with two rows and reports the index of the tapped row to a listener. Each
 * getInstance call wraps a new helper around the given context.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class DialogUtils {
    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int which);
    }

    /**
     * 两个选项的对话框，which 为 0 或 1
     */
    public void showAlertDialogOption(String option1, String option2, boolean cancelable,
                                      final OnAlertDialogOptionListener listener) {
        // AlertDialog needs a context that can show windows, normally an Activity; cancelable
        // decides whether the back key and outside taps close the dialog without a choice.
        new AlertDialog.Builder(context)
                .setItems(new String[]{option1, option2}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so the listener can
                        // open another dialog; with a null listener a tap only closes the dialog.
                        dialog.dismiss();
                        if (listener != null) listener.onClickOption(which);
                    }
                })
                .setCancelable(cancelable)
                .show();
    }
}
