package dallarel.miniapp.sprintstarttimer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compares each accelerometer reading with the one before it and reports the size of the change to
 * a single listener.
 */
public class AccelerationListener implements SensorEventListener
{
	public static final String	LOG_TAG	= "AccelerationListener";
	
	private OnAccelerationListener	mOnAccelerationListener		= null;

	private boolean					mIsCallbackAlways					= false;
	
	// 誤動作の閾値
	private float					mThreshold					= 1.0f;
	
	// センサー値の保存変数
	private float[]					mAccelerometerPrevious		= null;
	
	/** 
	 * 加速度センサー使用開始 
	 * 
	 * @param sensorManager	SensorManager
	 * @param listener		各種センサーイベントリスナー
	 */
	public void registerListener(SensorManager sensorManager,
			OnAccelerationListener listener)
	{
		// Defaults to the fastest delay and reports only changes above the threshold.
		registerListener(sensorManager, listener,
				SensorManager.SENSOR_DELAY_FASTEST, false);
	}

	/** 
	 * 加速度センサー使用開始 
	 * 
	 * @param sensorManager		SensorManager
	 * @param listener			各種センサーイベントリスナー
	 * @param bCallbackAlways	イベントがなくてもコールバックを呼び出してほしいときに使います
	 */
	public void registerListener(SensorManager sensorManager,
			OnAccelerationListener listener, boolean bCallbackAlways)
	{
		registerListener(sensorManager, listener,
				SensorManager.SENSOR_DELAY_FASTEST, bCallbackAlways);
	}

	/** 
	 * 加速度センサー使用開始 
	 * 
	 * @param sensorManager		SensorManager
	 * @param listener			各種センサーイベントリスナー
	 * @param delay				更新間隔 SensorManager.SENSOR_DELAY_FASTEST など
	 */
	public void registerListener(SensorManager sensorManager,
			OnAccelerationListener listener, int delay)
	{
		registerListener(sensorManager, listener, delay, false);
	}

	/** 
	 * 加速度センサー使用開始 
	 * 
	 * @param sensorManager		SensorManager
	 * @param listener			各種センサーイベントリスナー
	 * @param delay				更新間隔 SensorManager.SENSOR_DELAY_FASTEST など
	 * @param bCallbackAlways	イベントがなくてもコールバックを呼び出してほしい場合にtrue
	 */
	public void registerListener(SensorManager sensorManager,
			OnAccelerationListener listener, int delay, boolean bCallbackAlways)
	{
		// A null listener is rejected because isRegisteredListener treats a null listener as not
		// registered.
		if (listener == null)
		{
			throw new IllegalArgumentException("OnAccelerationListener is required");
		}
		
		mOnAccelerationListener = listener;
		
		mIsCallbackAlways = bCallbackAlways;	

		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				delay);
	}

	/**
	 * 各種センサーリスナーを解除
	 * 
	 * @param sensorManager		SensorManager
	 */
	public void unregisterListener(SensorManager sensorManager)
	{
		sensorManager.unregisterListener(this);
		
		// Clearing the listener also stops onSensorChanged from calling back for any event that
		// still arrives.
		mOnAccelerationListener = null;
	}

	/**
	 * 現在リスナー登録中かを返します
	 * @return	true:現在リスナー登録中です
	 */
	public boolean isRegisteredListener()
	{
		return (mOnAccelerationListener != null);
	}

	/**
	 * 加速度の検出閾値を設定します
	 * 
	 * @param threshold	閾値(デフォルトは1.0)
	 */
	public void setDifferenceThreshold(float threshold)
	{
		// No range check here. The comparison is strictly greater than, so a threshold of zero
		// reports any change, and a negative one reports every event.
		mThreshold = threshold;
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Each axis is taken as an absolute value, so a sign flip with the same size counts as no
		// change: 0.5 followed by -0.5 gives 0 for that axis.
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		float z = Math.abs(event.values[2]);
		
		// The first event has no reading before it, so it is only saved and gives no change; the
		// phone's gravity in it is not taken for a movement. The saved values are updated on every
		// event, reported or not.
		if (mAccelerometerPrevious == null)
		{
			mAccelerometerPrevious = new float[]{ x, y, z };
		}
		float difX = mAccelerometerPrevious[0] - x;
		float difY = mAccelerometerPrevious[1] - y;
		float difZ = mAccelerometerPrevious[2] - z;
		
		//3軸のベクトル量
		float difference = (float)Math.sqrt(Math.pow(difX, 2d)+Math.pow(difY, 2d)+Math.pow(difZ, 2d));
		
		// 閾値を超えた場合にコールバックを返す
		if ((mOnAccelerationListener != null)
				&& (mIsCallbackAlways || (difference > mThreshold)))
		{
			// The cast truncates: 1.9 is reported as 1. Values of 0 can be reported when
			// mIsCallbackAlways is set or the threshold is below 1.
			mOnAccelerationListener.onAction((int)difference);
		}
		
		// センサー値を保存
		mAccelerometerPrevious[0] = x;
		mAccelerometerPrevious[1] = y;
		mAccelerometerPrevious[2] = z;		
	}

	/**
	 * onAction receives the truncated size of the change.
	 */
	public interface OnAccelerationListener
	{
		public void onAction(int difference);
	}
}
