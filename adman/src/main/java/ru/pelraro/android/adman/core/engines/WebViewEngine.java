/*
 * Runs an HTML ad in a WebView and bridges it to the engine listener in both directions. Commands
 * go out as javascript: URLs that pass JSON to AdmanJS.execute. The page answers through console
 * messages, which are deserialized into named events and routed to the handlers registered in the
 * constructor. The order is: init loads the HTML, the first page finish sends the raw database,
 * and an onReady event marks the engine ready and reports onInit; start, pause, resume and stop
 * then go out as commands. An expansion either resizes the view in place or moves it into a dialog
 * and back.
 */
package ru.pelraro.android.adman.core.engines;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.communication.js.JSEventDeserializer;
import ru.pelraro.android.adman.core.communication.js.JSEventHandler;
import ru.pelraro.android.adman.core.communication.js.JSEventProcessor;
import ru.pelraro.android.adman.core.communication.js.calls.DefaultJSCall;
import ru.pelraro.android.adman.core.communication.js.calls.JSCall;
import ru.pelraro.android.adman.core.communication.js.calls.JSInitCall;
import ru.pelraro.android.adman.core.communication.js.calls.JSStartCall;
import ru.pelraro.android.adman.core.communication.js.calls.JSUpdateBannersCall;
import ru.pelraro.android.adman.core.communication.js.events.JSAdClickEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSAdStartEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSErrorEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSExpandEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSSizeChangeEvent;
import ru.pelraro.android.adman.core.communication.js.events.JSStatEvent;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.ui.AdDialog;
import ru.pelraro.android.adman.core.ui.views.AdView;
import ru.pelraro.android.adman.core.ui.views.controls.AdInfoButton;

public class WebViewEngine extends AbstractAdEngine {
    /**
     * Prefix of every command URL; executeJSCall appends the call's JSON in parentheses, giving
     * javascript:AdmanJS.execute({...}).
     */
    private static final String JS_PREFIX = "javascript:AdmanJS.execute";
    private WebView webView;
    private String currentSectionName;
    private AdInfoButton infoButton;
    private AdDialog dialog;
    private AdView adView;
    /**
     * Screen density read in init, used to scale the sizes sent by the page and the fixed size of
     * standard sections.
     */
    private float density;

    private JSEventProcessor jsEventProcessor = new JSEventProcessor();

    /**
     * isLoaded lets only the first page finish after each init send the init call; isReady records
     * whether onReady has arrived, which decides if errors and no-ad events count as init
     * failures.
     */
    private boolean isLoaded;
    private boolean isReady;

    public WebViewEngine(RelativeLayout parentView) {
        super(Engines.WEBVIEW_ENGINE, parentView);
        // Builds and attaches the hidden container before handlers are registered; the handler and
        // client fields used here are already set because field initializers run before the
        // constructor body.
        initView();
        // Several event names share one handler, which then branches on the event type.
        jsEventProcessor.addEventHandler("onReady", onReadyHandler);
        jsEventProcessor.addEventHandler("onError", onErrorHandler);
        jsEventProcessor.addEventHandler("onAdError", onErrorHandler);
        jsEventProcessor.addEventHandler("onExpand", onDisplayStateHandler);
        jsEventProcessor.addEventHandler("onCollapse", onDisplayStateHandler);
        jsEventProcessor.addEventHandler("onCloseClick", onCloseClickHandler);
        jsEventProcessor.addEventHandler("onComplete", onCompleteHandler);
        jsEventProcessor.addEventHandler("onNoAd", onNoAdHandler);
        jsEventProcessor.addEventHandler("onAdStart", onAdStartHandler);
        jsEventProcessor.addEventHandler("onSizeChange", onSizeChangeHandler);
        jsEventProcessor.addEventHandler("onStat", onStatHandler);
        jsEventProcessor.addEventHandler("onAdClick", onAdClickHandler);
        jsEventProcessor.addEventHandler("onRequestNewAds", onRequestNewAdsHandler);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            int line = consoleMessage.lineNumber();
            Tracer.d("js console message: " + message + " at line: " + line);
            // Only messages that deserialize into an event are consumed; returning false leaves
            // ordinary console output to default handling.
            JSEvent event = JSEventDeserializer.deserialize(consoleMessage);
            if (event != null) {
                jsEventProcessor.handleEvent(event);
                return true;
            } else {
                return false;
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A page load error is reported as a general error whatever the ready state, unlike JS
            // errors, which become init errors before onReady.
            Tracer.d("load failed. error: " + errorCode + " description: " + description + " url: " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onError(WebViewEngine.this);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Tracer.d("page started");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first finish after init sends JSInitCall, so later finishes for the same
            // load do not reinitialize the page; nothing is sent while no database is set.
            if (!isLoaded) {
                isLoaded = true;
                Tracer.d("page finished");
                super.onPageFinished(view, url);
                if (db != null) {
                    executeJSCall(new JSInitCall(db.getRawData()));
                }
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            Tracer.d("scale new: " + newScale + " old: " + oldScale);
        }
    };

    private JSEventHandler onReadyHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            // From here on, errors and missing ads are reported as runtime events instead of init
            // failures.
            isReady = true;
            if (listener != null) {
                listener.onInit(WebViewEngine.this);
            }
        }
    };

