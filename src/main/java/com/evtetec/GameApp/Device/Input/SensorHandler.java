/*
 * Feeds accelerometer readings into the game library's sensor bridge. Labor_AppStartup finds the
 * system SensorManager and its default accelerometer. Labor_AppResume registers this object as the
 * listener at normal rate and Labor_AppPause unregisters it, so readings arrive only between a
 * resume and the next pause. Each event's three axis values go straight to BridgeSensorHandling.
 * Startup must run before pause or resume, because both do nothing while deviceHasSensor is still
 * false.
 */
package com.evtetec.GameApp.Device.Input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.DeviceIO.BridgeSensorHandling;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorHandler implements I_Labor, SensorEventListener 
	{
	/**
	 * Set true only once getSystemService has returned a SensorManager; it gates registering and
	 * unregistering the listener.
	 */
	private boolean		deviceHasSensor;
	private SensorManager	sensorManager;
	private Sensor		accelerometer;
	BridgeSensorHandling	bridgeSensor;
	
    private final Logger log = LoggerFactory.getLogger(getClass());
	
	public SensorHandler()
		{
		super();

		bridgeSensor = new BridgeSensorHandling();
		deviceHasSensor = false;
		}
	 
	// ##################################################################################################
	
	public void Labor_AppStartup()
		{
		log.trace("Finding Senses");
		
		sensorManager = (SensorManager) BaseActivity.GetActivity().getSystemService(Context.SENSOR_SERVICE);
		
		if (sensorManager !=  null)
			{
			deviceHasSensor = true;
			
			// Returns the device's default accelerometer, which is the sensor handed to
			// registerListener on resume.
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}		
		}

	public void Labor_AppShutdown()
		{
		sensorManager = null;
		accelerometer = null;
		}
	
	public void Labor_AppPause()
		{
		if (!deviceHasSensor) return;
		log.trace("Detaching from system");
		
		sensorManager.unregisterListener(this);
		}
	
	public void Labor_AppResume()
		{
		if (!deviceHasSensor) return;
		log.trace("Attaching to system");
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	
	public void Labor_Update(float elapsedTimeSeconds)
		{
		// NOT NEEDED - All I.M. happens during onSensorChanged()
		}

	// ##################################################################################################

	public void onSensorChanged(SensorEvent event)
		{
		// For an accelerometer event, values[0..2] are the x, y and z accelerations in m/s²,
		// passed on in that order.
		bridgeSensor.AccelerometerChanged(event.values[0], event.values[1], event.values[2]);
		}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		// DO NOTHING
		}
	}
