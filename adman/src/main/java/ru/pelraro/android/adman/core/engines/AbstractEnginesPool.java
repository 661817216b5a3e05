/*
 * Holds a list of engines and delivers commands to them. registerEngines destroys and replaces the
 * current engines and sets itself as each new one's pool, so engines can send commands back
 * through it. sendCommand walks either the command's named target engines in their given order or,
 * without targets, every registered engine. It runs the command on each one that has an executor
 * for its type until the command is stopped, and if none ran it, the failure is traced and
 * reported.
 */
package ru.pelraro.android.adman.core.engines;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.engines.commands.EngineCommand;

public abstract class AbstractEnginesPool implements EnginesPool {

    protected Context context;
    protected ArrayList<Engine> engines = new ArrayList<Engine>();
    protected boolean isDestroyed;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    public AbstractEnginesPool(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        for (Engine engine : engines) {
            engine.destroy();
        }
        engines.clear();
        context = null;
        isDestroyed = true;
    }

    @Override
    public void registerEngines(Engine[] engines) {
        for (Engine engine : this.engines) {
            engine.destroy();
        }
        this.engines.clear();
        for (Engine engine : engines) {
            engine.setPool(this);
            this.engines.add(engine);
        }
    }

    @Override
    public void sendCommand(EngineCommand command) {
        if (isDestroyed) {
            return;
        }

        boolean isExecuted = false;
        String[] targetEngines = command.getTargetEngines();
        if (targetEngines != null) {
            for (String engineType : targetEngines) {
                if (command.isStopped()) {
                    break;
                }
                Engine engine = getEngineByType(engineType);
                // A named type with no matching engine, or an engine lacking an executor for this
                // command, is skipped silently; only the case where no engine ran at all is
                // reported.
                if (engine != null && engine.isExecutable(command.getType())) {
                    isExecuted = true;
                    engine.execute(command);
                }
            }
        } else {
            // Iterating a copy lets an executor register or destroy engines during delivery
            // without causing a ConcurrentModificationException in this loop.
            List<Engine> enginesCopy = new ArrayList<Engine>(engines);
            for (Engine engine : enginesCopy) {
                if (command.isStopped()) {
                    break;
                }
                if (engine.isExecutable(command.getType())) {
                    isExecuted = true;
                    engine.execute(command);
                }
            }
        }
        if (!isExecuted) {
            Tracer.d("internal error: no engines for command " + command.getType());
            Sender.addMessage("Internal error: no engines for command " + command.getType(), this.getClass().getName(), 50, "InternalError", "", context);
        }
    }

    /**
     * Returns the first engine with the given type, or null if there is none; any later engine
     * with the same type is never reached.
     */
    private Engine getEngineByType(String type) {
        for (Engine engine : this.engines) {
            if (engine.getType().equals(type)) {
                return engine;
            }
        }
        return null;
    }
}
