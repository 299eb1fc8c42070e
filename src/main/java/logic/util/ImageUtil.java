/*
 * Configures the shared ImageLoader singleton once and displays web images through it with one set
 * of options. An init method must run before loadWebUrl. The first init wins, because later calls
 * return at once while the loader is set up. Switching between the normal and the low set-up
 * therefore needs destroyImageLoader first.
 */
package logic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Sets up the image loader (memory cache, and the disk cache in the image folder when a card is
 * mounted) and shows web images.
 */
public class ImageUtil {

	/**
	 * RGB_565 takes two bytes per pixel instead of four, halving bitmap memory at the cost of
	 * transparency. The same options are set as the default and also passed to every display call.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** The normal set-up: three loading threads and an eighth of the heap for memory cache. */
	public static void initImageLoader_normal(Context context) {
		// maxMemory is the heap limit in bytes, so a 256 MB heap gives a 32 MB LRU cache. The int
		// cast holds for any heap below 16 GB.
		init(context, 3, (int) (Runtime.getRuntime().maxMemory() / 8));
	}

	/** For memory-hungry screens: one loading thread and a small memory cache. */
	public static void initImageLoader_low(Context context) {
		// 2 * 1024 * 1024 = 2,097,152 bytes, whatever the heap size.
		init(context, 1, 2 * 1024 * 1024);
	}

	private static void init(Context context, int threads, int memoryBytes) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader can only be configured once, so a second init is skipped rather than
		// reconfiguring it.
		if (loader.isInited())
			return;
		ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(threads).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memoryBytes))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(OPTIONS);
		// Without a mounted card, no disk cache is given here.
		if (SDcardUtil.isSDCARDMounted(context)) {
			File dir = SDcardUtil.getImagePath(context);
			// getImagePath creates the folder. An unlimited cache never evicts by size, so the
			// folder grows until it is cleared.
			b.diskCache(new UnlimitedDiskCache(dir));
		}
		loader.init(b.build());
	}

	/** Shuts the loader down so it can be set up again differently. */
	public static void destroyImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	public static void loadWebUrl(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	public static void loadWebUrl(String url, ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS, listener);
	}
}
