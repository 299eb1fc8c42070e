/*
 * Base for contact tasks that hold a Context, which dispose releases before the Task's own
 * disposal.
 */
package com.pelnelor.tina.android.plugin.contacts.base;

import android.content.Context;

import base.tina.core.task.Task;

/**
 * A task on the device's contacts.
 */
public abstract class ContactTask extends Task {

	protected Context context;

	public ContactTask(Context context) {
		super(0);
		this.context = context;
	}

	@Override
	public void dispose() {
		context = null;
		super.dispose();
	}
}
