/*
 * String values that getNavigationType on the banner interfaces can be compared against.
 */
package ru.pelraro.android.adman.nativeads.banners;

public interface NavigationType {
    String WEB = "web";
    String STORE = "store";
}
