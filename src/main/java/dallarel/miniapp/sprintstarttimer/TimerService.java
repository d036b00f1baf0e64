/*
 * Runs a sprint start countdown as a bound foreground service: startTimer works out three offsets
 * from the preferences plus a random delay, and schedules three one-shot timers that post
 * SoundPlay runnables to the main-thread handler. Each SoundPlay moves mCurrentSound forward,
 * updates the values shown on screen and plays the matching sound. Once the start sound plays,
 * mStartTime is set, and accelerometer movement reported to mOnAccelerationListener fixes the
 * reaction time. A reaction of at most FLYING_THRESHOLD ms counts as a false start: the start
 * sound plays again and a stop broadcast is sent. Bound clients poll the getters; stopTimer,
 * resetTimer and onDestroy undo the work in separate steps.
 */
package dallarel.miniapp.sprintstarttimer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
	private static final String TAG = TimerService.class.getSimpleName();

	private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

	/**
	 * These values index resourceId and also give the order of the stages, because SoundPlay
	 * compares them with less-than, so they must rise in the order the events happen.
	 */
	private static final int SOUND_TIMER_STARTED = 0;
	private static final int SOUND_ON_YOUR_MARK = 1;
	private static final int SOUND_SET = 2;
	private static final int SOUND_START = 3;
	private static final int SOUND_FLYING = 4;

	private final static int MAX_SOUND_FILES = 5;	// 音声ファイル数
	private int[] resourceId;										// 配列数は音声ファイル数

	private final static int TARGET_SPRINT_ITEM_ON_YOUR_MARK = 0;
	private final static int TARGET_SPRINT_ITEM_SET = 1;
	private final static int TARGET_SPRINT_ITEM_START = 2;
	/**
	 * Equals 3, the length of mTargetTime, one entry per scheduled event.
	 */
	private final static int TARGET_SPRINT_ITEMS = TARGET_SPRINT_ITEM_START + 1;

	private SoundPoolLoader mSoundPoolLoader;

	private long mCountDownStartTime = 0;		// カウントダウンの開始時間（ミリ秒）
	/**
	 * This is an offset from mCountDownStartTime, not a duration from now: with targets 5000 and
	 * 15000, once "On your mark" plays it holds 15000, and 7000 ms after the countdown began
	 * getRemainingTime reports 8000.
	 */
	private long mCurrentRemainingTime = 0;	// カウントダウン開始時点のカウントダウン終了までの残り時間（ミリ秒）

	// mTargetTime はカウントダウンタイマーの各目標イベントの発生時間を配列で持つ
	private long[] mTargetTime = new long[TARGET_SPRINT_ITEMS];

	private Timer mSoundOnYourMarkTimer;		// カウントダウン開始後、"On your mark" をセットするまでのタイマー
	private TimerTask mSoundOnYourMarkTimerTask;

	private Timer mSoundSetTimer;				// カウントダウン開始後、"Set" をセットするまでのタイマー
	private TimerTask mSoundSetTimerTask;

	private Timer mSoundStartTimer;				// カウントダウン開始後、"Go" をセットするまでのタイマー
	private TimerTask mSoundStartTimerTask;

	private SensorManager mSensorManager;
	private AccelerationListener mAccelerationListener;

	private int mCurrentSound = SOUND_TIMER_STARTED;
	private int mRemainingStatusResourceId = R.drawable.ic_status_begin;

	// スタートのタイミング以降で値を持つ
	private long mStartTime = 0;					// カウントダウンタイマーの終了時間
	/**
	 * Stays -1 from the start stage on, which lets updateCurrentTime run the elapsed clock.
	 */
	private long mRemainingTime = -1;				// 残り時間（ミリ秒）
	private long mCurrentTime = 0;					// 連続タイマーの経過時間（ミリ秒）
	/**
	 * -1 until the first movement after the start sound; onAction writes it only once per run.
	 */
	private long mReactionTime = -1;				// 反応時間

	/**
	 * Set only at the end of startTimer, so SoundPlay runnables posted earlier in that method see
	 * it true when they run.
	 */
	private boolean isStarted = false;
	private boolean isFlying = false;

	// ここを基点にフラグをもとに処理を開始する
	private final Handler mSoundHandler = new Handler();

	/**
	 * One post of the handler, carrying the sound of the event that made it. It runs on the main
	 * looper, where mCurrentSound, mStartTime and the display values are written. The three timers
	 * run on their own threads, so events that fall on the same instant may post in either order:
	 * an event plays every stage up to its own that has not played yet, in order, and an event
	 * whose stage has already played does nothing. After a stop nothing is played but the start
	 * sound again after a false start.
	 */
	private class SoundPlay implements Runnable {
		private final int mSound;

		SoundPlay(int sound) {
			mSound = sound;
		}

		@Override
		public void run() {
			// Checked before isStarted, so the false-start sound still plays if the timer was
			// stopped during its 500 ms delay.
			if (mSound == SOUND_FLYING) {
				soundPlay(mSound);
				return;
			}
			// The start-up sound can play only from this post, because the loop below only plays
			// stages from 1 upward.
			if (isStarted && mSound == SOUND_TIMER_STARTED) {
				soundPlay(mSound);
			}
			// Example: when timeToSet is 0, the Set post may arrive first; mCurrentSound goes 0 to
			// 1 to 2 and both sounds play, and the later "On your mark" post finds 2 and plays
			// nothing.
			while (isStarted && mCurrentSound < mSound) {
				mCurrentSound++;
				if (mCurrentSound == SOUND_ON_YOUR_MARK) {
					mCurrentRemainingTime = mTargetTime[TARGET_SPRINT_ITEM_SET];
					mRemainingStatusResourceId = R.drawable.ic_status_on_your_marks;
				} else if (mCurrentSound == SOUND_SET) {
					mCurrentRemainingTime = mTargetTime[TARGET_SPRINT_ITEM_START];
					mRemainingStatusResourceId = R.drawable.ic_status_set;
				} else {
					mCurrentRemainingTime = 0;
					// Marks the countdown as over, so updateCurrentTime starts counting from
					// mStartTime.
					mRemainingTime = -1;
					mRemainingStatusResourceId = R.drawable.ic_status_go;
					// The configured delay pushes the start time past the play call, so the
					// reaction time and the running clock are measured from that later instant.
					mStartTime = System.currentTimeMillis()
							+ PreferenceHelper.getSoundDelay(getApplicationContext());
				}
				soundPlay(mCurrentSound);
			}
		}
	}

	private final AccelerationListener.OnAccelerationListener mOnAccelerationListener = new AccelerationListener.OnAccelerationListener() {

		@Override
		public void onAction(int difference) {
			// Movement counts only after the start stage; after a false start mCurrentSound is
			// SOUND_FLYING, so any later movement is ignored.
			if (isStarted && mCurrentSound == SOUND_START) {
				// 反応時間が決まったらストップ
				if (mReactionTime < 0) {
					mReactionTime = System.currentTimeMillis() - mStartTime;
				}

				// Example: with mStartTime 10000, movement at 10080 gives 80, a false start; at
				// 10150 it gives 150, kept as the reaction time. Movement before the delayed start
				// time gives a negative value, which also counts.
				if ((isFlying == false) && (mReactionTime <= FLYING_THRESHOLD)) {
					isFlying = true;
					// Moving past SOUND_START stops any SoundPlay loop from advancing again,
					// because every stage index is now lower.
					mCurrentSound = SOUND_FLYING;
					mSoundHandler.postDelayed(new SoundPlay(SOUND_FLYING), 500);

					sendMessage(ServiceBroadcastConst.BROADCAST_STOP_TIMER);
				}
			}
		}
	};

	private static final int FLYING_THRESHOLD 				= 100;
	private static final int NOTIFICATION_ID				= 1;

	private final IBinder mBinder = new TimerServiceLocalBinder();

	public class TimerServiceLocalBinder extends Binder {
		/**
		 * Package-private, so a client in this package casts the binder from onBind to reach the
		 * service.
		 */
		TimerService getService() {
			return TimerService.this;
		}
	}

	@Override
	public void onCreate() {
		// setSensorThreshold below calls into mAccelerationListener, so it must run after the
		// listener is created.
		initializeSound();

		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		// オブジェクトを生成しておく
		// インターフェイスを実装した形で渡す
		mAccelerationListener = new AccelerationListener();

		mAccelerationListener.registerListener(mSensorManager, mOnAccelerationListener);

		setSensorThreshold(PreferenceHelper.getSensorThreshold(getApplicationContext()));
	}

	private void dispose() {
		// A post still waiting, such as the start sound again after a false start, would play on
		// the released loader.
		mSoundHandler.removeCallbacksAndMessages(null);
		if (mSoundPoolLoader != null) {
			mSoundPoolLoader.Release();
			mSoundPoolLoader = null;
		}

		// ここで加速度センサを停止させておく
		if (mAccelerationListener != null) {
			mAccelerationListener.unregisterListener(mSensorManager);
			mAccelerationListener = null;
		}

		// Also takes the service out of the foreground and releases the wake lock.
		stopTimer();
	}

	public void startTimer() {
		// This is the base that getRemainingTime subtracts from; the timers below are scheduled
		// right after it, so their delays line up with the target offsets.
		mCountDownStartTime = System.currentTimeMillis();

		// ロックOFFにしないようにしつつ、アプリの終了を防ぐ
		setWakelock();
		startForegroundService();

		// spin-start は0秒
		long spin_start_timer = 0 * 1000; // milli sec
		// The preferences are in seconds. Example: 5, 10, 1 and 2 give targets 5000, 15000 and
		// 16000 plus a random 0 to 2000.
		long timeToOnYourMark = PreferenceHelper.getTimeToOnYourMark(getApplicationContext()) * 1000;
		long timeToSet = PreferenceHelper.getTimeToSet(getApplicationContext()) * 1000;
		long timeToStartFixed = PreferenceHelper.getTimeToStartFixed(getApplicationContext()) * 1000;
		long timeToStartVariable = PreferenceHelper.getTimeToStartVariable(getApplicationContext()) * 1000;

		// 可変部を準備
		int variableTime = 0;
		try {
			SecureRandom secureRandom = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);

			 // The bound of nextInt is exclusive, so adding 1 lets the full variable time be
			 // drawn; a variable time of 0 gives a bound of 1 and always draws 0.
			 variableTime = secureRandom.nextInt((int)timeToStartVariable + 1);
		} catch (NoSuchAlgorithmException e) {
			Random r = new Random();
			variableTime = r.nextInt((int)timeToStartVariable + 1);
		}

		mTargetTime[TARGET_SPRINT_ITEM_ON_YOUR_MARK] = spin_start_timer + timeToOnYourMark;
		mTargetTime[TARGET_SPRINT_ITEM_SET] = mTargetTime[TARGET_SPRINT_ITEM_ON_YOUR_MARK] + timeToSet;
		mTargetTime[TARGET_SPRINT_ITEM_START] = mTargetTime[TARGET_SPRINT_ITEM_SET] + timeToStartFixed + variableTime;

		// 音声の準備
		mCurrentSound = SOUND_TIMER_STARTED;
		// This runs later on the handler's looper, so it plays only if isStarted has been set by
		// then, which happens at the end of this method.
		mSoundHandler.post(new SoundPlay(SOUND_TIMER_STARTED));

		mRemainingStatusResourceId = R.drawable.ic_status_begin;
		// Until "On your mark", the countdown shows the time left to the first event. Each event
		// that the tasks below post moves this value to the next target.
		mCurrentRemainingTime = mTargetTime[TARGET_SPRINT_ITEM_ON_YOUR_MARK];

		// 1回のみ起動するタイマーを準備
		// spin_start
		mSoundOnYourMarkTimer = new Timer(true);
		// Each task only posts to the handler, so the state changes and sound playback happen on
		// the handler's thread, not on the timer threads.
		mSoundOnYourMarkTimerTask = new TimerTask() {

			@Override
			public void run() {
				mSoundHandler.post(new SoundPlay(SOUND_ON_YOUR_MARK));
			}
		};
		// On your mark
		mSoundSetTimer = new Timer(true);

		mSoundSetTimerTask = new TimerTask() {

			@Override
			public void run() {
				mSoundHandler.post(new SoundPlay(SOUND_SET));
			}
		};
		// Set と Go のランダムな時間
		mSoundStartTimer = new Timer(true);

		mSoundStartTimerTask = new TimerTask() {

			@Override
			public void run() {
				mSoundHandler.post(new SoundPlay(SOUND_START));
			}
		};

		// タイマー起動
		mSoundOnYourMarkTimer.schedule(mSoundOnYourMarkTimerTask, mTargetTime[TARGET_SPRINT_ITEM_ON_YOUR_MARK]);
		mSoundSetTimer.schedule(mSoundSetTimerTask, mTargetTime[TARGET_SPRINT_ITEM_SET]);
		mSoundStartTimer.schedule(mSoundStartTimerTask, mTargetTime[TARGET_SPRINT_ITEM_START]);
		isStarted = true;
	}

	private void startForegroundService() {
		// バックグラウンドで実行中であることを通知
		Resources res = getResources();

		Notification notification = new Notification(R.drawable.ic_notification,
													res.getString(R.string.StartNotification),
													System.currentTimeMillis());

		Intent notificationIntent = new Intent(this, TimerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.setLatestEventInfo(this,
										res.getString(R.string.app_name),
										res.getString(R.string.StringRunning),
										pendingIntent);
		// ユーザーが消せない通知にする
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// The notification stays until stopTimer calls stopForeground(true).
		startForeground(NOTIFICATION_ID, notification);
	}

	/**
	 * Each task and timer is set to null after it is cancelled, so a repeated call, such as the
	 * one from dispose, skips them. Measured values are kept for display until resetTimer runs.
	 */
	public void stopTimer() {
		if (mSoundOnYourMarkTimerTask != null) {
			mSoundOnYourMarkTimerTask.cancel();
			mSoundOnYourMarkTimerTask = null;
		}
		if (mSoundOnYourMarkTimer != null) {
			mSoundOnYourMarkTimer.cancel();
			mSoundOnYourMarkTimer = null;
		}

		if (mSoundSetTimerTask != null) {
			mSoundSetTimerTask.cancel();
			mSoundSetTimerTask = null;
		}
		if (mSoundSetTimer != null) {
			mSoundSetTimer.cancel();
			mSoundSetTimer = null;
		}

		if (mSoundStartTimerTask != null) {
			mSoundStartTimerTask.cancel();
			mSoundStartTimerTask = null;
		}
		if (mSoundStartTimer != null) {
			mSoundStartTimer.cancel();
			mSoundStartTimer = null;
		}

		// フォアグラウンドで動作を停止させ、ステータスバーから消す
		stopForeground(true);

		// カウントダウンの終了をWakelockを終了させる
		releaseWakelock();
		isStarted = false;
	}

	/**
	 * Does not touch isStarted or mCurrentSound; startTimer resets mCurrentSound itself.
	 */
	public void resetTimer() {
		mCountDownStartTime = 0;
		mCurrentRemainingTime = 0;		// 現在のplay時点で残っている時間

		mStartTime = 0;

		mCurrentTime = 0;
		mRemainingTime = -1;
		mReactionTime = -1;

		mRemainingStatusResourceId = R.drawable.ic_status_begin;

		isFlying = false;
	}

	// activityのUIへ状態を通知するためのもの
	public int getRemainingStatusResourceId() {
		return mRemainingStatusResourceId;
	}

	// Service がタイマーを動作している（スタートして各音声が流される）かどうかの状態を返す
	public boolean isStarted() {
		return isStarted;
	}

	// カウントダウンタイマ用の終了時間
	public long getStartTime() {
		return mStartTime;
	}

	// こっちはカウントダウンタイマ用
	public long getRemainingTime() {
		// Returns -1 before any countdown and from the start stage on, once SoundPlay has set the
		// value to 0.
		if (mCurrentRemainingTime <= 0) {
			return -1;
		}
		// The result is stored as well, and updateCurrentTime reads it to know the countdown is
		// still running.
		mRemainingTime = mCurrentRemainingTime - (System.currentTimeMillis() - mCountDownStartTime);
		return mRemainingTime;
	}

	// 正常にタイマーが終了すると値が得られる
	public long getReactionTime() {
		return mReactionTime;
	}

	/**
	 * During the configured sound delay mStartTime lies in the future, so the value can briefly be
	 * negative.
	 */
	public long getCurrentTime() {
		updateCurrentTime();
		return mCurrentTime;
	}

	/**
	 * Needs mAccelerationListener, so it works only between onCreate and dispose.
	 */
	public void setSensorThreshold(float sensorThreshold) {
		mAccelerationListener.setDifferenceThreshold(sensorThreshold);
	}

	@Override
	public void onDestroy() {
		dispose();

		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 *	SoundPoolLoader インスタンス生成
	 */
	private void initializeSound() {
		// SOUND_FLYING plays the same file as SOUND_START.
		resourceId = new int[MAX_SOUND_FILES];

		resourceId[SOUND_TIMER_STARTED] = R.raw.timer_started;
		resourceId[SOUND_ON_YOUR_MARK] = R.raw.on_your_marks;
		resourceId[SOUND_SET] = R.raw.set;
		resourceId[SOUND_START] = R.raw.start;
		resourceId[SOUND_FLYING] = R.raw.start;

		mSoundPoolLoader = new SoundPoolLoader(this, resourceId);
		mSoundPoolLoader.load();
	}

	private void soundPlay(int sound) {
		mSoundPoolLoader.play(sound);
	}

	private void updateCurrentTime() {
		// Before the start stage mStartTime is 0, so mCurrentTime keeps its last value, which is 0
		// after resetTimer.
		if ((mRemainingTime < 0) && (mStartTime > 0)) {
			mCurrentTime = System.currentTimeMillis() - mStartTime;
		}
	}

	private void sendMessage(String message) {
		Intent intent = new Intent();
		intent.putExtra(ServiceBroadcastConst.BROADCAST_MESSAGE, message);
		// The message goes out as an extra on a broadcast with this action; any receiver
		// registered for the action gets it.
		intent.setAction(ServiceBroadcastConst.TIMER_SERVICE_ACTION_NAME);
		getBaseContext().sendBroadcast(intent);
	}

	// スタートするときにONでスタート解除時にOFFとする
	private PowerManager.WakeLock mWakelock;
	private void setWakelock() {
		PowerManager powman = (PowerManager)getSystemService(POWER_SERVICE);

		// A new partial lock is created on each start; releaseWakelock releases it only while it
		// is held.
		mWakelock = powman.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		mWakelock.acquire();
	}

	private void releaseWakelock() {
		if ((mWakelock != null) && (mWakelock.isHeld())) {
			mWakelock.release();
			mWakelock = null;
		}
	}
}
