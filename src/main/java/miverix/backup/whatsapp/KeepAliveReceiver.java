package miverix.backup.whatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// MainActivity sends "YouWillNeverKillMe" at each start: (re)start the notification listener
public class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotificationService.class));
    }
}
