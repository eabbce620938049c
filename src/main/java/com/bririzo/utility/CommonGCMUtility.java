package com.bririzo.utility;

import android.content.Context;
import android.content.Intent;

public final class CommonGCMUtility {

	
	public static final String REGISTRATION_SUCCESS = "com.doodleblue.DineIn.REGISTRATION_SUCCESS";
	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.huggleapp.pushnotifications.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Project number
	 */
	public static final String SENDER_ID =  "YOUR_GCM_SENDER_ID";

	static final String TAG = "Speak Chamorro GCM";

	/**
	 * Notifies UI to display a message.
	 * <p>
	 * This method is defined in the common helper because it's used both by the
	 * UI and the background service.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text from the
		// EXTRA_MESSAGE extra.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	/**
	 * Broadcasts REGISTRATION_SUCCESS with the message under the same EXTRA_MESSAGE key that
	 * displayMessage uses.
	 */
	public static void registrationSuccess(Context context, String message) {
		Intent intent = new Intent(REGISTRATION_SUCCESS);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
