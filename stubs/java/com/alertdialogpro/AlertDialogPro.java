// Stand-in for the unserved AlertDialogPro library: a plain platform AlertDialog whose builder
// returns AlertDialogPro from create() and show().
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogPro extends AlertDialog {

    protected AlertDialogPro(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private android.view.View mView;
        private boolean mCancelable = true;
        private OnCancelListener mOnCancelListener;
        private CharSequence mPositiveText;
        private OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private OnClickListener mNegativeListener;

        public Builder(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        @Override
        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        @Override
        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        @Override
        public Builder setView(android.view.View view) {
            mView = view;
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        @Override
        public Builder setOnCancelListener(OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        @Override
        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        @Override
        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Only the title, message, view, cancelable flag, cancel listener and positive and
         * negative buttons reach the dialog. Anything set through other inherited platform
         * setters, such as a neutral button, an icon or list items, is dropped, unlike the
         * platform builder, which applies them.
         */
        @Override
        public AlertDialogPro create() {
            AlertDialogPro dialog = new AlertDialogPro(mContext);
            dialog.setTitle(mTitle);
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setCancelable(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }

        @Override
        public AlertDialogPro show() {
            AlertDialogPro dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
