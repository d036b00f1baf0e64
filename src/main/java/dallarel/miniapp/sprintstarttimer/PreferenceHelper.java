/*
 * Reads and writes the timer's settings in one private SharedPreferences file named "setting",
 * with one key per setting. Each getter returns the stored value, or the matching DEFAULT_
 * constant when the key was never written, so a fresh install sees 3, 10, 1 and 1 seconds, 100 ms,
 * a 1.0 threshold and both stop flags off. Each saver opens an editor, puts a single value and
 * commits it. The MIN_ and MAX_ constants are not applied here, so values are stored exactly as
 * given.
 */
package dallarel.miniapp.sprintstarttimer;

import android.content.Context;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper
{
	// 「その場に」から「Set」までの間隔の初期値(秒)
	public static final int DEFAULT_SETTING_TO_ON_YOUR_MARK = 3;
	
	// 「その場に」から「Set」までの間隔の最大値(秒)
	public static final int MAX_SETTING_TO_ON_YOUR_MARK = 30;
	
	// 「その場に」から「Set」までの間隔の初期値(秒)
	public static final int DEFAULT_SETTING_TO_SET = 10;
	
	// 「その場に」から「Set」までの間隔の最小値(秒)
	public static final int MIN_SETTING_TO_SET = 3;
	
	// 「その場に」から「Set」までの間隔の最大値(秒)
	public static final int MAX_SETTING_TO_SET = 30;

	// 「Set」から「Go」(固定時間)までの間隔の初期値(秒)
	public static final int DEFAULT_SETTING_TO_START_FIXED = 1;

	// 「Set」から「Go」(固定時間)までの間隔の最大値(秒)
	public static final int MAX_SETTING_TO_START_FIXED = 5;

	// 「Set」から「Go」(ランダム時間)までの間隔の初期値(秒)
	public static final int DEFAULT_SETTING_TO_START_VARIABLE = 1;

	// 「Set」から「Go」(ランダム時間)までの間隔の最大値(秒)
	public static final int MAX_SETTING_TO_START_VARIABLE = 5;

	// 「Go」から「Stop」までの間の音声処理遅延時間の初期値(msec)
	public static final int DEFAULT_SETTING_SOUND_DELAY = 100;
	
	// 「Go」から「Stop」までの間の音声処理遅延時間の最小値(msec)
	public static final int MIN_SETTING_SOUND_DELAY = 0;

	// 「Go」から「Stop」までの間の音声処理遅延時間の最大値(msec)
	public static final int MAX_SETTING_SOUND_DELAY = 500;

	// 加速度ボタン反応の感度(センサー値)の初期値
	public static final float DEFAULT_SETTING_SENSOR_THRESHOLD = 1.0f;

	// 画面全体にTouch The Screenを表示するフラグ初期値
	public static final boolean DEFAULT_SETTING_FULL_SCREEN_STOP_BUTTON = false; // 画面全体にTouch The Screenを表示

	// ボタンではなく音量上下でストップを指示を表示するフラグ初期値
	public static final boolean DEFAULT_SETTING_VOLUME_STOP_BUTTON = false;

	// 加速度ボタン反応の感度(センサー値)の最小値
	public static final float MIN_SETTING_SENSOR_THRESHOLD = 0.5f;

	// 加速度ボタン反応の感度(センサー値)の最大値
	public static final float MAX_SETTING_SENSOR_THRESHOLD = 10.0f;
	
	// 設定のプリファレンスのファイル名
	private static final String SETTING_FILE_NAME = "setting";

	// 設定ファイルのキー
	private static final String SETTING_KEY_TIME_TO_ON_YOUR_MARK = "settingTimeToOnYourMark";
	/**
	 * These key strings are what is stored on the device, so renaming one makes earlier saved
	 * values unreachable and its getter falls back to the default.
	 */
	private static final String SETTING_KEY_TIME_TO_SET = "settingTimeToSet";
	private static final String SETTING_KEY_TIME_TO_START_FIXED = "settingTimeToStartFixed";
	private static final String SETTING_KEY_TIME_TO_START_VARIABLE = "settingTimeToStartVariable";
	private static final String SETTING_KEY_SOUND_DELAY = "settingSoundDelay";
	private static final String SETTING_KEY_SENSOR_THRESHOLD = "settingSensorThreshold";

	private static final String SETTING_KEY_FULL_SCREEN_STOP_BUTTON = "settingFullScreenStopButton";

	private static final String SETTING_KEY_VOLUME_STOP_BUTTON = "settingVolumeStopButton";
	

	// 「その場に」から「Set」までの間隔を取得(秒)
	public static int getTimeToOnYourMark(Context context) {
		// If this key was ever stored with another type, getInt throws ClassCastException, so each
		// key must keep one type in both its getter and its saver.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
			.getInt(SETTING_KEY_TIME_TO_ON_YOUR_MARK, DEFAULT_SETTING_TO_ON_YOUR_MARK);
	}
	
	// 「その場に」から「Set」までの間隔を保存(秒)
	public static void saveTimeToOnYourMark(Context context, int timeToOnYourMark)
	{
		// Each save opens its own editor, so saving several settings produces several separate
		// commits.
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		editor.putInt(SETTING_KEY_TIME_TO_ON_YOUR_MARK, timeToOnYourMark);
		// commit() writes synchronously on the calling thread before it returns.
		editor.commit();
	}

	// 「その場に」から「Set」までの間隔を取得(秒)
	public static int getTimeToSet(Context context) {
		// With nothing stored this returns 10, which lies inside MIN_SETTING_TO_SET 3 to
		// MAX_SETTING_TO_SET 30.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
			.getInt(SETTING_KEY_TIME_TO_SET, DEFAULT_SETTING_TO_SET);
	}
	
	// 「その場に」から「Set」までの間隔を保存(秒)
	public static void saveTimeToSet(Context context, int timeToSet)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		editor.putInt(SETTING_KEY_TIME_TO_SET, timeToSet);
		editor.commit();
	}

	// 「Set」から「Go」までの間隔を取得(秒)
	public static int getTimeToStartFixed(Context context) {
		// Falls back to DEFAULT_SETTING_TO_START_FIXED, 1 second, when the key is absent.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
			.getInt(SETTING_KEY_TIME_TO_START_FIXED, DEFAULT_SETTING_TO_START_FIXED);
	}
	
	// 「Set」から「Go」までの間隔を保存(秒)
	public static void saveTimeToStartFixed(Context context, int timeToSet)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		// Stored under the fixed-time key, separate from the random-time maximum saved by
		// saveTimeToStartVariable.
		editor.putInt(SETTING_KEY_TIME_TO_START_FIXED, timeToSet);
		editor.commit();
	}

	// 「Set」から「Go」(ランダム時間)までの間隔の最大値(秒)を取得
	public static int getTimeToStartVariable(Context context) {
		// Returns the stored upper bound, in seconds, of the random wait, or 1 when unset.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
			.getInt(SETTING_KEY_TIME_TO_START_VARIABLE, DEFAULT_SETTING_TO_START_VARIABLE);
	}
	
	// 「Set」から「Go」の間隔(ランダム時間)の最大値(秒)を保存
	public static void saveTimeToStartVariable(Context context, int timeToSet)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		editor.putInt(SETTING_KEY_TIME_TO_START_VARIABLE, timeToSet);
		editor.commit();
	}

	// 音声処理遅延時間(msec)を取得
	public static int getSoundDelay(Context context) {
		// This delay is in milliseconds, unlike the second-based settings above; unset gives 100,
		// inside the 0 to 500 range of the MIN and MAX constants.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.getInt(SETTING_KEY_SOUND_DELAY, DEFAULT_SETTING_SOUND_DELAY);
	}

	// 音声処理遅延時間(msec)を保存
	public static void saveSoundDelay(Context context, int soundDelay)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		editor.putInt(SETTING_KEY_SOUND_DELAY, soundDelay);
		editor.commit();
	}

	// ストップボタン反応の感度
	public static float getSensorThreshold(Context context) {
		// Stored as a float under its own key; unset gives 1.0, the same value
		// AccelerationListener uses as its own default threshold.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.getFloat(SETTING_KEY_SENSOR_THRESHOLD, DEFAULT_SETTING_SENSOR_THRESHOLD);
	}

	// ストップボタン反応の感度(センサー値)を保存
	public static void saveSensorThreshold(Context context, float sensorThreshold)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		// putFloat keeps fractional values such as 0.5, the MIN_SETTING_SENSOR_THRESHOLD, which
		// putInt could not.
		editor.putFloat(SETTING_KEY_SENSOR_THRESHOLD, sensorThreshold);
		editor.commit();
	}
	
	// 画面全体にTouch The Screenを表示するフラグ値を取得
	public static boolean getFullScreenStopButton(Context context) {
		// Unset gives false, so the full-screen stop target is off on a fresh install.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.getBoolean(SETTING_KEY_FULL_SCREEN_STOP_BUTTON, DEFAULT_SETTING_FULL_SCREEN_STOP_BUTTON);
	}

	// 画面全体にTouch The Screenを表示するフラグ値を保存
	public static void saveFullScreenStopButton(Context context, boolean fullScreenStopButton)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		editor.putBoolean(SETTING_KEY_FULL_SCREEN_STOP_BUTTON, fullScreenStopButton);
		editor.commit();
	}

	// ボタンではなく音量上下でストップを指示を表示するフラグ値を取得
	public static boolean getVolumeStopButton(Context context) {
		// Unset gives false, so the volume-key stop stays off until true is saved.
		return context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.getBoolean(SETTING_KEY_VOLUME_STOP_BUTTON, DEFAULT_SETTING_VOLUME_STOP_BUTTON);
	}

	// ボタンではなく音量上下でストップを指示を表示するフラグ値を保存
	public static void saveVolumeStopButton(Context context, boolean volumeStopButton)
	{
		Editor editor = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
				.edit();

		// This flag and the full-screen flag are stored under separate keys, so both may be true
		// at once.
		editor.putBoolean(SETTING_KEY_VOLUME_STOP_BUTTON, volumeStopButton);
		editor.commit();
	}
}
