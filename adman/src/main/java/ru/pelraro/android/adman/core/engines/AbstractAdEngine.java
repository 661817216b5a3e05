/*
 * Base for ad engines: adds to the generic engine a listener, the params and database supplied by
 * init, and the parent layout whose context the engine runs with.
 */
package ru.pelraro.android.adman.core.engines;

import android.widget.RelativeLayout;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.core.models.AdmanDB;

public abstract class AbstractAdEngine extends AbstractEngine implements AdEngine {

    protected AdEngineListener listener;
    protected AdmanParams params;
    protected AdmanDB db;
    protected RelativeLayout parentView;

    @Override
    public AdEngineListener getListener() {
        return listener;
    }

    @Override
    public void setListener(AdEngineListener listener) {
        this.listener = listener;
    }

    /**
     * parentView must not be null, since its context is read in the super call before anything
     * else.
     */
    public AbstractAdEngine(String type, RelativeLayout parentView) {
        super(type, parentView.getContext());
        this.parentView = parentView;

    }

    @Override
    public void init(AdmanParams params, AdmanDB db) {
        this.params = params;
        this.db = db;
    }

    /**
     * Runs the base teardown first, then nulls params, database, layout and listener, so any use
     * of them after destroy must check for null.
     */
    @Override
    public void destroy() {
        super.destroy();
        db = null;
        params = null;
        parentView = null;
        listener = null;
    }
}
