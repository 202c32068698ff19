/*
 * Creates the app's fixed set of background laborers and registers each with the given AppWorker,
 * with a flag that marks whether it is updatable. Once every laborer is registered, the core data
 * object is registered with the same worker.
 */
package com.evtetec.GameApp.App.Worker;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Device.Audio.AudioCoordinator;
import com.evtetec.GameApp.Device.Input.SensorHandler;
import com.evtetec.GameApp.Display.BoBo.BoBoManager;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameApp.Net.Adverts.DFP.DFPAdServicer;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameApp.Net.NetGeneral;
import com.evtetec.GameApp.Text.TextHelper;

import unnamed.GcsRelay;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A static class for defining application specific background "Laborers".
 */
public class LaborRegistry {

	 // interface
	public static final void RegisterLaborers(final AppWorker appWorker_) {

	final Logger log = LoggerFactory.getLogger(LaborRegistry.class);
		log.trace("Reading Labor Registry");

		// This flag is the second argument of each RegisterLaborer call; notUpdatable is its
		// inverse, so every call passes one of the two.
		final boolean updatable = true;

		// application
		final boolean notUpdatable = !(updatable);

		appWorker_.RegisterLaborer(new TextHelper(), notUpdatable);
		appWorker_.RegisterLaborer(new AudioCoordinator(), notUpdatable);
		appWorker_.RegisterLaborer(new SensorHandler(), notUpdatable);

		// Only BoBoManager, DFPAdServicer and MigsRelay are registered as updatable.
		appWorker_.RegisterLaborer(new BoBoManager(), updatable);

		// network
		appWorker_.RegisterLaborer(new NetGeneral(), notUpdatable);
		appWorker_.RegisterLaborer(new AdvertManager(), notUpdatable);
		appWorker_.RegisterLaborer(new DFPAdServicer(), updatable);

		appWorker_.RegisterLaborer(new GcsRelay(), notUpdatable);
		appWorker_.RegisterLaborer(new MigsRelay(), updatable);

		// The result of GetCoreData() is used directly, so core data must already exist when this
		// runs.
		BaseActivity.GetCoreData().RegisterEmbodimentAsWorker(appWorker_);
	}

}  // end-of-class LaborRegistry
