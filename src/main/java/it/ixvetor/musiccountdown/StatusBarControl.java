/*
 * Posts and updates an ongoing player notification and turns taps on its buttons into Handler
 * messages. showNotification builds the notification and stores the layout, click intent and
 * NotificationManager that updateNotification and playPausaButton reuse, so it must run first. On
 * API 16 and up an expanded custom layout adds previous, play, pause, next and close buttons, each
 * sending a broadcast with an "Option" code to ButtonReceiver. The receiver maps that code to a
 * message code and posts it to a static Handler. Showing and cancelling also tell MusicCountDown
 * whether the player is started.
 */
package it.ixvetor.musiccountdown;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

public class StatusBarControl {

    private Context context;

    /**
     * One fixed ID, so show, update, play/pause and cancel all act on the same notification.
     */
    private static final int ID_NOTIFICATION = 123;

    private Notification notification;
    private PendingIntent contentIntent;
    private NotificationManager notificationManager;
    private RemoteViews customNotifyLayout;

    /**
     * Last state passed to playPausaButton, and only recorded on API 16 and up.
     */
    public boolean playPausaStatus = false;
    /**
     * Button option codes sent in the "Option" extra and also used as PendingIntent request codes.
     */
    private static final int PLAY = 1;
    private static final int PAUSA = 2;
    private static final int NXT_TRACK = 3;
    private static final int PRV_TRACK = 4;
    private static final int CLOSE = 5;

    public StatusBarControl(Context context) {
        this.context = context;
    }

