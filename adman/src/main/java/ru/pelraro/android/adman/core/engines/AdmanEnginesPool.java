/*
 * Builds and starts the engine set for one Adman instance: core engines first, then one engine for
 * each ad type the params' sections need, all created by EnginesFactory. After registration it
 * sends START. getRegisteredAdEngines filters the registered engines down to AdEngine instances,
 * which AdmanEngine collects when START arrives.
 */
package ru.pelraro.android.adman.core.engines;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.core.engines.commands.EngineActionCommand;
import ru.pelraro.android.adman.core.enums.Engines;
import ru.pelraro.android.adman.core.factories.EnginesFactory;

public final class AdmanEnginesPool extends AbstractEnginesPool
{
    public AdmanEnginesPool(Context context)
    {
        super(context);
    }

    public void init(Adman adman, AdmanParams params)
    {
        int index = 0;
        String[] commonTypes = Engines.getCoreTypes();
        Set<String> adTypes = Engines.getAdTypesForSections(params);

        // The array is sized exactly; index fills the core types first and the ad types after
        // them.
        Engine[] engines = new Engine[commonTypes.length + adTypes.size()];

        for(String commonType : commonTypes)
        {
            engines[index] = EnginesFactory.getEngine(commonType, adman, params);
            index++;
        }

        for(String adType : adTypes)
        {
            engines[index] = EnginesFactory.getEngine(adType, adman, params);
            index++;
        }

        registerEngines(engines);

        // START follows registration, so the engines are already in the pool when it is sent.
        sendCommand(new EngineActionCommand(EngineActionCommand.START));
    }

    public ArrayList<AdEngine> getRegisteredAdEngines()
    {

        ArrayList<AdEngine> adEngines = new ArrayList<AdEngine>();
        // Order follows registration, so ad engines come back in the order their types were
        // produced.
        for(Engine engine : engines)
        {
            if(engine instanceof AdEngine)
            {
                adEngines.add((AdEngine)engine);
            }
        }

        return adEngines;
    }

    @Override
    public void destroy()
    {
        super.destroy();
    }


}
