/*
 * Plays a list of audio tracks in a started foreground service and mirrors playback in a custom
 * notification whose buttons drive it. A START_MUSIC_SERVICE intent supplies the track list, start
 * index and seek position. The service then takes a partial wake lock, resets the shared
 * MediaPlayer and prepares the track asynchronously, and onPrepared seeks, starts and posts the
 * notification. The prev, play/pause, next and album-art buttons send broadcasts with an action
 * extra to the receiver registered in onCreate, which routes them through EventProcess; the close
 * button goes to a separate receiver class. Track changes wrap around the list and save the index
 * through SharedPreferenceUtil, which also refills the list when the static copy is null, while
 * ClosingService and onDestroy tear down the notification, player and wake lock.
 */
package com.obvalor.amp2.amplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayService extends Service
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  /**
   * Request codes for the notification's PendingIntents. Each button needs its own code because
   * PendingIntents whose intents differ only in extras are treated as the same one, so the buttons
   * would otherwise share one action.
   */
  private final int idAlbumArt = 0;
  private final int idPrev = 1;
  private final int idPlayPause = 2;
  private final int idNext = 3;
  private final int idClose = 4;

  /**
   * Broadcast action shared by all handler buttons and notificationHandlerReceiver; the button
   * pressed is told apart by the NOTIFICATION_ACTION extra, not by this action.
   */
  private final String notificationHandlerKey = "com.obvalor.amp2.amplayer.audioplayerservice.handler";

  // 현재 실행되는 서비스에서 Intent로 전달된 Extras 정보를 받아오기 위해 여기에 정의해준다.
  static MediaPlayer mps = new MediaPlayer();

  /**
   * Track list held statically; it is set from the start intent, or reloaded from
   * SharedPreferenceUtil when it is null on a track change.
   */
  static ArrayList<AudioInfo> audioItemList;

  /**
   * Position of the current track in audioItemList; changeIndex wraps it so it stays within 0 to
   * size-1.
   */
  private int currentIndex;
  /**
   * Milliseconds to seek to once a track is prepared. It comes from the start intent, and
   * changeIndex sets it to 0 so later tracks start from the beginning.
   */
  private int seekBarPosition;

  /**
   * Handled in onStartCommand exactly like STOP_FOREGROUND_ACTION: both shut the service down.
   */
  public static final String STOP_SERVICE ="com.obvalor.amp2.amplayer.AudioPlayService.STOP_SERVICE";

  private NotificationManager notificationManager;
  private Notification mNotification;
  private RemoteViews expandView;
  private RemoteViews smallView;

  /**
   * Application context set by the first START_MUSIC_SERVICE command; intents, system service
   * lookups and preference access go through it, so most paths assume a start has already
   * happened.
   */
  private Context mActivity;
  private PendingIntent closePendingIntent;
  private Intent closeIntent;

  /**
   * Partial wake lock held while the service plays; ClosingService and onDestroy release it.
   */
  private PowerManager.WakeLock wakeLock;

  @Override
  public void onCreate() {
    super.onCreate();

    // Replaces any player left in the static field, then InitializeMediaPlayer attaches this
    // service as the prepared, completion and error listener.
    mps = new MediaPlayer();
    InitializeMediaPlayer();

    // Receives the broadcasts from the prev, play/pause, next and album-art buttons; onDestroy
    // unregisters it.
    registerReceiver(notificationHandlerReceiver, new IntentFilter(notificationHandlerKey));
  }

  @Override
  public IBinder onBind( Intent intent ) {
    // The service is started, not bound; returning null refuses binding.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand( intent, flags, startId);

    // A null intent arrives when the system restarts the sticky service; nothing is replayed then,
    // and START_STICKY is returned.
    if( intent != null ) {
      String action = intent.getAction();

      if( action.equals(customConstants.START_MUSIC_SERVICE)) {
        // Without extras, the list, index and position from the previous start are reused.
        if( intent.getExtras() != null ) {
          Bundle extras = intent.getExtras();

          audioItemList  = extras.getParcelableArrayList(customConstants.ITEM_LIST);
          currentIndex  = extras.getInt(customConstants.CLICKED_INDEX);
          seekBarPosition = extras.getInt(customConstants.PLAY_POSITION);
        }

        mActivity = getApplicationContext();
        PowerManager pm = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. ClosingService and
        // onDestroy release it if held; a lock still held from an earlier start is kept.
        if( wakeLock == null || !wakeLock.isHeld() ) {
          wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, customConstants.MUSIC_WAKELOCK);
          wakeLock.acquire();
        }

        // Resets the player and starts asynchronous preparation of the clicked track; playback and
        // the full notification follow later in onPrepared.
        EventAction(intent);

        // startForeground needs a notification, so a basic one is built once here;
        // ShowNotification later gives it the custom layouts.
        if( mNotification == null ) {
          mNotification = getNotificationInstance();
        }

        startForeground(customConstants.NOTIFICATION_ID, mNotification);
      }
      else if(action.equals(customConstants.STOP_FOREGROUND_ACTION) ||
              action.equals(STOP_SERVICE)) {
        ClosingService();

        // After an explicit stop the system should not recreate the service, hence
        // START_NOT_STICKY.
        return START_NOT_STICKY;
      }
    }

    // Any other action, or a null intent, returns START_STICKY so the system restarts the service
    // if it is killed.
    return START_STICKY;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  // 서비스가 이미 실행되어지고 있는 경우,
  // AmpMainActivity에서 해당 음악이 재생되지 않도록 AmpMainActivity로부터 받는 클
  // 클릭된 위치의 index가 재생 음악이 아닐 경우 이를 새로 재생할 수 있게 위치변경( update )를 해 줘야 함.
  private  void RefreshDataSource(String MusicPathName) {
    // A null path does nothing. Otherwise the current player is stopped and reset before PlayMusic
    // loads the new path, and onPrepared applies seekBarPosition again.
    if( MusicPathName != null ) {
      if (mps != null) {
        mps.stop();
        mps.reset();
      }

      if (seekBarPosition > 0) {
        mps.seekTo(seekBarPosition);
      }

      PlayMusic(MusicPathName);
    }
  }

  private void PlayMusic(String MusicPathName){
    try{
      if(mps == null) {
        mps = new MediaPlayer();
      }

      if(mps.isPlaying()){
        mps.stop();
      }

      // Reset returns the player to the idle state, which setDataSource requires.
      mps.reset();

      mps.setDataSource(MusicPathName);
      // Preparation runs in the background and ends in onPrepared; this call returns before the
      // track can play.
      mps.prepareAsync();
    }catch(IOException e){
      // Only an IOException from setDataSource is caught here; it is logged under the app name.
      Log.v(mActivity.getString(R.string.app_name), e.getMessage());
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    if( mp != null ) {
      // Resumes at seekBarPosition, which holds the start intent's position for the first track
      // and 0 after changeIndex. The notification is then rebuilt so the icon, title and art match
      // the new track.
      mp.seekTo(seekBarPosition);
      mp.start();

      ShowNotification();
    }
  }

  private void InitializeMediaPlayer(){

    if(mps == null){
      mps = new MediaPlayer();
    }

    // The listeners must be set before prepareAsync, or onPrepared, onCompletion and onError would
    // not reach this service.
    mps.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mps.setOnPreparedListener(this);
    mps.setOnCompletionListener(this);
    mps.setOnErrorListener(this);
  }

  @Override
  /********************************************************************************************
   * service가 종료되어 완전히 메모리에서 사라졌나?
   * 아래 onDestroy()함수는 Activity가  finish()가 되었을 때 호출되는 function이 아니라,
   * Service가 메모리에서 완전히 소멸된 경우에 호출됨.
  /*******************************************************************************************/
  public void onDestroy() {
    // Releasing frees the native player. The static field is set to null so that ShowNotification
    // and ClosingService see that no player is left.
    if (mps != null) {
      if( mps.isPlaying() ) {
        mps.stop();
      }

      mps.release();
      mps = null;
    }

    // Exceptions from cancelling the notification or unregistering the receiver are printed, so
    // the wake lock below is still released.
    try {
      if( notificationManager == null ) {
        if( mActivity != null) {
          notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
      }

      if( notificationManager != null ) {
        notificationManager.cancel(customConstants.NOTIFICATION_ID);
      }

      unregisterReceiver( notificationHandlerReceiver );
    }
    catch( Exception e ) {
      e.printStackTrace();
    }

    if (wakeLock != null) {
      if (wakeLock.isHeld()) {
        try {
          wakeLock.release();
        } catch ( Throwable th ) {
          th.printStackTrace();
        }
      }
    }

    stopSelf();
    super.onDestroy();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Advances to the next track automatically, wrapping to the first track after the last.
    changeIndex(1);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    try{
      if(mp.isPlaying()){
        mp.stop();
      }

      // Reset returns the player to the idle state so that a new data source can be set on it.
      mp.reset();
    }
    catch (Exception e){
      e.printStackTrace();
    }

    // Returning false tells MediaPlayer the error was not handled, so MediaPlayer then calls
    // onCompletion, which moves on to the next track.
    return false;
  }


  /**
   * Rebuilds both RemoteViews and all click handlers on every call. mActivity must already be set,
   * or smallView stays null on the first call.
   */
  public void ShowNotification() {
    // There is nothing to show once the player has been released.
    if( mps == null )
      return;

    if( mActivity != null ) {
      // Using RemoteViews to bind custom layouts into Notification
      smallView = new RemoteViews( mActivity.getPackageName(),R.layout.notification);
      expandView = new RemoteViews( mActivity.getPackageName(),R.layout.notification_expand);
    }

    // 각 Notification position 별 Intent call 하기, (idAlbum, idPrev, idPlayPause, idNext, idClose)
    Intent albumIntent = new Intent(notificationHandlerKey);
    // Each button's broadcast carries the shared action plus a NOTIFICATION_ACTION extra naming
    // the button; notificationHandlerReceiver passes that extra to EventProcess.
    albumIntent.putExtra( customConstants.NOTIFICATION_ACTION, customConstants.NOTIFICATION_ALBUM_ART );
    final PendingIntent pIntentAlbum = PendingIntent.getBroadcast( mActivity, idAlbumArt, albumIntent, 0);
    smallView.setOnClickPendingIntent(R.id.ivArt, pIntentAlbum);
    expandView.setOnClickPendingIntent(R.id.ivArt, pIntentAlbum);

    Intent prevIntent = new Intent(notificationHandlerKey);
    prevIntent.putExtra( customConstants.NOTIFICATION_ACTION, customConstants.NOTIFICATION_PREV);
    final PendingIntent pIntentPrev = PendingIntent.getBroadcast( mActivity, idPrev, prevIntent, 0);
    smallView.setOnClickPendingIntent(R.id.ibPrev, pIntentPrev);
    expandView.setOnClickPendingIntent(R.id.ibPrev, pIntentPrev);

    Intent playPauseIntent = new Intent(notificationHandlerKey);
    playPauseIntent.putExtra( customConstants.NOTIFICATION_ACTION, customConstants.NOTIFICATION_PLAY_PAUSE);
    final PendingIntent pIntentPlayPause = PendingIntent.getBroadcast( mActivity, idPlayPause, playPauseIntent, 0);
    smallView.setOnClickPendingIntent(R.id.ibPlayPause, pIntentPlayPause);
    expandView.setOnClickPendingIntent(R.id.ibPlayPause, pIntentPlayPause);

    Intent nextIntent = new Intent(notificationHandlerKey);
    nextIntent.putExtra( customConstants.NOTIFICATION_ACTION, customConstants.NOTIFICATION_NEXT);
    final PendingIntent pIntentNext = PendingIntent.getBroadcast( mActivity, idNext, nextIntent, 0);
    smallView.setOnClickPendingIntent(R.id.ibNext, pIntentNext);
    expandView.setOnClickPendingIntent(R.id.ibNext, pIntentNext);

    // The close button targets notificationCloseReceiver rather than this service's receiver; its
    // PendingIntent is built once and then reused.
    if( closePendingIntent == null ) {
      closePendingIntent = getClosePendingIntent();
    }
    smallView.setOnClickPendingIntent(R.id.ivClose, closePendingIntent);
    expandView.setOnClickPendingIntent(R.id.ivClose, closePendingIntent);

    // Shows the pause icon while playing and the play icon otherwise, so the icon names the action
    // that a tap performs.
    smallView.setImageViewResource(R.id.ibPlayPause, R.drawable.pause48);
    expandView.setImageViewResource(R.id.ibPlayPause, R.drawable.pause48);

      if( !mps.isPlaying() ) {
        smallView.setImageViewResource(R.id.ibPlayPause, R.drawable.play48);
        expandView.setImageViewResource(R.id.ibPlayPause, R.drawable.play48);
      }

    // Uses the cached bitmap or the MediaStore album art when one is found, and the default music
    // drawable otherwise.
    Bitmap artWork = getAlbumArt();
    if( artWork == null ) {
      smallView.setImageViewResource(R.id.ivArt, R.drawable.music);
      expandView.setImageViewResource(R.id.ivArt, R.drawable.music);
    }
    else {
      smallView.setImageViewBitmap(R.id.ivArt, artWork);
      expandView.setImageViewBitmap(R.id.ivArt, artWork);
    }

    smallView.setTextViewText(R.id.tvTitle, getSongTitle());
    expandView.setTextViewText(R.id.tvTitle, getSongTitle());
    expandView.setTextViewText(R.id.tvArtist, getArtist());

    if( mNotification == null ) {
      mNotification = getNotificationInstance();
    }

    // set layout into Notification
    mNotification.contentView = smallView;
    mNotification.bigContentView = expandView;

    if(notificationManager == null) {
      if( mActivity != null) {
        notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
      }
    }

    if( notificationManager != null ) {
      // Posting and startForeground use the same id, so the visible notification is replaced in
      // place with the rebuilt views.
      notificationManager.notify(customConstants.NOTIFICATION_ID, mNotification);

      startForeground(customConstants.NOTIFICATION_ID, mNotification);
    }
  }

  /**
   * Builds an explicit broadcast to notificationCloseReceiver. FLAG_UPDATE_CURRENT keeps a single
   * PendingIntent for request code idClose and refreshes its extras. It also serves as the delete
   * intent, so swiping the notification away takes the same path as the close button.
   */
  private PendingIntent getClosePendingIntent() {
    closeIntent = new Intent(mActivity, notificationCloseReceiver.class);
    closeIntent.setAction(customConstants.NOTIFICATION_CLOSE);
    closeIntent.putExtra(customConstants.NOTIFICATION_ACTION, customConstants.NOTIFICATION_CLOSE);

    return PendingIntent.getBroadcast(mActivity, idClose, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * On Android O and later, creates the low-importance channel that posting needs there; creating
   * it again with the same id leaves it as it is. Builds a notification titled with the current
   * song, with expandView as its content and the close PendingIntent as its delete intent, and
   * stores the result in mNotification before returning it.
   */
  private Notification getNotificationInstance() {
    String name = "Music Service";
    String id   = "100"; // notification channel id

    NotificationManager notificationManager =
            (NotificationManager)mActivity.getSystemService(NOTIFICATION_SERVICE);

    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
      NotificationChannel serviceChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

      if( notificationManager != null ) {
        notificationManager.createNotificationChannel( serviceChannel );
      }
    }

    if( closePendingIntent == null ) {
      closePendingIntent = getClosePendingIntent();
    }

    // The two branches differ only in the content text and the explicit channel id.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
      mNotification = new NotificationCompat.Builder(mActivity, id)
              .setContentTitle(getSongTitle())                        // required
              .setTicker(getString(R.string.app_name))                // 상태바에 표시될 내용
              .setContentText("Music Player Service")                 // 펼쳐질때 표시될 내용
              .setSmallIcon(R.drawable.ic_launcher)                   // required
              .setContent(expandView)                                 // 다른 레이아웃 설정법
              .setAutoCancel(true)                                    // 선택시 삭제
              .setChannelId(id)
              .setPriority(NotificationCompat.PRIORITY_DEFAULT)       // 레벨설정 - 기본
              .setOngoing(false)
              .setDeleteIntent(closePendingIntent)
              .build();                                          // 노티피케이션생성기수행
    }
    else {
      mNotification = new NotificationCompat.Builder(mActivity, id)
              .setContentTitle(getSongTitle())                        // required
              .setTicker(getString(R.string.app_name))                // 상태바에 표시될 내용
              .setContentText("setContentText")                       // 펼쳐질때 표시될 내용
              .setSmallIcon(R.drawable.ic_launcher)                   // required
              .setContent(expandView)                                 // 다른 레이아웃 설정법
              .setAutoCancel(true)                                    // 선택시 삭제
              .setPriority(NotificationCompat.PRIORITY_DEFAULT)       // 레벨설정 - 기본
              .setOngoing(false)
              .setDeleteIntent(closePendingIntent)
              .build();                                          // 노티피케이션생성기수행
    }

    return mNotification;
  }

  /**
   * Reads the current entry; this relies on currentIndex being within audioItemList.
   */
  private String getArtist() {
    return audioItemList.get(currentIndex).getArtist();
  }

  private String getSongTitle() {
    return audioItemList.get(currentIndex).getTitle();
  }

  /**
   * First tries AmpMainActivity's in-memory bitmap cache, keyed by the track's path. It then
   * decodes the album art Uri through MediaStore, and returns null when neither gives a bitmap or
   * decoding throws IOException.
   */
  private Bitmap getAlbumArt() {
    Bitmap bitmap_art = null;
    Uri albumArtUri = null;
    String key = audioItemList.get(currentIndex).getMusicPathName();

    bitmap_art = AmpMainActivity.memCache.getBitmapFromMemCache(key);

    if( bitmap_art == null ) {
      albumArtUri = audioItemList.get(currentIndex).getAlbum_Uri();
        if( albumArtUri != null ) {
          try {
            bitmap_art = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), albumArtUri);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
    }

    return bitmap_art;
  }


  /**
   * Only START_MUSIC_SERVICE with a non-empty list starts the track at currentIndex; any other
   * case leaves the player untouched.
   */
  private  void EventAction(Intent intent){
    String action = intent.getAction();

    if ((action.equals(customConstants.START_MUSIC_SERVICE)) ) {

      if( audioItemList != null ) {
        if( audioItemList.size() > 0 ) {
          RefreshDataSource(audioItemList.get(currentIndex).MusicPathName);
        }
      }
    }
  }

  /**
   * broadcastReceiver for the notification's button events.
   */
  private final BroadcastReceiver notificationHandlerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ( intent != null ) {
        // Buttons are told apart by this extra; broadcasts without it are ignored.
        String action = intent.getStringExtra(customConstants.NOTIFICATION_ACTION);

        if (action != null) {
          // 현재 액션 중에 노티피케이션 액션만 처리하는 역할임.
          EventProcess(action);
        }
      }
    }
  };

  /**
   * Dispatches one notification button action. An unknown string skips every branch and only
   * refreshes the notification.
   */
  public void EventProcess(final String action) {
    if( action != null ) {
      if ( action.equals(customConstants.NOTIFICATION_ALBUM_ART) ) {
        OpenAVPlayScreenActivity();
      }
      else if ( action.equals( customConstants.NOTIFICATION_PREV ) ) {
        changeIndex(-1);
      }
      else if ( action.equals( customConstants.NOTIFICATION_PLAY_PAUSE ) ) {
        // Toggles the player in place without preparing it again, so the playback position is
        // kept.
        if(mps.isPlaying()){
          mps.pause();
        }else{
          mps.start();
        }
      }
      else if ( action.equals(customConstants.NOTIFICATION_NEXT) ) {
        changeIndex(1);
      }
      else if ( action.equals(customConstants.NOTIFICATION_CLOSE) ) {
        ClosingService();
      }

      // Refreshes the notification after every action so the icon, title and art match. It returns
      // early if the action has released the player.
      ShowNotification();
    }
  }


  /**
   * Passes the list, index and current position to AV_PlayScreenActivity as audio media, then
   * shuts this service down. The position is 0 when the player is paused or released.
   */
  private void OpenAVPlayScreenActivity() {
    Bundle mediaBundle = new Bundle();
    mediaBundle.putInt(customConstants.MEDIA_TYPE, MediaInfo.MODE_AUDIO);
    mediaBundle.putParcelableArrayList(customConstants.ITEM_LIST, audioItemList);
    mediaBundle.putInt(customConstants.CLICKED_INDEX, currentIndex);

    int curPosition = 0;
    // update play position of the audio media.........................
    if (mps != null) {
      if( mps.isPlaying() ) {
        curPosition = mps.getCurrentPosition();
      }
    }

    mediaBundle.putInt(customConstants.PLAY_POSITION, curPosition);

    Intent intent = new Intent(AudioPlayService.this, AV_PlayScreenActivity.class);
    intent.putExtras(mediaBundle);
    // A service context can start an activity only with NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // process in task stacks
    if( mActivity == null ) {
      // Without a context, the list and index are reloaded from preferences and the method runs
      // again; the bundle built so far is dropped and rebuilt then.
      mActivity = getApplicationContext();

      if (mActivity != null) {
        audioItemList  = SharedPreferenceUtil.getList( mActivity );
        currentIndex  = SharedPreferenceUtil.getAudioCurrentIndex( mActivity  );

        OpenAVPlayScreenActivity();
      }
      else {
        ClosingService();
      }
    }
    else {
      mActivity.startActivity(intent);

      // Playback moves to the activity: the service stops right after launching it.
      ClosingService();
    }
  }

  private void ClosingService() {
    if( notificationManager == null ) {
      if( mActivity != null) {
        notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
      }
    }

    if( notificationManager != null ) {
      notificationManager.cancel(customConstants.NOTIFICATION_ID);
    }

    // mps is released and cleared only while playing. A paused player is kept.
    if (mps != null) {
      if( mps.isPlaying() ) {
        mps.stop();
        mps.reset();
        mps.release();
        mps = null;
      }
    }

    if( mActivity != null ) {
      // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after a close tap.
      mActivity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

      Intent service = new Intent(mActivity, AudioPlayService.class);
      service.setAction(customConstants.STOP_FOREGROUND_ACTION);
      // stopService ends the started service; the action set on this intent is not delivered to
      // onStartCommand.
      mActivity.stopService(service);
    }

    if (wakeLock != null) {
      if (wakeLock.isHeld()) {
        try {
          wakeLock.release();
        } catch ( Throwable th ) {
          th.printStackTrace();
        }
      }
    }

    stopSelf();
    // stopForeground(true) also removes the foreground notification.
    stopForeground(true);
  }


  // operation: 1 = next track, -1 = previous track
  private void changeIndex(final int operation) {
    try {
      // A null list is reloaded together with its saved index from preferences, and the move is
      // then retried.
      if( audioItemList == null ) {
        audioItemList  = SharedPreferenceUtil.getList( mActivity );
        currentIndex  = SharedPreferenceUtil.getAudioCurrentIndex( mActivity  );
        changeIndex( operation );
      }
      else {
        switch( operation ) {
          case 1:
            // Forward: the last index, or a one-item list, wraps to 0. With size 5, index 4
            // becomes 0 and index 2 becomes 3.
            currentIndex = ( (audioItemList.size() == 1) || (audioItemList.size()-1 == currentIndex) )? 0 : currentIndex + 1;

            break;
          case -1:
            // Backward: index 0, or a one-item list, is set to size so the decrement lands on the
            // last item. With size 5, index 0 goes to 5 then 4, and index 3 becomes 2.
            currentIndex = ( (audioItemList.size() == 1) || (0 == currentIndex) )? audioItemList.size() : currentIndex;
            currentIndex--;

            break;

          default:
            return;
        }

        // Saved so the index can be restored whenever the list is reloaded from preferences.
        SharedPreferenceUtil.setAudioCurrentIndex( mActivity, currentIndex );

        if( 0 <= currentIndex && currentIndex < audioItemList.size() ) {
          // Resetting the position makes the new track start at the beginning in onPrepared.
          seekBarPosition = 0;
          PlayMusic(audioItemList.get(currentIndex).MusicPathName);
        }
      }
    } catch (Exception e) {
      // Failures are printed and not rethrown, so callbacks such as onCompletion do not crash the
      // service.
      e.printStackTrace();
    }
  }
}
