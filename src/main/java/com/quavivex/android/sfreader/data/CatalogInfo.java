/*
 * Serializable holder of one catalog: its parent's id and name, its own id and name, image, fee,
 * logo, content count, subscribe time, charge channel, state, type, and flags for child catalogs
 * and recommendation.
 */
package com.quavivex.android.sfreader.data;

import java.io.Serializable;

public class CatalogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String parentCatalogID;
	public String parentCatalogName;
	public String catalogID;
	public String catalogName;
	public String image;
	public String fee;
	public String logoUrl;
	public int contentCount;
	public String subscribeTime;
	public int chargeChannel;
	public String state;
	public String catalogType;
	public boolean hasChildCatalog;
	public boolean isRecommend;
}
