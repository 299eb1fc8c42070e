/*
 * Parses a message-list XML reply with SAX into one MessageRecordCount holding total and unread
 * counts and a list of Message objects, and forwards each timestamp element's text to a callback.
 * startElement opens a fresh text buffer for each recognised leaf element or creates the container
 * objects, characters appends text only while a buffer is open, and endElement converts the
 * buffered text into the matching field and then always closes the buffer. The GetMessageRsp start
 * tag must come before MessageList, since MessageList stores its list on the object the root
 * creates. Results are read through the getters after parsing ends.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.Message;
import com.quavivex.android.sfreader.data.MessageRecordCount;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @desc: 我的消息处理解析类
 */
public class GetMessageHandler extends DefaultHandler {
	private static final String TAG_GET_MESSAGE_RSP="GetMessageRsp";
	
	
	
	private static final String TAG_TOTAL_RECORD_COUNT="totalRecordCount";
	private static final String TAG_UNREAD_RECORD_COUNT="unReadRecordCount";
	
	private static final String TAG_MESSAGE_LIST="MessageList";
	private static final String TAG_MESSAGE="Message";
	
	private static final String TAG_MESSAGE_ID="messageID";
	private static final String TAG_MESSAGE_TITLE="title";
	
	private static final String TAG_MESSAGE_Type="messageType";
	private static final String TAG_TITLE="title";
	private static final String TAG_IS_READ="isRead";
	
	private static final String TAG_FROM_USER="fromUser";
	private static final String TAG_FROM_USER_NAME="fromUserName";
	private static final String TAG_TIME_STAMP="timestamp";
	private static final String TAG_TIEM="time";
	private static final String TAG_CONTENT="content";
	/**
	 * Holds the same tag text as TAG_TIME_STAMP; endElement uses it to recognise a finished
	 * timestamp element, whose text goes to the callback rather than into a Message.
	 */
	private static final String TAG_MSG_TYPE_USER_LEAVE="timestamp";
	
	private static final byte STATE_NO=0;
	private static final byte STATE_CONTENT=1;
	/**
	 * STATE_CONTENT only between the start and end of a recognised leaf element; characters drops
	 * text in any other state, so whitespace between elements never reaches a field.
	 */
	private byte state;
	/**
	 * Text of the leaf element being read; recreated at each leaf start tag and set to null at
	 * every end tag, so each field sees only its own text.
	 */
	private StringBuilder sb;
	private MessageRecordCount messageRecordCount;
	
	private Message message;

	//添加当前请求消息的类型
	private int messageType;
	/**
	 * Optional receiver of timestamp text; when null the timestamp is read and then discarded.
	 */
	private CacheMessageTimestampInterface mCacheMessageTimestampInterface;
	
	/**
	 * Passing this value as messageType sends timestamps to unkonwMessageType instead of
	 * messageType.
	 */
	public static final int MESSAGE_TYPE_UNKONE=-1;

	public GetMessageHandler(int messageType,CacheMessageTimestampInterface cacheMessageTimestampInterface){
		super();
		this.messageType=messageType;
		mCacheMessageTimestampInterface=cacheMessageTimestampInterface;
	}
	
	/**
	 * Null until a GetMessageRsp start tag has been seen; each such tag replaces the previous
	 * object.
	 */
	public MessageRecordCount getMessageRecordCount(){
		return messageRecordCount;
	}
	
	/**
	 * Returns null when no root element was parsed; otherwise whatever list the MessageList start
	 * tag assigned.
	 */
	public ArrayList<Message> getMessageList(){
		if(messageRecordCount != null){
			return messageRecordCount.messageList;
		}
		return null;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		// SAX may split one element's text across several calls, so pieces are appended rather
		// than assigned.
		String str = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		// Integer.valueOf does not trim, so text such as " 12" or an empty element throws, is
		// swallowed, and the count keeps its previous value.
		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			if(sb != null && messageRecordCount != null){
				try{
					messageRecordCount.totalRecordCount = Integer.valueOf(sb.toString());
				}catch(Exception e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_UNREAD_RECORD_COUNT)){
			if(sb != null && messageRecordCount != null){
				try{
					messageRecordCount.unreadRecordCount = Integer.valueOf(sb.toString());
				}catch(Exception e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_ID)){
			if(sb != null && message != null){
				message.messageID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_TITLE)){
			if(sb != null && message != null){
				message.title = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_Type)){
			if(sb != null && message != null){
				try{
					message.messageType = Integer.valueOf(sb.toString());
				}catch(Exception e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TITLE)){
			if(sb != null && message != null){
				message.title = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_READ)){
			if(sb != null && message != null){
				try{
					// Boolean.valueOf never throws: "true" in any letter case gives true, and any
					// other text, including empty, gives false.
					message.isRead = Boolean.valueOf(sb.toString());
				}catch(Exception e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_FROM_USER)){
			if(sb != null && message != null){
				message.fromUser = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_FROM_USER_NAME)){
			if(sb != null && message != null){
				message.fromUserName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TIEM)){
			if(sb != null && message != null){
				message.time = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			if(sb != null && message != null){
				String content = sb.toString();
				// The raw content text is handed to Message.formatContent together with the
				// message instead of being assigned directly.
				Message.formatContent(message, content);
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE)){
			if(message != null){
				//类型为 9 的消息不加入列表
				if(9 != message.messageType){
					if(messageRecordCount != null){
						messageRecordCount.messageList.add(message);
					}
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MSG_TYPE_USER_LEAVE)){
			// Example: a handler built with messageType 3 that reads <timestamp>42</timestamp>
			// calls messageType(3, "42"); one built with -1 calls unkonwMessageType("42"). This
			// runs wherever a timestamp element appears, inside or outside a Message.
			if(sb!=null){
				String timestamp = sb.toString();
				if(messageType == MESSAGE_TYPE_UNKONE){
					if(mCacheMessageTimestampInterface != null){
						mCacheMessageTimestampInterface.unkonwMessageType(timestamp);
					}
				}else{
					if(mCacheMessageTimestampInterface != null){
						mCacheMessageTimestampInterface.messageType(messageType,timestamp);
					}
				}
			}
		}
		// Reset at every end tag, container tags such as Message included, so a buffer never
		// carries over into the next element.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
		// Each root start tag makes a new result object, discarding any earlier one.
		if(localName.equalsIgnoreCase(TAG_GET_MESSAGE_RSP)){
			messageRecordCount = new MessageRecordCount();
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_UNREAD_RECORD_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE)){
			// A new Message per Message start tag; it joins the list only at its end tag.
			message = new Message();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_TITLE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_Type)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_TITLE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_IS_READ)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_FROM_USER)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_FROM_USER_NAME)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_TIME_STAMP)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_TIEM)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_LIST)){
			// Assumes the GetMessageRsp start tag came first and created messageRecordCount;
			// messages are appended to this list at each Message end tag.
			messageRecordCount.messageList = new ArrayList<Message>();
		}
	}
	
	/**
	 * Receives raw, untrimmed timestamp text from endElement once per timestamp end tag; which
	 * method is called depends on the messageType given to the constructor.
	 */
	public interface CacheMessageTimestampInterface{
		/**
		 * 根据客户端定义 msg type 进行cache timestamp
		 * @param messageType
		 * @param timestamp
		 */
		public void messageType(int messageType,String timestamp);
		/**
		 * 未知 msg type 时进行cache timestamp
		 * @param timestamp
		 */
		public void unkonwMessageType(String timestamp);
	}
	

}
