package ru.pelraro.android.adman;

import ru.pelraro.android.adman.core.utils.Destroyable;

/**
 * Lifecycle of an ad view. Call init first, then load or start. pause, resume and stop act on the
 * running scenario, and destroy ends it.
 */
public interface IAdman extends Destroyable {

    /**
     * Инициализация компонента.
     *
     * @param admanParams параметры компонента
     */
    void init(AdmanParams admanParams);

    /**
     * Запрашивает новый набор данных от сервера.
     */
    void load();

    /**
     * Начинает запуск сценария для выбранного размещения.
     *
     * @param padName имя размещения
     */
    void start(String padName);

    /**
     * Приостанавливает сценарий показа рекламы.
     */
    void pause();

    /**
     * Возобновляет приостановленный сценарий показа рекламы.
     */
    void resume();

    /**
     * Останавливает размещение рекламы.
     */
    void stop();
}
