/*
 * Builds a ColumnInfo holding a list of catalogs from a GetCustomCatalogListRsp response.
 * startElement creates the result on the root and attaches a new list on CatalogList. On each
 * CatalogInfo element it creates a catalog and appends it at once, so entries sit in the list
 * before their fields are filled. Leaf elements arm a text buffer that characters fills and
 * endElement copies into the current catalog, or into the result's record count and custom-state
 * flag. Call getCatalogInfos only after parsing, because it rewrites every catalog's state when
 * custom state is off.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.ColumnInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomCatalogHandler extends DefaultHandler {
    // xml中tag标签
    private static final String TAG_GET_CUSTOM_CATALOG_LIST_RSP = "GetCustomCatalogListRsp";
    private static final String TAG_CUSTOM_STATE = "customState";
    private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
    
    private static final String TAG_CATALOG_LIST = "CatalogList";
    private static final String TAG_CATALOG_INFO = "CatalogInfo";
    private static final String TAG_CATALOG_ID = "catalogId";
    private static final String TAG_CATALOG_NAME = "catalogName";
    private static final String TAG_CATALOG_TYPE = "catalogType";
    private static final String TAG_STATE = "state";

    // 状态机当前状态
    private final static byte STATE_NO = 0x00;// 初始状态
    private final static byte STATE_CONTENT = 0x01;// tag内容状态

    private byte state;// 当前状态机状态值
    private StringBuilder sb;// 用于暂存tag对应内容，生成期间期间不要赋值null

    private ColumnInfo mCatalogInfos;
    /**
     * Shares one list object with mCatalogInfos.catalogInfoList, so the state rewrite in
     * getCatalogInfos reaches the returned result.
     */
    private ArrayList<CatalogInfo> catalogInfolList;
    /**
     * The catalog being filled; it stays set after its closing tag, so later leaf tags still write
     * into the last catalog.
     */
    private CatalogInfo catalogInfo;

    /**
     * When customState is false, every catalog's parsed state is overwritten; for example, state
     * "0" with customState "false" is returned as "1".
     */
    public ColumnInfo getCatalogInfos() {
        // 如果没有自定义栏目管理，已有的栏目必须显示
        if (mCatalogInfos != null && catalogInfolList != null && !mCatalogInfos.customState) {
            for (CatalogInfo catalogInfo : catalogInfolList) {
                catalogInfo.state = "1";
            }
        }
        return mCatalogInfos;
    }  

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (state == STATE_CONTENT && sb != null) {
            sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Until the first CatalogInfo opens, every end tag other than totalRecordCount and
        // customState is skipped.
        if(catalogInfo == null && !localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
                && !localName.equalsIgnoreCase(TAG_CUSTOM_STATE)){
            sb = null;
            state = STATE_NO;
            return;
        }
        if (localName.equalsIgnoreCase(TAG_CATALOG_ID)){
         if (sb != null) {
             catalogInfo.catalogID = sb.toString();
         } 
        }  else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)){
            if (sb != null) {
                 catalogInfo.catalogName = sb.toString();
            }
        }  else if(localName.equalsIgnoreCase(TAG_CATALOG_TYPE)){
            if (sb != null) {
                catalogInfo.catalogType = sb.toString();
           }
        } else if(localName.equalsIgnoreCase(TAG_STATE)){
            if (sb != null) {
                catalogInfo.state = sb.toString();
           }
        } else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
            // Of all the leaf elements, only totalRecordCount and customState are accepted before
            // the first catalog, so they may appear ahead of CatalogList; a count that is not a
            // valid int is ignored.
            if (sb != null) {
                try{
                    mCatalogInfos.recordCount = Integer.valueOf(sb.toString());
                }catch(Exception e){
                }
           }
        } else if(localName.equalsIgnoreCase(TAG_CUSTOM_STATE)){
            if (sb != null) {
                try{
                    // Boolean.valueOf gives true only for "true" in any case, so a value such as
                    // "1" sets customState false and triggers the state rewrite.
                    mCatalogInfos.customState = Boolean.valueOf(sb.toString());
                }catch(Exception e){
                }
           }
        }
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_CATALOG_ID)
                || localName.equalsIgnoreCase(TAG_CATALOG_NAME)
                || localName.equalsIgnoreCase(TAG_CATALOG_TYPE)
                || localName.equalsIgnoreCase(TAG_STATE)
                || localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
                || localName.equalsIgnoreCase(TAG_CUSTOM_STATE)) {
            state = STATE_CONTENT;
            sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_GET_CUSTOM_CATALOG_LIST_RSP)) {
            mCatalogInfos = new ColumnInfo();
        } else if (localName.equalsIgnoreCase(TAG_CATALOG_LIST)) {
            catalogInfolList = new ArrayList<CatalogInfo>();
            // The list is linked only if the root opened first; otherwise it is filled but not
            // reachable from the result.
            if(mCatalogInfos != null){
                mCatalogInfos.catalogInfoList = catalogInfolList;
            }
        } else if(localName.equalsIgnoreCase(TAG_CATALOG_INFO)){
            catalogInfo = new CatalogInfo();
            if (catalogInfolList != null) {
                catalogInfolList.add(catalogInfo);
            }
        }
    }
}
