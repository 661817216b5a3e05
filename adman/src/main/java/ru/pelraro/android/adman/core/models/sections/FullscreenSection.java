/*
 * Fixes the section type to Sections.FULLSCREEN and narrows its banners to FullscreenBanner; all
 * list handling comes from Section.
 */
package ru.pelraro.android.adman.core.models.sections;

import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.banners.FullscreenBanner;

public class FullscreenSection extends Section<FullscreenBanner> {

    public FullscreenSection(String name, int position) {
        super(name, Sections.FULLSCREEN, position);
    }
}