    private JSEventHandler onErrorHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            JSErrorEvent errorEvent = (JSErrorEvent) event;
            String message = "JS error";
            if (errorEvent != null && errorEvent.getError() != null) {
                message += ": " + errorEvent.getError();
            }
            String url = "";
            if (db != null) {
                url = db.getUrl();
            }
            // Both onError and onAdError arrive here: only onError is logged at level 40 and
            // reaches the listener, while onAdError is only logged at level 30.
            if (event.getType().equals("onError")) {
                Sender.addMessage(message, this.getClass().getName(), 40, "JSError", url, getContext());
                if (listener != null) {
                    // Before onReady the failure means the page never initialized, so it is
                    // reported as an init error.
                    if (isReady) {
                        listener.onError(WebViewEngine.this);
                    } else {
                        listener.onInitError(WebViewEngine.this);
                    }
                }
            } else {
                Sender.addMessage(message, this.getClass().getName(), 30, "JSError", url, getContext());
            }
        }
    };

    private JSEventHandler onDisplayStateHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            if (event.getType().equals("onExpand")) {
                JSExpandEvent expandEvent = (JSExpandEvent) event;
                int width = 0;
                int height = 0;
                // Both dimensions must be positive to be used, otherwise 0x0 is passed on. Sizes
                // are scaled by density and rounded: at density 1.5, 160 gives (int)(240 + 0.5) =
                // 240 and 101 gives (int)(151.5 + 0.5) = 152.
                if (expandEvent.getWidth() > 0 && expandEvent.getHeight() > 0) {
                    width = (int) (expandEvent.getWidth() * density + 0.5f);
                    height = (int) (expandEvent.getHeight() * density + 0.5f);
                }
                // With the app layout option, the ad grows in place and the host is asked for
                // room; otherwise expand moves it into a dialog.
                if (params.isUseAppLayout()) {
                    changeSize(width, height);
                    if (listener != null) {
                        listener.onRequestSize(width, height, WebViewEngine.this);

                    }
                } else {
                    expand(width, height);
                    if (listener != null) {
                        listener.onExpand(width, height, WebViewEngine.this);
                    }
                }
            } else if (event.getType().equals("onCollapse")) {
                // When a dialog is showing, dismissing it lets onDestroyListener restore the view
                // and tell the page; without one, the host that sized the ad in place is told to
                // collapse.
                if (dialog != null) {
                    collapse();
                } else {
                    if (listener != null) {
                        listener.onCollapse(WebViewEngine.this);
                    }
                }
            }

        }
    };

    private JSEventHandler onCloseClickHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            if (listener != null) {
                listener.onCloseClick(WebViewEngine.this);
            }
        }
    };

    private JSEventHandler onCompleteHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            // Hides the finished ad before the host is told, so no stale content stays visible.
            adView.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onComplete(WebViewEngine.this);
            }
        }
    };

    private JSEventHandler onNoAdHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            if (listener != null) {
                // No ad before onReady means initialization produced nothing to show, so it is
                // reported as an init error.
                if (isReady) {
                    listener.onNoAd(WebViewEngine.this);
                } else {
                    listener.onInitError(WebViewEngine.this);
                }
            }
        }
    };

    private JSEventHandler onAdStartHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            JSAdStartEvent startEvent = (JSAdStartEvent) event;
            if (listener != null) {
                listener.onAdStart(startEvent.getBanners(), startEvent.getFormat(), WebViewEngine.this);
            }
        }
    };

    private JSEventHandler onAdClickHandler = new JSEventHandler() {

        @Override
        public void handle(JSEvent event) {
            // Clicks are reported only while a database is set.
            if (db != null) {
                JSAdClickEvent clickEvent = (JSAdClickEvent) event;
                if (listener != null) {
                    listener.onAdClick(clickEvent.getBannerId(), clickEvent.getFormat(), WebViewEngine.this);
                }
            }
        }
    };

    private JSEventHandler onStatHandler = new JSEventHandler() {

        @Override
        public void handle(JSEvent event) {
            JSStatEvent statEvent = (JSStatEvent) event;
            if (listener != null) {
                listener.onStat(statEvent.getStats(), WebViewEngine.this);
            }

        }
    };

    private JSEventHandler onSizeChangeHandler = new JSEventHandler() {
        @Override
        public void handle(JSEvent event) {
            JSSizeChangeEvent changeEvent = (JSSizeChangeEvent) event;
            int width = 0;
            int height = 0;
            // Same 0x0 fallback and density rounding as onExpand, but this always resizes in place
            // and never opens a dialog.
            if (changeEvent.getWidth() > 0 && changeEvent.getHeight() > 0) {
                width = (int) (changeEvent.getWidth() * density + 0.5f);
                height = (int) (changeEvent.getHeight() * density + 0.5f);
            }
            changeSize(width, height);
            if (listener != null) {
                listener.onRequestSize(width, height, WebViewEngine.this);
            }
        }
    };

    private JSEventHandler onRequestNewAdsHandler = new JSEventHandler() {

        @Override
        public void handle(JSEvent event) {
            if (listener != null) {
                listener.onRequestNewAds(WebViewEngine.this);
            }
        }
    };

    private AdDialog.OnDestroyListener onDestroyListener = new AdDialog.OnDestroyListener() {

        @Override
        public void onDestroy(AdDialog dialog) {
            Tracer.d("onDestroy AdDialog");
            // Identity check: expand dismisses an old dialog and stores a new one right away, so
            // the old dialog's late callback must not pull the view out of the new one. After
            // destroy the field is null and the callback is skipped as well.
            if (WebViewEngine.this.dialog == dialog) {
                WebViewEngine.this.dialog = null;
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clears the expanded size before the view returns to the parent layout.
                adView.setDesiredSize(0, 0);
                if (parentView != null) {
                    parentView.addView(adView);
                }
                // The page is told it has collapsed only after the view is back in place.
                executeJSCall(new DefaultJSCall("collapse"));
            }
        }
    };

    @Override
    public void init(AdmanParams params, AdmanDB db) {
        super.init(params, db);
        // Stops any load in progress and resets both flags, so the coming page finish sends a
        // fresh init call and a new onReady is required.
        webView.stopLoading();
        isLoaded = false;
        isReady = false;
        Tracer.d("load page");
        // The page loads asynchronously after this call returns, so density, set just below, is
        // available before page events use it.
        webView.loadData(db.getHtml(), "text/html", "utf-8");
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void start(Section section, Banner[] banners) {
        RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Standard sections get a fixed 320x50 size scaled by density and truncated, for example
        // 480x75 at density 1.5; other sections fill the parent, centered.
        if (section.getType().equals(Sections.STANDARD)) {
            sizeParams.width = (int) (320 * density);
            sizeParams.height = (int) (50 * density);
        } else {
            sizeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        adView.setLayoutParams(sizeParams);

        currentSectionName = section.getName();
        setInfoButton(section);
        // Clears any size left from an earlier expand or resize and shows the view before the page
        // starts the section with the current orientation.
        adView.setDesiredSize(0, 0);
        adView.setVisibility(View.VISIBLE);
        int orientation = adView.getContext().getResources().getConfiguration().orientation;
        executeJSCall(new JSStartCall(section.getName(), banners, orientation));
    }

    @Override
    public void pause() {
        executeJSCall(new DefaultJSCall("pause"));
    }

    @Override
    public void resume() {
        executeJSCall(new DefaultJSCall("resume"));
    }

    @Override
    public void expand(int width, int height) {
        // An open dialog is dismissed first; its destroy callback is then ignored because the
        // field is replaced below.
        if (dialog != null) {
            collapse();
        }
        Tracer.d("expand ad");
        // The view must leave its current parent before the dialog can take it.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.setDesiredSize(width, height);
        dialog = new AdDialog(adView, params.getAppwallTitle(), params.isHideStatusbarForFullscreen());
        dialog.setOnDestroyListener(onDestroyListener);
        dialog.show();
    }

    @Override
    public void collapse() {
        if (dialog != null) {
            Tracer.d("collapse ad");
            dialog.dismiss();
        }
    }

    @Override
    public void updateData(AdmanDB db) {
        // Refreshes the info button for the running section; with no section started, any existing
        // button is removed.
        if (currentSectionName != null) {
            setInfoButton(db.getSection(currentSectionName));
        } else {
            setInfoButton(null);
        }
        executeJSCall(new JSUpdateBannersCall(db.getRawData()));
    }

    /**
     * The dialog is left for onDestroyListener to clear once the dismissal arrives, so the view
     * returns to parentView.
     */
    @Override
    public void stop() {
        adView.setVisibility(View.INVISIBLE);
        executeJSCall(new DefaultJSCall("stop"));
        collapse();

    }

    @Override
    public void destroy() {
        // Repeated destroy calls return here, so teardown runs once.
        if (isDestroyed()) {
            return;
        }
        super.destroy();
        collapse();
        // With dialog nulled, a dismissal callback that arrives later fails the identity check in
        // onDestroyListener and leaves adView alone, since adView is cleared below.
        dialog = null;
        jsEventProcessor.clear();
        jsEventProcessor = null;
        if (adView.getParent() != null) {
            ((ViewGroup) (adView.getParent())).removeView(adView);
        }
        adView.removeAllViews();
        adView = null;
        // Clients are detached before the WebView is destroyed, so no page or console callback
        // reaches this engine after its fields are cleared.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        // With webView null, executeJSCall does nothing from here on.
        webView = null;
    }

    private void initView() {
        webView = new WebView(getContext());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The container starts invisible and fills the parent, centered; start later sets the real
        // size and shows it.
        adView = new AdView(parentView.getContext());
        adView.addView(webView, layoutParams);
        adView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams drawingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        drawingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        adView.setLayoutParams(drawingLayoutParams);
        parentView.addView(adView);
    }

    //Info button show

    private void setInfoButton(Section section) {
        // The button is created and added to the container once, and later calls only update its
        // URL; a missing section or info URL removes it.
        if (section != null && section.getInfoUrl() != null) {
            if (infoButton == null) {
                infoButton = new AdInfoButton(getContext());
                adView.addView(infoButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            infoButton.setUrl(section.getInfoUrl());
        } else {
            if (infoButton != null) {
                ViewGroup parent = (ViewGroup) infoButton.getParent();
                if (parent != null) {
                    parent.removeView(infoButton);
                }
                infoButton = null;
            }
        }
    }

    //Execute js calls

    private void executeJSCall(JSCall call) {
        // After destroy the WebView is null, and calls are dropped without being reported.
        if (webView != null) {
            try {
                String query = (JS_PREFIX + "(" + call.getJSON().toString() + ")");
                Tracer.d(query);
                webView.loadUrl(query);
            } catch (Throwable e) {
                Tracer.d("fail to execute js call: " + e.getMessage());
                Sender.addException("Internal error: fail to execute JSCall " + call.getType(), getClass().getName(), 50, e, "", getContext());
            }
        }

    }

    //Size change

    private void changeSize(int width, int height) {
        Tracer.d("resize ad");
        // Stores the new size, then requests a layout pass so that it takes effect.
        adView.setDesiredSize(width, height);
        adView.requestLayout();
    }
}
