package com.evtetec.GameApp.App.Data;

import android.app.Activity;

import com.evtetec.GameApp.App.Lifecycles.AppFlow;
import com.evtetec.GameApp.App.Lifecycles.GameFlow;
import com.evtetec.GameApp.App.Lifecycles.LifecycleRegistry;
import com.evtetec.GameApp.App.Lifecycles.RenderFlow;
import com.evtetec.GameApp.App.Worker.AppWorker;
import com.evtetec.GameApp.App.Worker.LaborRegistry;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;

/** The app-based god object that ties together the top-level structural components
 *   of the application: app flow, game flow, render flow, the app worker and the
 *   Walaber game embodiment.
 */
public final class AppDataInstance
{
	// Boss classes (top-level managers)
	private final	AppFlow							appFlow;	// managers by type
	private final	GameFlow						gameFlow;
	private final	RenderFlow						rendFlow;
	private final	AppWorker						appWorker;
	private final	WalaberGameEmbodiment			walaberGameEmbodiment;

	// The Activity that owns this instance
	private final	Activity						parentActivity;

	public AppDataInstance(Activity root)
	{
		// Create Master Flow instances
		this.appFlow = new AppFlow();
		this.gameFlow = new GameFlow();
		this.rendFlow = new RenderFlow();
		// AppWorker receives this instance before walaberGameEmbodiment is assigned, so that field
		// is still null while AppWorker is being built.
		this.appWorker = new AppWorker(this);

		// Must come after gameFlow is created, because the embodiment attaches itself to
		// GetGameFlowManager() inside its own constructor.
		this.walaberGameEmbodiment = new WalaberGameEmbodiment(this);


		this.parentActivity = root;
	}

	// Get the top-level manager instances using this method
	public final AppFlow						GetAppFlowManager()	{return this.appFlow;	}
	public final GameFlow						GetGameFlowManager(){return this.gameFlow;	}
	public final RenderFlow						GetRenderFlowManager(){return this.rendFlow;	}
	public final AppWorker						GetAppWorkerManager(){return this.appWorker;	}

	/** Registers the lifecycle listeners and laborers */
	public void PrepareForWork()
	{
		// Create and attach all the primary LifecycleEarlobe classes to their respective flows
		LifecycleRegistry.RegisterPrimeAppFlowListeners(this.appFlow);
		LifecycleRegistry.RegisterPrimeGameFlowListeners(this.gameFlow);

		this.appFlow.AttachEarlobe(this.appWorker);		// needs to track app startup/shutdown
		DeviceAppFocus.GetAppFocusManager().AttachEarlobe(this.appWorker);	// and focus loss/gain

		// Register the laborers after the lifecycle listeners above
		LaborRegistry.RegisterLaborers(this.appWorker);
	}

	/** Attaches the walaberGameEmbodiment as a laborer of the given worker manager */
	public void RegisterEmbodimentAsWorker(AppWorker parentWorksManager)
	{
		boolean				blnManageMemory = false;


		assert parentWorksManager != null;

		// Only adds the embodiment as a laborer; its game flow attach already happened when it was
		// constructed.
		parentWorksManager.RegisterLaborer(this.walaberGameEmbodiment, blnManageMemory);
	}
}
