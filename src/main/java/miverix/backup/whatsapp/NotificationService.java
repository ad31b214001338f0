/*
 * Listens to posted notifications and drops those not from the package com.whatsapp. Each
 * remaining notification is rebroadcast inside the process as a local "Msg" intent carrying the
 * title, text, summary, post time and per-message lines. Receivers registered with
 * LocalBroadcastManager for "Msg" take the message from there.
 */
package miverix.backup.whatsapp;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

// hands each notification of the messenger to MainActivity as the local broadcast "Msg"
public class NotificationService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!"com.whatsapp".equals(sbn.getPackageName())) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        Intent msg = new Intent("Msg");
        msg.putExtra("package", sbn.getPackageName());
        // String.valueOf turns a missing extra into the text "null" instead of a null extra.
        msg.putExtra("title", String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE)));
        msg.putExtra("text", String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT)));
        msg.putExtra("textSummary", String.valueOf(extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
        msg.putExtra("time", sbn.getPostTime());
        // True when the notification has no lines array, i.e. it carries one message rather than
        // inbox-style lines.
        msg.putExtra("singleMSG", lines == null);
        msg.putExtra("textLine", lines);
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
    }
}
