/*
 * Builds cache paths under Constants.BOOKS_ONLINE for online chapter text and images, creates
 * their directories, loads cached images and writes text files. Text paths are the plain file path
 * plus ".online", while images use the plain path. For example subDir "b1" and fileName "c2" give
 * BOOKS_ONLINE + "b1/c2.online" for text.
 */
package com.quavivex.android.sfreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class OnlineReadUtil {

	/***
	 * 得到文本在线阅读的缓存路径(图片不经过此方法)
	 * @param subDir 章节内容所在文件夹
	 * @param fileName 章节内容名称
	 */
	public static String getCacheReadTextPath(String subDir, String fileName) {
		// Adding the suffix keeps text caches apart from image caches of the same name.
		return getCacheReadFilePath(subDir, fileName) + ".online";
	}
	
	/***
	 * 得到在线阅读的缓存路径
	 * @param subDir 所在文件夹
	 * @param fileName 文件名称
	 */
	public static String getCacheReadFilePath(String subDir, String fileName) {
		StringBuilder builder=new StringBuilder();
		// No separator is added after BOOKS_ONLINE, so subDir or fileName is appended directly to
		// it.
		builder.append(Constants.BOOKS_ONLINE);
		// A null or empty subDir puts the file directly under BOOKS_ONLINE, with no "/" added.
		if (!TextUtils.isEmpty(subDir)) {
			builder.append(subDir);
			builder.append("/");
		}
		builder.append(fileName);
		return builder.toString();
	}
	
	/***
	 * 得到图片在线阅读的缓存路径
	 * @param subDir 图片所在文件夹
	 * @param fileName 图片名称
	 */
	public static String getCacheReadImagePath(String subDir, String fileName) {
		return getCacheReadFilePath(subDir, fileName);
	}
	
	
	/***
	 * 图片是否有缓存文件
	 * @param subDir 图片所在文件夹
	 * @param fileName 图片名称
	 */
	public static boolean isCacheReadImageExists(String subDir, String fileName) {
		String image_path=getCacheReadImagePath(subDir, fileName);
		boolean isExists=com.quavivex.android.util.FileUtil.isFileExists(image_path);
		return isExists;
	}
	
	/***
	 * 获取图片的缓存文件Bitmap
	 * @param subDir 图片所在文件夹
	 * @param fileName 图片名称，按其hashCode查找缓存文件
	 */
	public static Bitmap getCacheReadImage(String subDir, String fileName) {
		// The file is looked up by the name's hashCode as a decimal string, so fileName must not
		// be null.
		String image_path=getCacheReadImagePath(subDir, String.valueOf(fileName.hashCode()));
		boolean isExists=com.quavivex.android.util.FileUtil.isFileExists(image_path);
		Bitmap bitmap=null;
		if (isExists) {
			bitmap = BitmapFactory.decodeFile(image_path);
			// An existing file that does not decode is deleted, so the next lookup sees no cache.
			if (bitmap == null) {
				// 图片文件损坏，删除文件
				com.quavivex.android.util.FileUtil.DeleteFile(image_path);
			}
		}
		return bitmap;
	}
	
	/***
	 * 创建章节内容缓存的文件夹
	 * @param subDir 章节内容所在文件夹
	 */
	public static void createCacheReadFileDir(String subDir) {
		StringBuilder builder = new StringBuilder();
		builder.append(Constants.BOOKS_ONLINE);
		if (!TextUtils.isEmpty(subDir)) {
			// Unlike the path builders, no trailing "/" is added to the directory path.
			builder.append(subDir);
		}
		String dirPath = builder.toString();
		// 创建缓存文件夹,若不存在则创建图书文件夹
		if (!com.quavivex.android.util.FileUtil.isFileExists(dirPath)) {
			com.quavivex.android.util.FileUtil.createFileDir(dirPath);
		}
	}
	
	/***
	 * 保存图书章节缓存
	 */
	public static void saveCacheReadFile(String filePath,
			String value) {
		BufferedWriter writer = null;
		try {
			// FileWriter opens without append, so any existing file is overwritten; exceptions are
			// caught below and not reported to the caller.
			writer = new BufferedWriter(new FileWriter(filePath));
			writer.write(value);
			writer.flush();
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
