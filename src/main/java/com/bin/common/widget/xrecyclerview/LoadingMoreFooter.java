/*
 * Builds the footer entirely in code as a vertical stack: a centred 48dp row with a spinner and a
 * label, then a 50dp blank view. The footer wraps its content, so it is 48dp tall while the strip
 * is GONE and 98dp once showBottom(true) shows it.
 */
package com.bin.common.widget.xrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of a list: a spinning progress indicator and the text "正在加载...", and
 * under them a blank strip (hidden at first, see {@link #showBottom(boolean)}) that keeps the
 * footer clear of a bottom bar.
 */
public class LoadingMoreFooter extends LinearLayout {

    private static final int ROW_HEIGHT_DP = 48;
    private static final int BOTTOM_HEIGHT_DP = 50;

    private final View bottomView;

    public LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Wrapping the content lets the footer's height follow the strip's visibility.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        row.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves an 8dp gap between the spinner and the label.
        textParams.leftMargin = dp(8);
        row.addView(text, textParams);
        // The row is a fixed 48dp tall whatever the text size, and its gravity centres the spinner
        // and label within it.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(ROW_HEIGHT_DP)));

        bottomView = new View(context);
        // GONE rather than INVISIBLE, so a hidden strip takes no space at all.
        bottomView.setVisibility(GONE);
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(BOTTOM_HEIGHT_DP)));
    }

    /**
     * The progress indicator's style. Only the platform's small spinner is drawn here, so every
     * style (-1 is the default) shows it.
     */
    public void setProgressStyle(int style) {
    }

    /** Shows or hides the blank strip under the footer. */
    public void showBottom(boolean show) {
        bottomView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Converts dp to pixels and truncates. 50dp at density 2.625 is 131.25, which becomes 131 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
