/*
 * Builds a title-less dialog from the dialog_custom layout. The Builder collects a title, a
 * message or a custom view, and up to two buttons with their listeners; create inflates the layout
 * and fills it in. A message takes the place of the custom view, so with a message set the custom
 * view is never added. A button whose text was never set is hidden. A shown button passes the
 * dialog and its BUTTON_POSITIVE or BUTTON_NEGATIVE code to its listener, and leaves dismissing to
 * that listener.
 */
package com.example.dinddingapplication.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.dinddingapplication.R;

/**
 * 自定义提示框：标题、内容（文字或自定义View）和按钮，只显示设置过的按钮。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each setter stores one value and returns the same builder so calls can be chained; nothing
     * is inflated until create.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Used only when no message is set; it is then added with match-parent width and
         * wrap-content height.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            // Only one of the two fills the body. For example, setMessage("x") together with
            // setContentView(v) shows "x", and v is never added.
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
                if (contentView != null) {
                    ((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Each button is bound on its own, so calling only setNegativeButton leaves a single
            // negative button and hides the positive one.
            bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        //只显示设置过的按钮，点击时把对话框和按钮类型交给监听
        private static void bindButton(final CustomDialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking does not close the dialog; the listener gets the dialog and the
                    // button code, so one listener can serve both buttons and dismiss as it needs.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
