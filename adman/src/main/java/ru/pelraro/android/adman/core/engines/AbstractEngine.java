/*
 * Gives an engine a type name, a context, a link to its pool and a table of command executors
 * keyed by command type. The pool routes commands here through isExecutable and execute; execute
 * looks up the executor for the command's type and runs it, turning both a missing executor and
 * any thrown error into a trace line and a report via Sender instead of propagating. sendCommand
 * goes the other way, handing a command to the pool for delivery to engines. destroy clears the
 * table and links and marks the engine destroyed.
 */
package ru.pelraro.android.adman.core.engines;

import android.content.Context;

import java.util.HashMap;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.engines.commands.EngineCommand;
import ru.pelraro.android.adman.core.engines.executors.CommandExecutor;

public abstract class AbstractEngine implements Engine {

    private String type;
    private Context context;
    private EnginesPool pool;
    /**
     * One executor per command type; adding a second executor for the same type replaces the
     * first.
     */
    private HashMap<String, CommandExecutor<EngineCommand>> executors = new HashMap<String, CommandExecutor<EngineCommand>>();
    private boolean isDestroyed;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public EnginesPool getPool() {
        return pool;
    }

    @Override
    public void setPool(EnginesPool pool) {
        this.pool = pool;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    public AbstractEngine(String type, Context context) {
        this.type = type;
        this.context = context;
    }

    @Override
    public void execute(EngineCommand command) {
        CommandExecutor exec = executors.get(command.getType());
        if (exec != null) {
            try {
                exec.execute(command);
            } catch (Throwable e) {
                Tracer.d("internal error: fail to execute command " + command.getType());
                Tracer.d(e.toString());
                e.printStackTrace();
                Sender.addException("Internal error: fail to execute command " + command.getType(), this.getClass().getName(), 50, e, "", context);
            }
        } else {
            Tracer.d("internal error: no executors for command " + command.getType());
            Sender.addMessage("Internal error: no executors for command " + command.getType(), this.getClass().getName(), 50, "InternalError", "", context);
        }
    }

    @Override
    public boolean isExecutable(String type) {
        return executors.containsKey(type);
    }

    @Override
    public void addExecutor(String type, CommandExecutor<EngineCommand> executor) {
        executors.put(type, executor);
    }

    @Override
    public boolean removeExecutor(String type) {
        return executors.remove(type) != null;
    }

    @Override
    public CommandExecutor getExecutor(String type) {
        return executors.get(type);
    }

    @Override
    public void sendCommand(EngineCommand command) {
        // The command is silently dropped when no pool is set, for example before registration or
        // after destroy.
        if (pool != null) {
            pool.sendCommand(command);
        }
    }

    @Override
    public void destroy() {
        executors.clear();
        pool = null;
        context = null;
        isDestroyed = true;
    }
}
