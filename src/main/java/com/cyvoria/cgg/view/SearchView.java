/*
 * Draws its own frame: a white GradientDrawable with rounded corners and a gray border becomes the
 * row's background, and the EditText inside loses its own background so only that frame shows. The
 * keyboard's search key comes from IME_ACTION_SEARCH, and handling it is left to the caller
 * through the returned EditText.
 */
package com.cyvoria.cgg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cyvoria.cgg.boss.R;

/**
 * A rounded search box: a magnifier icon and a one-line EditText. Callers listen to the text
 * through getEditText(). The hint is the system's "Search".
 */
public class SearchView extends LinearLayout {

    private EditText editText;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(10), dp(2), dp(10), dp(2));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(18));
        // At least one pixel, since rounding can give 0 at very low densities, e.g. density 0.4.
        background.setStroke(Math.max(1, dp(1)), ContextCompat.getColor(context, R.color.gray));
        setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams iconParams = new LayoutParams(dp(20), dp(20));
        iconParams.rightMargin = dp(6);
        addView(icon, iconParams);

        editText = new EditText(context);
        // Dropping the default background removes the field's own underline and padding; vertical
        // padding is set again below.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // This only changes the keyboard's action key; pressing it reaches an
        // OnEditorActionListener set on getEditText().
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
        editText.setPadding(0, dp(6), 0, dp(6));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        editText.setHint(android.R.string.search_go);
    }

    /**
     * The live field itself, so listeners and text changes set on it act on this view.
     */
    public EditText getEditText() {
        return editText;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
