package com.evdazo.emz.util;

import android.content.Context;

import com.evdazo.emz.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把日志追加写入 Constants.STORAGE_ROOT 下的文件
 */
public class FileService {

	public static void saveToSD(Context context, String fileName, String tag, String msg) {
		File file = new File(Constants.STORAGE_ROOT, fileName);
		file.getParentFile().mkdirs();
		String line = TimeUtil.getDateString(new java.util.Date()) + " " + tag + ": " + msg + "\n";
		try {
			OutputStream out = new FileOutputStream(file, true);
			try {
				out.write(line.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.ex(e);
		}
	}
}
