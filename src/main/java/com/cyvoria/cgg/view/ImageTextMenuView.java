/*
 * Builds a vertical, clickable tab in code alone: an ImageView, a TextView and a 2 dp View stacked
 * in that order and centred horizontally. The setters reach only into these three children, so
 * they can be called at any time after construction. Sizes go through dp, which rounds
 * density-scaled values to whole pixels.
 */
package com.cyvoria.cgg.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A tab: an icon above its label, with a thin underline of its own at the bottom in the colour
 * setLinecolor gives.
 */
public class ImageTextMenuView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    /**
     * Transparent from init, so the tab shows no underline until setLinecolor gives it a colour.
     */
    private View line;

    public ImageTextMenuView(Context context) {
        this(context, null);
    }

    public ImageTextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // No bottom padding, so the underline, added last, sits on the tab's bottom edge.
        setPadding(dp(4), dp(6), dp(4), 0);
        setClickable(true);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(dp(24), dp(24)));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        // The ellipsis appears once setSingleLine(true) keeps the label to one line.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(2);
        textParams.bottomMargin = dp(4);
        addView(textView, textParams);

        line = new View(context);
        line.setBackgroundColor(Color.TRANSPARENT);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    /**
     * Label size in sp.
     */
    public void setTextSize(int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setSingleLine(boolean singleLine) {
        textView.setSingleLine(singleLine);
    }

    /**
     * Colour resource of this tab's own underline.
     */
    public void setLinecolor(int colorRes) {
        // colorRes is a colour resource id resolved through the context, not a raw colour int.
        line.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Math.round of value times density, e.g. dp(6) at density 2.75 is 16.5, giving 17 pixels.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
