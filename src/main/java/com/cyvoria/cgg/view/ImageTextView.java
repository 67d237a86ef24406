package com.cyvoria.cgg.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu row: an icon on the left, then its label. The layout may give android:src,
 * android:text and android:textColor; otherwise the setters fill them in.
 */
public class ImageTextView extends LinearLayout {

    // Framework attributes read from the layout; obtainStyledAttributes needs them in id order.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.src, android.R.attr.text};

    private ImageView imageView;
    private TextView textView;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(16), dp(12), dp(16), dp(12));
        setClickable(true);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(dp(24), dp(24));
        imageParams.rightMargin = dp(16);
        addView(imageView, imageParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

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

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
