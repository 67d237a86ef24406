package com.cyvoria.cgg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cyvoria.cgg.boss.R;

/**
 * A sign-in input row: an icon on the left and a one-line EditText filling the rest. The icon is
 * R.drawable.head unless setImageView changes it; android:hint in the layout becomes the field's
 * hint.
 */
public class LoginInputBoxView extends LinearLayout {

    // The framework attribute read from the layout.
    private static final int[] ATTRS = {android.R.attr.hint};

    private ImageView imageView;
    private EditText editText;

    public LoginInputBoxView(Context context) {
        this(context, null);
    }

    public LoginInputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(dp(24), dp(24));
        imageParams.rightMargin = dp(8);
        addView(imageView, imageParams);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        imageView.setImageResource(R.drawable.head);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        editText.setHint(a.getText(0));
        a.recycle();
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    /**
     * type is a variation or flag (e.g. InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); it is
     * combined with TYPE_CLASS_TEXT.
     */
    public void setInputType(int type) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | type);
    }

    public void setImageView(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    /**
     * Hides the typed characters.
     */
    public void setPassword() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The password input type switches to monospace; keep the same font as the other field.
        editText.setTypeface(Typeface.DEFAULT);
    }

    public void setText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * The typed text, never null.
     */
    public String getText() {
        return editText.getText().toString();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
