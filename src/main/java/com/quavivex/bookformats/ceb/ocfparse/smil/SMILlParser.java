package com.quavivex.bookformats.ceb.ocfparse.smil;

import android.graphics.Color;
import android.text.TextUtils;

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
 * SMIL文档解析
 * 
 */
public class SMILlParser extends DefaultHandler {
	/**
	 * 在线图片地址的根路径
	 */
	public final static String URL_HTTP_START="http://";

	/**
	 * Created when a smil tag starts and returned by parse; a later smil tag replaces it.
	 */
	private Smil smil;
	
	/**
	 * The sequence most recently started; endElement never resets it, so media after a closing seq
	 * tag still attach to it.
	 */
	private SMILSeqElement seqElement;
	/**
	 * 书籍内容的ID号
	 */
	private String contentID;
	/**
	 * 在线文件的回调接口
	 */
	private SmilOnlineFileInterface smilOnlineFileInterface;

	public SMILlParser() {
	}
	
	public SMILlParser(String contentID, SmilOnlineFileInterface smilOnlineFileInterface) {
		this.contentID = contentID;
		this.smilOnlineFileInterface = smilOnlineFileInterface;
	}

	public Smil parse(String str) throws Exception {
		// getBytes uses the platform default charset, so the text must be encodable in it.
		return parse(new ByteArrayInputStream(str.getBytes()));
	}

