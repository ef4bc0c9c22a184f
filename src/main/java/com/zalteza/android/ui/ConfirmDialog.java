/*
 * Builds a custom-styled confirmation dialog from the dialog_custom layout. Callers fill a Builder
 * with a message, button texts and DialogInterface listeners, then call create. create wires each
 * layout button to a small View.OnClickListener (DialogPositiveListener, DialogNegativeListener,
 * DialogCancelListener) that holds both the Builder and the dialog. The positive and negative
 * handlers dismiss first and then forward to the Builder's listener with the matching BUTTON_
 * constant. Buttons whose text was never set are hidden. The Builder's listener fields are read at
 * click time rather than at create.
 */
package com.zalteza.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;

/**
 * 自定义对话框，提供通用的对话框，满足多种对话框形式
 */
public class ConfirmDialog extends Dialog {

    /**
     * The theme is applied by the Dialog superclass; create always passes R.style.Dialog.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String positiveText;
        private String negativeText;
        private String title;
        private String message;
        private OnCancelListener cancelListener;
        /**
         * Applied only to the message view. No setter changes it, so messages are always 15
         * (TextView.setTextSize treats a bare float as scaled pixels).
         */
        private float textSize = 15f;

        /**
         * Package-private so the button handlers can read them when clicked; a listener changed
         * after create still takes effect.
         */
        OnClickListener positiveListener;
        OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
            // Default cancel behaviour. No setter replaces it, so create always installs this
            // listener on the dialog.
            cancelListener = new DismissOnCancelListener();
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null text hides the positive button in create, and then no click handler is attached
         * to it.
         */
        public Builder setPositiveButton( String positiveText,
                OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * A null text hides the negative button in create, so its listener is never reached.
         */
        public Builder setNegativeButton( String negativeText,
                OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Call after the setters. Each call inflates a fresh layout and returns a new dialog that
         * is not yet shown.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    R.style.Dialog);
            // Inflated with a null parent, so width and height come from the wrap-content params
            // passed to addContentView.
            View layout = inflater.inflate(R.layout.dialog_custom, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new DialogPositiveListener(this,dialog));
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // 如果我设置了cancleListener我就要使用它，否则我就使用默认的
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // cancel button
            // 当我取消按钮的时候这个对话框也要取消
            ((Button) layout.findViewById(R.id.cancelButton))
                    .setOnClickListener(new DialogCancelListener(this,dialog));
            // set the negative button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setOnClickListener(new DialogNegativeListener(this,dialog));
            } else {
                // if no negative button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                // Only touched when a message was set; otherwise the view keeps its layout
                // defaults.
                TextView view = ((TextView) layout.findViewById(R.id.message));
                view.setTextSize(textSize);
                // Lets a message longer than the view scroll inside it.
                view.setMovementMethod(new ScrollingMovementMethod());
                view.setText(message);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 默认的 cancle Listener将对话框关闭
         */
        private class DismissOnCancelListener implements OnCancelListener {
            /**
             * Runs when the dialog is cancelled rather than closed by a button, and dismisses it.
             */
            @Override
			public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }

    }

}
