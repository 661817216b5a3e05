/*
 * Converts a JSON response into Section objects holding Banner objects and adds them to an
 * AdmanDB. checkVersion tests the response's major version and is separate from parse. parse walks
 * the top-level keys, keeps only recognised and allowed section names, and hands each section
 * object to parseSectionObject. That method reads the section's settings before its banners, so
 * native banners can copy the section's advertising label. Each banner gets common fields, then
 * one type-specific filler chosen by instanceof, then its statistics. Most failures are logged
 * through Tracer and reported through Sender, so one bad banner or settings entry does not stop
 * the rest.
 */
package ru.pelraro.android.adman.core.parsers;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.factories.BannersFactory;
import ru.pelraro.android.adman.core.factories.SectionsFactory;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.models.IconStatus;
import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.models.Stat;
import ru.pelraro.android.adman.core.models.banners.Banner;
import ru.pelraro.android.adman.core.models.banners.FullscreenBanner;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;
import ru.pelraro.android.adman.core.models.sections.NativeAdSection;
import ru.pelraro.android.adman.core.models.sections.Section;
import ru.pelraro.android.adman.core.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.core.models.sections.StandardSection;

/**
 * Stateless parser logic.
 */
public class RBParser {

	/**
	 * Compared only against the part of the JSON "version" string before the first dot, so any 2.x
	 * response is accepted.
	 */
	public final static int VERSION = 2;

	/**
	 * Top-level and per-section keys: parse reads html_wrapper at the top level, and
	 * parseSectionObject reads index, settings, banners and debug inside each section.
	 */
	public interface JSONToken {
		String INDEX = "index";
		String BANNERS = "banners";
		String SETTINGS = "settings";
		String HTML_WRAPPER = "html_wrapper";
		String DEBUG = "debug";
	}
	/**
	 * Keys read from a section's settings object and from its icon_status entries.
	 */
	private interface JSONTokenSettings {
		String ADVERTISING_LABEL = "advertisingLabel";
		// showcase fields
		String TITLE = "title";
		String BUBBLE_ICON = "bubble_icon";
		String BUBBLE_ICON_HD = "bubble_icon_hd";
		String LABEL_ICON = "label_icon";
		String LABEL_ICON_HD = "label_icon_hd";
		String ICON_STATUS = "icon_status";
		String VALUE = "value";
		String ICON = "icon";
		String ICON_HD = "icon_hd";
	}
	/**
	 * Keys read from banner objects, their statistics entries and fullscreen image entries.
	 * isInstalled is not read from the input: parseBanner writes it back into each banner object.
	 */
	public interface JSONTokenBanner {
		String BANNER = "Banner";
		String BANNER_ID = "bannerID";
		String BUBBLE_ID = "bubble_id";
		String BUNDLE_ID = "bundle_id";
		String APP_INSTALLED = "isInstalled";
		String REQUIRE_CATEGORY_HIGHLIGHT = "RequireCategoryHighlight";
		String ITEM_HIGHLIGHT = "ItemHighlight";
		String TRACKING_LINK = "trackingLink";
		String FINAL_LINK = "finalLink";
		String MAIN = "Main";
		String MRGS_ID = "mrgs_id";
		String REQUIRE_WIFI = "RequireWifi";
		String TITLE = "title";
		String DESCRIPTION = "description";
		String DISCLAIMER = "disclaimer";
		String AGE_RESTRICTIONS = "ageRestrictions";
		String URL_SCHEME = "urlscheme";
		String STATISTICS = "statistics";
		String TYPE = "type";
		String URL = "url";
		String ID = "id";
		String WIDTH = "width";
		String HEIGHT = "height";
		String TIMEOUT = "timeout";
		// banner fields
		String HAS_NOTIFICATION = "hasNotification";
		String LABEL_TYPE = "labelType";
		String ICON = "icon";
		String ICON_HD = "icon_hd";
		String STATUS = "status";
		String SUB_ITEM = "subitem";
		// rb image fields
		String IMAGE_LINK = "imageLink";
		String IMAGE_WIDTH = "imageWidth";
		String IMAGE_HEIGHT = "imageHeight";
		// mrgs fields
		String RATING = "rating";
		String VOTES = "votes";
		String PAID_TYPE = "paidType";
		// fullscreen fields
		String LANDSCAPE = "landscape";
		String PORTRAIT = "portrait";
		String ALLOW_CLOSE = "allowClose";
		String CLOSE_ICON = "close_icon";
		String CLOSE_ICON_HD = "close_icon_hd";
		String COINS = "coins";
		String COINS_ICON = "coins_icon";
		String COINS_ICON_HD = "coins_icon_hd";
		String GOTO_APP_ICON = "goto_app_icon";
		String GOTO_APP_ICON_HD = "goto_app_icon_hd";
		String COINS_ICON_BGCOLOR = "coins_icon_bgcolor";
		String COINS_ICON_TEXTCOLOR = "coins_icon_textcolor";
		String CATEGORY = "category";
		String SUBCATEGORY = "subcategory";
		String ICON_LINK = "iconLink";
		String ICON_WIDTH = "iconWidth";
		String ICON_HEIGHT = "iconHeight";
		String DOMAIN = "domain";
		String CTA_TEXT = "ctaText";
		String NAVIGATION_TYPE = "navigationType";
		String ADVERTISING_LABEL = "advertisingLabel";
	}