    public void showNotification(String titleMp3, int lengthPlayList){

        Intent showMusicPlayer = new Intent(context,MusicCountDown.class);
        // REORDER_TO_FRONT brings an existing MusicCountDown activity forward instead of starting
        // another one.
        showMusicPlayer.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        contentIntent = PendingIntent.getActivity(context, 0, showMusicPlayer, 0);

        // bigContentView is available from API 16, so only those versions get the custom button
        // layout; older ones show title and text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            customNotifyLayout = new RemoteViews(context.getPackageName(), R.layout.control_notification);
            customNotifyLayout.setTextViewText(R.id.txtNotifyText, titleMp3);
            // Progress maximum is the track count, starting at 1 for the first track.
            customNotifyLayout.setProgressBar(R.id.prgCircularBarTutorial, lengthPlayList, 1, false);

            Intent buttonPrev = new Intent(context, ButtonReceiver.class);
            buttonPrev.putExtra("Option", PRV_TRACK);
            // The five intents differ only in extras, which PendingIntent matching ignores, so
            // distinct request codes keep each button's PendingIntent separate;
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
            PendingIntent pendingButtonIntentPrev = PendingIntent.getBroadcast(context, PRV_TRACK, buttonPrev, PendingIntent.FLAG_UPDATE_CURRENT);
            customNotifyLayout.setOnClickPendingIntent(R.id.btNotifyPrev, pendingButtonIntentPrev);

            Intent buttonPlay = new Intent(context, ButtonReceiver.class);
            buttonPlay.putExtra("Option", PLAY);
            PendingIntent pendingButtonIntentPlay = PendingIntent.getBroadcast(context, PLAY, buttonPlay, PendingIntent.FLAG_UPDATE_CURRENT);
            customNotifyLayout.setOnClickPendingIntent(R.id.btNotifyPlay, pendingButtonIntentPlay);

            Intent buttonPausa = new Intent(context, ButtonReceiver.class);
            buttonPausa.putExtra("Option", PAUSA);
            PendingIntent pendingButtonIntentPausa = PendingIntent.getBroadcast(context, PAUSA, buttonPausa, PendingIntent.FLAG_UPDATE_CURRENT);
            customNotifyLayout.setOnClickPendingIntent(R.id.btNotifyPausa, pendingButtonIntentPausa);

            Intent buttonNext = new Intent(context, ButtonReceiver.class);
            buttonNext.putExtra("Option", NXT_TRACK);
            PendingIntent pendingButtonIntentNext = PendingIntent.getBroadcast(context, NXT_TRACK, buttonNext, PendingIntent.FLAG_UPDATE_CURRENT);
            customNotifyLayout.setOnClickPendingIntent(R.id.btNotifyNext, pendingButtonIntentNext);

            Intent buttonClose = new Intent(context, ButtonReceiver.class);
            buttonClose.putExtra("Option", CLOSE);
            PendingIntent pendingButtonIntentClose = PendingIntent.getBroadcast(context, CLOSE, buttonClose, PendingIntent.FLAG_UPDATE_CURRENT);
            customNotifyLayout.setOnClickPendingIntent(R.id.btNotifyClose, pendingButtonIntentClose);

            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(contentIntent)
                    .setContentTitle("Music CountDown (" + "1" + "/" + String.valueOf(lengthPlayList) + ")")
                    .setContentText(titleMp3)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            // Shown when the notification is expanded; the collapsed view uses the builder's title
            // and text.
            notification.bigContentView = customNotifyLayout;

        }
        else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("Music CountDown (" + "1" + "/" + String.valueOf(lengthPlayList) + ")")
                    .setContentText(titleMp3)
                    .setContentIntent(contentIntent)
                    .build();
        }
        // FLAG_NO_CLEAR keeps a clear-all from removing it, leaving cancelNotification to do so.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_NOTIFICATION, notification);

        // Tells MusicCountDown the player is running; cancelNotification sets this back to false.
        MusicCountDown.setStartPlayer(true);
    }

    public void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID_NOTIFICATION);
        MusicCountDown.setStartPlayer(false);
    }

    /**
     * Rebuilds the notification for track mp3Count of lengthPlayList; for 3 and 7 the title reads
     * "(3/7)" and the progress bar shows 3 of 7. It edits the RemoteViews from showNotification
     * and posts through the manager stored there.
     */
    public void updateNotification(String titleMp3, int lengthPlayList, int mp3Count) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            customNotifyLayout.setTextViewText(R.id.txtNotifyText, titleMp3);
            customNotifyLayout.setProgressBar(R.id.prgCircularBarTutorial, lengthPlayList, mp3Count, false);

            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(contentIntent)
                    .setContentTitle("Music CountDown (" + String.valueOf(mp3Count) + "/" + String.valueOf(lengthPlayList) + ")")
                    .setContentText(titleMp3)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            notification.bigContentView = customNotifyLayout;

        }
        else {

            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("Music CountDown (" + String.valueOf(mp3Count) + "/" + String.valueOf(lengthPlayList) + ")")
                    .setContentText(titleMp3)
                    .setContentIntent(contentIntent)
                    .build();
        }

        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(ID_NOTIFICATION, notification);

    }

    /**
     * true hides play and shows pause, false does the reverse. The existing notification is posted
     * again, and its bigContentView is the same RemoteViews edited here. Below API 16 nothing
     * changes.
     */
    public void playPausaButton(boolean playPausa){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            if (playPausa){
                customNotifyLayout.setViewVisibility(R.id.btNotifyPlay, View.INVISIBLE);
                customNotifyLayout.setViewVisibility(R.id.btNotifyPausa, View.VISIBLE);

            }
            else {
                customNotifyLayout.setViewVisibility(R.id.btNotifyPlay, View.VISIBLE);
                customNotifyLayout.setViewVisibility(R.id.btNotifyPausa, View.INVISIBLE);
            }
            playPausaStatus = playPausa;
            notificationManager.notify(ID_NOTIFICATION, notification);
        }
    }

    /**
     * Turns button broadcasts into Handler messages: option codes 1 to 5 map to message codes 5 to
     * 9. The two code sets are separate, so CLOSE and REMOTE_CONTROL_PLAY sharing 5 does not
     * collide.
     */
    public static class ButtonReceiver extends BroadcastReceiver {

        private static final int REMOTE_CONTROL_PLAY = 5;
        private static final int REMOTE_CONTROL_PAUSA = 6;
        private static final int REMOTE_CONTROL_PREV = 7;
        private static final int REMOTE_CONTROL_NEXT = 8;
        private static final int REMOTE_CONTROL_CLOSE = 9;

        /**
         * Static, so every receiver instance reaches the Handler given to setHandler, which must
         * be set before any button is tapped.
         */
        private static Handler handler;
        private Message msg;

        public static void setHandler (Handler handler) {
            ButtonReceiver.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // An option outside the five codes sends no message.
            switch (intent.getExtras().getInt("Option")){
                case PRV_TRACK:
                    msg = handler.obtainMessage(REMOTE_CONTROL_PREV);
                    handler.sendMessage(msg);
                    break;

                case NXT_TRACK:
                    msg = handler.obtainMessage(REMOTE_CONTROL_NEXT);
                    handler.sendMessage(msg);
                    break;

                case PLAY:
                    msg = handler.obtainMessage(REMOTE_CONTROL_PLAY);
                    handler.sendMessage(msg);
                    break;

                case PAUSA:
                    msg = handler.obtainMessage(REMOTE_CONTROL_PAUSA);
                    handler.sendMessage(msg);
                    break;

                case CLOSE:
                    msg = handler.obtainMessage(REMOTE_CONTROL_CLOSE);
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

}
