package ru.pelraro.android.adman;

import android.util.Log;

/**
 * Класс, предназначенный для записи логов.
 * Только для внутреннего использования.
 */
public class Tracer {

    private final static String TAG = "[adman]";

    /**
     * Определяет, разрешена ли отладочная запись в логи
     */
    public static boolean enabled = false;

    /**
     * Пишет указанное сообщение отладочным уровнем логгирования
     *
     * @param message Сообщение для записи
     */
    public static void d(String message) {
        // Debug output is off by default and appears only after enabled is set to true. A null
        // message is written as the text null.
        if (enabled)
            Log.d(TAG, (message != null) ? message : "null");
    }

    /**
     * Пишет указанное сообщение информационным уровнем логгирования
     *
     * @param message Сообщение для записи
     */
    public static void i(String message) {
        // Info messages ignore enabled and always reach the log.
        Log.i(TAG, (message != null) ? message : "null");
    }

    private Tracer() {
    }
}
