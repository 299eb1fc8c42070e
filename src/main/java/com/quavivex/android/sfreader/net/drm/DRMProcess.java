/*
 * Fetches, stores and decodes DRM tickets for content ids, and leaves the key, the connection,
 * user-facing messages and storage to subclasses. getContentTicket calls findContentTicket, which
 * tries the local store first and falls back to requestContentTicket. That request saves the
 * ticket through saveContentTicket before returning it. The bytes from either source are then
 * decrypted with the getREX key and parsed by ContentTicketHandler, so both the stored bytes and
 * the server content must be ciphertext under that key. requestProductTicket follows the same
 * request path but reports failure through its return value instead of exceptions.
 */
package com.quavivex.android.sfreader.net.drm;

import android.content.Context;

import com.quavivex.android.sfreader.data.drm.ContentTicket;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.ceb.util.SimpleCrypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DRMProcess {
	private static final String TAG = "DRMProcess";
	
	protected Context context;
	
	public DRMProcess(Context context) {
		this.context = context;
	}
	
	/**
	 * 获得REX
	 */
	protected abstract byte[] getREX();
	
	protected abstract DRMConnectInterface getDRMConnect(Context context);

	protected abstract String getServerErrStr(Context context);

	protected abstract String getDrmResultStr(Context context , String resultCode);
	/**
	 * 保存书票
	 * @param cid
	 * @param response
	 */
	protected abstract void saveProductTicket(String cid , DRMResponse response);
	/**
	 * 保存内容票
	 * @param cid
	 * @param response
	 */
	protected abstract void saveContentTicket(String cid , DRMResponse response);
	
	
	/**
	 * 根据cid请求内容票
	 * @param cid
	 * @return
	 * @throws ServerErrException
	 * @throws DRMException
	 */
	public DRMResponse requestContentTicket(String cid) throws ServerErrException, DRMException{
		DRMRequest request = new DRMRequest();
		request.cid = cid;
		request.requestType = "2";
		DRMConnectInterface conn = getDRMConnect(context);
		DRMResponse response = conn.getTicket(request);
		if(response == null){
			throw new ServerErrException(getServerErrStr(context));
		}
		// Any result code other than "0" becomes a DRMException carrying that code, so nothing is
		// saved for a rejected request.
		if(!response.resultCode.equals("0")){
			throw new DRMException(getDrmResultStr(context , response.resultCode),response.resultCode);
		}
		saveContentTicket(cid, response);
		return response;
	}
	
	
	/**
	 * 请求书票
	 * @param pid
	 * @param cid
	 * @return
	 */
	public DRMResponse requestProductTicket(String pid , String cid){
		DRMRequest request = new DRMRequest();
		request.cid = cid;
		request.pid = pid;
		request.requestType = "1";
		DRMConnectInterface conn =  getDRMConnect(context);
		DRMResponse response = conn.getTicket(request);
		// Unlike requestContentTicket, this method throws nothing: a null or non-"0" response is
		// returned unsaved, and the caller must check it.
		if(response != null && response.resultCode.equals("0")){
			saveProductTicket(cid, response);
		}
		return response;
	}
	
	/**
	 * 获取内容票
	 * @param cid
	 * @return
	 * @throws ServerErrException
	 * @throws DRMException
	 */
	public ContentTicket getContentTicket(String cid) throws ServerErrException, DRMException{
		byte[] data = findContentTicket(cid);
		ContentTicket ctt = null;
		if(data != null){
			ContentTicketHandler parser = new ContentTicketHandler();
			parserXml(parser, data);
			// Parse failures are only logged inside parserXml, so this can yield null or a ticket
			// with some fields unset.
			ctt = parser.getContentTicket();
		}
		return ctt;
	}
	
	
	/**
	 * 查找内容票
	 * 查数据 然后网络
	 * @param cid
	 * @return
	 * @throws ServerErrException
	 * @throws DRMException
	 */
	public byte[] findContentTicket(String cid) throws ServerErrException, DRMException{
		byte[] data = getContentTicketOnDB(cid);
		if(data == null){
			DRMResponse response =  requestContentTicket(cid);
			if(response != null){
				data = response.content;
			}
		}
		return data;
	}
	
	private void parserXml(DefaultHandler parser,byte[] data){
		ByteArrayInputStream bais = null;
		try {
			byte[] rex = getREX();
			// Decryption happens before parsing. A wrong key or damaged data ends in one of the
			// catches below, and the handler keeps whatever it had built so far.
			data = SimpleCrypto.decryptAES128(rex, data);
			bais = new ByteArrayInputStream(data);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// ContentTicketHandler matches tags on localName, reported only when namespace aware.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			sp.parse(bais, parser);
			
			System.gc();
		} catch (ParserConfigurationException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (SAXException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "parserXml", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "parserXml", e);
		}
	}
	
	/**
	 * 查找数据库的
	 * @param cid
	 * @return
	 */
	protected abstract byte[] getContentTicketOnDB(String cid);
}
