package com.quavivex.android.sfreader.net;

import android.text.TextUtils;

import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.ceb.ocfparse.smil.DummyDtdResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能模块： 文本下载电子书解析器
 */
public class DownloadSmilImage extends DefaultHandler {
	/**
	 * An img download is tried once plus up to this many retries, so three attempts in all; area
	 * downloads are tried once.
	 */
	private static final int RETRY_TIMES = 2;
	/**
	 * Directory key for every saved file; the no-argument constructor leaves it null.
	 */
	private String contentID;

	public DownloadSmilImage (){
	}
	
	public DownloadSmilImage (String contentID){
		this.contentID = contentID;
	}
	
	public void parse(String markupString) throws Exception {
		// Converts the string with the platform default charset.
		parse(new ByteArrayInputStream(markupString.getBytes()));
	}

	public void parse(InputStream inputStream) throws Exception {
		XMLReader xmlReader;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			long time = System.currentTimeMillis();
			SAXParser saxParser = factory.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			// 设置SAX解析的Handler
			xmlReader.setEntityResolver(new DummyDtdResolver());
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(inputStream));
			LogUtil.v("download smil image", "time "+(System.currentTimeMillis()-time));
		} catch (Exception e) {
			// Any parse or download failure is replaced by a fixed message, and the original cause
			// is dropped.
			throw new Exception("该数据格式尚不支持！");
		}finally{
			// The stream is closed whether or not parsing succeeded, including a stream supplied
			// by the caller.
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		// A parser that is not namespace-aware reports an empty localName, so the qualified name
		// is used instead.
		if (localName.length() == 0) {
			localName = qName;
		}
		if (localName.equalsIgnoreCase("img")) {
			String url = attrs.getValue("src");
			if(!TextUtils.isEmpty(url) && url.startsWith("http://")){
				int start = ("key=").length()+url.indexOf("key=");
				int end = url.indexOf(".", start);
				if(start > ("key=").length() && end > 1){
					downloadImage(url, start, end);
				}else{
					start = ("/").length()+url.lastIndexOf("/");
					end = url.indexOf(".", start);
					if(start > 1 && end > 1){
						downloadImage(url, start, end);
					}
				}			
			}
		} else if(localName.equalsIgnoreCase("area")) {
			long time = System.currentTimeMillis();
			String url = attrs.getValue("href");
			if(!TextUtils.isEmpty(url) && url.startsWith("http://")){
				int start = ("key=").length()+url.indexOf("key=");
				int end = url.indexOf(".", start);
				if(start > ("key=").length() && end > 1){
					// Area files keep an ".online" suffix, unlike img file names.
					String fileName = url.substring(start, end)+".online";
					if (!TextUtils.isEmpty(fileName)) {
						String filePath = CommonUtil.getOnlineFilePath(contentID, fileName);
						long time1 = System.currentTimeMillis();
						// The timing logs report whole seconds only, so steps under one second
						// show 0.
						LogUtil.v("download smil image", "area 1 "+caclulate(time, time1));
						if(!FileUtil.isFileExists(filePath)){
							DownloadFile downloadFile = new DownloadFile();
							long time2 = System.currentTimeMillis();
							LogUtil.v("download smil image", "area 2 "+caclulate(time1, time2));
							downloadFile.downloadOnlineFile(url, contentID, fileName);
							long time3 = System.currentTimeMillis();
							LogUtil.v("download smil image", "area 3 "+caclulate(time2, time3));
						}
					}
				}
			}
		}
	}
	
	private long caclulate(long value1, long value2){
		// Integer division truncates: 1999 ms gives 1.
		return (value2 - value1)/1000;
		
	}

	private void downloadImage(String url, int start, int end){
		String fileName = url.substring(start, end);
		if (!TextUtils.isEmpty(fileName) 
				&&  !FileUtil.isFileExists(CommonUtil.getOnlineFilePath(contentID, fileName))) {
			DownloadFile downloadFile = new DownloadFile();
			boolean result = downloadFile.downloadOnlineFile(url, contentID, fileName);
			if(!result){
				LogUtil.i("DownloadSmilImage", "download image fail: "+url);
				int count = 0;
				// Reuses the same DownloadFile for each retry and stops at the first success.
				while(!result && count < RETRY_TIMES){
					LogUtil.i("DownloadSmilImage", "download image fail: retry"+count);
					result = downloadFile.downloadOnlineFile(url, contentID, fileName);
					count++;
				}
			}
			if(result){
				LogUtil.i("DownloadSmilImage", "download image success: "+url);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

	}

}
