/*
 * Builds the header entirely in code: a centred horizontal row 48dp tall holding a platform arrow
 * image and a small indeterminate spinner. The spinner starts GONE, so it takes no space and the
 * arrow sits alone in the centre.
 */
package com.bin.common.widget.xrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header of a list: an arrow (pointing down, "pull") and a progress indicator
 * (hidden until a refresh runs) side by side in the middle.
 */
public class ArrowRefreshHeader extends LinearLayout {

    private static final int HEIGHT_DP = 48;


    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels and truncates. At density 3, 48dp becomes 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP,
                getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        // The minimum height keeps the header 48dp tall even if a parent replaces its layout
        // params.
        setMinimumHeight(height);

        ImageView arrowView = new ImageView(context);
        // A platform drawable, so the header needs no app resources.
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The progress indicator's style. Only the platform's small spinner is drawn here, so every
     * style (-1 is the default) shows it.
     */
    public void setProgressStyle(int style) {
    }
}
