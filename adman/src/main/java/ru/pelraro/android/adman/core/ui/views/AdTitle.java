/*
 * Builds the title strip of a dialog entirely in code. The constructor creates the close button
 * first, pinned right and centred vertically, then the label, whose layout rules keep it between
 * the parent's left edge and that button. Taps on the button go to whatever CloseClickListener was
 * set last. setLabel only replaces the text, so both setters may be called at any time after
 * construction.
 */
package ru.pelraro.android.adman.core.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.android.adman.core.ui.views.controls.CloseButton;

/**
 * Title bar of an AdDialog: a one-line label on the left and a close button on the right that
 * reports taps to the CloseClickListener.
 */
public class AdTitle extends RelativeLayout {

    public interface CloseClickListener {
        void onCloseClick();
    }

    /**
     * The label's RIGHT rule points at this id, so the text never runs under the button.
     */
    private final int closeButtonId = 0x100;

    private TextView labelView;
    private CloseButton closeButton;

    private CloseClickListener closeClickListener;

    public AdTitle(Context context) {
        super(context);

        float density = context.getResources().getDisplayMetrics().density;
        // Converts 8 dp to whole pixels by adding 0.5 before truncating; at density 2 this is 16
        // px, used around the button and, doubled, on the label's left side.
        int padding = (int) (8 * density + 0.5f);

        setBackgroundColor(0xff333333);

        closeButton = new CloseButton(context);
        closeButton.setId(closeButtonId);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; a tap before setCloseClickListener, or after it was
                // set to null, does nothing.
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick();
                }
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeParams);
        addView(closeButton);

        labelView = new TextView(context);
        labelView.setTextColor(0xffffffff);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setPadding(padding * 2, 0, padding, 0);
        // The LEFT_OF rule cuts the MATCH_PARENT width back, so the label fills exactly the space
        // left of the button and long text is ellipsized at its end.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelParams.addRule(RelativeLayout.LEFT_OF, closeButtonId);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelView.setLayoutParams(labelParams);
        addView(labelView);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }
}