	/**
	 * Checks the version of JSON data
	 * Deeper version compatibility check is possible
	 *
	 * @return true if JSON version is supported by this lib
	 */
	public static boolean checkVersion(JSONObject json) {
		// Every failure path falls through to the final return false: a missing "version" key, a
		// version with no dot, and a non-numeric major part.
		try {
			String jsonVersion = json.getString("version");
			Tracer.d("json version: " + jsonVersion);
			// The dot must sit past position 0, so ".5" and "2" are both rejected, while "2.5"
			// gives i = 1 and major "2".
			int i = jsonVersion.indexOf(".");
			if (i > 0) {
				String majorVersion = jsonVersion.substring(0, i);
				try {
					// "2.0" and "2.13" match VERSION and "3.0" does not. A major part like "x"
					// throws NumberFormatException, which is swallowed.
					if (Integer.parseInt(majorVersion, 10) == VERSION)
						return true;
				} catch (NumberFormatException e) {
				}
			}
		} catch (JSONException e) {
		}
		// Reached for any unsupported or unreadable version; no error is reported through Sender
		// here.
		return false;
	}

	/**
	 * Parse JSON data for known section identifiers.
	 * Send error messages if errors occurs.
	 *
	 * @param allowedSections Array for allowed section identifiers or empty array if all identifiers allowed.
	 * @param installedApps bundle_ids of installed apps
	 */
	public static void parse(JSONObject json, AdmanDB targetDB,
							 ArrayList<String> allowedSections,
							 ArrayList<String> installedApps,
							 Context context) throws JSONException {

		// The wrapper is moved into targetDB and deleted from json before setRawData, so the raw
		// data never contains it.
		if (json.has(JSONToken.HTML_WRAPPER)) {
			targetDB.setHtml(json.getString(JSONToken.HTML_WRAPPER));
			json.remove(JSONToken.HTML_WRAPPER);
		}

		// json is still changed after this call, because skipped or bannerless sections are
		// removed from it further down.
		targetDB.setRawData(json);

		// names() returns a separate array of keys, so removing entries from json inside the loop
		// does not shift or skip the keys still to visit. It is null for an empty object, and then
		// nothing is parsed.
		JSONArray keys = json.names();
		if (keys != null) {
			final int NAMES_COUNT = keys.length();
			final int INCLUDED_COUNT = allowedSections.size();
			for (int i = 0; i < NAMES_COUNT; i++) {
				// check key name is a valid section identifier
				String name = keys.getString(i);
				// Keys that are not section identifiers, such as "version", are skipped but left
				// in json.
				String type = Sections.getSectionType(name);
				if (type == null)
					continue;

				// check if identifier included and do the parsing
				boolean needToParse = true;
				// An empty allowedSections list means every recognised section is parsed. A null
				// list would throw at size() above.
				if (INCLUDED_COUNT > 0) {
					if (!allowedSections.contains(name)) {
						needToParse = false;
					}
				}
				if (needToParse) {
					// Unlike the per-banner errors, a section value that is not a JSON object
					// throws out of parse, and the remaining keys are not visited.
					JSONObject sectionObject = json.getJSONObject(name);
					// -1 stays the index when the key is absent or holds a non-integer; in the
					// second case the error is reported and parsing of the section continues.
					int index = -1;
					if (sectionObject.has(JSONToken.INDEX)) {
						try {
							index = sectionObject.getInt(JSONToken.INDEX);
						} catch (JSONException e) {
							String message = "Section parse error: invalid index value, section name: " + name;
							Tracer.d(message + " message: " + e.getMessage());
							// Section index errors pass 40 here, where settings, icon status,
							// banner and stats errors pass 30.
							Sender.addMessage(message, RBParser.class.getName(), 40, e
									.getClass().getSimpleName(), targetDB.getUrl(), context);
						}
					}
					// The factory builds the section subtype from its name; parseSectionObject
					// then dispatches on that subtype.
					Section section = SectionsFactory.getSection(name, index);
					parseSectionObject(section, sectionObject, targetDB.getUrl(), installedApps, context);
					// A section is kept only if at least one banner survived parsing. Otherwise it
					// is dropped from json as well, so the raw data and the sections in targetDB
					// agree.
					if (section.getBannersCount() > 0)
						targetDB.addSection(section);
					else
						json.remove(name);
				} else {
					json.remove(name);
				}
			}
		}
	}

