/*
 * Section type names, and prefix matching that maps section names to those types.
 */
package ru.pelraro.android.adman.core.enums;

import java.util.ArrayList;
import java.util.List;

public abstract class Sections {

    public static String STANDARD = "standard";
    public static String SHOWCASE = "showcase";
    public static String FULLSCREEN = "fullscreen";
    public static String NATIVE = "nativeads";

    /**
     * Array order decides which type getSectionType matches first. No type here is a prefix of
     * another, so each name matches at most one type.
     */
    private static String [] types = new String[]{
            STANDARD,
            SHOWCASE,
            FULLSCREEN,
            NATIVE
    };

    public static String[] getTypes(){
        return types.clone();
    }

    // A section name belongs to the type it starts with
    public static String getSectionType(String sectionName){
        for(String type : types){
            // A null name throws NullPointerException. "standard_top" gives "standard", while
            // "top_standard" gives null.
            if(sectionName.indexOf(type) == 0){
                return type;
            }
        }
        return null;
    }

    public static ArrayList<String> getSectionTypes(List<String> sectionNames){
        ArrayList<String> types = new ArrayList<String>();
        for(String name : sectionNames){
            String type = getSectionType(name);
            if(type != null && !types.contains(type)){
                types.add(type);
            }
        }
        // If no name matched, including when the list is empty, every type is returned, so callers
        // never get an empty list.
        if(types.isEmpty()){
            for(String type : Sections.types){
                types.add(type);
            }
        }
        return types;
    }
}
