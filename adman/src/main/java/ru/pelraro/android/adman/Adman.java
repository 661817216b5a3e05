/*
 * An ad view: a RelativeLayout that turns its lifecycle calls into command objects and sends them
 * to an AdmanEnginesPool. It builds that pool in init and hands it both this view and the params.
 * Calls run init first, then load or start, with pause, resume and stop in between, and destroy
 * releases the pool. Every command method checks initialization first and, failing that, only
 * logs. Calling init on an initialized view destroys it before building anew.
 */
package ru.pelraro.android.adman;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.core.engines.AdmanEnginesPool;
import ru.pelraro.android.adman.core.engines.commands.AdmanPauseCommand;
import ru.pelraro.android.adman.core.engines.commands.AdmanResumeCommand;
import ru.pelraro.android.adman.core.engines.commands.AdmanStartCommand;
import ru.pelraro.android.adman.core.engines.commands.AdmanStopCommand;
import ru.pelraro.android.adman.core.engines.commands.DataActionCommand;

public final class Adman extends RelativeLayout implements IAdman {

    /**
     * Built anew by each init and set to null by destroy, so it is non-null exactly while
     * isInitialized is true.
     */
    private AdmanEnginesPool pool;
    private boolean isInitialized;
    private boolean isDestroyed;
    private AdmanParams params;
    private AdmanListener listener;

    /**
     * Устанавливает обработчик событий
     *
     * @param listener {@link AdmanListener}
     */
    public void setListener(AdmanListener listener) {
        this.listener = listener;
    }

    /**
     * Возвращает обработчик событий
     *
     * @return {@link AdmanListener}
     */
    public AdmanListener getListener() {
        return listener;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Возвращает состояние компонента, был ли инициализирован
     *
     * @return true, если инициализирован
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Возвращает параметры компонента
     *
     * @return {@link AdmanParams}
     */
    public AdmanParams getParams() {
        return params;
    }

    public Adman(Context context) {
        super(context);
        Tracer.i("Adman created. Version: " + AdmanVersion.VERSION);
    }

    public Adman(Context context, AttributeSet attrs) {
        super(context, attrs);
        Tracer.i("Adman created. Version: " + AdmanVersion.VERSION);
    }

    public Adman(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Tracer.i("Adman created. Version: " + AdmanVersion.VERSION);
    }

    @Override
    public void init(AdmanParams admanParams) {
        // Re-initializing tears down the old pool first, and destroy also clears the listener, so
        // a listener set before a second init is lost and must be set again.
        if (isInitialized)
            destroy();

        isDestroyed = false;

        Tracer.d("initialize...");

        this.params = admanParams;
        pool = new AdmanEnginesPool(getContext());
        pool.init(this, admanParams);
        isInitialized = true;

        Tracer.d("initialized");
    }

    @Override
    public void load() {
        if (checkInit()) {
            // A stop command is sent before the load command, so any running scenario is stopped
            // first; start does the same before starting the named section.
            stop();
            pool.sendCommand(new DataActionCommand(DataActionCommand.LOAD));
        }
    }

    @Override
    public void start(String section) {
        if (checkInit()) {
            stop();
            pool.sendCommand(new AdmanStartCommand(section));
        }
    }

    @Override
    public void pause() {
        if (checkInit())
            pool.sendCommand(new AdmanPauseCommand());
    }

    @Override
    public void resume() {
        if (checkInit())
            pool.sendCommand(new AdmanResumeCommand());
    }

    @Override
    public void stop() {
        if (checkInit())
            pool.sendCommand(new AdmanStopCommand());
    }

    @Override
    public void destroy() {

        // Only an initialized view has a pool to release, so isDestroyed becomes true only if init
        // had run; the listener below is cleared either way.
        if (isInitialized) {
            pool.destroy();
            pool = null;

            params = null;

            isDestroyed = true;
            isInitialized = false;
        }

        listener = null;
    }

    /**
     * Guard used by every command method: when it returns false the command is dropped after a
     * debug log.
     */
    private boolean checkInit() {
        boolean res = isInitialized;
        if (!res)
            Tracer.d("not initialized");
        return res;
    }
}