	/**
	 * Fills Section object from JSON object
	 */
	private static void parseSectionObject(Section section, JSONObject sectionObject, String adPlace,
										   ArrayList<String> installedApps, Context context) throws JSONException {
		// Settings are read before banners on purpose: parseNativeAdBanner copies the section's
		// advertising label, which must already be set.
		if (sectionObject.has(JSONToken.SETTINGS)) {
			JSONObject settingsObject = sectionObject.getJSONObject(JSONToken.SETTINGS);
			// Section subtypes other than these three ignore any settings object.
			if (section instanceof ShowcaseSection) {
				parseShowcaseSettingsObject(settingsObject, (ShowcaseSection) section, adPlace, context);
			}
			// other section settings
			else if (section instanceof StandardSection) {
				parseStandardSettingsObject(settingsObject, (StandardSection)section, adPlace, context);
			}
			else if (section instanceof NativeAdSection) {
				parseNativeAdSettingsObject(settingsObject, (NativeAdSection)section, adPlace, context);
			}
		}

		if (sectionObject.has(JSONToken.BANNERS)) {
			parseBanners(sectionObject.getJSONArray(JSONToken.BANNERS), section, adPlace, context, installedApps);
		}

		// An unreadable debug object or url is ignored silently, with no report.
		if (sectionObject.has(JSONToken.DEBUG)) {
			try {
				JSONObject debugObject = sectionObject.getJSONObject(JSONToken.DEBUG);
				if (debugObject.has("url")) {
					section.setInfoUrl(debugObject.getString("url"));
				}
			} catch (JSONException e) {
			}
		}

	}

	/**
	 * Common settings
	 */
	private static void parseStandardSettingsObject(JSONObject settingsObject, StandardSection section,
													String adPlace, Context context) {
		// name records the key being read so the error report can point at the failing field.
		String name = null;
		try {
			// Only the advertising label is read. The broad Exception catch means any failure
			// leaves the label unset and is reported.
			name = JSONTokenSettings.ADVERTISING_LABEL;
			if (settingsObject.has(name))
				section.setAdvertisingLabel(settingsObject.getString(name));

		} catch (Exception e) {
			String message = "Section settings parse error section name:" + section.getName();
			if (name != null)
				message = message + " field:" + name;
			Tracer.d(message + " message: " + e.getMessage());
			Sender.addMessage(message, RBParser.class.getName(), 30, e.getClass()
					.getSimpleName(), adPlace, context);
		}
	}

