/*
 * Runs on the Sender thread: it builds the final URL, performs a GET, and on status 200 parses the
 * body as JSON into a fresh AdmanDB, passing in the requested formats and the names of the
 * installed packages. Callers tell the three outcomes apart through isSuccess, getDb and getError:
 * failed with an error text, succeeded with a db, or succeeded with no db and an error name.
 */
package ru.pelraro.android.adman.core.async.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.Sender;
import ru.pelraro.android.adman.core.enums.Errors;
import ru.pelraro.android.adman.core.models.AdmanDB;
import ru.pelraro.android.adman.core.parsers.RBParser;

/**
 * Fetches a slot's ad data and parses it into an AdmanDB. A network failure or a status other
 * than 200 fails the request, so it can be tried again. An answer that cannot be used (bad JSON,
 * unsupported version) succeeds with no db and an error name.
 */
public class AdRequest extends AbstractHttpRequest {

    /**
     * Supplies the cache period and formats used while parsing.
     */
    private final AdmanParams admanParams;
    /**
     * Reset to null at the start of every run, so a failed re-run never exposes the db of an
     * earlier run.
     */
    private AdmanDB db;
    /**
     * Holds "HTTP <status>", the exception text, or Errors.JSON_ERROR; it stays null after a
     * successful parse.
     */
    private String error;

    public AdRequest(String url, AdmanParams admanParams, Map<String, String> params, boolean cacheable) {
        super(url, params);
        this.admanParams = admanParams;
    }

    public AdmanDB getDb() {
        return db;
    }

    public String getError() {
        return error;
    }

    @Override
    public void execute(Context context) {
        super.execute(context);
        db = null;
        error = null;
        String body;
        try {
            String finalUrl = getFinalUrl(context);
            Tracer.d("send ad request: " + finalUrl);
            HttpResponse response = setClient(context).execute(new HttpGet(finalUrl));
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status check so the response is consumed on non-200
            // answers too. A missing entity counts as an empty body, which then fails JSON
            // parsing.
            body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status != HttpStatus.SC_OK) {
                // Status 404, for example, gives the error "HTTP 404" and a failed run that counts
                // toward getFailExecutions.
                error = "HTTP " + status;
                onExecute(false);
                return;
            }
        } catch (Throwable e) {
            Tracer.d("ad request failed: " + e);
            // Any throwable, such as a timeout or a bad URL, counts as a failed run.
            error = e.toString();
            onExecute(false);
            return;
        }

        try {
            JSONObject json = new JSONObject(body);
            if (RBParser.checkVersion(json)) {
                // The load time is taken after the response has arrived, so the cache period
                // counts from parse time.
                AdmanDB data = new AdmanDB(url, System.currentTimeMillis(), admanParams.getCachePeriod());
                RBParser.parse(json, data, admanParams.getFormats(), getInstalledApps(context), context);
                // Assigned only after parse returns, so a JSONException partway through leaves db
                // null rather than half filled.
                db = data;
            } else {
                error = Errors.JSON_ERROR;
                // An unsupported version is reported and then treated as a finished run with no
                // data, so retry logic based on failures does not retry it.
                Sender.addMessage("Unsupported data version", getClass().getName(), 40, error, url, context);
            }
        } catch (JSONException e) {
            error = Errors.JSON_ERROR;
            Sender.addMessage("Data parse error: " + e.getMessage(), getClass().getName(), 40, error, url, context);
        }
        // Reached after every JSON outcome, so only network and status problems count as failures.
        onExecute(true);
    }

    /**
     * Returns an empty list when the package manager throws, and parsing then gets that empty
     * list.
     */
    private static ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> apps = new ArrayList<String>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                apps.add(info.packageName);
            }
        } catch (Throwable e) {
            Tracer.d("no installed apps: " + e);
        }
        return apps;
    }
}
