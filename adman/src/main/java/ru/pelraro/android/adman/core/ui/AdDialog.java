/*
 * Shows a given ad view inside a dialog, optionally fullscreen, with an optional title bar above
 * the view that has a close button. The constructor sets the window options and registers the
 * dialog as its own dismiss listener, and onCreate then wraps the view, and the title if there is
 * one, in a new container. Any dismissal, including a click on the title's close button, drops the
 * view reference and notifies the destroy listener.
 */
package ru.pelraro.android.adman.core.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.core.ui.views.AdTitle;

public class AdDialog extends Dialog implements DialogInterface.OnDismissListener, AdTitle.CloseClickListener
{

    /**
     * Fixed id that the ad view's BELOW rule points at; it only has to be unique inside the
     * container built in onCreate.
     */
    private static int TITLE_ID = 1;

    public interface OnDestroyListener 
    {
        void onDestroy(AdDialog dialog);
    }   

    private View view;
    private String title;

    private OnDestroyListener onDestroyListener;

    public AdDialog(View view, String title, boolean isFullscreen) 
    {
        super(view.getContext());

        if (isFullscreen)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Requested here so that it comes before setContentView in onCreate, which the platform
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.view = view;
        this.title = title;

        setOnDismissListener(this);  
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout container = new RelativeLayout(getContext());

        if (title != null)
        {
            AdTitle titleView = new AdTitle(getContext());
            titleView.setId(TITLE_ID);
            titleView.setLabel(title);
            titleView.setCloseClickListener(this);        
            // The title is 48 dp tall, rounded to pixels: at density 1.5, 48 * 1.5 + 0.5 = 72.5,
            // which is cast to 72.
            container.addView(titleView, RelativeLayout.LayoutParams.FILL_PARENT, (int)(48 * (getContext().getResources().getDisplayMetrics().density) + 0.5f));

            // The ad view must already carry RelativeLayout.LayoutParams, because the rule is
            // added to that object and the addView below keeps the view's existing params.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, TITLE_ID);
        }

        container.addView(view);

        setContentView(container);        

        getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);        

        super.onCreate(savedInstanceState);
    }

    public void onDismiss(DialogInterface dialog) 
    {   
        // After dismissal the dialog holds no reference to the ad view, and the listener is
        // cleared as well, so a later dismissal notifies nobody.
        view = null;

        if (onDestroyListener != null)
        {
            onDestroyListener.onDestroy(this);
        }

        onDestroyListener = null;
    }

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) 
    {
        this.onDestroyListener = onDestroyListener;
    }

    @Override
    public void onCloseClick() 
    {
        dismiss();
    }
}
