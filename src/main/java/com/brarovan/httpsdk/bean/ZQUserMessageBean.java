/*
 * One page of user messages: int paging counters and the messages, held as MessageInfo items in
 * the field named columns.
 */
package com.brarovan.httpsdk.bean;

import java.util.ArrayList;

import logic.hzdracom.reader.bean.MessageInfo;

/**
 * 用户消息分页
 */
public class ZQUserMessageBean {
	public int page;
	public int pageNum;
	public int totalNum;
	public int totalPage;
	public ArrayList<MessageInfo> columns;
}
