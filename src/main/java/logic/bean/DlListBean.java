/*
 * A plain serializable record whose public fields match the download table's columns one to one.
 * Code that reads or writes a row copies each field by hand; the class itself has no behaviour.
 */
package logic.bean;

import java.io.Serializable;

/**
 * One audio chapter in the download list (table downdload_list). state: 2 downloading,
 * 3 waiting, 4 paused.
 */
public class DlListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int dl_id;
	public String book_id;
	public String chapter_id;
	public String chapter_name;
	public String dl_url;
	public String file_path;
	public String file_name;
	public String ext_name;
	public int kbps;
	public long total_size;
	public long current_size;
	public int duration;
	public int listen_pos;
	public long time_tamp;
	public int state;
	/** ticked in the list's edit mode; not stored */
	public boolean isSelected;
}
