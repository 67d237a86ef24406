package com.cyvoria.cgg.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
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
 * A tab: an icon above its label, with a thin underline of its own at the bottom. The underline
 * (colour from setLinecolor) shows only while the tab is selected (setSelected); screens that
 * draw their own underline views below the tabs simply never select it. The layout may give
 * android:src, android:text and android:textColor.
 */
public class ImageTextMenuView extends LinearLayout {

    // Framework attributes read from the layout; obtainStyledAttributes needs them in id order.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.src, android.R.attr.text};

    private ImageView imageView;
    private TextView textView;
    private View line;

    public ImageTextMenuView(Context context) {
        this(context, null);
    }

    public ImageTextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(dp(4), dp(6), dp(4), 0);
        setClickable(true);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(dp(24), dp(24)));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(2);
        textParams.bottomMargin = dp(4);
        addView(textView, textParams);

        line = new View(context);
        line.setBackgroundColor(Color.TRANSPARENT);
        line.setVisibility(INVISIBLE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            ColorStateList textColor = a.getColorStateList(0);
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            int imageRes = a.getResourceId(1, 0);
            if (imageRes != 0) {
                imageView.setImageResource(imageRes);
            }
            CharSequence text = a.getText(2);
            if (text != null) {
                textView.setText(text);
            }
            a.recycle();
        }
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
        line.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // May run before init has made the line.
        if (line != null) {
            line.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