	/**
	 * Same handling as the standard variant. Its label is later copied into every native banner by
	 * parseNativeAdBanner.
	 */
	private static void parseNativeAdSettingsObject(JSONObject settingsObject, NativeAdSection section,
													String adPlace, Context context) {
		String name = null;
		try {
			name = JSONTokenSettings.ADVERTISING_LABEL;
			if (settingsObject.has(name))
				section.setAdvertisingLabel(settingsObject.getString(name));

		} catch (Exception e) {
			String message = "Section settings parse error section name:" + section.getName();
			if (name != null)
				message = message + " field:" + name;
			Tracer.d(message + " message: " + e.getMessage());
			Sender.addMessage(message, RBParser.class.getName(), 30, e.getClass()
					.getSimpleName(), adPlace, context);
		}
	}
	/**
	 * Fills ShowcaseSection settings object from JSON object using given section
	 */
	private static void parseShowcaseSettingsObject(JSONObject settingsObject, ShowcaseSection section, String adPlace,
													Context context) {
		// Fields are read in a fixed order inside one try block. A bad value stops the remaining
		// fields, but those already set stay on the section.
		String name = null;
		try {
			name = JSONTokenSettings.TITLE;
			if (settingsObject.has(name)) section.setTitle(settingsObject.getString(name));

			// icon, icon_hd and the goto_app icon keys come from JSONTokenBanner, but their
			// strings are the same in both key sets.
			name = JSONTokenBanner.ICON;
			if (settingsObject.has(name)) section.setIconUrl(settingsObject.getString(name));

			name = JSONTokenBanner.ICON_HD;
			if (settingsObject.has(name)) section.setIconHDUrl(settingsObject.getString(name));

			name = JSONTokenSettings.BUBBLE_ICON;
			if (settingsObject.has(name)) section.setBubbleIconUrl(settingsObject.getString(name));

			name = JSONTokenSettings.BUBBLE_ICON_HD;
			if (settingsObject.has(name)) section.setBubbleIconHDUrl(settingsObject.getString(name));

			name = JSONTokenSettings.LABEL_ICON;
			if (settingsObject.has(name)) section.setLabelIconUrl(settingsObject.getString(name));

			name = JSONTokenSettings.LABEL_ICON_HD;
			if (settingsObject.has(name)) section.setLabelIconHDUrl(settingsObject.getString(name));

			name = JSONTokenBanner.GOTO_APP_ICON;
			if (settingsObject.has(name)) section.setGotoAppIconUrl(settingsObject.getString(name));

			name = JSONTokenBanner.GOTO_APP_ICON_HD;
			if (settingsObject.has(name)) section.setGotoAppIconHDUrl(settingsObject.getString(name));

			name = JSONTokenSettings.ICON_STATUS;
			// A non-array icon_status throws here and is reported as a settings error for this
			// field. Errors inside single entries are handled per entry in parseIconStatuses.
			if (settingsObject.has(name))
				parseIconStatuses(settingsObject.getJSONArray(name), section, adPlace, context);

		} catch (JSONException e) {
			String message = "Section settings parse error section name:" + section.getName();
			if (name != null)
				message = message + " field:" + name;
			Tracer.d(message + " message: " + e.getMessage());
			Sender.addMessage(message, RBParser.class.getName(), 30, e.getClass()
					.getSimpleName(), adPlace, context);
		}
	}

	private static void parseIconStatuses(JSONArray statusesArray, ShowcaseSection section, String adPlace,
										  Context context) {
		// Each entry gets its own try, so a bad entry is reported and the loop moves on to the
		// next one.
		int size = statusesArray.length();
		for (int i = 0; i < size; i++) {
			String value = null;
			String name = null;
			try {
				JSONObject statusObject = statusesArray.getJSONObject(i);
				name = JSONTokenSettings.VALUE;
				// Entries without "value" are skipped without a report, because the status is
				// built from that value.
				if (statusObject.has(name)) {
					value = statusObject.getString(name);
					IconStatus status = new IconStatus(value);
					name = JSONTokenSettings.ICON;
					if (statusObject.has(name)) status.setIconUrl(statusObject.getString(name));
					name = JSONTokenSettings.ICON_HD;
					if (statusObject.has(name)) status.setIconHDUrl(statusObject.getString(name));
					// The status is added only after both icon URLs were read; a bad icon value
					// drops the whole entry.
					section.addIconStatus(status);
				}
			} catch (JSONException e) {
				String message = "Icon status parse error section name:" + section.getName();
				// value and name are added to the message only if set, so a non-object entry
				// reports just the section name.
				if (value != null)
					message = message + " value:" + value;
				if (name != null)
					message = message + " field:" + name;
				Tracer.d(message + " message: " + e.getMessage());
				Sender.addMessage(message, RBParser.class.getName(), 30, e.getClass()
						.getSimpleName(), adPlace, context);
			}
		}
	}