	/**
	 * Any failure, including a NullPointerException from out-of-order tags, is rethrown as a new
	 * Exception with only the fixed message; the stream is closed in every case.
	 */
	public Smil parse(InputStream is) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		InputSource input = null;
		try {
			System.currentTimeMillis();

			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setEntityResolver(new DummyDtdResolver());
			reader.setContentHandler(this);
			input = new InputSource(is);
			reader.parse(input);

			return this.smil;
		} catch (Exception e) {
			throw new Exception("该数据格式尚不支持！");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
	/**
	 * Returns 0 for null, empty or non-numeric text; "12px" and " 20" both give 0 because
	 * Integer.valueOf throws on them.
	 */
	private int strToInt(String data){
		int dataInt=0;
		if(!TextUtils.isEmpty(data)){
			try {
				dataInt=Integer.valueOf(data);
			} catch (Exception e) {
			}
		}
		return dataInt;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// A parser that is not namespace-aware reports an empty localName, so the qualified name
		// is used instead.
		if (localName.length() == 0)
			localName = qName;

		if (localName.equalsIgnoreCase("smil")) {// 根结点
			this.smil = new Smil();
		} else if (localName.equalsIgnoreCase("layout")) {
			smil.layout = new SMILLayout();
		} else if (localName.equalsIgnoreCase("root-layout")) {
			SMILRootLayoutElement rootlayout = new SMILRootLayoutElement();
			rootlayout.width = strToInt(attributes.getValue("width"));
			rootlayout.height = strToInt(attributes.getValue("height"));
			String colour = attributes.getValue("background-color");
			if (!TextUtils.isEmpty(colour)) {
				// Only the uppercase "RGB(" prefix is removed: "RGB(255,0,0)" becomes "255,0,0"
				// and gives red, while "rgb(10,20,30)" leaves "rgb(10" as the first part, which
				// parses to 0.
				colour = colour.replace("RGB(", "");
				colour = colour.replace(")", "");
				String[] colours = colour.split(",");
				if (colours != null && colours.length == 3) {

					int colourR = strToInt(colours[0]);
					int colourG = strToInt(colours[1]);
					int colourB = strToInt(colours[2]);
					// If any component falls outside 0 to 255, the color field is left unchanged.
					if ((colourR >= 0 && colourR <= 255) && (colourG >= 0 && colourG <= 255) && (colourB >= 0 && colourB <= 255)) {
						// 设置背景颜色值
						rootlayout.bockgroudColor = Color.rgb(colourR, colourG, colourB);
					}
				}
			}
			smil.layout.rootLayoutElement = rootlayout;
		} else if (localName.equalsIgnoreCase("region")) {
			// Missing or non-numeric position, size and z-index attributes all become 0.
			SMILRegionElement region = new SMILRegionElement(attributes.getValue("id"), 
					strToInt(attributes.getValue("left")), strToInt(attributes.getValue("top")), 
					strToInt(attributes.getValue("width")), strToInt(attributes.getValue("height")), 
					strToInt(attributes.getValue("z-index")));
			smil.layout.addRegionElement(region);
		} else if (localName.equalsIgnoreCase("body")) {
			smil.body = new SMILBody();
		} else if (localName.equalsIgnoreCase("seq")) {
			seqElement = new SMILSeqElement(
					attributes.getValue("trans-type"),
					attributes.getValue("trans-subtype"), attributes.getValue("region"));
			smil.body.addSeqElement(seqElement);
		} else if (localName.equalsIgnoreCase("img")) {// 图片
			String imgSrc=attributes.getValue("src");
			if (!TextUtils.isEmpty(imgSrc)) {
				if(imgSrc.startsWith(URL_HTTP_START)){//在线文件，需要在线请求
					int keyRequest="key=".length();
					int keyStart=imgSrc.indexOf("key=")+keyRequest;
					int keyEnd=imgSrc.indexOf(".",keyStart);
					if(keyStart>keyRequest&&keyEnd>1){//有key=
						imgSrc = getImagePath(imgSrc, keyStart, keyEnd);
					}else{//没有key=，取最后一段文件名
						int fileStart=imgSrc.lastIndexOf("/")+"/".length();
						int fileEnd=imgSrc.indexOf(".",fileStart);
						if(fileStart>1&&fileEnd>1){
							imgSrc = getImagePath(imgSrc, fileStart, fileEnd);
						}
					}
				}
				SMILImageElement imgElement = new SMILImageElement(imgSrc, attributes.getValue("region"));
				// Images, audio and areas that appear before any seq tag are dropped.
				if (seqElement != null) {
					seqElement.addImageElement(imgElement);
				}							
				
			}
		} else if (localName.equalsIgnoreCase("audio")) {// MIDI音乐
			SMILAudioElement audioElement = new SMILAudioElement(attributes.getValue("src"), attributes.getValue("region"));
			if (seqElement != null) {
				seqElement.addAudioElement(audioElement);
			}
		} else if (localName.equalsIgnoreCase("area")) {// 页面元素标签
			String areaHref=attributes.getValue("href");
			if (!TextUtils.isEmpty(areaHref)) {
				if(areaHref.startsWith(URL_HTTP_START)){//在线文件，需要在线请求
					int keyRequest="key=".length();
					int keyStart=areaHref.indexOf("key=")+keyRequest;
					int keyEnd=areaHref.indexOf(".",keyStart);
					if(keyStart>keyRequest&&keyEnd>1){//有key=
						String fileName=areaHref.substring(keyStart, keyEnd);
						if(!TextUtils.isEmpty(fileName)){
							// Unlike images, which pass the bare key, an area passes the key with
							// ".online" appended as its file name.
							areaHref=getOnlineFilePath(areaHref, fileName+".online");
						}
					}
				}
				SMILAreaElement areaElemente = new SMILAreaElement(
						attributes.getValue("id"), areaHref, attributes.getValue("region"));
				if (seqElement != null) {
					seqElement.addAreaElement(areaElemente);
				}
			}
		}
	}
	
	/**
	 * An empty name, such as from "key=.jpg", leaves the source unchanged.
	 */
	private String getImagePath(String imgSrc,int start,int end){
		String imagePath= imgSrc.substring(start, end);
		if(!TextUtils.isEmpty(imagePath)){
			imgSrc=getOnlineFilePath(imgSrc, imagePath);
		}
		return imgSrc;
	}
	
	private String getOnlineFilePath(String src,String fileName){
		// With no callback set, the original URL is kept.
		if(smilOnlineFileInterface!=null){
			src=smilOnlineFileInterface.getOnlineFilePath(src,contentID,fileName);
		}
		return src;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	}

}
