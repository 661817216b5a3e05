/*
 * Builds GET request URLs by merging device fingerprint data with each request's own parameters,
 * and holds one HTTP client shared by all subclasses. setClient creates that client lazily with
 * 10-second connect and read timeouts, redirects off and the system http.agent as user agent.
 * getClient returns it or creates it without a context. getFinalUrl first collects fingerprint
 * data and then appends every non-null entry as a URL-encoded query parameter.
 */
package ru.pelraro.android.adman.core.async.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.async.AbstractRequest;
import ru.pelraro.android.adman.core.net.PersistentCookieStore;
import ru.pelraro.android.adman.core.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.core.utils.LoggerUtils;

/**
 * Абстрактный класс, реализующий http запрос к серверу 
 */
public abstract class AbstractHttpRequest extends AbstractRequest{
	
	/**
	 * Created only once, so whichever of setClient or getClient runs first decides whether cookies
	 * are persisted; a later context is ignored.
	 */
	private static DefaultHttpClient client = null;
	
	/**
	 * Инициализирует клиент
	 */
	public static DefaultHttpClient setClient(Context context) {
		if(client == null){
			HttpParams params = new BasicHttpParams();
			// Both timeouts are in milliseconds, so each is 10 seconds.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpClientParams.setRedirecting(params, false);
			client = new DefaultHttpClient(params);
			if(context != null){
				client.setCookieStore(new PersistentCookieStore(context));
			}
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
		}
		return client;
	}
	
	public static DefaultHttpClient getClient(){
		if(client != null){
			return client;
		}
		// With a null context no PersistentCookieStore is attached, and that stays so for the
		// shared client.
		return setClient(null);
	}
	
	public String getUrl() {
		return url;
	}

	protected String url;
	protected Map<String, String> params;
	
	public AbstractHttpRequest(String url) {
		this.url = url;
	}
	
	public AbstractHttpRequest(String url, Map<String, String> params){
		this.url = url;
		this.params = params;
	}
	
	protected String getFinalUrl(Context context){
		try {
			// Any failure here is only logged, so the URL is still built from whatever data the
			// provider already holds.
			FingerprintDataProvider.getInstance().collectData(context);
			if(!LoggerUtils.isHasEnvironment()){
				LoggerUtils.setEnvironment(FingerprintDataProvider.getInstance().
						getDeviceParamsDataProvider().getData());
			}
		}catch (Throwable e) {
			Tracer.d("Error collecting data: "+e);
		}
		Map<String, String> map = new HashMap<String, String>();
		FingerprintDataProvider.getInstance().putDataTo(map);
		
		if(params != null){
			// Request parameters go in after fingerprint data, so a parameter with the same name
			// replaces the fingerprint value.
			map.putAll(params);
		}
		
		String href = url;
		boolean firstParam = true;
		for(Map.Entry<String, String> cur : map.entrySet()) {
			String value = cur.getValue();
			// Entries with a null value are dropped, name included.
			if(value != null){
				String name = cur.getKey();
				try{
					// Only values are encoded, names go in raw; if encoding fails the raw value is
					// used.
					value = URLEncoder.encode(value, "UTF-8");
				}catch (UnsupportedEncodingException e) {
					Tracer.d(e.getMessage());
				}
				if(firstParam){
					href +="?"+name+"="+value;
					firstParam = false;
				}else{
					href +="&"+name+"="+value;
				}
			}
		}
		return href;
	}
	
	
}