	/**
	 * Fills Banner object from JSON object using given section
	 */
	private static void parseBanners(JSONArray bannersArray, Section section, String adPlace,
									 Context context, ArrayList<String> installedApps) {
		// Each banner is parsed in its own try. A failing banner is reported and left out, because
		// addBanner is the last step.
		int size = bannersArray.length();
		for (int i = 0; i < size; i++) {
			String bannerId = null;
			String type = null;
			String name = null;
			try {
				JSONObject bannerObject = bannersArray.getJSONObject(i);
				name = JSONTokenBanner.ID;
				// "id" wins over "bannerID" when both are present.
				if (bannerObject.has(name)) bannerId = bannerObject.getString(name);
				else {
					name = JSONTokenBanner.BANNER_ID;
					if (bannerObject.has(name)) bannerId = bannerObject.getString(name);
				}
				// A banner whose id is already in the section is skipped silently, so the first
				// occurrence in the array wins.
				if (bannerId != null && section.getBanner(bannerId) == null) {
					name = JSONTokenBanner.TYPE;
					if (bannerObject.has(name))
						type = bannerObject.getString(name);
					// A missing type passes null to the factory. A null result means the type does
					// not fit this section's type.
					Banner banner = BannersFactory.getBanner(bannerId, type, section.getType());
					if (banner == null) {
						// banner type does not fit the section type
						String message = "Banner parse error: banner-section mismatch for banner type <"
								+ type + ">, banner id <" + bannerId + ">, section type <" + section.getType() + ">";
						Tracer.d(message);
						// No exception exists for a mismatch, so null goes in place of the
						// exception class name.
						Sender.addMessage(message, RBParser.class.getName(), 30, null,
								adPlace, context);
					} else {
						// Common fields go first, then exactly one subtype filler. A banner type
						// outside these four gets only the common fields and stats.
						parseBanner(banner, bannerObject, installedApps);
						if (banner instanceof StandardBanner) {
							parseStandardBanner((StandardBanner) banner, bannerObject);
						} else if (banner instanceof ShowcaseBanner) {
							parseShowcaseBanner((ShowcaseBanner) banner, bannerObject);
						} else if (banner instanceof FullscreenBanner) {
							parseFullscreenBanner((FullscreenBanner) banner, bannerObject);
						} else if (banner instanceof NativeAdBanner) {
							// The section is cast to NativeAdSection so the banner can take the
							// section's advertising label.
							parseNativeAdBanner((NativeAdSection)section, (NativeAdBanner)banner, bannerObject);
						}

						name = JSONTokenBanner.STATISTICS;
						// Statistics errors are handled per entry inside parseBannerStats and
						// never drop the banner.
						if (bannerObject.has(name))
							parseBannerStats(banner, bannerObject.getJSONArray(name), adPlace, context);

						section.addBanner(banner);
					}
				} else if (bannerId == null) {
					String message = "Banner parse error: no banner id";
					Tracer.d(message);
					Sender.addMessage(message, RBParser.class.getName(), 30, null,
							adPlace, context);
				}
			} catch (Exception e) {
				String message = "Banner parse error";
				if (bannerId != null)
					message = message + " bannerID:" + bannerId;
				// A ParseException carries the key that failed inside a sub-parser; otherwise name
				// still holds the last key read in this loop.
				if (e instanceof ParseException)
					name = ((ParseException) e).field;
				if (name != null)
					message = message + " field:" + name;
				Tracer.d(message + " message: " + e.getMessage());
				Sender.addMessage(message, RBParser.class.getName(), 30, e.getClass()
						.getSimpleName(), adPlace, context);
			}
		}
	}

	/**
	 * Fills common Banner fields from JSON object
	 */
	private static void parseBanner(Banner banner, JSONObject bannerObject, ArrayList<String> installedApps
	) throws ParseException {
		// Every JSONException is rethrown as ParseException with the key in name, so parseBanners
		// can report which field failed.
		String name = null;
		try {

			name = JSONTokenBanner.BUNDLE_ID;
			if (bannerObject.has(name)) {
				String bundleId = bannerObject.getString(name);
				// Installed status is a plain string match of bundle_id against the caller's list.
				// Banners without bundle_id get no installed flag at all.
				boolean isInstalled = installedApps.contains(bundleId);

				banner.setBundleId(bundleId);
				banner.setAppInstalled(isInstalled);
				// Writes the computed flag into the banner's JSON object, which still belongs to
				// the json object passed to setRawData.
				bannerObject.put(JSONTokenBanner.APP_INSTALLED, isInstalled);
			}

			name = JSONTokenBanner.TRACKING_LINK;
			if (bannerObject.has(name)) banner.setTrackingLink(bannerObject.getString(name));

			name = JSONTokenBanner.FINAL_LINK;
			if (bannerObject.has(name)) banner.setFinalLink(bannerObject.getString(name));

			name = JSONTokenBanner.TIMEOUT;
			// getInt throws for values it cannot convert to an int, such as "abc"; the failure is
			// reported with field "timeout".
			if (bannerObject.has(name)) banner.setTimeout(bannerObject.getInt(name));

			name = JSONTokenBanner.URL_SCHEME;
			if (bannerObject.has(name)) banner.setUrlScheme(bannerObject.getString(name));

			name = JSONTokenBanner.WIDTH;
			if (bannerObject.has(name)) banner.setWidth(bannerObject.getInt(name));

			name = JSONTokenBanner.HEIGHT;
			if (bannerObject.has(name)) banner.setHeight(bannerObject.getInt(name));

		} catch (JSONException e) {
			throw new ParseException(name, e.getMessage());
		}
	}

