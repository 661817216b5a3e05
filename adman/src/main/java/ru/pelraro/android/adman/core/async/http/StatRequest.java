/*
 * Fires one GET at a tracking URL queued by Sender.addStat and discards the answer; any status
 * below 400 counts as delivered.
 */
package ru.pelraro.android.adman.core.async.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import ru.pelraro.android.adman.Tracer;

/**
 * Calls a tracking URL as given. Redirects are not followed, so a 3xx answer counts as delivered.
 */
public class StatRequest extends AbstractHttpRequest {

    public StatRequest(String url) {
        super(url);
    }

    @Override
    public void execute(Context context) {
        super.execute(context);
        try {
            Tracer.d("send stat request: " + url);
            HttpResponse response = setClient(context).execute(new HttpGet(url));
            // The body is discarded but consumed, so the next request on the shared client can use
            // the connection.
            EntityUtils.consume(response.getEntity());
            // A 404 or 500 fails the run, while 200 and 302 succeed.
            onExecute(response.getStatusLine().getStatusCode() < 400);
        } catch (Throwable e) {
            Tracer.d("stat request failed: " + e);
            onExecute(false);
        }
    }
}
