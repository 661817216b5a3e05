/*
 * destroy frees resources; isDestroyed reports whether that has happened.
 */
package ru.pelraro.android.adman.core.utils;

/**
 * Something that releases its resources once and can tell whether it has.
 */
public interface Destroyable {

    void destroy();

    boolean isDestroyed();
}
