/*
 * Shows a splash layout for two seconds and then opens the first-run screen or the main screen,
 * depending on a stored preference. On each start it also registers a repeating alarm that
 * broadcasts to BackupManager, unless one with the same request code and intent already exists.
 */
package com.ixtaro.animeproject;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ixtaro.animeproject.Data.BackupManager;
import com.ixtaro.animeproject.Data.MyPreferences;

import java.util.Calendar;

public class InitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        Handler handle = new Handler();
        // The Runnable runs on the main thread after 2000 ms.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(MyPreferences.isFirst(getApplicationContext())){
                    startActivity(new Intent(InitActivity.this,
                           InitApp.class));
                }
                else{
                    startActivity(new Intent(InitActivity.this,
                            MainActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        },2000);

        Calendar calendar = Calendar.getInstance();
        // 168 hours puts the first alarm seven days ahead; the minute and second additions of 0
        // change nothing.
        calendar.add(Calendar.HOUR,168);
        calendar.add(Calendar.MINUTE,0);
        calendar.add(Calendar.SECOND,0);

        // schedule the backup alarm only if it isn't registered yet
        Intent tarefaIntent = new Intent(InitActivity.this, BackupManager.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists; the match needs the
        // same request code 1234 and an equal intent.
        boolean taskUp = (PendingIntent.getBroadcast(getApplicationContext(),  1234, tarefaIntent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!taskUp){
            PendingIntent tarefaPendingIntent = PendingIntent.getBroadcast(this,1234,tarefaIntent,0);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (am != null)
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, tarefaPendingIntent);
        }
    }
}
