/*
 * The id is fixed by the constructor and the label is filled in later by setNavLabel. NCXHandler
 * does this when it finishes a label's text, so navLabel stays null for a nav point that has none.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * A chapter of a book's table of contents: its nav point id and its label.
 */
public class TOCItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String navLabel;

	public TOCItem(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getNavLabel() {
		return navLabel;
	}

	public void setNavLabel(String navLabel) {
		this.navLabel = navLabel;
	}
}
