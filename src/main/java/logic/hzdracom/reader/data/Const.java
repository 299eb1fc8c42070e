/*
 * Holds process-wide reader settings as static fields: screen sizes set at runtime, storage paths
 * under the external storage directory, preference names and keys, view and book type codes, and
 * charset and font defaults. A static initializer fills two private lookup tables when the class
 * loads, and getTypeFormExt and getAssetFileName read them. Most fields are not final, so any
 * caller can change them for the rest of the process.
 */
package logic.hzdracom.reader.data;

import android.os.Environment;

import java.io.File;
import java.util.Hashtable;

public class Const {
	/*-------------------screen-------------------*/
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	
	public static int TITLE_HEIGHT;
	public static int TOP_HEIGHT = 38;
	
	/*-------------------parser-------------------*/
	//resource Path
	public static String root = Environment.getExternalStorageDirectory().getPath() + File.separator + "BookReader";
	/**
	 * Both paths are built once from root at class load, so assigning a new root later leaves them
	 * pointing at the old directory.
	 */
	public static String bookRoot = root + File.separator + "book";
	public static String cacheRoot = root + File.separator + "cache";
	
	public static String SP_CONFIG_NAME = "config";
	public static String SP_DATA_NAME = "sharedate";
	public static String kEY_BOOK_ID = "book_id";
	public static String KEY_LAST_PAGE = "last_page";
	public static String KEY_COPY_FILE = "copyfile";
	public static String KEY_FILE_NAME = "file_name";
	public static String KEY_FILE_PATH = "file_path";
	public static String KEY_FILE_TYPE = "file_type";
	public static String KEY_FILE_CHARSET = "file_charset";
	public static String KEY_LAST_CHAPTER = "last_chapter";
	public static String AUTHORITY = "com.zwh.bookreader.PROVIDER_AUTHORITY";
	
	/**
	 * The static block below reads entries by index, so reordering this array changes which
	 * extension maps to which type.
	 */
	public static String[] SupportExt = {"txt","epub","doc","html"};
	private static Hashtable<String, Integer> Ext2Type = new Hashtable<String, Integer>();

	/*-------------------file-------------------*/
	public static final int UPDATEUI_LOGIN_SUCCESS = 0;
	public static final int UPDATEUI_LOGIN_ERROR = 1;
	
	public static final int UI_MAIN_LOCK = 1;	//解锁界面
	public static final int UI_MAIN_SHELF = 2;	//书架界面
	public static final int UI_BOOK_VIEW = 3;	//阅读界面
	public static final int UI_HISTORY = 4;		//历史界面
	public static final int UI_COLLECTION = 5;
	public static final int UI_SEARCH = 6;
	public static final int UI_UPDATE = 7;		//自动更新
	
	public static final int BOOK_TYPE_UNKNOW = 0;
	public static final int BOOK_TYPE_TXT = 1;
	public static final int BOOK_TYPE_LOG = 2;
	public static final int BOOK_TYPE_EPUB = 3;
	
	public static final String DRAWABLE = "drawable";
	public static final String LAYOUT = "layout";
	public static final String STYLE = "style";
	public static final String ID = "id";
	public static final String STRING = "string";
	
	public static String[] CHARSET_LIST = new String[]{"GBK","UTF-8","GB2312","ISO-8859-1"};//字符集列表
	
	/**
	 * Copies element 0 ("GBK") once at class init; later changes to CHARSET_LIST do not move it.
	 */
	public static String DEFAULT_CHARSET = CHARSET_LIST[0];//默认字符集
	
	public static int DEFAULT_FONT_SIZE = 24;//默认字体大小
	
	/**
	 * Starts at 24; DEFAULT_FONT_SIZE keeps that value after FONT_SIZE is changed.
	 */
	public static int FONT_SIZE = DEFAULT_FONT_SIZE;//当前字体大小
	
	//内置书籍
	public static String[] InBookPath = new String[]{"wljdwl.txt","ymxhdq.txt"};
	private static Hashtable<String, String> BookNameMap = new Hashtable<String, String>();
	
	static{
		Ext2Type.put(SupportExt[0], BOOK_TYPE_TXT);
		Ext2Type.put(SupportExt[1], BOOK_TYPE_EPUB);
		Ext2Type.put(SupportExt[2], BOOK_TYPE_LOG);
		
		BookNameMap.put(InBookPath[0], "网络经典语录");
		BookNameMap.put(InBookPath[1], "幽默笑话大全");
	}
	
	public static int getTypeFormExt(String name){
		// The lookup is exact and case-sensitive: "txt" gives 1, "TXT" or "html" gives 0, and a
		// null name throws NullPointerException from Hashtable.
		Integer type = Ext2Type.get(name);
		return type == null ? BOOK_TYPE_UNKNOW : type;
	}
	
	public static String getAssetFileName( String name ){
		// Gives a title only for the two built-in file names in InBookPath and null for any other
		// name.
		return BookNameMap.get( name );
	}
}
