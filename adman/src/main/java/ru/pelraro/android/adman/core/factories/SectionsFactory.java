/*
 * Creates a section model from a section id. The class is chosen by the type prefix of the id, and
 * the given position is kept as passed.
 */
package ru.pelraro.android.adman.core.factories;

import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.sections.FullscreenSection;
import ru.pelraro.android.adman.core.models.sections.NativeAdSection;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.models.sections.StandardSection;

public class SectionsFactory {

    public static Section getSection(String sectionId, int position){
        // A null id throws NullPointerException inside getSectionType.
        String type = Sections.getSectionType(sectionId);
        Section section = null;
        // An id whose prefix matches no type leaves section null, and null is returned. For
        // example, "standard_top" gives a StandardSection, while "top" gives null.
        if(type != null){
            if(type.equals(Sections.STANDARD)){
                section = new StandardSection(sectionId, position);
            } else if(type.equals(Sections.SHOWCASE)) {
                section = new ShowcaseSection(sectionId, position);
            } else if(type.equals(Sections.FULLSCREEN)) {
                section = new FullscreenSection(sectionId, position);
            } else if(type.equals(Sections.NATIVE)) {
                section = new NativeAdSection(sectionId, position);
            }
        }
        return section;
    }
}
