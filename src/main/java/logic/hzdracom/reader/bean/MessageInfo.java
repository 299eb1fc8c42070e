/*
 * Plain public fields with no logic, read and written directly. Being Serializable, a message and
 * its booklist can be written out and read back as one object.
 */
package logic.hzdracom.reader.bean;

import com.brarovan.httpsdk.bean.ZQBookInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message to the user (a row of the message table). read and delete are 0 or 1.
 */
public class MessageInfo implements Serializable {

	/**
	 * A fixed UID lets copies written before a field change still load; any added fields then come
	 * back as 0, false or null.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public int type;
	public String title;
	public String shortMsg;
	public String content;
	public long contentId;
	public long msgViewId;
	public String addressUrl;
	public String imgUrl;
	public String lastMsgTime;
	public int read;
	public int delete;
	/** the account the message belongs to */
	public String phone_number;
	/** the books of a book message (types 1 and 8) */
	public ArrayList<ZQBookInfo> booklist;
}
