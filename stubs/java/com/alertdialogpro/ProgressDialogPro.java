// Stand-in for the unserved AlertDialogPro library's progress dialog: a platform ProgressDialog.
package com.alertdialogpro;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogPro extends ProgressDialog {

    public ProgressDialogPro(Context context) {
        super(context);
    }

    public static ProgressDialogPro show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    /**
     * The dialog stays cancelable, unlike the platform ProgressDialog.show, which makes it
     * uncancelable.
     */
    public static ProgressDialogPro show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        ProgressDialogPro dialog = new ProgressDialogPro(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.show();
        return dialog;
    }
}
