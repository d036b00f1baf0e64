/*
 * Runs the sprint start timer screen on top of a TimerService that is both started and bound; the
 * service keeps the timing state while this activity only shows and controls it. Start stamps the
 * click time, blanks the displays, starts the service timer and launches a 50 ms poll whose task
 * posts a refresh Runnable to a main-thread Handler. Stop halts the service timer and the poll,
 * and can come from the button, the full-screen stop dialog, a volume key or a service broadcast.
 * A calculation dialog takes an external stopwatch reading digit by digit and subtracts the delay
 * from button press to the service's start time. Several actions return early until
 * onServiceConnected has set mBoundService.
 */
package dallarel.miniapp.sprintstarttimer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimerActivity extends Activity {

    public static final String TAG = "TimerActivity";

    private ImageView mImageViewRemainingStatus;
    private TextView mTextViewRemainingTime;
    private TextView mTextViewReactionTime;
    private TextView mTextViewCurrentTime;

    /**
     * Static, so the static stopSprintTimer can reach these buttons; they are assigned in
     * onCreate.
     */
    private static Button mButtonStartStop;
    private static Button mButtonCalculate;
    private static ImageButton mImageButtonSettings;

    /**
     * Daemon timer driving the display poll; it is non-null only between startMonitoring and
     * stopMonitoring, and a new one is made for each start because a cancelled Timer cannot be
     * scheduled again.
     */
    private static Timer mMonitoringTimer;

    // 計算モーダルダイアログ用
    private int mEnterCurrentPos;
    /**
     * One digit per slot of the external stopwatch reading: index 0 is minutes, 1 and 2 the tens
     * and ones of seconds, 3 to 5 the hundreds, tens and ones of milliseconds; mEnterCurrentPos (0
     * to 5) is the slot the next keypress fills.
     */
    private Integer[] mEnterTime = new Integer[6];

    // サービス用
    private boolean mIsBound;
    /**
     * Takes the service instance from its local binder on connect and clears it on disconnect; the
     * early returns throughout the activity test for this null.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBoundService = ((TimerService.TimerServiceLocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };
    /**
     * Static so the static stopSprintTimer can call it; null until the connection callback has
     * run.
     */
    private static TimerService mBoundService;

    // タイマ更新ハンドラ
    private final Handler mDisplayTimerHandler = new Handler();
    /**
     * Pulls the three times and the status drawable id from the service and hands them to the
     * setters, where a negative time shows a placeholder.
     */
    private final Runnable mUpdateTimes = new Runnable() {
        public void run() {
            if (mBoundService == null) {
                return;
            }
            setRemainingTimeText(mBoundService.getRemainingTime(), mBoundService.getRemainingStatusResourceId());
            setReactionTimeText(mBoundService.getReactionTime());
            setCurrentTimeText(mBoundService.getCurrentTime());
        }
    };

    /**
     * Wall-clock time of the last start press; its difference from the service's start time is the
     * delay the calculation dialog shows and subtracts.
     */
    private long mStartButtonClickTime = 0;

    // 最後に表示した停止ダイアログ
    private Dialog mStopDialog;

    // ブロードキャスト受信用
    private class ServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ServiceBroadcastConst.TIMER_SERVICE_ACTION_NAME)) {
                // The service's "Stop Timer" message stops the run just as the stop button does,
                // resetting the buttons and closing the stop dialog too.
                if (intent.getExtras().getString(ServiceBroadcastConst.BROADCAST_MESSAGE).equals(ServiceBroadcastConst.BROADCAST_STOP_TIMER)) {
                    mBroadcastReceiverHandler.post(mOnStopTimer);
                }
            }
        }
    }
    /**
     * Kept so unregisterBroadcastReceiver removes the same instance that onCreate registered.
     */
    private ServiceBroadcastReceiver mServiceBroadcastReceiver;
    private IntentFilter mServiceBroadcastIntentFilter;
    private final Handler mBroadcastReceiverHandler = new Handler();
    /**
     * Stop path used by the service broadcast: ends the run and closes the last stop dialog if one
     * was ever shown.
     */
    private final Runnable mOnStopTimer = new Runnable() {
        public void run() {
            stopSprintTimer();
            if (mStopDialog != null) {
                mStopDialog.dismiss();
            }
        }
    };

    // 設定ダイアログ
    private SettingsController mSettingsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timer);

        mSettingsController = new SettingsController(this);
        mSettingsController.registerListerner(new SettingsController.OnSettingsOKListener() {
            @Override
            public void onOK() {
                float threshold =
                        PreferenceHelper.getSensorThreshold(getApplicationContext());
                // Pushes the saved sensor threshold into the service when settings are confirmed;
                // the settings button is disabled during a run, so the new value only takes effect
                // between runs.
                mBoundService.setSensorThreshold(threshold);
            }
        });

        mImageViewRemainingStatus = (ImageView)findViewById(R.id.imageViewRemainingStatus);
        mTextViewRemainingTime = (TextView)findViewById(R.id.textViewRemainingTime);
        mTextViewReactionTime = (TextView)findViewById(R.id.textViewReactionTime);
        mTextViewCurrentTime = (TextView)findViewById(R.id.textViewCurrentTime);

        mButtonStartStop = (Button)findViewById(R.id.buttonStartStop);
        mButtonStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before the service connects are ignored.
                if (mBoundService == null) {
                    return;
                }
                if (!mBoundService.isStarted()) { // 未起動状態の場合は、起動
                    startSprintTimer();
                } else { // 起動状態の場合は停止
                    stopSprintTimer();
                }
            }
        });

        mButtonCalculate = (Button)findViewById(R.id.buttonCalculate);
        mButtonCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalulationDialog();
            }
        });

        mImageButtonSettings = (ImageButton)findViewById(R.id.buttonSettings);
        mImageButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettingsController.show();
            }
        });

        // サービスの開始
        startService(new Intent(this, TimerService.class));
        // startService before binding gives the service a lifetime of its own; BIND_AUTO_CREATE
        // then connects to it, and mBoundService is filled asynchronously by the callback, so it
        // can still be null right after onCreate.
        doBindService();

        // ブロードキャストの受信準備
        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        // その他の処理（タイマ停止、モニタリング用タイマ停止、ブロードキャスト受信レシーバの解除）
        stopSprintTimer();
        // Comes after stopSprintTimer, which needs mBoundService still set to halt the service
        // timer and the poll before the connection is dropped.
        unregisterBroadcastReceiver();

        // サービスの停止
        doUnbindService();
        // Balances the startService in onCreate; unbinding alone leaves a started service running.
        stopService(new Intent(this, TimerService.class));

        super.onDestroy();
    }

    // スプリントタイマ開始
    private void startSprintTimer() {
        // With no connected service nothing changes, not even the buttons.
        if (mBoundService == null) {
            return;
        }

        // 計算ボタン・設定ボタン無効化
        mButtonCalculate.setEnabled(false);
        // Calculate and settings stay disabled for the whole run. The click time is stamped next,
        // before reset and startTimer, so the delay measured later covers that work too.
        mImageButtonSettings.setEnabled(false);

        // ボタン押下時刻の時間（ミリ秒）を取得
        mStartButtonClickTime = System.currentTimeMillis();

        // 表示系リセット
        reset();

        // ボタンテキスト変更
        mButtonStartStop.setText(R.string.StartStopButton_Stop);

        // タイマを起動
        mBoundService.startTimer();

        // モニタリング用タイマを開始
        startMonitoring();

        // 全面ストップボタンまたはボリュームボタンでのストップが有効な場合は、ダイアログを表示
        if (PreferenceHelper.getFullScreenStopButton(getApplicationContext())
            || PreferenceHelper.getVolumeStopButton(getApplicationContext())) {
            // One dialog serves both stop modes; showStopDialog picks the active one from the
            // full-screen preference.
            showStopDialog();
        }
    }

    // モニタリング用のタイマを開始
    private void startMonitoring() {
        // true makes the timer thread a daemon. The TimerTask runs on that thread, so it only
        // posts mUpdateTimes to the Handler created on the main thread, where the views can be
        // touched.
        mMonitoringTimer = new Timer(true);
        // Zero delay refreshes at once, then every 50 ms at a fixed rate, about 20 updates per
        // second.
        mMonitoringTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mDisplayTimerHandler.post(mUpdateTimes);
            }
        }, 0, 50); // 0sec遅れで呼び出し、50msec毎にループ
    }

    // 停止ダイアログを表示
    private void showStopDialog() {
        // Read once and captured by the dialog, so a preference change during the run does not
        // switch the stop mode.
        final boolean bFullScreenStopButton =
                PreferenceHelper.getFullScreenStopButton(getApplicationContext());
        final Dialog stopDialog = new Dialog(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the key press, not its release, stops the run.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keycode = event.getKeyCode();
                    if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keycode == KeyEvent.KEYCODE_VOLUME_UP) {
                        // 全面ストップボタンの表示が有効になっている場合は、ボリュームボタンでの
                        // ストップは無効とする。
                        if (!bFullScreenStopButton) {
                            stopSprintTimer();
                            this.dismiss();
                            // Returning true consumes the key so the volume itself does not
                            // change; with the full-screen button on, volume keys fall through to
                            // the default handling below.
                            return true;
                        }
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };
        stopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stopDialog.setContentView(R.layout.dialog_stop);
        // Outside touches do not close it; the run is ended from the large button, a volume key or
        // the service broadcast.
        stopDialog.setCanceledOnTouchOutside(false);
        // Stretched to the whole window so the large stop button can cover the screen.
        stopDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                         ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background, so the full-screen dialog lays no tint over the timer display.
        stopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        stopDialog.findViewById(R.id.buttonLargeStop).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // スタートストップボタンをストップ状態に戻す
                        stopSprintTimer();
                        stopDialog.dismiss();
                    }
                });

        // 全面ストップボタン＆ボリュームの有効化制御
        stopDialog.findViewById(R.id.buttonLargeStop).setEnabled(bFullScreenStopButton);
        // Exactly one mode is offered: the large button is enabled in full-screen mode, and
        // otherwise the volume-key hint is shown; INVISIBLE keeps the hint's space in the layout.
        stopDialog.findViewById(R.id.textViewVolumeButton).setVisibility(
                bFullScreenStopButton ? View.INVISIBLE : View.VISIBLE);

        stopDialog.show();
        // Remembered so mOnStopTimer can dismiss it when the service broadcasts a stop.
        mStopDialog = stopDialog;
    }

    // スプリントタイマ停止
    private static void stopSprintTimer() {
        // Shared by the stop button, the stop dialog, volume keys, the broadcast and onDestroy;
        // without a service the buttons are left as they are.
        if (mBoundService == null) {
            return;
        }

        // タイマを停止
        mBoundService.stopTimer();

        // モニタリング用のタイマを停止
        stopMonitoring();

        // ボタンテキスト変更
        mButtonStartStop.setText(R.string.StartStopButton_Start);

        // 計算ボタン・設定ボタンを有効化
        mButtonCalculate.setEnabled(true);
        mImageButtonSettings.setEnabled(true);
    }

    // モニタリング用のタイマを停止
    private static void  stopMonitoring() {
        // The null check lets stop run when no poll is active, as in onDestroy without a run.
        if (mMonitoringTimer != null) {
            mMonitoringTimer.cancel();
            mMonitoringTimer = null;
        }
    }

    // 表示系リセット
    private void reset() {
        if (mBoundService == null) {
            return;
        }
        // タイマ系リセット
        mBoundService.resetTimer();

        // 表示を未計測状態にする
        setCurrentTimeText(-1);
        // -1 selects the placeholder branch of each setter, and the status image goes to the begin
        // drawable.
        setRemainingTimeText(-1, R.drawable.ic_status_begin);
        setReactionTimeText(-1);
    }

    // 現在時刻の表示
    private void setCurrentTimeText(long time) {
        // Negative means not measured. Otherwise minutes, seconds and milliseconds are split out
        // and hours are left out of the text: 83456 ms gives m=1, s=23, S=83456-83000=456, shown
        // as 01:23.456.
        if (time < 0) {
            mTextViewCurrentTime.setText(getResources().getString(R.string.DummyTime));
        } else {
            long h = time / (60 * 60 * 1000);
            long m = time % (60 * 60 * 1000) / 1000 / 60 % 60;
            long s = time % (60 * 1000) / 1000 % 60;
            // h*60*60 + m*60 + s is the whole time in seconds; times 1000 and subtracted, it
            // leaves only the millisecond part.
            long S = time - ((h*60*60) + (m*60) + s) * 1000;
            mTextViewCurrentTime.setText(
                    String.format("%02d:%02d.%03d", m, s, S));
        }
        mTextViewCurrentTime.invalidate();
    }

    // 遅延時間の表示
    private void setRemainingTimeText(long time, int resId) {
        // The status drawable is set in both branches, so the image follows the service even while
        // the time shows the placeholder.
        if (time < 0) {
            mImageViewRemainingStatus.setBackgroundResource(resId);
            mTextViewRemainingTime.setText(getResources().getString(R.string.DummyRemainingTime));
        } else {
            long h = time / (60 * 60 * 1000);
            long m = time % (60 * 60 * 1000) / 1000 / 60 % 60;
            long s = time % (60 * 1000) / 1000 % 60;
            long S = time - ((h*60*60) + (m*60) + s) * 1000;
            mImageViewRemainingStatus.setBackgroundResource(resId);
            // Seconds and tenths only: 5730 ms gives s=5, S=730, S/100=7, shown as 05.7; minutes
            // are not shown.
            mTextViewRemainingTime.setText(String.format("%02d.%01d", s, S/100));
        }
        mImageViewRemainingStatus.invalidate();
        mTextViewRemainingTime.invalidate();
    }

    // 反応時間の表示
    private void setReactionTimeText(long time) {
        if (time < 0) {
            mTextViewReactionTime.setText(getResources().getString(R.string.DummyReactionTime));
        } else {
            long h = time / (60 * 60 * 1000);
            long m = time % (60 * 60 * 1000) / 1000 / 60 % 60;
            long s = time % (60 * 1000) / 1000 % 60;
            long S = time - ((h*60*60) + (m*60) + s) * 1000;
            // Seconds and milliseconds, so 145 ms becomes 00.145.
            mTextViewReactionTime.setText(String.format("%02d.%03d", s, S));
        }
        mTextViewReactionTime.invalidate();
    }

    // ブロードキャストの受信準備
    private void registerBroadcastReceiver() {
        mServiceBroadcastReceiver = new ServiceBroadcastReceiver();
        mServiceBroadcastIntentFilter = new IntentFilter();
        mServiceBroadcastIntentFilter.addAction(ServiceBroadcastConst.TIMER_SERVICE_ACTION_NAME);
        // Only the timer service's action passes the filter; onReceive then checks the message
        // extra.
        registerReceiver(mServiceBroadcastReceiver, mServiceBroadcastIntentFilter);
    }

    // ブロードキャストの受信解除
    private void unregisterBroadcastReceiver() {
        unregisterReceiver(mServiceBroadcastReceiver);
    }

    // サービス接続
    private void doBindService() {
        bindService(new Intent(this, TimerService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind request is made, not when the connection arrives, so
        // doUnbindService unbinds even if onServiceConnected never ran.
        mIsBound = true;
    }

    // サービス切断
    private void doUnbindService() {
        // The flag keeps a second unbindService call for the same connection from being made.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    // 計算ダイアログ表示
    private void showCalulationDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.setContentView(R.layout.dialog_calculate);
        dlg.setTitle(R.string.CalculationDialogTitle);
        dlg.setCanceledOnTouchOutside(false);
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_border);
        // Sized to 90% of the screen in each direction, e.g. 1080x1920 becomes 972x1728.
        dlg.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 9 / 10,
                                   getResources().getDisplayMetrics().heightPixels * 9 / 10);

        // Shows the press-to-start delay of the last run as the amount that will be subtracted.
        setExternalStopwatchSubTimeText(dlg, getTotalTargetTime());

        // Entry starts at slot 1 (tens of seconds), past the minute slot, and all digits are
        // cleared, so each opening begins a fresh reading.
        mEnterCurrentPos = 1;
        for (int i = 0; i < mEnterTime.length; i++)  {
            mEnterTime[i] = 0;
        }

        // 10キーのリスナーをセットする
        final Button tenkey[] = {
            (Button)dlg.findViewById(R.id.button0),
            (Button)dlg.findViewById(R.id.button1),
            (Button)dlg.findViewById(R.id.button2),
            (Button)dlg.findViewById(R.id.button3),
            (Button)dlg.findViewById(R.id.button4),
            (Button)dlg.findViewById(R.id.button5),
            (Button)dlg.findViewById(R.id.button6),
            (Button)dlg.findViewById(R.id.button7),
            (Button)dlg.findViewById(R.id.button8),
            (Button)dlg.findViewById(R.id.button9),
        };
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index of the pressed button is the digit entered.
                for (int i = 0; i < tenkey.length; i++) {
                    if (view == tenkey[i]) {
                        setEnterTime(dlg, i);
                        setResultTimeText(dlg, getResultTime());
                        // The digit is stored and the result recomputed before the position moves
                        // on; after slot 5 entry wraps to slot 0, the minutes.
                        mEnterCurrentPos++;
                        if (mEnterCurrentPos >= mEnterTime.length) {
                            mEnterCurrentPos = 0;
                        }
                        break;
                    }
                }
            }
        };
        for (int i = 0; i < tenkey.length; i++) {
            tenkey[i].setOnClickListener(listener);
        }

        // 矢印ボタンのリスナーをセットする
        dlg.findViewById(R.id.buttonArrowLeft).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Arrows move the slot with wraparound, left from 0 to 5 and right from 5
                        // to 0, and setArrow moves the highlight to match.
                        mEnterCurrentPos--;
                        if (mEnterCurrentPos < 0) {
                            mEnterCurrentPos = mEnterTime.length - 1;
                        }
                        setArrow(dlg);
                    }
                }
        );
        dlg.findViewById(R.id.buttonArrowRight).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEnterCurrentPos++;
                        if (mEnterCurrentPos >= mEnterTime.length) {
                            mEnterCurrentPos = 0;
                        }
                        setArrow(dlg);
                    }
                }
        );

        // 閉じるボタンを 設定
        dlg.findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing drops the entered digits; the next opening clears them anyway.
                dlg.dismiss();
            }
        });

        // ダイアログ表示
        dlg.show();
    }

    // 入力した値のセット
    private void setEnterTime(Dialog dialog, int val) {
        // Stores the digit, redraws all six, then highlights the slot after this one, because the
        // caller advances mEnterCurrentPos only after this returns.
        mEnterTime[mEnterCurrentPos] = val;
        unSelectStopwatchTextView(dialog);
        setStopwatchTextViewText(dialog);
        nextStopwatchTextView(dialog);
    }

    // 矢印のセット
    private void setArrow(Dialog dialog) {
        unSelectStopwatchTextView(dialog);
        selectStopwatchTextView(dialog);
    }

    // 次のストップウォッチ用テキストを選択状態にする
    private void nextStopwatchTextView(Dialog dialog) {
        // Highlights the view for mEnterCurrentPos + 1, with 5 wrapping to the minute view, which
        // matches what selectStopwatchTextView shows once the caller increments the position.
        switch (mEnterCurrentPos) {
            default:
                break;
            case 0:
                dialog.findViewById(R.id.textViewStopwatchTimeSec10).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 1:
                dialog.findViewById(R.id.textViewStopwatchTimeSec01).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 2:
                dialog.findViewById(R.id.textViewStopwatchTimeMilliSec100).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 3:
                dialog.findViewById(R.id.textViewStopwatchTimeMilliSec010).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 4:
                dialog.findViewById(R.id.textViewStopwatchTimeMilliSec001).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 5:
                dialog.findViewById(R.id.textViewStopwatchTimeMin).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
        }
    }

    // 現在位置のストップウォッチ用テキストを選択状態にする
    private void selectStopwatchTextView(Dialog dialog) {
        // Maps the position straight to its view: 0 minutes, 1 and 2 seconds, 3 to 5 milliseconds.
        switch (mEnterCurrentPos) {
            default:
                break;
            case 0:
                dialog.findViewById(R.id.textViewStopwatchTimeMin).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 1:
                dialog.findViewById(R.id.textViewStopwatchTimeSec10).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 2:
                dialog.findViewById(R.id.textViewStopwatchTimeSec01).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 3:
                dialog.findViewById(R.id.textViewStopwatchTimeMilliSec100).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 4:
                dialog.findViewById(R.id.textViewStopwatchTimeMilliSec010).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
            case 5:
                dialog.findViewById(R.id.textViewStopwatchTimeMilliSec001).setBackgroundResource(R.drawable.time_gray_text_selected_design);
                break;
        }
    }

    // ストップウォッチ用テキストの選択を解除
    private void unSelectStopwatchTextView(Dialog dialog) {
        // Clears every highlight first so only one slot is marked afterwards.
        dialog.findViewById(R.id.textViewStopwatchTimeMin).setBackgroundResource(R.drawable.time_gray_text_design);
        dialog.findViewById(R.id.textViewStopwatchTimeSec10).setBackgroundResource(R.drawable.time_gray_text_design);
        dialog.findViewById(R.id.textViewStopwatchTimeSec01).setBackgroundResource(R.drawable.time_gray_text_design);
        dialog.findViewById(R.id.textViewStopwatchTimeMilliSec100).setBackgroundResource(R.drawable.time_gray_text_design);
        dialog.findViewById(R.id.textViewStopwatchTimeMilliSec010).setBackgroundResource(R.drawable.time_gray_text_design);
        dialog.findViewById(R.id.textViewStopwatchTimeMilliSec001).setBackgroundResource(R.drawable.time_gray_text_design);
    }

    // ストップウォッチ用テキストの値をセット
    private void setStopwatchTextViewText(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.textViewStopwatchTimeMin)).setText(mEnterTime[0].toString());
        ((TextView) dialog.findViewById(R.id.textViewStopwatchTimeSec10)).setText(mEnterTime[1].toString());
        ((TextView) dialog.findViewById(R.id.textViewStopwatchTimeSec01)).setText(mEnterTime[2].toString());
        ((TextView) dialog.findViewById(R.id.textViewStopwatchTimeMilliSec100)).setText(mEnterTime[3].toString());
        ((TextView) dialog.findViewById(R.id.textViewStopwatchTimeMilliSec010)).setText(mEnterTime[4].toString());
        ((TextView) dialog.findViewById(R.id.textViewStopwatchTimeMilliSec001)).setText(mEnterTime[5].toString());
    }

    // ボタン押下からタイマ開始までの時間を取得
    private long getTotalTargetTime() {
        // Delay from the start press to the moment the service recorded as its start; a negative
        // value shows the placeholder.
        return mBoundService.getStartTime() - mStartButtonClickTime;
    }

    // 計算ダイアログの結果
    private long getResultTime() {
        // The seconds digits and the millisecond digits are concatenated and parsed as numbers:
        // digits 0,1,2,3,4,5 give 12*1000 + 345 = 12345 ms, and after subtracting a 2000 ms delay
        // the result is 10345 ms.
        return (mEnterTime[0] * 60 * 1000)
                + Long.parseLong(mEnterTime[1].toString() + mEnterTime[2].toString()) * 1000
                + Long.parseLong(mEnterTime[3].toString() + mEnterTime[4].toString()
                                 + mEnterTime[5].toString())
                - (mBoundService.getStartTime() - mStartButtonClickTime);
    }

    // 計算ダイアログ結果の表示
    private void setResultTimeText(Dialog dialog, long time) {
        TextView textViewResult = (TextView)dialog.findViewById(R.id.textViewResult);
        // A negative result, meaning a reading shorter than the delay, shows the placeholder.
        if (time < 0) {
            textViewResult.setText(getResources().getString(R.string.DummyResultTime));
        } else {
            long h = time / (60 * 60 * 1000);
            long m = time % (60 * 60 * 1000) / 1000 / 60 % 60;
            long s = time % (60 * 1000) / 1000 % 60;
            long S = time - ((h*60*60) + (m*60) + s) * 1000;
            // Seconds and milliseconds only, so 10345 ms shows as 10.345 and whole minutes are
            // left out.
            textViewResult.setText(String.format("%02d.%03d", s, S));
        }
        textViewResult.invalidate();
    }

    // ダイアログのサブウォッチ時間のセット
    private void setExternalStopwatchSubTimeText(Dialog dialog, long time) {
        TextView textViewSubTime = (TextView)dialog.findViewById(R.id.textViewSubTime);
        if (time < 0) {
            textViewSubTime.setText(getResources().getString(R.string.DummySubTime));
        } else {
            long h = time / (60 * 60 * 1000);
            long m = time % (60 * 60 * 1000) / 1000 / 60 % 60;
            long s = time % (60 * 1000) / 1000 % 60;
            long S = time - ((h*60*60) + (m*60) + s) * 1000;
            // The leading minus marks the delay as subtracted: 2150 ms shows as - 00:02.150.
            textViewSubTime.setText(String.format("- %02d:%02d.%03d", m, s, S));
        }
        textViewSubTime.invalidate();
    }
}
