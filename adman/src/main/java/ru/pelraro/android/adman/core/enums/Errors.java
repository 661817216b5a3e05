/*
 * Error category strings for internal, JSON and JS failures.
 */
package ru.pelraro.android.adman.core.enums;

public interface Errors {
    public static final String INTERNAL_ERROR = "InternalError";
    public static final String JSON_ERROR = "JSONError";
    public static final String JS_ERROR = "JSError";
}
