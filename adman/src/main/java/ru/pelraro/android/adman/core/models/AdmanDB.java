/*
 * Holds one parsed answer and turns reports about its banners into stat calls. AdRequest creates
 * it and passes it to RBParser.parse, and data is added through addSection, setHtml and
 * setRawData. Lookups go through getSection and findBanner. The show and click handlers collect
 * the banner's stats of the matching type and pass their URLs to Sender.addStat, and handleClick
 * also opens the banner's link with an activity intent.
 */
package ru.pelraro.android.adman.core.models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.enums.Stats;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;

/**
 * One load of a slot's ad data: its sections in the order of the data, the page wrapper, the raw
 * JSON, and the reports made against its banners. It expires a cache period after loading.
 */
public class AdmanDB extends AbstractModel {

    private final String url;
    private final long loadTime;
    private final long cachePeriod;
    /**
     * Kept in insertion order; duplicate names are allowed, but getSection returns only the first
     * of them.
     */
    private final ArrayList<Section> sections = new ArrayList<Section>();
    private String html;
    private JSONObject rawData;

    public AdmanDB(String url, long loadTime, long cachePeriod) {
        this.url = url;
        this.loadTime = loadTime;
        this.cachePeriod = cachePeriod;
    }

    /**
     * The address the data came from; reports name it.
     */
    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    /**
     * Returns the section with this name, or null.
     */
    public Section getSection(String name) {
        for (Section section : sections) {
            // A null name matches nothing and gives null, since equals(null) is false.
            if (section.getName().equals(name)) {
                return section;
            }
        }
        return null;
    }

    public ArrayList<Section> getSections() {
        // Returns a copy, so callers can iterate or change the list without touching the stored
        // one; the sections themselves are shared.
        return new ArrayList<Section>(sections);
    }

    public boolean hasBanners() {
        for (Section section : sections) {
            if (section.getBannersCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A db loaded at 1000 ms with a period of 500 expires at 1501 ms; at exactly 1500 ms it is
     * still fresh, because the test is strictly greater.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - loadTime > cachePeriod;
    }

    public void adShowsHandler(Banner banner, Context context) {
        // Shows are reported with the PLAYBACK_STARTED stat type.
        sendStats(banner, Stats.PLAYBACK_STARTED, context);
    }

    public void adShowsHandler(String[] ids, String section, Context context) {
        for (String id : ids) {
            // Each id is looked up on its own, so an unknown id is skipped without stopping the
            // rest.
            adShowsHandler(id, section, context);
        }
    }

    /**
     * The second argument is a section name or data from the ad server; the banner is looked up
     * in the section of that name if there is one, otherwise in all sections.
     */
    public void adShowsHandler(String id, String section, Context context) {
        // An id found in no section sends nothing.
        sendStats(findBanner(id, section), Stats.PLAYBACK_STARTED, context);
    }

    public void adClickHandler(String id, String section, Context context) {
        sendStats(findBanner(id, section), Stats.CLICK, context);
    }

    public void adClickHandler(Banner banner, Context context) {
        sendStats(banner, Stats.CLICK, context);
    }

    /**
     * Sends the click stats and opens the banner's link: its URL scheme when its app is
     * installed, otherwise its tracking link, otherwise its final link.
     */
    public void handleClick(Banner banner, Context context) {
        sendStats(banner, Stats.CLICK, context);
        // An installed app with a scheme opens the scheme; an installed app without one falls back
        // to the tracking link, then to the final link, the same as an app that is not installed.
        String link = banner.isAppInstalled() && banner.getUrlScheme() != null ? banner.getUrlScheme()
                : banner.getTrackingLink() != null ? banner.getTrackingLink() : banner.getFinalLink();
        // The stats have already been sent even when there is no link or context to open.
        if (link == null || context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Tracer.d("no activity for " + link);
        }
    }

    /**
     * A click on a showcase banner clears its notification. Other sections, and ids the section
     * doesn't hold, are left as they are.
     */
    public void handleNotification(AdmanParams params, Section section, String bannerId, Context context) {
        if (section instanceof ShowcaseSection) {
            ShowcaseBanner banner = ((ShowcaseSection) section).getBanner(bannerId);
            if (banner != null) {
                banner.setHasNotification(false);
            }
        }
    }

    /**
     * Calls the event URL with the parameters appended to its query as given, joined by "&".
     */
    public void eventHandler(String eventUrl, String[] parameters, Context context) {
        StringBuilder url = new StringBuilder(eventUrl);
        if (parameters != null) {
            for (String parameter : parameters) {
                // eventUrl "e" with parameters {"a=1","b=2"} gives "e?a=1&b=2", and a url that
                // already has "?" gets "&" before the first one. Parameters are appended without
                // encoding.
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(parameter);
            }
        }
        List<String> urls = new ArrayList<String>();
        urls.add(url.toString());
        // Sent through the stat queue as a single GET.
        Sender.addStat(urls, context);
    }

    private Banner findBanner(String id, String sectionName) {
        // An unknown or null name leaves named null, so the search widens to every section; this
        // covers the case where the argument is server data rather than a section name.
        Section named = sectionName == null ? null : getSection(sectionName);
        for (Section section : sections) {
            if (named == null || section == named) {
                // When an id repeats across sections, the first match in section order wins.
                Banner banner = section.getBanner(id);
                if (banner != null) {
                    return banner;
                }
            }
        }
        return null;
    }

    /**
     * A null banner, from a failed lookup, sends nothing.
     */
    private void sendStats(Banner banner, String type, Context context) {
        if (banner == null) {
            return;
        }
        List<String> urls = new ArrayList<String>();
        for (Stat stat : banner.getStats()) {
            // Types are compared with equals, so a stat whose type is null never matches.
            if (type.equals(stat.getType())) {
                urls.add(stat.getUrl());
            }
        }
        // Every stat of the type fires; when none match, the list is empty and addStat sends
        // nothing.
        Sender.addStat(urls, context);
    }
}
