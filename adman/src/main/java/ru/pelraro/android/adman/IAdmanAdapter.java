package ru.pelraro.android.adman;

import android.content.Context;

import java.util.ArrayList;

import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.utils.Destroyable;

/**
 * Contract for the data adapter. Call init, then update to fetch data, then read sections and
 * report clicks, shows and events against the loaded data. The implementation ignores reports and
 * returns null sections and null data while nothing is loaded, including while an update is in
 * flight. Results of update reach the listener set on the implementation.
 */
public interface IAdmanAdapter extends Destroyable {

    /**
     * Must be called before update, since the implementation builds its request from these params.
     * It keeps only the application context of the one given.
     */
    void init(Context context, AdmanParams admanParams);

    /**
     * Запрашивает обновление данных от сервера, данные могут быть обновлены, если время жизни закончилось.
     * Если необходимо обновить данные принудительно, используйте метод {@link #update(boolean)}.
     */
    void update();

    /**
     * Запрашивает обновление данных от сервера.
     *
     * @param forced при <tt>true</tt> происходит принудительное обновление данных.
     */
    void update(boolean forced);

    /**
     * Возвращает секцию витрины с заданным ключом
     *
     * @param sectionKey ключ секции
     * @return секция
     */
    ShowcaseSection getShowcaseSection(String sectionKey);

    /**
     * Возвращает список всех секций витрин
     *
     * @return список секций витрин
     */
    ArrayList<ShowcaseSection> getShowcaseSections();

    /**
     * Обработчик кликов адаптера. Дает знать серверу о том, что был совершен клик.
     *
     * @param multiClickId идентификатор клика
     */
    void adClickHandler(String multiClickId);

    /**
     * Обработчик кликов адаптера. Дает знать серверу о том, что был совершен клик.
     *
     * @param multiClickId               идентификатор клика
     * @param parametersFromBannerServer дополнительные данные
     */
    void adClickHandler(String multiClickId, String parametersFromBannerServer);

    /**
     * Обработчик показов рекламного адаптера. Дает знать серверу, что рекламный адаптер был показан пользователю.
     *
     * @param impressionId идентификатор показа
     */
    void adShowsHandler(String impressionId);

    /**
     * Обработчик показов рекламного адаптера. Дает знать серверу, что рекламный адаптер был показан пользователю.
     *
     * @param impressionId               идентификатор показа
     * @param parametersFromBannerServer дополнительные данные
     */
    void adShowsHandler(String impressionId, String parametersFromBannerServer);

    /**
     * Обработчик показов рекламных адаптеров. Дает знать серверу, что рекламные адаптеры были показаны пользователю.
     *
     * @param impressionIds массив идентификаторов показов
     */
    void adShowsHandler(String[] impressionIds);

    /**
     * Обработчик показов рекламных адаптеров. Дает знать серверу, что рекламные адаптеры были показаны пользователю.
     *
     * @param impressionIds              массив идентификаторов показов
     * @param parametersFromBannerServer дополнительные данные
     */
    void adShowsHandler(String[] impressionIds, String parametersFromBannerServer);

    /**
     * Обработчик событий рекламного адаптера.
     *
     * @param eventUrl   событие
     * @param parameters дополнительные данные
     */
    void eventHandler(String eventUrl, String[] parameters);

    /**
     * Обработчик клика на banner.
     *
     * @param banner баннер, на котором произошел клик
     */
    void handleClick(Banner banner);


    /**
     * Возвращает сырую строку со всеми загруженными данными.
     *
     * @return данные
     */
    String getData();

    /**
     * Возвращает признак наличия данных
     *
     * @return true, если данные загружены
     */
    boolean hasData();
}
