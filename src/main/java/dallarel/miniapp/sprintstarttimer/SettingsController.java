/*
 * Shows a modal settings dialog for the sprint start timer, where the user edits eight values with
 * seek bars, arrow buttons and two checkboxes, and writes them through PreferenceHelper when OK is
 * pressed. The constructor builds the dialog and all its view listeners once. Each show() first
 * reloads the stored values into the mSetting fields, and the dialog's show listener then pushes
 * those fields into the widgets. Widget listeners copy every change back into the fields, so the
 * fields act as a working copy. OK saves them and calls the registered listener; Cancel only
 * dismisses, and the next show() reloads from preferences, which discards the edits.
 */
package dallarel.miniapp.sprintstarttimer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsController {
    private Context mContext;

    /**
     * Optional callback; while it is null, OK only saves and closes.
     */
    private OnSettingsOKListener mOnSettingsOKListener = null;
    /**
     * Built once in the constructor and reused by every show(), so the widget references below
     * stay valid across openings.
     */
    private Dialog mSprintTimerSettingsDialog;
    private TextView mTextViewSettingTimeToOnYourMark;
    private SeekBar mSeekBarSettingTimeToOnYourMark;
    private TextView mTextViewSettingTimeToSet;
    private SeekBar mSeekBarSettingTimeToSet;
    private TextView mTextViewSettingTimeToStartFixed;
    private SeekBar mSeekBarSettingTimeToStartFixed;
    private TextView mTextViewSettingTimeToStartVariable;
    private SeekBar mSeekBarSettingTimeToStartVariable;
    private TextView mTextViewSettingSoundDelay;
    private SeekBar mSeekBarSettingSoundDelay;
    private ImageButton mImageButtonAdjustSoundDelayArrowLeft;
    private ImageButton mImageButtonAdjustSoundDelayArrowRight;
    private TextView mTextViewSettingSensorThreshold;
    private SeekBar mSeekBarSettingSensorThreshold;
    private ImageButton mImageButtonSensorThresholdArrowLeft;
    private ImageButton mImageButtonSensorThresholdArrowRight;
    private CheckBox mCheckBoxFullScreenStopButton;
    private CheckBox mCheckBoxVolumeStopButton;
    /**
     * Working copy of the settings, in the same units the widgets display. show() fills it from
     * preferences, the widget listeners and setDefault() change it, and only the OK button
     * persists it.
     */
    private int mSettingTimeToOnYourMark;
    private int mSettingTimeToSet;
    private int mSettingTimeToStartFixed;
    private int mSettingTimeToStartVariable;
    private int mSettingSoundDelay;
    private float mSettingSensorThreshold;
    private boolean mSettingFullScreenStopButton;
    private boolean mSettingVolumeStopButton;

    /**
     * Called after the OK button has saved the settings and dismissed the dialog; Cancel never
     * calls it.
     */
    public interface OnSettingsOKListener {
        public void onOK();
    }

    /**
     * Builds the whole dialog immediately, so the context must be one a Dialog can be shown from.
     */
    public SettingsController(Context context) {
        this.mContext = context;

        createSprintTimerSettingsDialog();
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void registerListerner(OnSettingsOKListener listener) {
        mOnSettingsOKListener = listener;
    }

    private boolean isRegisteredListener() {
        return (mOnSettingsOKListener != null);
    }

    /**
     * The fields are reloaded before show() so that the show listener's updateData() puts the
     * stored values into the widgets, not leftovers from a cancelled edit.
     */
    public void show() {
        initializeSprintTimerSettings();
        mSprintTimerSettingsDialog.show();
    }

    /**
     * No range check happens here; updateData() substitutes a fallback only for a time-to-set
     * below MIN_SETTING_TO_SET and a threshold below MIN_SETTING_SENSOR_THRESHOLD.
     */
    private void initializeSprintTimerSettings() {
        mSettingTimeToOnYourMark = PreferenceHelper.getTimeToOnYourMark(mContext.getApplicationContext());
        mSettingTimeToSet = PreferenceHelper.getTimeToSet(mContext.getApplicationContext());
        mSettingTimeToStartFixed = PreferenceHelper.getTimeToStartFixed(mContext.getApplicationContext());
        mSettingTimeToStartVariable = PreferenceHelper.getTimeToStartVariable(mContext.getApplicationContext());
        mSettingSoundDelay = PreferenceHelper.getSoundDelay(mContext.getApplicationContext());
        mSettingSensorThreshold = PreferenceHelper.getSensorThreshold(mContext.getApplicationContext());
        mSettingFullScreenStopButton = PreferenceHelper.getFullScreenStopButton(mContext.getApplicationContext());
        mSettingVolumeStopButton = PreferenceHelper.getVolumeStopButton(mContext.getApplicationContext());
    }

    /**
     * Called only from the OK button, before the dismiss and the callback, so onOK() already finds
     * the new values in preferences.
     */
    private void saveSprintTimerSettings() {
        PreferenceHelper.saveTimeToOnYourMark(mContext.getApplicationContext(), mSettingTimeToOnYourMark);
        PreferenceHelper.saveTimeToSet(mContext.getApplicationContext(), mSettingTimeToSet);
        PreferenceHelper.saveTimeToStartFixed(mContext.getApplicationContext(), mSettingTimeToStartFixed);
        PreferenceHelper.saveTimeToStartVariable(mContext.getApplicationContext(), mSettingTimeToStartVariable);
        PreferenceHelper.saveSoundDelay(mContext.getApplicationContext(), mSettingSoundDelay);
        PreferenceHelper.saveSensorThreshold(mContext.getApplicationContext(), mSettingSensorThreshold);
        PreferenceHelper.saveFullScreenStopButton(mContext.getApplicationContext(), mSettingFullScreenStopButton);
        PreferenceHelper.saveVolumeStopButton(mContext.getApplicationContext(), mSettingVolumeStopButton);
    }

    /**
     * Widget listeners set up here only touch the mSetting fields and their labels, never
     * preferences.
     */
    private void createSprintTimerSettingsDialog() {
        /* setting dialog */
        mSprintTimerSettingsDialog = new Dialog(mContext);
        mSprintTimerSettingsDialog.setContentView(R.layout.dialog_sprint_timer_settings);
        mSprintTimerSettingsDialog.setTitle(R.string.SprintTimerSettings);
        // Touching outside does not cancel, so the user closes the dialog through OK, Cancel or
        // the back key.
        mSprintTimerSettingsDialog.setCanceledOnTouchOutside(false);
        mSprintTimerSettingsDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_border);
        // Stretches the dialog to the screen width while its height follows the content.
        mSprintTimerSettingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTextViewSettingTimeToOnYourMark = (TextView) mSprintTimerSettingsDialog.findViewById(R.id.textViewSettingTimeToOnYourMark);

        mSeekBarSettingTimeToOnYourMark = (SeekBar) mSprintTimerSettingsDialog.findViewById(R.id.seekBarSettingTimeToOnYourMark);
        // Progress maps one-to-one onto the value, so the bar spans 0 to
        // MAX_SETTING_TO_ON_YOUR_MARK.
        mSeekBarSettingTimeToOnYourMark.setMax(PreferenceHelper.MAX_SETTING_TO_ON_YOUR_MARK);
        // Also fires when updateData() calls setProgress with a different value, so the field and
        // label stay in step whether the user or the code moves the bar.
        mSeekBarSettingTimeToOnYourMark.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* 0～30s */
                mSettingTimeToOnYourMark = progress;
                mTextViewSettingTimeToOnYourMark.setText(String.valueOf(mSettingTimeToOnYourMark));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mTextViewSettingTimeToSet = (TextView) mSprintTimerSettingsDialog.findViewById(R.id.textViewSettingTimeToSet);

        mSeekBarSettingTimeToSet = (SeekBar) mSprintTimerSettingsDialog.findViewById(R.id.seekBarSettingTimeToSet);
        // Progress 0 to 27 is shifted by MIN_SETTING_TO_SET, so the bar spans MIN_SETTING_TO_SET
        // to MIN_SETTING_TO_SET + 27; updateData() subtracts the same offset.
        mSeekBarSettingTimeToSet.setMax(27);
        mSeekBarSettingTimeToSet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* 3～30s */
                mSettingTimeToSet = progress + PreferenceHelper.MIN_SETTING_TO_SET;
                mTextViewSettingTimeToSet.setText(String.valueOf(mSettingTimeToSet));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mTextViewSettingTimeToStartFixed = (TextView) mSprintTimerSettingsDialog.findViewById(R.id.textViewSettingTimeToStartFixed);

        mSeekBarSettingTimeToStartFixed = (SeekBar) mSprintTimerSettingsDialog.findViewById(R.id.seekBarSettingTimeToStartFixed);
        mSeekBarSettingTimeToStartFixed.setMax(PreferenceHelper.MAX_SETTING_TO_START_FIXED);
        mSeekBarSettingTimeToStartFixed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* 0～5s */
                mSettingTimeToStartFixed = progress;
                mTextViewSettingTimeToStartFixed.setText(String.valueOf(mSettingTimeToStartFixed));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mTextViewSettingTimeToStartVariable = (TextView) mSprintTimerSettingsDialog.findViewById(R.id.textViewSettingTimeToStartVariable);

        mSeekBarSettingTimeToStartVariable = (SeekBar) mSprintTimerSettingsDialog.findViewById(R.id.seekBarSettingTimeToStartVariable);
        mSeekBarSettingTimeToStartVariable.setMax(PreferenceHelper.MAX_SETTING_TO_START_VARIABLE);
        mSeekBarSettingTimeToStartVariable.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* 0～5s */
                mSettingTimeToStartVariable = progress;
                mTextViewSettingTimeToStartVariable.setText(String.valueOf(mSettingTimeToStartVariable));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mTextViewSettingSoundDelay = (TextView) mSprintTimerSettingsDialog.findViewById(R.id.textViewAdjustSoundDelay);

        mSeekBarSettingSoundDelay = (SeekBar) mSprintTimerSettingsDialog.findViewById(R.id.seekBarAdjustSoundDelay);
        // One step per unit, from 0 to MAX_SETTING_SOUND_DELAY.
        mSeekBarSettingSoundDelay.setMax(PreferenceHelper.MAX_SETTING_SOUND_DELAY);
        mSeekBarSettingSoundDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* 0～500ms */
                mSettingSoundDelay = progress;
                mTextViewSettingSoundDelay.setText(String.valueOf(mSettingSoundDelay));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mImageButtonAdjustSoundDelayArrowLeft = (ImageButton) mSprintTimerSettingsDialog.findViewById(R.id.imageButtonAdjustSoundDelayLeft);
        mImageButtonAdjustSoundDelayArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProgressBar clamps progress to 0..max, so at either end the arrow does nothing;
                // a real change goes through onProgressChanged just like a drag.
                mSeekBarSettingSoundDelay.incrementProgressBy(-1);
            }
        });
        mImageButtonAdjustSoundDelayArrowRight = (ImageButton) mSprintTimerSettingsDialog.findViewById(R.id.imageButtonAdjustSoundDelayRight);
        mImageButtonAdjustSoundDelayArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBarSettingSoundDelay.incrementProgressBy(1);
            }
        });

        mTextViewSettingSensorThreshold = (TextView) mSprintTimerSettingsDialog.findViewById(R.id.textViewSettingSensorThreshold);

        mSeekBarSettingSensorThreshold = (SeekBar) mSprintTimerSettingsDialog.findViewById(R.id.seekBarSettingSensorThreshold);
        // 95 steps of 0.1 above MIN_SETTING_SENSOR_THRESHOLD.
        mSeekBarSettingSensorThreshold.setMax(95);
        mSeekBarSettingSensorThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* 0.5～10.0 */
                mSettingSensorThreshold = PreferenceHelper.MIN_SETTING_SENSOR_THRESHOLD + progress / 10.0f;
                // String.format uses the default locale, so the decimal separator may be a comma.
                mTextViewSettingSensorThreshold.setText(String.format("%.1f", mSettingSensorThreshold));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mImageButtonSensorThresholdArrowLeft = (ImageButton) mSprintTimerSettingsDialog.findViewById(R.id.imageButtonSettingSensorThresholdLeft);
        mImageButtonSensorThresholdArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow click moves the threshold by one step of 0.1, clamped like the sound
                // delay arrows.
                mSeekBarSettingSensorThreshold.incrementProgressBy(-1);
            }
        });
        mImageButtonSensorThresholdArrowRight = (ImageButton) mSprintTimerSettingsDialog.findViewById(R.id.imageButtonSettingSensorThresholdRight);
        mImageButtonSensorThresholdArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBarSettingSensorThreshold.incrementProgressBy(1);
            }
        });

        mCheckBoxFullScreenStopButton = (CheckBox) mSprintTimerSettingsDialog.findViewById(R.id.checkBoxFullScreenStopButton);
        mCheckBoxFullScreenStopButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one stop-button option unchecks the other, whose own listener then
                // clears its field, so user clicks never leave both fields true; unchecking leaves
                // the other box alone.
                mSettingFullScreenStopButton = isChecked;
                if (mSettingFullScreenStopButton) {
                    mCheckBoxVolumeStopButton.setChecked(!mSettingFullScreenStopButton);
                }
            }
        });
        if (mSettingVolumeStopButton) {
            mCheckBoxFullScreenStopButton.setChecked(!mSettingVolumeStopButton);
        }

        mCheckBoxVolumeStopButton = (CheckBox) mSprintTimerSettingsDialog.findViewById(R.id.checkBoxVolumeStopButton);
        mCheckBoxVolumeStopButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettingVolumeStopButton = isChecked;
                if (mSettingVolumeStopButton) {
                    mCheckBoxFullScreenStopButton.setChecked(!mSettingVolumeStopButton);
                }
            }
        });
        if (mSettingFullScreenStopButton) {
            mCheckBoxVolumeStopButton.setChecked(!mSettingFullScreenStopButton);
        }

        /* listener */
        mSprintTimerSettingsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs after every show(), after show() has reloaded the fields.
                updateData();
            }
        });

        // Resets the fields and widgets but saves nothing; the defaults reach preferences only if
        // OK follows, and Cancel discards them.
        mSprintTimerSettingsDialog.findViewById(R.id.buttonSetDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();
                updateData();
            }
        });

        mSprintTimerSettingsDialog.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Saving comes before the dismiss and the callback so that onOK() sees the new
                // preferences.
                saveSprintTimerSettings();
                mSprintTimerSettingsDialog.dismiss();
                if (isRegisteredListener()) {
                    mOnSettingsOKListener.onOK();
                }
            }
        });

        mSprintTimerSettingsDialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edits stay unsaved in the fields and are overwritten by the next show().
                mSprintTimerSettingsDialog.dismiss();
            }
        });
    }

    /**
     * Changes only the fields; the caller must run updateData() to show them.
     */
    private void setDefault() {
        mSettingTimeToOnYourMark = PreferenceHelper.DEFAULT_SETTING_TO_ON_YOUR_MARK;
        mSettingTimeToSet = PreferenceHelper.DEFAULT_SETTING_TO_SET;
        mSettingTimeToStartFixed = PreferenceHelper.DEFAULT_SETTING_TO_START_FIXED;
        mSettingTimeToStartVariable = PreferenceHelper.DEFAULT_SETTING_TO_START_VARIABLE;
        mSettingSoundDelay = PreferenceHelper.DEFAULT_SETTING_SOUND_DELAY;
        mSettingSensorThreshold = PreferenceHelper.DEFAULT_SETTING_SENSOR_THRESHOLD;
        mSettingFullScreenStopButton = PreferenceHelper.DEFAULT_SETTING_FULL_SCREEN_STOP_BUTTON;
        mSettingVolumeStopButton = PreferenceHelper.DEFAULT_SETTING_VOLUME_STOP_BUTTON;
    }

    /**
     * Bars are set before labels because each setProgress that changes a bar fires its listener,
     * which can rewrite the field; the labels then show the rewritten values.
     */
    private void updateData() {
        mSeekBarSettingTimeToOnYourMark.setProgress(mSettingTimeToOnYourMark);
        // A stored value at or above the minimum maps back to progress value − MIN_SETTING_TO_SET.
        // A smaller one falls back to progress 10, and the listener then stores MIN_SETTING_TO_SET
        // + 10 if the bar moved.
        mSeekBarSettingTimeToSet.setProgress(((mSettingTimeToSet >= PreferenceHelper.MIN_SETTING_TO_SET)
                ? (mSettingTimeToSet - PreferenceHelper.MIN_SETTING_TO_SET) : 10));
        mSeekBarSettingTimeToStartFixed.setProgress(mSettingTimeToStartFixed);
        mSeekBarSettingTimeToStartVariable.setProgress(mSettingTimeToStartVariable);
        mSeekBarSettingSoundDelay.setProgress(mSettingSoundDelay);
        // Example: a threshold of MIN + 2.3 gives (2.3) * 10, which may be 22.999… in float, and
        // Math.round turns it into 23. A value below MIN uses 1.0 * 10 = progress 10, which stands
        // for MIN + 1.0.
        mSeekBarSettingSensorThreshold.setProgress(Math.round(((mSettingSensorThreshold >= PreferenceHelper.MIN_SETTING_SENSOR_THRESHOLD)
                ? (mSettingSensorThreshold - PreferenceHelper.MIN_SETTING_SENSOR_THRESHOLD) : 1.0f) * 10));

        mTextViewSettingTimeToOnYourMark.setText(String.valueOf(mSettingTimeToOnYourMark));
        mTextViewSettingTimeToSet.setText(String.valueOf(mSettingTimeToSet));
        mTextViewSettingTimeToStartFixed.setText(String.valueOf(mSettingTimeToStartFixed));
        mTextViewSettingTimeToStartVariable.setText(String.valueOf(mSettingTimeToStartVariable));
        mTextViewSettingSoundDelay.setText(String.valueOf(mSettingSoundDelay));
        mTextViewSettingSensorThreshold.setText(String.format("%.1f", mSettingSensorThreshold));

        // Each checkbox listener clears the other box when its own box is checked, so after these
        // two calls at most one box is checked even if both fields were true.
        mCheckBoxFullScreenStopButton.setChecked(mSettingFullScreenStopButton);
        mCheckBoxVolumeStopButton.setChecked(mSettingVolumeStopButton);
    }
}
