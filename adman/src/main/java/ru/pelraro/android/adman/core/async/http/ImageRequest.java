/*
 * Gets the bitmap for a URL, returning it from the disk cache when present and otherwise
 * downloading it, storing it in the cache and decoding the stored file. The outcome goes to
 * onExecute(true or false) and the bitmap is read through getImage.
 */
package ru.pelraro.android.adman.core.async.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.core.utils.DiskImageCache;

/**
 * Класс, реализующий запрос на получение изображения
 */
public class ImageRequest extends AbstractHttpRequest{
	private Bitmap image;
	
	public Bitmap getImage() {
		return image;
	}

	public ImageRequest(String url){
		super(url);
	}
	
	@Override
	public void execute(Context context) {
		super.execute(context);
		image = DiskImageCache.openCache(context).get(url);
		if(image != null){
			onExecute(true);
		}else{
			HttpURLConnection con = null;
			try {
				Tracer.d("send image request: "+url);
				URL endpoint = new URL(url);
				con = (HttpURLConnection) endpoint.openConnection();
				// Uses its own connection with 20-second timeouts and redirects followed, unlike
				// the shared client.
				con.setReadTimeout(20000);
				con.setConnectTimeout(20000);
				con.setInstanceFollowRedirects(true);
				con.setRequestProperty("connection", "close");
				con.connect();
				if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
					InputStream is = con.getInputStream();
					// The stream is written to the cache first and decoded from the saved file, so
					// a later request for the same url is served from disk; a null file or an
					// undecodable one counts as failure.
					File f = DiskImageCache.openCache(context).put(is, url);
					if(f != null){
						image = BitmapFactory.decodeFile(f.getAbsolutePath());
						if(image != null){
							onExecute(true);
						}else{
							onExecute(false);
						}
					}else{
						onExecute(false);
					}
				}else {
					onExecute(false);
				}
				con.disconnect();
			} catch (Throwable e) {
				Tracer.d("Error: "+e.getMessage());
				if(con != null){
					con.disconnect();
				}
				onExecute(false);
			}
		}
	}
}
