/*
 * Builds a horizontal row with a bold white single-line title followed by a bordered age label,
 * both centred vertically. Both children are created and added once in the constructor and handed
 * out through getters, so callers set the texts and hide the label themselves.
 */
package ru.pelraro.android.mytarget.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.ui.views.BorderedTextView;

/**
 * One row with a title and, right after it, the age label (e.g. "16+"). A long title is cut with
 * an ellipsis so that the label stays in view.
 */
@SuppressLint("ViewConstructor")
public class TextViewWithAgeView extends LinearLayout {
    private final TextView textView;
    private final BorderedTextView ageView;

    public TextViewWithAgeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // 18 sp follows the user's font scale as well as the screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // With weight, the title gives up width when the row is too narrow instead of pushing the
        // label out.
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));

        ageView = new BorderedTextView(context);
        LayoutParams ageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8dp converted to px and cut to an int: 16 px at density 2, 12 px at density 1.5.
        ageParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ageView.setLayoutParams(ageParams);

        // The order of addView is the left-to-right order: title first, label after it.
        addView(textView);
        addView(ageView);
    }

    public TextView getTextView() {
        return textView;
    }

    public BorderedTextView getAgeView() {
        return ageView;
    }
}