	/**
	 * Fills StandardBanner object from JSON object
	 */
	private static void parseStandardBanner(StandardBanner banner, JSONObject bannerObject) throws ParseException {
		// Text fields come first, then an optional image built from three separate keys.
		String name = null;
		try {
			name = JSONTokenBanner.TITLE;
			if (bannerObject.has(name)) banner.setTitle(bannerObject.getString(name));
			name = JSONTokenBanner.DESCRIPTION;
			if (bannerObject.has(name)) banner.setDescription(bannerObject.getString(name));
			name = JSONTokenBanner.DISCLAIMER;
			if (bannerObject.has(name)) banner.setDisclaimer(bannerObject.getString(name));
			name = JSONTokenBanner.AGE_RESTRICTIONS;
			if (bannerObject.has(name)) banner.setAgeRestrictions(bannerObject.getString(name));

			String link = null;
			// Zero defaults mean a missing width or height counts as invalid in the check below.
			int width = 0;
			int height = 0;
			name = JSONTokenBanner.IMAGE_LINK;
			if (bannerObject.has(name)) link = bannerObject.getString(name);
			name = JSONTokenBanner.IMAGE_WIDTH;
			if (bannerObject.has(name)) width = bannerObject.getInt(name);
			name = JSONTokenBanner.IMAGE_HEIGHT;
			if (bannerObject.has(name)) height = bannerObject.getInt(name);
			// The image is set only when all three parts are present and positive: link "a.png"
			// with 320x0 sets no image, and 320x50 sets one.
			if (link != null && width > 0 && height > 0)
				banner.setImage(new ImageData(link, width, height));

		} catch (JSONException e) {
			throw new ParseException(name, e.getMessage());
		}
	}

	/**
	 * Unlike allowClose and the close icons, portrait and landscape are required. getJSONArray
	 * throws when either is missing, and the banner is dropped with that field named.
	 */
	private static void parseFullscreenBanner(FullscreenBanner banner, JSONObject bannerObject) throws ParseException {
		String field = null;
		try {
			field = JSONTokenBanner.ALLOW_CLOSE;
			if (bannerObject.has(field))
				banner.setAllowClose(bannerObject.getBoolean(field));

			field = JSONTokenBanner.CLOSE_ICON;
			if (bannerObject.has(field))
				banner.setCloseIcon(bannerObject.getString(field));

			field = JSONTokenBanner.CLOSE_ICON_HD;
			if (bannerObject.has(field))
				banner.setCloseIconHd(bannerObject.getString(field));

			field = JSONTokenBanner.PORTRAIT;
			JSONArray portrait = bannerObject.getJSONArray(field);
			List<ImageData> portraitImages = new ArrayList<ImageData>();
			for (int i = 0; i < portrait.length(); i++){
				// An entry lacking a link, or with a width or height of 0 or less, is left out.
				ImageData image = prepareImageData((JSONObject)portrait.get(i));
				if (image != null)
					portraitImages.add(image);
			}
			// The list may be empty if every portrait entry was rejected; the banner is still
			// kept.
			banner.setPortraitImages(portraitImages);

			field = JSONTokenBanner.LANDSCAPE;
			JSONArray landscape = bannerObject.getJSONArray(field);
			List<ImageData> landscapeImages = new ArrayList<ImageData>();
			// Same filtering as the portrait loop.
			for (int i = 0; i < landscape.length(); i++){
				ImageData image = prepareImageData((JSONObject)landscape.get(i));
				if (image != null)
					landscapeImages.add(image);
			}
			banner.setLandscapeImages(landscapeImages);
		} catch (JSONException e) {
			throw new ParseException(field, e.getMessage());
		}
	}

	/**
	 * Reads imageLink plus width and height from one image entry; these keys differ from the
	 * imageWidth and imageHeight used by standard banners.
	 */
	private static ImageData prepareImageData(JSONObject obj) throws JSONException{
		String link = null;
		int width = 0;
		int height = 0;
		if(obj.has(JSONTokenBanner.IMAGE_LINK))
			link = obj.getString(JSONTokenBanner.IMAGE_LINK);
		if(obj.has(JSONTokenBanner.WIDTH))
			width = obj.getInt(JSONTokenBanner.WIDTH);
		if(obj.has(JSONTokenBanner.HEIGHT))
			height  = obj.getInt(JSONTokenBanner.HEIGHT);

		// Returns null instead of throwing for incomplete entries, so one bad image does not drop
		// the whole fullscreen banner. Width 0, a negative height or no link all give null.
		if(link == null || width <= 0 || height <= 0){
			Tracer.d("Wrong ImageData: missing params.");
			return null;
		} else{
			return new ImageData(link,width,height);
		}
	}

