/*
 * Builds the fixed set of laborers, registering each with the given LaborManager, then hands the
 * manager to the BaseActivity instance. The boolean passed with each laborer decides whether the
 * worker thread calls its update; the memory monitor's choice comes from a build flag.
 * Registration order is also the order in which start runs, and stop runs in reverse.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Net.Adverts.AdManager;
import com.evtetec.GameApp.Net.Social.Facebook.SocialFacebook;

public class LaborRegistry 	{


	public static final void registerLaborers(LaborManager broker) {
		
		final Logger logger = LoggerFactory.getLogger(LaborRegistry.class);
		logger.trace("Reading Labor Registry");
	
		broker.registerLaborer(new MemoryMonitor(), BuildFlavor.MEMORY_MONITOR_UPDATES) ;
		
		
 		broker.registerLaborer(new TextManager(), false ) ;
		
		broker.registerLaborer(new AudioFocusHandler(), false) ;
		
		broker.registerLaborer(new AccelerometerListener(), false) ;
		
		broker.registerLaborer(new NestLevelTracker(), true ) ;
		
		broker.registerLaborer( new NetworkHelper(), false ) ;
		
		broker.registerLaborer( new SdkInitializer(), false ) ;
		
		broker.registerLaborer( new AnalyticsManager(), true) ;
		
		broker.registerLaborer( new SocialFacebook(), true ) ;
		
		broker.registerLaborer( new AdManager(), false ) ;
		
		broker.registerLaborer( new AdvertManager(), true ) ;
		
		 broker.registerLaborer( new MigsHandler(), true ) ;
		
		 broker.registerLaborer( new AbTestManager(), true ) ;
		
		// If the manager was already started, each registration above has also started its
		// laborer.
		BaseActivity.getInstance().registerLaborManager(broker) ;
	}
}
