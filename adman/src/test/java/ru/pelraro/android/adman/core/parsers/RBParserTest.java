/*
 * Checks how RBParser turns an ad answer into an AdmanDB. It accepts only a major version of 2. It
 * keeps sections only when they are allowed and have banners. Within a section it keeps the first
 * banner of each id, and only banners whose type fits the section and whose required fields are
 * sound. It also reads each banner type's own fields. The parse helper takes single-quoted JSON
 * and a list of allowed section names, and marks "com.installed" as an installed package.
 */
package ru.pelraro.android.adman.core.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.banners.FullscreenBanner;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;
import ru.pelraro.android.adman.core.models.sections.NativeAdSection;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;

@RunWith(RobolectricTestRunner.class)
public class RBParserTest {

    private static AdmanDB parse(String json, String... allowed) throws Exception {
        // A fresh database for each parse, with a base URL, the current time and 1000, so no test
        // sees another test's sections.
        AdmanDB db = new AdmanDB("http://localhost/1/", System.currentTimeMillis(), 1000);
        RBParser.parse(new JSONObject(json.replace('\'', '"')), db, new ArrayList<String>(Arrays.asList(allowed)),
                new ArrayList<String>(Arrays.asList("com.installed")), null);
        return db;
    }

    @Test
    public void checkVersionAcceptsOnlyMajorTwo() throws Exception {
        // "2.7" passes. "3.0" fails on its major part, "2" fails for having no minor part, and a
        // missing version fails too.
        assertTrue(RBParser.checkVersion(new JSONObject("{'version':'2.7'}")));
        assertFalse(RBParser.checkVersion(new JSONObject("{'version':'3.0'}")));
        assertFalse(RBParser.checkVersion(new JSONObject("{'version':'2'}")));
        assertFalse(RBParser.checkVersion(new JSONObject("{}")));
    }

    @Test
    public void sectionsAreFilteredAndKeptInOrder() throws Exception {
        String banner = "{'banners':[{'id':'b','type':'showcase'}]}";
        // showcase_c is not allowed and showcase_empty has no banners, so two sections remain:
        // showcase_a and showcase_b.
        AdmanDB db = parse("{'html_wrapper':'<p>','showcase_b':" + banner + ",'showcase_a':" + banner
                + ",'showcase_empty':{'banners':[]},'other':1,'showcase_c':" + banner + "}", "showcase_a", "showcase_b", "showcase_empty");

        assertEquals("<p>", db.getHtml());
        assertEquals(2, db.getSections().size());
        assertTrue(db.getSection("showcase_a") instanceof ShowcaseSection);
        assertNull("not allowed", db.getSection("showcase_c"));
        JSONObject raw = db.getRawData();
        // The raw data loses the HTML wrapper and the sections that were dropped, but keeps keys
        // the parser does not know, such as "other".
        assertFalse(raw.has("html_wrapper") || raw.has("showcase_c") || raw.has("showcase_empty"));
        assertTrue(raw.has("other"));
        assertTrue(db.hasBanners());
    }

    @Test
    public void bannersKeepTheFirstOfAnIdAndOnlyTypesFittingTheSection() throws Exception {
        // Of the six banners, only ids 1 and 3 are kept. The second id 1 is a duplicate, the
        // showcase type does not fit a standard section, one banner has no id, and id 4 has a
        // timeout that is not a number.
        AdmanDB db = parse("{'standard_x':{'banners':[{'id':'1','type':'banner','title':'first',"
                + "'imageLink':'i','imageWidth':320,'imageHeight':50,'bundle_id':'com.installed',"
                + "'statistics':[{'type':'click','url':'u'},{'type':'click'}]},"
                + "{'id':'1','type':'banner','title':'second'},{'id':'2','type':'showcase'},{'type':'banner'},"
                + "{'id':'3','type':'teaser','imageLink':'i','imageWidth':0,'imageHeight':50},"
                + "{'id':'4','type':'banner','timeout':'soon'}]}}");

        Section section = db.getSection("standard_x");
        assertEquals(2, section.getBannersCount());
        StandardBanner first = (StandardBanner) section.getBanner("1");
        assertEquals("first", first.getTitle());
        assertEquals(320, first.getImage().getWidth());
        // The bundle_id is in the installed list, and the click stat without a url is dropped,
        // which leaves one stat.
        assertTrue(first.isAppInstalled());
        assertEquals(1, first.getStats().size());
        // Banner 3 stays with a null image because an image width of 0 is not a positive size.
        assertNull("an image needs a positive size", ((StandardBanner) section.getBanner("3")).getImage());
    }

    @Test
    public void typeSpecificFields() throws Exception {
        AdmanDB db = parse("{'fullscreen':{'banners':[{'id':'f','type':'fullscreen','allowClose':false,"
                + "'portrait':[{'imageLink':'p','width':1,'height':2},{'imageLink':'q'}],'landscape':[]},"
                + "{'id':'g','type':'fullscreen','portrait':[]}]},"
                + "'nativeads':{'settings':{'advertisingLabel':'Ad'},'banners':[{'id':'n','type':'promo','rating':4.5,"
                + "'iconLink':'i','iconWidth':10,'iconHeight':20}]},"
                + "'showcase':{'settings':{'title':'T','icon_status':[{'value':'new','icon':'s'},{'icon':'x'}]},"
                + "'banners':[{'id':'s','type':'showcase','hasNotification':true,'coins_icon_bgcolor':'#FF0000'},"
                + "{'id':'t','type':'showcase','coins_icon_bgcolor':'red-ish'}]}}");

        Section fullscreen = db.getSection("fullscreen");
        // Banner g has no landscape array and is dropped. Banner f is kept with its empty
        // landscape list.
        assertEquals("landscape is required", 1, fullscreen.getBannersCount());
        FullscreenBanner f = (FullscreenBanner) fullscreen.getBanner("f");
        assertFalse(f.isAllowClose());
        // The second portrait image has a link but no size, so one portrait image remains.
        assertEquals("an image without size is left out", 1, f.getPortraitImages().size());

        NativeAdBanner n = (NativeAdBanner) ((NativeAdSection) db.getSection("nativeads")).getBanner("n");
        assertEquals("Ad", n.getAdvertisingLabel());
        assertEquals(4.5f, n.getRating(), 0);
        assertEquals(20, n.getIcon().getHeight());

        ShowcaseSection showcase = (ShowcaseSection) db.getSection("showcase");
        // The icon status without a value is dropped, and so is banner t, whose color cannot be
        // parsed.
        assertEquals(1, showcase.getIconStatuses().size());
        assertEquals(1, showcase.getBannersCount());
        // "#FF0000" is read with full alpha, as 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ShowcaseBanner) showcase.getBanner("s")).getCoinsIconBgColor());
        // The section reports a notification because its banner s has hasNotification set.
        assertTrue(showcase.isHasNotification());
    }
}