	/**
	 * Every field is optional. The message passed on is e.toString(), where the other fillers use
	 * e.getMessage().
	 */
	private static void parseNativeAdBanner(NativeAdSection section, NativeAdBanner banner, JSONObject bannerObject)
			throws ParseException {
		String field = null;
		try {
			field = JSONTokenBanner.TITLE;
			if (bannerObject.has(field))
				banner.setTitle(bannerObject.getString(field));

			field = JSONTokenBanner.DESCRIPTION;
			if (bannerObject.has(field))
				banner.setDescription(bannerObject.getString(field));

			field = JSONTokenBanner.DISCLAIMER;
			if (bannerObject.has(field))
				banner.setDisclaimer(bannerObject.getString(field));

			field = JSONTokenBanner.AGE_RESTRICTIONS;
			if (bannerObject.has(field))
				banner.setAgeRestrictions(bannerObject.getString(field));

			field = JSONTokenBanner.RATING;
			if (bannerObject.has(field))
				banner.setRating((float)bannerObject.getDouble(field));

			field = JSONTokenBanner.VOTES;
			if (bannerObject.has(field))
				banner.setVotes(bannerObject.getInt(field));

			field = JSONTokenBanner.CATEGORY;
			if (bannerObject.has(field))
				banner.setCategory(bannerObject.getString(field));

			field = JSONTokenBanner.SUBCATEGORY;
			if (bannerObject.has(field))
				banner.setSubcategory(bannerObject.getString(field));

			field = JSONTokenBanner.ICON_LINK;
			if (bannerObject.has(field))
				banner.setIconLink(bannerObject.getString(field));

			field = JSONTokenBanner.ICON_WIDTH;
			if (bannerObject.has(field))
				banner.setIconWidth(bannerObject.getInt(field));

			field = JSONTokenBanner.ICON_HEIGHT;
			if (bannerObject.has(field))
				banner.setIconHeight(bannerObject.getInt(field));

			field = JSONTokenBanner.IMAGE_LINK;
			if (bannerObject.has(field))
				banner.setImageLink(bannerObject.getString(field));

			field = JSONTokenBanner.IMAGE_WIDTH;
			if (bannerObject.has(field))
				banner.setImageWidth(bannerObject.getInt(field));

			field = JSONTokenBanner.IMAGE_HEIGHT;
			if (bannerObject.has(field))
				banner.setImageHeight(bannerObject.getInt(field));

			field = JSONTokenBanner.URL_SCHEME;
			if (bannerObject.has(field))
				banner.setUrlScheme(bannerObject.getString(field));

			field = JSONTokenBanner.BUNDLE_ID;
			// bundle_id, trackingLink and finalLink were already set by parseBanner; reading them
			// again here keeps the same values.
			if (bannerObject.has(field))
				banner.setBundleId(bannerObject.getString(field));

			field = JSONTokenBanner.DOMAIN;
			if (bannerObject.has(field))
				banner.setDomain(bannerObject.getString(field));

			field = JSONTokenBanner.CTA_TEXT;
			if (bannerObject.has(field))
				banner.setCtaText(bannerObject.getString(field));

			field = JSONTokenBanner.NAVIGATION_TYPE;
			if (bannerObject.has(field))
				banner.setNavigationType(bannerObject.getString(field));

			field = JSONTokenBanner.TRACKING_LINK;
			if (bannerObject.has(field))
				banner.setTrackingLink(bannerObject.getString(field));

			field = JSONTokenBanner.FINAL_LINK;
			if (bannerObject.has(field))
				banner.setFinalLink(bannerObject.getString(field));

			// Relies on parseSectionObject having read the settings first; without a settings
			// label this copies whatever the section holds by default.
			banner.setAdvertisingLabel(section.getAdvertisingLabel());
		} catch (JSONException e) {
			throw new ParseException(field, e.toString());
		}
	}
	/**
	 * Fills ShowcaseBanner object from JSON object
	 */
	private static void parseShowcaseBanner(ShowcaseBanner banner, JSONObject bannerObject) throws ParseException {
		// Catches Throwable rather than JSONException, because Color.parseColor throws
		// IllegalArgumentException for strings it does not recognise as colours.
		String name = null;
		try {
			name = JSONTokenBanner.HAS_NOTIFICATION;
			if (bannerObject.has(name)) banner.setHasNotification(bannerObject.getBoolean(name));

			name = JSONTokenBanner.BANNER;
			if (bannerObject.has(name)) banner.setBanner(bannerObject.getBoolean(name));

			name = JSONTokenBanner.BUBBLE_ID;
			if (bannerObject.has(name)) banner.setBubbleId(bannerObject.getString(name));

			name = JSONTokenBanner.REQUIRE_CATEGORY_HIGHLIGHT;
			if (bannerObject.has(name)) banner.setRequireCategoryHighlight(bannerObject.getBoolean(name));

			name = JSONTokenBanner.ICON;
			if (bannerObject.has(name)) banner.setIconUrl(bannerObject.getString(name));

			name = JSONTokenBanner.ICON_HD;
			if (bannerObject.has(name)) banner.setIconHDUrl(bannerObject.getString(name));

			name = JSONTokenBanner.ITEM_HIGHLIGHT;
			if (bannerObject.has(name)) banner.setItemHighlight(bannerObject.getBoolean(name));

			name = JSONTokenBanner.MAIN;
			if (bannerObject.has(name)) banner.setMain(bannerObject.getBoolean(name));

			name = JSONTokenBanner.MRGS_ID;
			if (bannerObject.has(name)) banner.setMrgsId(bannerObject.getInt(name));

			name = JSONTokenBanner.VOTES;
			if (bannerObject.has(name)) banner.setVotes(bannerObject.getInt(name));

			name = JSONTokenBanner.RATING;
			if (bannerObject.has(name)) banner.setRating((float)bannerObject.getDouble(name));

			name = JSONTokenBanner.REQUIRE_WIFI;
			if (bannerObject.has(name)) banner.setRequireWifi(bannerObject.getBoolean(name));

			name = JSONTokenBanner.TITLE;
			if (bannerObject.has(name)) banner.setTitle(bannerObject.getString(name));

			name = JSONTokenBanner.DESCRIPTION;
			if (bannerObject.has(name)) banner.setDescription(bannerObject.getString(name));

			name = JSONTokenBanner.LABEL_TYPE;
			if (bannerObject.has(name)) banner.setLabelType(bannerObject.getString(name));

			name = JSONTokenBanner.STATUS;
			if (bannerObject.has(name)) banner.setStatus(bannerObject.getString(name));

			name = JSONTokenBanner.PAID_TYPE;
			if (bannerObject.has(name)) banner.setPaidType(bannerObject.getString(name));

			name = JSONTokenBanner.SUB_ITEM;
			if (bannerObject.has(name)) banner.setSubItem(bannerObject.getBoolean(name));

			name = JSONTokenBanner.COINS;
			if (bannerObject.has(name)) banner.setCoins(bannerObject.getInt(name));

			name = JSONTokenBanner.COINS_ICON;
			if (bannerObject.has(name)) banner.setCoinsIconUrl(bannerObject.getString(name));

			name = JSONTokenBanner.COINS_ICON_HD;
			if (bannerObject.has(name)) banner.setCoinsIconHDUrl(bannerObject.getString(name));

			name = JSONTokenBanner.COINS_ICON_BGCOLOR;
			// Color strings are turned into packed int colours here; an unparseable colour drops
			// the whole banner, with field coins_icon_bgcolor or coins_icon_textcolor.
			if (bannerObject.has(name)) banner.setCoinsIconBgColor(Color.parseColor(bannerObject.getString(name)));

			name = JSONTokenBanner.COINS_ICON_TEXTCOLOR;
			if (bannerObject.has(name)) banner.setCoinsIconTextColor(Color.parseColor(bannerObject.getString(name)));

		} catch (Throwable e) {
			throw new ParseException(name, e.getMessage());
		}

	}

