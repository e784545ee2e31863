/*
 * Builds a themed dialog from a fixed layout that has an optional logo, a text line, a container
 * for a caller's view and up to two buttons. The constructor inflates the layout and keeps its
 * views. Builder only records settings. create() makes a new dialog and copies each recorded
 * setting into those views, hiding any button that got no text. A button click runs the caller's
 * DialogInterface listener, if one was given, and then dismisses the dialog.
 */
package com.drareno.hidelauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class CommonDialog extends Dialog {

    private TextView leftButton;
    private TextView rightButton;
    private TextView contentText;
    private ImageView logo;
    private FrameLayout contentContainer;

    /**
     * Inflates dialog_common and keeps direct references to its views. Builder.create() reaches
     * these through the private fields, since Builder is nested in this class. Tapping outside
     * cancels the dialog unless create() later turns cancelling off.
     */
    public CommonDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        setContentView(R.layout.dialog_common);
        logo = (ImageView) findViewById(R.id.logo);
        contentText = (TextView) findViewById(R.id.content);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        setCanceledOnTouchOutside(true);
    }

    public static class Builder {

        private Context context;

        private String title;

        private String positiveText;
        private String negativeText;

        /**
         * Zero means no icon. It is the int default, and create() only sets the logo when the
         * value is not zero.
         */
        private int iconResource;

        private android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnClickListener negativeListener;

        private boolean cancelable = true;

        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * getText returns a CharSequence, so this cast needs the resource to be plain unstyled
         * text. The same holds for both button setters that take a resource id.
         */
        public Builder setTitle(int resId) {
            this.title = (String) context.getText(resId);
            return this;
        }

        public Builder setIconResource(int resId) {
            this.iconResource = resId;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setPositiveButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, android.content.DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, android.content.DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialog create() {
            // Each call builds a new dialog, so one Builder can make several. A view can have only
            // one parent, though, so after setCustomView a second create() throws when addView
            // runs.
            final CommonDialog dialog = new CommonDialog(context);

            // The right button is the positive one. With no positive text it is set to GONE, so it
            // takes no space in the layout.
            if (positiveText != null) {
                dialog.rightButton.setText(positiveText);
                dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the dialog itself and BUTTON_POSITIVE. The dismiss
                        // below runs whether or not a listener was given.
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
            } else dialog.rightButton.setVisibility(View.GONE);

            if (negativeText != null) {
                dialog.leftButton.setText(negativeText);
                dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.dismiss();
                    }
                });
            } else dialog.leftButton.setVisibility(View.GONE);

            if (iconResource != 0) {
                dialog.logo.setImageResource(iconResource);
                dialog.logo.setVisibility(View.VISIBLE);
            }

            // The title is written into the content text view. Without one, that view keeps the
            // layout's own text.
            if (title != null) {
                dialog.contentText.setText(title);
            }

            if (customView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                dialog.contentContainer.addView(customView, params);
            }

            // Applied last, so it overrides the constructor's setting. Passing false stops both
            // the back key and the outside tap from cancelling the dialog.
            dialog.setCancelable(cancelable);

            return dialog;
        }
    }

}
