/*
 * Static helpers for a disk image cache whose files are named by the MD5 of the URL under
 * Constants.STORAGE_CACHE_FOLDE_ROOT. getImagePath builds that path, loadImageFromUrl downloads
 * into it when needed and decodes within 600x600, and the decodeFile overloads wrap BitmapFactory.
 * loadImageAsync hands display entirely to the Universal Image Loader singleton.
 */
package com.evdazo.emz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.Constants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoaderNew {

	private static final String TAG = AsyncImageLoaderNew.class
			.getSimpleName();
	private static Map<ImageView, String> imageViewsAndImageUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	
	private static int maxWidth = 600, maxHeight = 600;

	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private static ExecutorService executorService = Executors.newFixedThreadPool(5);

	
	// 如果缓存文件不存在或者大小小于2字节,就从网络上下载
	protected static Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap result = null;
		try {
			String imgPath = getImagePath(imageUrl);
			File file = new File(imgPath);
			if (!file.exists() || file.length() < 2) {
				HttpUtils_2.getRemoteFile(imageUrl, imgPath);
			}
			if (file.exists()) {
				result = decodeFile(imgPath, maxWidth, maxHeight);
				// A file that exists but does not decode is deleted, so the next call downloads it
				// again rather than reusing the bad copy.
				if (result == null) {
					FileUtils.deleteFile(imgPath);
				}
			}
		} catch (Exception e) {
			LogUtil.ex(e);
		}
		return result;
	}
	/**
	 * Same formula AsyncImageLoader uses, so both classes read and write the same cached files for
	 * a given URL.
	 */
	public static String getImagePath(String imageUrl){
		return Constants.STORAGE_CACHE_FOLDE_ROOT + StringUtil.toMD5(imageUrl);
	}
	public static Bitmap decodeFile(String imgPath,int maxWidth, int maxHeight){
		return BitmapFactory.decodeFile(imgPath, ImageUtils.getOptions(imgPath, maxWidth, maxHeight));
	}
	/**
	 * Decodes at full size with no sampling bounds.
	 */
	public static Bitmap decodeFile(String imgPath){
		return BitmapFactory.decodeFile(imgPath);
	}

	public static void loadImageAsync(final ImageView imgView, final String imageUrl,
			final Integer defaultImgResourceID, final Integer loadingImgResourceID,
			final boolean isCache) {
		// Only the URL and view reach ImageLoader, so placeholders and caching follow the
		// singleton's configured defaults.
		ImageLoader.getInstance().displayImage(imageUrl, imgView);
	}
}
