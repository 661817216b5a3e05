/*
 * Loads ad data and reports the outcome as a DataActionCommand: READY with the AdmanDB, NO_DATA or
 * ERROR. A LOAD command either carries data, which is handled at once, or triggers an AdmanAdapter
 * update whose listener is detached after the first result. isUpdate marks a refresh: then only a
 * result with banners is passed on, and empty or failed refreshes send nothing. A stop clears the
 * flag and drops the adapter listener, so a pending result is ignored.
 */
package ru.pelraro.android.adman.core.engines;

import android.content.Context;

import ru.pelraro.android.adman.AdmanAdapter;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.core.engines.commands.AdmanStopCommand;
import ru.pelraro.android.adman.core.engines.commands.DataActionCommand;
import ru.pelraro.android.adman.core.engines.commands.EngineCommand;
import ru.pelraro.android.adman.core.engines.executors.EngineCommandExecutor;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.models.AdmanDB;

public class DataEngine extends AbstractEngine
{
    private AdmanParams params;
    private AdmanAdapter adapter = new AdmanAdapter();
    private boolean isUpdate = false;


    public DataEngine(AdmanParams params, Context context)
    {
        super(Engines.DATA_ENGINE, context);

        this.params = params;
        adapter.init(context, params);

        addExecutor(DataActionCommand.LOAD, loadDataExecutor);
        addExecutor(AdmanStopCommand.TYPE, stopExecutor);
    }

    @Override
    public void destroy()
    {
        if(!isDestroyed())
        {
            super.destroy();

            adapter.destroy();
            adapter = null;
        }
    }

    private void load()
    {
        // The listener is attached just before the update is requested, and both of its callbacks
        // clear it again.
        adapter.setUpdateListener(updateListener);
        adapter.update(true);
    }

    /**
     * Worked cases: a first load with banners but no html sends ERROR; a first load without
     * banners sends NO_DATA; a refresh without banners sends nothing. READY from a refresh carries
     * the update flag so AdmanEngine calls updateData instead of re-initialising.
     */
    private void handleData(AdmanDB data)
    {
        boolean hasBanners = data.hasBanners();

        if (isUpdate)
        {
            if (hasBanners)
            {
                sendCommand(new DataActionCommand(DataActionCommand.READY, data, true));
                cacheData(data);
            }
        }
        else
        {
            if (hasBanners)
            {
                if (data.getHtml() != null)
                {
                    sendCommand(new DataActionCommand(DataActionCommand.READY, data));
                    cacheData(data);
                }
                else
                {
                    sendCommand(new DataActionCommand(DataActionCommand.ERROR));
                }
            }
            else
            {
                sendCommand(new DataActionCommand(DataActionCommand.NO_DATA));
            }
        }

    }

    private void cacheData(AdmanDB adData)
    {
    }

    private EngineCommandExecutor loadDataExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            DataActionCommand dataActionCommand = (DataActionCommand) command;
            // Taken from each LOAD, so the latest command decides how the next result is treated.
            isUpdate = dataActionCommand.isDataForUpdate();

            AdmanDB data = dataActionCommand.getData();
            if (data != null)
            {
                handleData(data);
            }
            else
            {
                load();
            }
        }
    };

    private EngineCommandExecutor stopExecutor = new EngineCommandExecutor()
    {
        @Override
        public void execute(EngineCommand command)
        {
            isUpdate = false;
            adapter.setUpdateListener(null);
        }
    };

    private AdmanAdapter.UpdateListener updateListener = new AdmanAdapter.UpdateListener()
    {
        @Override
        public void onUpdate()
        {
            // Detached first so only one result is handled per load.
            adapter.setUpdateListener(null);

            AdmanDB data = adapter.getDB();
            if (data != null)
            {
                handleData(data);
            }
            else if(!isUpdate)
            {
                sendCommand(new DataActionCommand(DataActionCommand.NO_DATA));
            }
        }

        @Override
        public void onError(String error)
        {
            adapter.setUpdateListener(null);

            if(!isUpdate)
            {
                sendCommand(new DataActionCommand(DataActionCommand.ERROR));
            }
        }
    };
}
