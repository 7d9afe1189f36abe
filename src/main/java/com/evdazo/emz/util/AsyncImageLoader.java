/*
 * Loads bitmaps off the UI thread. loadBitmap returns a still-held cached bitmap at once;
 * otherwise it queues work on a five-thread pool and returns null. The worker calls
 * loadImageFromUrl, which keeps a disk copy named by the MD5 of the URL, downloads it when it is
 * absent or shorter than two bytes, and decodes it bounded by maxWidth and maxHeight. Results go
 * into imageCache as soft references, and the callback is posted through a Handler to the thread
 * that built the loader.
 */
package com.evdazo.emz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.evdazo.emz.Constants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private int maxWidth= 400,maxHeight = 400;
	
	/**
	 * Keyed by URL. A soft reference can be cleared by the collector under memory pressure, so a
	 * present key may still yield null.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Handler() binds to the looper of the constructing thread, so the loader must be created on a
	 * thread that has one.
	 */
	private final Handler handler = new Handler();

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}

	public Bitmap loadBitmap(final String imageUrl,final boolean isCache,
			final ImageCallback callback) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(imageUrl)) {
			return bitmap;
		}
		if (isCache && imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// A cleared reference falls through to a fresh load instead of returning null.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap = loadImageFromUrl(imageUrl);
					if (isCache) {
						// A null decode result is stored too; its reference yields null, so the
						// next call loads again.
						imageCache.put(imageUrl, new SoftReference<Bitmap>(
								bitmap));
					}
					if (bitmap != null && callback != null) {
						handler.post(new Runnable() {
							public void run() {
								// 回调函数
								callback.imageLoaded(bitmap);
							}
						});
					}
				}catch (Exception e) {
					LogUtil.ex(e);
				}
			}
		});
		// At this point the local is still null; a loaded bitmap reaches the caller only through
		// the callback.
		return bitmap;
	}
	
	protected Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap result = null;
		try {
			String imgPath = Constants.STORAGE_CACHE_FOLDE_ROOT +StringUtil.toMD5(imageUrl);
			File file = new File(imgPath);
			if (!file.exists() || file.length()<2) {
				HttpUtils_2.getRemoteFile(imageUrl, imgPath);	
			}
			if (file.exists()) {
				// The bounds are read at decode time, so setter calls affect only loads that
				// decode after them.
				result = BitmapFactory.decodeFile(imgPath,ImageUtils.getOptions(imgPath, maxWidth, maxHeight));
			}
		} catch (Exception e) {
			LogUtil.ex(e);
		}
		return result;
	}

	public int getMaxWidht() {
		return maxWidth;
	}

	public void setMaxWidht(int maxWidht) {
		this.maxWidth = maxWidht;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

}
