package ru.pelraro.android.adman.core.models;

/**
 * Модель.
 */
public abstract class AbstractModel {

}
