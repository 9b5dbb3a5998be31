/*
 * Stand-in for the Spotlight library's sequence (not served here): shows its spotlights one after
 * another, each once its predecessor is dismissed.
 */
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.view.View;

import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.SpotlightView;

import java.util.LinkedList;
import java.util.Queue;

public class SpotlightSequence {
    private final Activity activity;
    private final Queue<SpotlightView.Builder> queue = new LinkedList<>();

    private SpotlightSequence(Activity activity) {
        this.activity = activity;
    }

    public static SpotlightSequence getInstance(Activity activity, SpotlightConfig config) {
        return new SpotlightSequence(activity);
    }

    public SpotlightSequence addSpotlight(View target, String title, String subtitle, String usageId) {
        queue.add(new SpotlightView.Builder(activity)
                .target(target)
                .headingTvText(title)
                .subHeadingTvText(subtitle)
                .usageId(usageId)
                .setOnDismiss(new Runnable() {
                    @Override
                    public void run() {
                        startSequence();
                    }
                }));
        return this;
    }

    /** Shows the next spotlight not yet dismissed. */
    public void startSequence() {
        SpotlightView.Builder next = queue.poll();
        if (next != null) {
            next.show();
        }
    }
}
