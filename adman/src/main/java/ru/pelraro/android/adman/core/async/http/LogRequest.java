/*
 * Sends one prepared JSON message as a POST body, with the auth header, on the shared client. Any
 * status below 300 counts as success, and anything else or any exception counts as a failed run.
 */
package ru.pelraro.android.adman.core.async.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import ru.pelraro.android.adman.Tracer;

/**
 * Posts an error report to the logging endpoint, signed by its auth header.
 */
public class LogRequest extends AbstractHttpRequest {

    private final String authHeader;
    private final String message;

    public LogRequest(String url, String authHeader, String message) {
        super(url);
        this.authHeader = authHeader;
        this.message = message;
    }

    @Override
    public void execute(Context context) {
        super.execute(context);
        try {
            HttpPost post = new HttpPost(url);
            post.setHeader("X-Sentry-Auth", authHeader);
            post.setEntity(new StringEntity(message, ContentType.APPLICATION_JSON));
            HttpResponse response = setClient(context).execute(post);
            // Consumes the response body so the next queued request can reuse the connection.
            EntityUtils.consume(response.getEntity());
            // Status 201 counts as success; a 3xx redirect or a 500 counts as failure.
            onExecute(response.getStatusLine().getStatusCode() < 300);
        } catch (Throwable e) {
            Tracer.d("log request failed: " + e);
            onExecute(false);
        }
    }
}
