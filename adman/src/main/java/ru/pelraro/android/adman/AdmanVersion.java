/*
 * Holds the version string logged when Adman and AdmanAdapter are created.
 */
package ru.pelraro.android.adman;

public final class AdmanVersion {

    public static final String VERSION = "2.2.0";

    private AdmanVersion(){
    }
}