	/**
	 * Fills banner statistics from JSON array
	 */
	private static void parseBannerStats(Banner banner, JSONArray statsArray, String adPlace, Context context) {
		// Each stat entry is handled on its own, so one bad entry is reported and the others are
		// still added.
		int size = statsArray.length();
		for (int i = 0; i < size; i++) {
			String name = null;
			try {
				JSONObject statObject = statsArray.getJSONObject(i);
				// Entries lacking either type or url are skipped without a report.
				if (statObject.has(JSONTokenBanner.TYPE) && statObject.has(JSONTokenBanner.URL)) {
					name = JSONTokenBanner.TYPE;
					String type = statObject.getString(name);
					name = JSONTokenBanner.URL;
					String url = statObject.getString(name);
					banner.addStat(new Stat(type, url));
				}
			} catch (JSONException e) {
				String message = "Banner stats parse error bannerID:" + banner.getId();
				if (name != null)
					message = message + " field:" + name;
				Tracer.d(message + " message: " + e.getMessage());
				Sender.addMessage(message, RBParser.class.getName(), 30, e.getClass()
						.getSimpleName(), adPlace, context);
			}
		}
	}

	/**
	 * Lets the sub-parsers pass the failing JSON key up to parseBanners, which puts it in the
	 * error report.
	 */
	private static class ParseException extends Exception {

		public final String field;

		public ParseException(String field, String message) {
			super(message);
			this.field = field;
		}
	}

	/**
	 * Everything here is static, so instances are never needed.
	 */
	private RBParser() {
	}
}
