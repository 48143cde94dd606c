/*
 * A Notification subclass whose constructor stores the given Context and looks up the system
 * NotificationManager into private fields; nothing else is added.
 */
package com.obvalor.amp2.amplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class MediaNotification extends Notification {

	private NotificationManager mNotificationManager ;
	private Context context ;
	
	public MediaNotification(Context context) {
		this.context = context ;
		this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
	}

}
