/*
 * Creates an engine from one of the Engines type names and returns null for any unknown name. Each
 * engine receives the Adman instance, except the data engine, which gets the parameters and the
 * Adman context instead.
 */
package ru.pelraro.android.adman.core.factories;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.core.engines.AdmanEngine;
import ru.pelraro.android.adman.core.engines.DataEngine;
import ru.pelraro.android.adman.core.engines.Engine;
import ru.pelraro.android.adman.core.engines.FullscreenEngine;
import ru.pelraro.android.adman.core.engines.ShowcaseEngine;
import ru.pelraro.android.adman.core.engines.StandardEngine;
import ru.pelraro.android.adman.core.engines.WebViewEngine;
import ru.pelraro.android.adman.core.enums.Engines;

public class EnginesFactory {

    /**
     * Only the adman engine receives both the Adman instance and the parameters.
     */
    public static Engine getEngine(String type, Adman adman, AdmanParams admanParams){
        // The type must not be null, because equals is called on it.
        if(type.equals(Engines.ADMAN_ENGINE)){
            return new AdmanEngine(adman, admanParams);
        } else if(type.equals(Engines.DATA_ENGINE)) {
            return new DataEngine(admanParams, adman.getContext());
        } else if(type.equals(Engines.WEBVIEW_ENGINE)) {
            return new WebViewEngine(adman);
        } else if(type.equals(Engines.FULLSCREEN_ENGINE)) {
            return new FullscreenEngine(adman);
        } else if(type.equals(Engines.SHOWCASE_ENGINE)) {
            return new ShowcaseEngine(adman);
        } else if(type.equals(Engines.STANDARD_ENGINE)) {
            return new StandardEngine(adman);
        }
        return null;
    }
}
