/*
 * Binds the DRMProcess base to this app. Tickets are fetched with a new DRMConnect, error texts
 * come from ResultCodeControl, and tickets are written to and read from DRMDataDB. One instance is
 * created lazily and shared, and the storage methods open the database with the context that
 * instance keeps.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;

import com.quavivex.android.sfreader.dao.DRMDataDB;
import com.quavivex.android.sfreader.net.drm.DRMConnectInterface;
import com.quavivex.android.sfreader.net.drm.DRMProcess;
import com.quavivex.android.sfreader.net.drm.DRMResponse;

/**
 * Supplies the app pieces DRMProcess relies on: the platform connection, the message texts and
 * the ticket storage (DRMDataDB, per user).
 */
public class DRMSaxParser extends DRMProcess {

	private static DRMSaxParser instance;

	private DRMSaxParser(Context context) {
		super(context);
	}

	/** The one shared instance keeps the application context. */
	public static synchronized DRMSaxParser getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the long-lived shared
			// instance holds no Activity.
			instance = new DRMSaxParser(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * No ticket key ships with this build, so stored tickets cannot be decrypted and
	 * getContentTicket returns null; findContentTicket still fetches and stores them.
	 */
	@Override
	protected byte[] getREX() {
		return null;
	}

	@Override
	protected DRMConnectInterface getDRMConnect(Context context) {
		return new DRMConnect(context);
	}

	@Override
	protected String getServerErrStr(Context context) {
		return ResultCodeControl.getServerErrStr(context);
	}

	@Override
	protected String getDrmResultStr(Context context, String resultCode) {
		return ResultCodeControl.getDrmResultStr(context, resultCode);
	}

	@Override
	protected void saveProductTicket(String cid, DRMResponse response) {
		// Each save opens and closes its own DRMDataDB, so no database connection is kept between
		// calls. response.content may be null when the reply had no body.
		DRMDataDB db = new DRMDataDB(context);
		db.open();
		db.saveProductTicket(cid, response.content);
		db.close();
	}

	@Override
	protected void saveContentTicket(String cid, DRMResponse response) {
		DRMDataDB db = new DRMDataDB(context);
		db.open();
		db.saveContentTicket(cid, response.content);
		db.close();
	}

	@Override
	protected byte[] getContentTicketOnDB(String cid) {
		// The ticket is read before the database is closed, and the read follows the same
		// open-and-close pattern as the saves.
		DRMDataDB db = new DRMDataDB(context);
		db.open();
		byte[] ticket = db.getContentTicket(cid);
		db.close();
		return ticket;
	}
}
