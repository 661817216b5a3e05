package ru.pelraro.android.adman;

/**
 * Обработчик событий баннера.
 */
public abstract class AdmanListener {

    /**
     * Реклама загружена и готова к показу.
     */
    public void onLoadComplete(){
    }

    /**
     * Реклама показана полностью.
     */
    public void onComplete(){
    }

    /**
     * Нет доступной рекламы для данных параметров.
     */
    public void onNoAd(){
    }

    /**
     * Возникла ошибка
     */
    public void onError(){
    }

    /**
     * Возникла ошибка загрузки рекламы
     */
    public void onLoadError(){
    }

    /**
     * Баннер закрылся.
     */
    public void onClose(){
    }

    /**
     * Произошел клик.
     */
    public void onClick(){
    }
}
