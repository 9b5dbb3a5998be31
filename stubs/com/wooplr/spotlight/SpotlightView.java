/*
 * Stand-in for the Spotlight library (not served here): a small working overlay. It dims the
 * screen with the mask colour and shows the heading and sub-heading just below the target, or just
 * above it when they do not fit below; a touch dismisses it (and clicks the target when
 * performClick is set). Each usage id is shown once only, remembered in the app's shared
 * preferences. Animation, line and back-press settings are taken and left unused.
 */
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dims the whole window evenly, with no cut-out around the target, whereas the Spotlight library
 * leaves a lit circle around the target inside its mask; here the target only sets where the
 * heading and sub-heading sit.
 */
public class SpotlightView extends FrameLayout {
    private final LinearLayout texts;
    private final TextView heading;
    private final TextView subHeading;
    private View target;
    private boolean dismissOnTouch = true;
    private boolean performClick;
    private Runnable onDismiss;

    SpotlightView(Activity activity) {
        super(activity);
        setBackgroundColor(0xdc000000);
        texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(32, 16, 32, 16);
        heading = new TextView(activity);
        heading.setTextColor(Color.WHITE);
        heading.setTextSize(24);
        subHeading = new TextView(activity);
        subHeading.setTextColor(Color.WHITE);
        subHeading.setTextSize(16);
        texts.addView(heading);
        texts.addView(subHeading);
        addView(texts);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) {
                    dismiss();
                }
            }
        });
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (performClick && target != null) {
            target.performClick();
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            int below = at[1] + target.getHeight();
            int height = subHeading.getBottom() + texts.getPaddingBottom();
            texts.setTranslationY(below + height > getHeight() ? at[1] - height : below);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView view;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long millis) {
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long millis) {
            return this;
        }

        public Builder headingTvColor(int color) {
            view.heading.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int size) {
            view.heading.setTextSize(size);
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            view.heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeading.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int size) {
            view.subHeading.setTextSize(size);
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            view.subHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            view.setBackgroundColor(color);
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder lineAnimDuration(long millis) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder usageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        /** Runs after this spotlight is dismissed, or at once when its usage id was shown before. */
        public Builder setOnDismiss(Runnable onDismiss) {
            view.onDismiss = onDismiss;
            return this;
        }

        /** Returns null, showing nothing, when this usage id was shown before. */
        public SpotlightView show() {
            SharedPreferences shown = activity.getSharedPreferences("spotlight_usage_ids", Context.MODE_PRIVATE);
            if (usageId != null && shown.getBoolean(usageId, false)) {
                if (view.onDismiss != null) {
                    view.onDismiss.run();
                }
                return null;
            }
            shown.edit().putBoolean(usageId, true).apply();
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
