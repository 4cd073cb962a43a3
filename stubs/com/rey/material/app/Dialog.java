/*
 * Stand-in for the material library's dialog (not served here): an android.app.Dialog with an
 * optional title, the builder's content and positive and negative buttons that run the given
 * listeners. The builder's style id is the dialog's theme.
 */
package com.rey.material.app;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    private final LinearLayout layout;
    private final Button positiveButton;
    private final Button negativeButton;

    public Dialog(Context context, int style) {
        super(context, style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The whole dialog is a plain vertical LinearLayout with framework Buttons, whereas the
        // library builds its own styled container with dedicated title and action views.
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        LinearLayout buttons = new LinearLayout(getContext());
        negativeButton = new Button(getContext());
        positiveButton = new Button(getContext());
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        layout.addView(buttons);
        setContentView(layout);
    }

    /** Puts a view above the buttons. */
    protected void addContent(View view) {
        layout.addView(view, layout.getChildCount() - 1);
    }

    private void action(Button button, CharSequence text) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public Dialog positiveActionClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public Dialog negativeActionClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public static class Builder {
        protected final int style;
        private CharSequence title;
        private CharSequence positiveAction;
        private CharSequence negativeAction;
        private Dialog dialog;

        public Builder(int style) {
            this.style = style;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveAction(CharSequence text) {
            positiveAction = text;
            return this;
        }

        public Builder negativeAction(CharSequence text) {
            negativeAction = text;
            return this;
        }

        /** The dialog of this builder, before its content is added. */
        protected Dialog onBuild(Context context) {
            return new Dialog(context, style);
        }

        /** Adds the builder's own views to the dialog that onBuild made. */
        protected void onContent(Context context, Dialog dialog) {
        }

        public Dialog build(Context context) {
            dialog = onBuild(context);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(20);
                dialog.addContent(titleView);
            }
            onContent(context, dialog);
            dialog.action(dialog.positiveButton, positiveAction);
            dialog.action(dialog.negativeButton, negativeAction);
            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }
    }
}
