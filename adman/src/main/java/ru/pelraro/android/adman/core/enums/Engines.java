/*
 * Names the engine types and maps ad section types to the engines that show them. The core engines
 * (adman and data) are listed apart from the ad engines. The native-ads flag in AdmanParams
 * decides whether standard and showcase sections get their own engines or share the web view
 * engine.
 */
package ru.pelraro.android.adman.core.enums;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.android.adman.AdmanParams;

public abstract class Engines{

    public final static String ADMAN_ENGINE = "admanEngine";
    public final static String DATA_ENGINE = "dataEngine";
    public final static String WEBVIEW_ENGINE = "webviewEngine";
    public final static String FULLSCREEN_ENGINE = "fullscreenEngine";
    public final static String SHOWCASE_ENGINE = "showcaseEngine";
    public static final String STANDARD_ENGINE = "standardEngine";

    public static String[] getCoreTypes(){
        return new String[]{ ADMAN_ENGINE, DATA_ENGINE };
    }

    public static String[] getAdTypes(){
        return new String[]{ WEBVIEW_ENGINE, STANDARD_ENGINE, FULLSCREEN_ENGINE, SHOWCASE_ENGINE };
    }

    /**
     * Example: formats ["fullscreen_1","standard_top"] give the types [fullscreen, standard]. With
     * native ads off the result is {fullscreenEngine, webviewEngine}, and with native ads on it is
     * {fullscreenEngine, standardEngine}. Empty or unmatched formats fall back to all section
     * types, and the nativeads type adds no engine.
     */
    public static Set<String> getAdTypesForSections(AdmanParams admanParams){
        List<String> types = Sections.getSectionTypes(admanParams.getFormats());
        Set<String> engineTypes = new HashSet<String>();
        if(types.contains(Sections.FULLSCREEN)){
            engineTypes.add(FULLSCREEN_ENGINE);
        }
        if(admanParams.isUseNativeAds()){
            if(types.contains(Sections.SHOWCASE)){
                engineTypes.add(SHOWCASE_ENGINE);
            }
            if(types.contains(Sections.STANDARD)){
                engineTypes.add(STANDARD_ENGINE);
            }
        }else{
            if(types.contains(Sections.SHOWCASE) || types.contains(Sections.STANDARD)){
               engineTypes.add(WEBVIEW_ENGINE);
            }
        }

        return engineTypes;
    }

    /**
     * Compares the whole section string, not a prefix, and a null section throws. With native ads
     * off, every section except fullscreen maps to the web view engine. With native ads on, any
     * section other than the three types returns null.
     */
    public static String getAdTypeForSection(String section, AdmanParams admanParams){
        if(section.equals(Sections.FULLSCREEN)){
            return FULLSCREEN_ENGINE;
        }
        if(admanParams.isUseNativeAds()){
            if(section.equals(Sections.STANDARD)){
                return STANDARD_ENGINE;
            }else if(section.equals(Sections.SHOWCASE)){
                return SHOWCASE_ENGINE;
            }
        }else{
            return WEBVIEW_ENGINE;
        }
        return null;
    }

    private Engines(){

    }
}
