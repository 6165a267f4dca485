/*
 * Stand-in for SimpleDialog (not served by a registry here): an alert dialog with a title, a
 * content text, and confirm and cancel buttons that call back and close it.
 */
package com.brouding.simpledialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.TextView;

public class SimpleDialog extends AlertDialog {

    public enum BtnAction { POSITIVE, NEGATIVE }

    public interface BtnCallback {
        void onClick(@NonNull SimpleDialog dialog, @NonNull BtnAction which);
    }

    private SimpleDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private int contentLines;
        private String confirmText;
        private String cancelText;
        private boolean cancelable;
        private BtnCallback onConfirm;
        private BtnCallback onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The content keeps at least the height of the given number of lines.
         */
        public Builder setContent(String content, int lines) {
            this.content = content;
            this.contentLines = lines;
            return this;
        }

        public Builder setBtnConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setBtnCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onConfirm(BtnCallback callback) {
            onConfirm = callback;
            return this;
        }

        public Builder onCancel(BtnCallback callback) {
            onCancel = callback;
            return this;
        }

        public SimpleDialog show() {
            SimpleDialog dialog = new SimpleDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setCancelable(cancelable);
            if (confirmText != null) {
                dialog.setButton(BUTTON_POSITIVE, confirmText, listener(dialog, BtnAction.POSITIVE, onConfirm));
            }
            if (cancelText != null) {
                dialog.setButton(BUTTON_NEGATIVE, cancelText, listener(dialog, BtnAction.NEGATIVE, onCancel));
            }
            dialog.show();
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setMinLines(contentLines);
            }
            return dialog;
        }

        private static DialogInterface.OnClickListener listener(final SimpleDialog dialog,
                final BtnAction action, final BtnCallback callback) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                }
            };
        }
    }
}
