/*
 * Feeds accelerometer readings to the game. start gets the SensorManager through BaseActivity and
 * looks up the default accelerometer. resume and suspend then register and unregister this
 * listener at normal delay. Each onSensorChanged passes x, y and z to BridgeSensorHandling. start
 * must run before resume or suspend, because sensorAvailable only becomes true there.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DeviceIO.BridgeSensorHandling;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Callback to forward accelerometer state to the game.
 *
 */
@SuppressWarnings("all")
public class AccelerometerListener implements SensorEventListener, Laborer {
	private SensorManager sensorManager;
	private Sensor accelerometer;

	private boolean sensorAvailable = false;
	
	BridgeSensorHandling sensorHandling;
	
	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	public AccelerometerListener()
	{
		sensorHandling = new BridgeSensorHandling();
	}
	
	@Override
	public void start() 
	{
		LOG.trace("Finding Senses");
		sensorManager = (SensorManager) BaseActivity.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
        {
        	// sensorAvailable guards resume and suspend, so when there is no sensor service both
        	// do nothing.
        	sensorAvailable = true;
        	accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
	}
	
	@Override
	public void stop() 
	{
		sensorManager = null;
        accelerometer = null;
	}
	
	@Override
	public void suspend()
	{
		if (sensorAvailable)
		{
			LOG.trace("Detaching from system");
			sensorManager.unregisterListener(this);
		}
	}
	
	@Override
	public void resume()
	{
		if (sensorAvailable)
		{
			LOG.trace("Attaching to system");
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	public void update(float deltaT){}; //Irrelevant
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// Both checks come first, so the string concatenation for each event is skipped when
		// sensor logging is off.
		if (DebugFlags.logSensorEvents && LOG.isTraceEnabled())
		{
			LOG.trace("Event values {}", "x: " + event.values[0] + " y: " + event.values[1] + "z: " + event.values[2]);
		}
		// values[0], values[1] and values[2] are the x, y and z axes, passed in that order.
		sensorHandling.AccelerometerChanged(event.values[0], event.values[1], event.values[2]);
	}
	
	/**
	 * Accuracy changes are ignored
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}
}
