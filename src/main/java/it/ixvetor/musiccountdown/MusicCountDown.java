/*
 * Main countdown screen: it loads the device's MP3 list, shows the track count and total duration,
 * and lets the user dial in hours, minutes and seconds on a circular control. Tapping one of the
 * three time fields picks which unit the dial edits, and the dial's touch angle becomes a 0 to 59
 * value that is written back to that field. A second dial, swapped in by a toggle button, maps the
 * touch angle to three actions: start PlayListSelector, start EditorPlayList, or open a reminder
 * dialog. The first two play a set of exit animations, launch the next activity only when the
 * downward animation ends, and then finish this one. Two static fields are shared with other
 * classes: a flag that makes this screen close itself, and the reminder choices.
 */
package it.ixvetor.musiccountdown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MusicCountDown extends Activity {

    /**
     * Codes stored in select to record which time field the dial edits.
     */
    private static final int SEC=0;
    private static final int MIN=1;
    private static final int HOURS=2;
    /**
     * Degrees per unit on the dial: 360 / 6 gives 60 steps, so a dial value runs 0 to 59, and a
     * field value of 15 maps back to progress 90.
     */
    private static final int STEP=6;
    /**
     * Set through setStartPlayer; when true, onCreate finishes this screen at once. Being static,
     * it outlives any single instance of the activity.
     */
    private static boolean playerStarted=false;
    /**
     * Checked state of the three reminder choices, indexed as in the dialog's item list. It is
     * static, handed out by getOptionReminder, and cleared on every onResume.
     */
    private static boolean optionReminder[]={false,false,false};
    private AdView mAdView;
    private ProgressBar prgCircularBar;
    /**
     * Sum of getMp3Duration over all loaded tracks. It stays 0 when no track is found and is the
     * upper limit checked in createPlaylistOption.
     */
    private int timeMax=0;
    private ArrayList<Mp3Data> mp3DataArrayList=new ArrayList<Mp3Data>();
    /**
     * prevAngle starts at -1 as a marker for "no move seen yet"; actualAngle is the time dial's
     * last angle, and optionAngle is the option dial's last tap.
     */
    private float prevAngle=-1,actualAngle=0,optionAngle=0;
    /**
     * value is the number being edited and select is the field that receives it; minutes are
     * selected at start.
     */
    private int value=0,select=MIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_count_down);
        // finish does not return from onCreate, so all of the setup below still runs.
        if(playerStarted)
            finish();

        final TextView txtNumBrani=findViewById(R.id.txtNumBrani);
        final TextView lblNumBrani=findViewById(R.id.lblNumBrani);
        final TextView txtTimeTotBrani=findViewById(R.id.txtTimeTotBrani);
        final TextView lblTimeTotBrani=findViewById(R.id.lblTimeTotBrani);
        final View lineSeparator=findViewById(R.id.lineSeparator);
        final RelativeLayout rltLyTimeDisplay=findViewById(R.id.rltLyTimeDisplay);
        final RelativeLayout rltLyControl=findViewById(R.id.rltLyControl);

        final Animation animMoveDown= AnimationUtils.loadAnimation(this,R.anim.move_down);
        final Animation animMoveUp= AnimationUtils.loadAnimation(this,R.anim.move_up);
        final Animation animMoveLeft=AnimationUtils.loadAnimation(this,R.anim.move_left);
        final Animation animMoveRight=AnimationUtils.loadAnimation(this,R.anim.move_right);
        final Animation animFlipLine=AnimationUtils.loadAnimation(this,R.anim.filp_line);

        final Mp3Manager mp3Manager=new Mp3Manager(this);
        mp3DataArrayList=mp3Manager.getListMp3(1);
        // Three digits with zero padding, so 7 tracks show as 007.
        txtNumBrani.setText(String.format("%03d",mp3DataArrayList.size()));
        for (Mp3Data mp3Data : mp3DataArrayList) {
            timeMax += mp3Data.getMp3Duration();
        }
        txtTimeTotBrani.setText(TimeConverter.timeConverter(timeMax));
        // timeMax is 0 both with no tracks and with tracks whose durations sum to 0; either case
        // shows the toast.
        if(timeMax==0)
            Toast.makeText(this,"Non ho trovato MP3 sul tuo dispositivo",Toast.LENGTH_LONG).show();

        final TextView txtHours=findViewById(R.id.txtHours);
        final TextView txtMin=findViewById(R.id.txtMin);
        final TextView txtSec=findViewById(R.id.txtSec);
        prgCircularBar =findViewById(R.id.prgCircularBar);
        prgCircularBar.setProgress(0);

        // Each of the three field listeners does the same for its own unit. It loads the field's
        // number into value so the dial edits from it, highlights only that field, moves the
        // progress ring to number × STEP and shows a hint. For example, minutes reading 15 set the
        // ring to 90.
        txtHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select=HOURS;
                value=Integer.parseInt(txtHours.getText().toString());
                txtHours.setBackgroundResource(R.drawable.bordo_select);
                txtMin.setBackgroundResource(R.drawable.bordo_normal);
                txtSec.setBackgroundResource(R.drawable.bordo_normal);
                prgCircularBar.setProgress(Integer.parseInt(txtHours.getText().toString()) * STEP);
                msgToast(getString(R.string.select_hours));
            }
        });
        txtMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select=MIN;
                value=Integer.parseInt(txtMin.getText().toString());
                txtHours.setBackgroundResource(R.drawable.bordo_normal);
                txtMin.setBackgroundResource(R.drawable.bordo_select);
                txtSec.setBackgroundResource(R.drawable.bordo_normal);
                prgCircularBar.setProgress(Integer.parseInt(txtMin.getText().toString()) * STEP);
                msgToast(getString(R.string.select_minutes));
            }
        });
        txtSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select=SEC;
                value=Integer.parseInt(txtSec.getText().toString());
                txtHours.setBackgroundResource(R.drawable.bordo_normal);
                txtMin.setBackgroundResource(R.drawable.bordo_normal);
                txtSec.setBackgroundResource(R.drawable.bordo_select);
                prgCircularBar.setProgress(Integer.parseInt(txtSec.getText().toString()) * STEP);
                msgToast(getString(R.string.select_seconds));
            }
        });

        final ImageView imgTimeControl=findViewById(R.id.imgTimeControl);
        final ImageView imgOptionControl=findViewById(R.id.imgOptionControl);

        // Turns the finger position on the time dial into a value for the selected field.
        imgTimeControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                                // The ring shows the raw angle, while value is the angle divided
                                // by STEP and truncated: 90° gives 15 and 359° gives 59.
                                actualAngle=angleRotation(event.getX(),event.getY(),imgTimeControl.getWidth(),imgTimeControl.getHeight());
                                prgCircularBar.setProgress((int)actualAngle);
                                // On the first move event of this instance only prevAngle is set
                                // and value is left unchanged. Nothing in this class sets
                                // prevAngle back to -1, so every later move updates value.
                                if(prevAngle==-1)
                                    prevAngle=actualAngle;
                                else {
                                    value = (int) (actualAngle / STEP);
                                    prevAngle = actualAngle;
                                }

                        break;
                }
                // Runs for every touch action, not only moves, so a plain down or up rewrites the
                // selected field with the current value in two digits.
                switch (select){
                    case SEC:
                        txtSec.setText(String.format("%02d", value));
                        break;
                    case MIN:
                        txtMin.setText(String.format("%02d", value));
                        break;
                    case HOURS:
                        txtHours.setText(String.format("%02d", value));
                        break;
                }

                // Consuming the event keeps the move events coming for the whole drag.
                return true;
            }
        });
        imgOptionControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a touch down is handled. The angle selects one of three sectors, measured
                // clockwise from the top.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        optionAngle=angleRotation(event.getX(),event.getY(),imgOptionControl.getWidth(),imgOptionControl.getHeight());
                        // Top sector, 305 to 359 and 0 to 54 degrees, builds a playlist, but only
                        // when the entered time converts to more than 0.
                        if((optionAngle>=305 && optionAngle<=359)||(optionAngle>=0 && optionAngle<55)){
                            if(TimeConverter.timeConverter(txtHours.getText().toString(),txtMin.getText().toString(),txtSec.getText().toString())>0){
                                rltLyTimeDisplay.startAnimation(animMoveUp);
                                lineSeparator.startAnimation(animFlipLine);
                                lblNumBrani.startAnimation(animMoveLeft);
                                txtNumBrani.startAnimation(animMoveLeft);
                                lblTimeTotBrani.startAnimation(animMoveRight);
                                txtTimeTotBrani.startAnimation(animMoveRight);
                                rltLyControl.startAnimation(animMoveDown);
                                // The listener is set on animMoveDown after the animation starts
                                // but before it ends. It replaces any listener set by the other
                                // branch, so only the chosen action runs when the animation ends.
                                animMoveDown.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        lineSeparator.setVisibility(View.INVISIBLE);
                                        createPlaylistOption(txtHours.getText().toString(),txtMin.getText().toString(),txtSec.getText().toString());
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                msgToast(getString(R.string.generate_playlist));
                            }
                        }else if(optionAngle>55 && optionAngle<=180){
                            rltLyTimeDisplay.startAnimation(animMoveUp);
                            lineSeparator.startAnimation(animFlipLine);
                            lblNumBrani.startAnimation(animMoveLeft);
                            txtNumBrani.startAnimation(animMoveLeft);
                            lblTimeTotBrani.startAnimation(animMoveRight);
                            txtTimeTotBrani.startAnimation(animMoveRight);
                            rltLyControl.startAnimation(animMoveDown);
                            animMoveDown.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    lineSeparator.setVisibility(View.INVISIBLE);
                                    editorOption(txtHours.getText().toString(),txtMin.getText().toString(),txtSec.getText().toString());
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            msgToast(getString(R.string.editor_playlist));
                        }else if(optionAngle>180 && optionAngle<305){
                           reminderOption();
                        }

                        break;
                }

                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });

        final Button btOption=findViewById(R.id.btTimeOption);
        // The tag records which dial is showing: true means the time dial and false the option
        // dial. Each click swaps the views' visibility, the button image and the tag.
        btOption.setTag(true);
        btOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((Boolean)btOption.getTag()){
                    imgTimeControl.setVisibility(View.INVISIBLE);
                    prgCircularBar.setVisibility(View.INVISIBLE);
                    imgOptionControl.setVisibility(View.VISIBLE);
                    btOption.setBackgroundResource(R.drawable.bt_time_selector);
                    btOption.setTag(false);
                }else {
                    imgTimeControl.setVisibility(View.VISIBLE);
                    prgCircularBar.setVisibility(View.VISIBLE);
                    imgOptionControl.setVisibility(View.INVISIBLE);
                    btOption.setBackgroundResource(R.drawable.bt_option_selector);
                    btOption.setTag(true);
                }
            }
        });

        // The ad view is then paused, resumed and destroyed from the matching activity callbacks
        // below.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The ring is reset to 0 in onRestart, onResume and onPause, so on returning to the screen
        // it shows an empty ring whatever the fields hold.
        prgCircularBar.setProgress(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        prgCircularBar.setProgress(0);
        // Clears the shared reminder choices each time the screen comes to the front, so the
        // dialog opens with nothing ticked.
        for (int i = 0; i < optionReminder.length; i++) {
            optionReminder [i]=false;
        }
        mAdView.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        prgCircularBar.setProgress(0);
        mAdView.pause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
    /**
     * Returns the touch angle around the view's centre in whole degrees, clockwise from straight
     * up, from atan2 of the horizontal offset over the upward offset. A touch right of centre
     * gives 90 and one below gives 180. A touch to the left gives -90, which becomes 269. Straight
     * up gives 0, which becomes 359, so the top of the dial reads 359 rather than 0.
     */
    private int angleRotation(float x,float y,int imgWidth,int imgHeight){
        int returnValue=(int)Math.toDegrees(Math.atan2(x-(imgWidth/2),(imgHeight/2)-y));
        if(returnValue<=0 && returnValue>-180){
            return returnValue+359;
        }
        return returnValue;
    }
    /**
     * Joins the three fields and cuts the result back into pairs, so each field must be exactly
     * two characters: "01"+"30"+"00" gives "013000", which is read back as 01, 30 and 00.
     */
    private void createPlaylistOption(String hh,String mm, String ss){
        String hms=hh+mm+ss;
        int timeSelect=TimeConverter.timeConverter(hms.substring(0,2),hms.substring(2,4),hms.substring(4,6));
        Intent cdtTimeIntent=new Intent(this,PlayListSelector.class);
        // Values for PlayListSelector: -1 when the time covers all tracks or more, and -2 when it
        // is shorter than the first track. With an empty list timeMax is 0, so any positive time
        // takes the -1 branch and get(0) is never reached.
        if(timeSelect>=timeMax){
            timeSelect=-1;
        }else if(timeSelect<mp3DataArrayList.get(0).getMp3Duration()){
            timeSelect=-2;
        }
        cdtTimeIntent.putExtra("Time",timeSelect);
        // Finishing right after the start keeps this screen off the back stack.
        startActivity(cdtTimeIntent);
        finish();
    }

    private void reminderOption(){
        // Used only to play a sample of each alert when its box is ticked.
        final AudioAlertManager audioAlertManager=new AudioAlertManager(getApplicationContext());
        final String[] alertOptions={
                getResources().getString(R.string.half_playlist), // alertOptions[0]
                getResources().getString(R.string.last_song), // alertOptions[1]
                getResources().getString(R.string.end_playlist)// alertOptions[2]
        };

        AlertDialog.Builder alertTimeDialog=new AlertDialog.Builder(this);
        alertTimeDialog.setTitle(getResources().getString(R.string.select_alert));
        // The shared static array is passed in as the checked items, and each click also writes
        // into it, so the choices can be read through getOptionReminder after the dialog closes.
        alertTimeDialog.setMultiChoiceItems(alertOptions, optionReminder, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                switch (which) {
                    case 0:
                        optionReminder[0]=isChecked;
                        if(optionReminder[0]){
                            audioAlertManager.playHalfPlaylist();
                        }
                        break;

                    case 1:
                        optionReminder[1]=isChecked;
                        if(optionReminder[1]){
                            audioAlertManager.playLastTrack();
                        }
                        break;
                    case 2:
                        optionReminder[2]=isChecked;
                        if(optionReminder[2]){
                            audioAlertManager.playEndPlaylist();
                        }
                        break;
                }
            }
        });
        // OK only closes the dialog, because each choice was already stored when it was clicked.
        alertTimeDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertTimeDialog.setCancelable(true);
        alertTimeDialog.show();
    }
    /**
     * Uses the same two-digit split as createPlaylistOption, but passes the time to EditorPlayList
     * unchanged, with no -1 or -2 values.
     */
    private void editorOption(String hh,String mm, String ss){
        String hms=hh+mm+ss;
        int timeSelect=TimeConverter.timeConverter(hms.substring(0,2),hms.substring(2,4),hms.substring(4,6));
        Intent intentEditor=new Intent(this,EditorPlayList.class);
        intentEditor.putExtra("Time",timeSelect);
        startActivity(intentEditor);
        finish();
    }
    private void msgToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * While the flag is true, any new instance of this screen closes itself in onCreate.
     */
    public static void setStartPlayer(boolean playerStarted) {
        MusicCountDown.playerStarted = playerStarted;
    }

    /**
     * Returns the shared array itself, not a copy, so a caller's writes change the dialog's
     * checked state.
     */
    public static boolean[] getOptionReminder() {
        return optionReminder;
    }

}
