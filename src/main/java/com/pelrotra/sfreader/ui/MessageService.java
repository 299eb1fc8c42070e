/*
 * Provides a protected onHandleIntent(Intent) method whose body takes no action.
 */
package com.pelrotra.sfreader.ui;

import android.content.Intent;

public class MessageService {
	
	protected void onHandleIntent(Intent intent) {
    }

   
}
