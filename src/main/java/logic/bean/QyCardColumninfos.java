/*
 * A PageInfo subclass holding one page of card records. cardList is null until it is set, not an
 * empty list.
 */
package logic.bean;

import java.util.List;

/**
 * One page of card order records.
 */
public class QyCardColumninfos extends PageInfo {

	private static final long serialVersionUID = 1L;

	private List<QyCardRecordInfo> cardList;

	public List<QyCardRecordInfo> getCardList() {
		return cardList;
	}

	public void setCardList(List<QyCardRecordInfo> cardList) {
		this.cardList = cardList;
	}
}
