// Stand-in for the MaterialStyledDialogs library (not served by Maven Central): a dialog with a
// coloured header and icon above a title and description, shown through material-dialogs' MaterialDialog.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Holds the builder only: {@link Builder#show()} builds a MaterialDialog whose custom view is the
 * header (colour, optional darker overlay, icon) followed by the title and description; the
 * positive, negative and neutral buttons and their callbacks are MaterialDialog's own.
 */
public final class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private static final int HEADER_HEIGHT_DP = 110;
        private static final int ICON_SIZE_DP = 64;
        private static final int DARKER_OVERLAY = 0x4D000000;
        // MaterialDialog's light theme (the one used unless md_dark_theme is set) text colours.
        private static final int TITLE_COLOR = 0xDE000000;
        private static final int DESCRIPTION_COLOR = 0x8A000000;

        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private int headerColorRes;
        private int iconRes;
        private boolean darkerOverlay;
        private boolean iconAnimation;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;
        private MaterialDialog.SingleButtonCallback onNeutral;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only a string resource id is accepted in this stub, while the library's builder also has
         * an overload that takes the text itself.
         */
        public Builder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            this.description = context.getString(descriptionRes);
            return this;
        }

        /** Colour resource painted behind the header. */
        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        /** Darkens the header colour with a translucent black layer under the icon. */
        public Builder withDarkerOverlay(boolean withDarkerOverlay) {
            this.darkerOverlay = withDarkerOverlay;
            return this;
        }

        /** Lets the icon grow into place when the dialog appears. */
        public Builder withIconAnimation(boolean withAnimation) {
            this.iconAnimation = withAnimation;
            return this;
        }

        /** Drawable resource shown in the middle of the header. */
        public Builder setIcon(int drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder setNeutralText(int textRes) {
            this.neutralText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        /**
         * The stub returns the MaterialDialog itself, while the library's build() and show()
         * return a MaterialStyledDialog that wraps the dialog.
         */
        public MaterialDialog build() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            final ImageView icon = addHeader(root);

            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(TITLE_COLOR);
                titleView.setPadding(0, dp(16), 0, 0);
                root.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (description != null) {
                TextView descriptionView = new TextView(context);
                descriptionView.setText(description);
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                descriptionView.setTextColor(DESCRIPTION_COLOR);
                descriptionView.setPadding(0, dp(8), 0, 0);
                root.addView(descriptionView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).customView(root, true);
            if (positiveText != null) {
                builder.positiveText(positiveText);
            }
            if (negativeText != null) {
                builder.negativeText(negativeText);
            }
            if (neutralText != null) {
                builder.neutralText(neutralText);
            }
            if (onPositive != null) {
                builder.onPositive(onPositive);
            }
            if (onNegative != null) {
                builder.onNegative(onNegative);
            }
            if (onNeutral != null) {
                builder.onNeutral(onNeutral);
            }
            if (icon != null && iconAnimation) {
                icon.setScaleX(0f);
                icon.setScaleY(0f);
                builder.showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        icon.animate().scaleX(1f).scaleY(1f).setDuration(400).start();
                    }
                });
            }
            return builder.build();
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        /** Adds the header when a colour or an icon was given; returns the icon view, if any. */
        private ImageView addHeader(LinearLayout root) {
            if (headerColorRes == 0 && iconRes == 0) {
                return null;
            }
            FrameLayout header = new FrameLayout(context);
            if (headerColorRes != 0) {
                header.setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
            }
            if (darkerOverlay) {
                View overlay = new View(context);
                overlay.setBackgroundColor(DARKER_OVERLAY);
                header.addView(overlay, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ImageView icon = null;
            if (iconRes != 0) {
                icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setImageResource(iconRes);
                header.addView(icon, new FrameLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP), Gravity.CENTER));
            }
            root.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(HEADER_HEIGHT_DP)));
            return icon;
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
