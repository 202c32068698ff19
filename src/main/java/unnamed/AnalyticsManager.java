/*
 * Runs the analytics library's lifecycle as a game-loop Laborer. The first constructor makes
 * itself the singleton, creates the AnalyticsSender and registers with the lifecycle dispatcher,
 * and start() builds the bridge. update() then drives a state machine: it creates the library,
 * logs the start and foreground events, notifies ReadinessListeners, and passes each later tick to
 * the sender. Callers' events get a payload with player, user and device fields and are queued in
 * the sender, which delivers them on later ticks. suspend, resume and stop log the background,
 * foreground and end events; stop also tears down the sender, bridge and singleton.
 */
package unnamed;

import android.content.Context;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoAnalyticals;
import com.disneymobile.analytics.DMOAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager implements AbTestListener, Laborer
{
	/**
	 * Copied from DebugFlags.enabled when the class is initialized; when true, initAnalytics turns
	 * on the library's debug logging.
	 */
	private static final boolean debugLogging = DebugFlags.enabled;

	/**
	 * Set only by the first constructor. Any later instance logs a warning and never gets a sender
	 * or a dispatcher registration. stop() clears it.
	 */
	private static AnalyticsManager instance = null;

	private DMOAnalytics analytics = null;
	private BridgeDisMoAnalyticals bridge = null;
	/**
	 * 0 creates the library, 2 sends events, 3 is disengaged with network use off, and 4 means
	 * creation failed; update() moves between these states.
	 */
	private int state = 0;
	private AnalyticsSender sender = null;
	/**
	 * Set and cleared by setDisengaged and clearDisengaged. update() and resume() read it to turn
	 * off the library's network use.
	 */
	private boolean disengaged = false;
	private boolean suspended = false;
	/**
	 * Every logEvent call shares this one object, and augmentPayload falls back to it. Only
	 * initDefaultPayload replaces it.
	 */
	private JSONObject defaultPayload;
	private final ArrayList<ReadinessListener> listeners = new ArrayList<ReadinessListener>();
	private boolean resumed = false;
	/**
	 * Fills player_id both in the default payload and in every augmented payload.
	 */
	private String guestId = "_Guest_";
	/**
	 * Filled by onStoreLoad. Until then fillPaymentDetails finds no prices, so payment events
	 * carry no price fields.
	 */
	private final StoreInfoLoader storeInfo = new StoreInfoLoader();
	private final Logger log = LoggerFactory.getLogger(getClass());

	public AnalyticsManager()
	{
		if (AnalyticsManager.instance != null) {
			log.warn("Warning, singleton instance already exists");
		} else {
			AnalyticsManager.instance = this;

			// The sender registers itself as a ReadinessListener in its constructor, so it
			// receives the library when update() state 0 calls notifyListeners(1).
			sender = new AnalyticsSender(this);
			BaseActivity.getAppServices().getLifecycleDispatcher().register(this);

			//Setup default payload
			initDefaultPayload(null);
		}
	}

	/**
	 * Replaces defaultPayload with a fresh object, using guestId when playerId is null. Events
	 * already queued keep a reference to the previous object.
	 */
	private void initDefaultPayload(String playerId)
	{
		if (playerId == null) {
			playerId = guestId;
		}
		defaultPayload = null;
		defaultPayload = new JSONObject();
		try {
			defaultPayload.put("player_id", playerId);
			defaultPayload.put("user_id", "");
			defaultPayload.put("device_id", "NULL");
		} catch (JSONException e) {
			log.warn("Default payload creation failed");
			CrashReporter.getInstance().recordException(e);
			if (DebugFlags.enabled)
				e.printStackTrace();
		}
	}

	/**
	 * Copies d by reparsing its JSON text, then overwrites device_id, user_id and player_id, so
	 * the caller's object is never changed. For null input, or if the JSON work fails, it returns
	 * the shared defaultPayload instead.
	 */
	private JSONObject augmentPayload(JSONObject d)
	{
		JSONObject output = null;
		if (d == null) {
			log.warn("Empty Payload - using default");
			output = defaultPayload;
		} else {
			try {
				output = new JSONObject(d.toString()); //clone it
				output.put("device_id", "NULL");
				output.put("user_id", "");
				output.put("player_id", guestId);
			} catch (JSONException e) {
				log.warn("Payload augmentation failed");
				CrashReporter.getInstance().recordException(e);
				if (DebugFlags.enabled)
					e.printStackTrace();
				output = defaultPayload;
			}
		}
		return output;
	}

	public static AnalyticsManager getInstance()
	{
		return AnalyticsManager.instance;
	}

	public final DMOAnalytics getAnalytics()
	{
		return this.analytics;
	}

	public void addListener(ReadinessListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Only type 1 (ready) calls anything. The size is read once, so a listener added during a
	 * callback is not called in this pass.
	 */
	private void notifyListeners(int type)
	{
		for (int i = 0, n = listeners.size(); i < n; i++) {
			ReadinessListener listener = listeners.get(i);
			switch (type) {
				case 1:
					log.trace("Shouting Readiness: #" + i);
					listener.onReady();
					break;
			}
		}
	}

	@Override
	public void start()
	{
		//Load the bridge
		this.bridge = new BridgeDisMoAnalyticals(this);
	}

	@Override
	public void stop()
	{
		// Network use is forced on before the final flush so queued events can leave even while
		// disengaged. The library reference is dropped after the app-end event.
		try {
			if (this.analytics != null) {
				log.trace("Flushing library queue and app ending");
				this.analytics.setCanUseNetwork(true);
				sender.flush();
				this.analytics.logAnalyticsEventAppEnd();
				this.analytics.flushAnalyticsQueue();
				analytics = null;
			}
		} catch (Exception e) {
			CrashReporter.getInstance().recordException(e);
			if (DebugFlags.enabled)
				e.printStackTrace();
		}

		// This runs even if flushing threw. It needs start() to have created the bridge, and it
		// clears the singleton, so getInstance() returns null afterwards.
		sender.clearAnalytics();
		sender = null;
		bridge.Bridge_Dispose();
		bridge = null;
		AnalyticsManager.instance = null;
	}

	@Override
	public void suspend()
	{
		// As in stop, network use is turned on before the background event is logged.
		if (this.analytics != null) {
			log.trace("Logging appPause");
			try {
				this.analytics.setCanUseNetwork(true);
				sender.flush();
				this.analytics.logAnalyticsEventAppBackground();
			} catch (Exception e) {
				CrashReporter.getInstance().recordException(e);
				if (DebugFlags.enabled)
					e.printStackTrace();
			}
		}
	}

	@Override
	public void resume()
	{
		if (this.analytics != null) {
			log.trace("Logging appResume");
			// Puts back the disengaged network setting, because suspend() turned network use on.
			if (disengaged)
				this.analytics.setCanUseNetwork(false);
			try {
				this.analytics.logAnalyticsEventAppForeground();
			} catch (Exception e) {
				CrashReporter.getInstance().recordException(e);
				if (DebugFlags.enabled)
					e.printStackTrace();
			}
		}
		// This is set only once the library exists, so state 0 still logs its own foreground
		// event when resume() ran before the library was created.
		if (this.analytics != null)
			resumed = true;
	}


	@Override
	public void update(float dt)
	{
		// Called every frame. State 0 runs once; if creation fails, state 4 ends all further work,
		// including sender ticks.
		switch (state) {
			case 0: {
				analytics = this.initAnalytics();
				if (analytics == null) {
					log.warn("Analytics Failed to initialize");
					state = 4;
					break;
				}
				log.trace("Logging appStartup");
				try {
					analytics.logAnalyticsEventAppStart();
				} catch (Exception e) {
					CrashReporter.getInstance().recordException(e);
					if (DebugFlags.enabled)
						e.printStackTrace();
				}


				if (!resumed) {
					try {
						analytics.logAnalyticsEventAppForeground();
					} catch (Exception e) {
						CrashReporter.getInstance().recordException(e);
						if (DebugFlags.enabled)
							e.printStackTrace();
					}
				}


				// The sender fetches the library here; until then its tick() delivers nothing.
				notifyListeners(1);
				state = 2;
				break;
			}
			case 2: {
				// Example: setDisengaged() while in state 2 turns network use off on the next
				// update and stops sender ticks. clearDisengaged() returns to state 2 on the
				// update after that.
				if (disengaged) {
					log.trace("Disengaging");
					state = 3;
					analytics.setCanUseNetwork(false);
				} else {
					sender.tick(dt);
				}
				break;
			}
			case 3: {
				if (!disengaged) {
					log.trace("Engaging");
					state = 2;
					analytics.setCanUseNetwork(true);
				}
				break;
			}
			case 4: //error state
				break;
			default:
				log.warn("Unknown state");
				break;
		}
	}

	/**
	 * Creates the analytics library instance with the keys for the current SKU.
	 *
	 * @return the analytics library instance, or null if it could not be created
	 */
	private DMOAnalytics initAnalytics()
	{
		BaseActivity activity = BaseActivity.getInstance();
		DMOAnalytics result = null;

		// Returns the existing library rather than creating a second one.
		if (analytics != null) {
			log.warn("Attempting to re-initialize Analytics Library");
			result = analytics;
		} else {
			Context ctx = activity.getApplicationContext();

			String appId, secret;
			// SKUs 10 and 11 each select their own key pair; any other SKU falls back to the pair
			// used for 10.
			switch (BaseActivity.getInstance().getSku()) {
				case 10:
					appId = "YOUR_DMO_APP_KEY_A";
					secret = "YOUR_DMO_APP_SECRET_A";
					break;
				case 11:
					appId = "YOUR_DMO_APP_KEY_B";
					secret = "YOUR_DMO_APP_SECRET_B";
					break;
				default:
					log.warn("Unrecognized SKU for analytics - using a default; hope that's okay");
					appId = "YOUR_DMO_APP_KEY_A";
					secret = "YOUR_DMO_APP_SECRET_A";
					break;
			}
			// If the constructor throws, analytics stays null and update() moves to error state 4.
			try {
				analytics = new DMOAnalytics(ctx, appId, secret);
				if (analytics == null) {
					log.warn("DMOAnalytics failed to initialize");
				}
			} catch (Exception e) {
				CrashReporter.getInstance().recordException(e);
				if (DebugFlags.enabled)
					e.printStackTrace();
			}
			if (debugLogging && analytics != null) {
				analytics.setDebugLogging(debugLogging);
			}
			result = analytics;
		}
		return result;
	}

	/**
	 * Queue an event for delivery through the analytics library. This method
	 * assumes that the payload of information is the default payload.
	 *
	 * @param strEvent
	 * 		: name/type of event
	 */
	public void logEvent(String strEvent)
	{
		// The event shares the defaultPayload object instead of a copy. It can be queued before
		// the library exists, and it then waits in the sender until onReady.
		if (strEvent == null) {
			log.warn("Empty analytics event name (required)");
		} else {
			AnalyticsEvent event = new AnalyticsEvent(strEvent, defaultPayload);
			sender.enqueue(event);
			log.trace("Queue for delivery (without context - supplying default): " + strEvent);
		}
	}

	/**
	 * Copies d and overwrites its identity fields. For payment_action it adds price data looked up
	 * by the item field, then queues the event.
	 */
	public void logEventWithContext(String strEvent, JSONObject d)
	{
		if (strEvent == null) {
			log.warn("Empty analytics event name (required)");
		} else {
			JSONObject jsonPayload = augmentPayload(d);
			if (strEvent.compareTo("payment_action") == 0) {
				fillPaymentDetails(jsonPayload);
			}
			AnalyticsEvent event = new AnalyticsEvent(strEvent, jsonPayload);
			sender.enqueue(event);
			log.trace("Queue for delivery (with context - augmented): " + strEvent);
		}
	}

	/**
	 * Example: an item priced 1.99 with quantity 5 gets amount_paid of about -1.99 and currency
	 * USD. Its item string is replaced by an object holding item_id and item_count "5" (a string).
	 * An item with no price entry leaves the payload unchanged.
	 */
	private void fillPaymentDetails(JSONObject payload)
	{
		String itemStr = payload.optString("item");
		PriceInfo info = storeInfo.findPriceInfo(itemStr);
		if (info == null) {
			log.warn("Bad things happened in locating NDP info for item: " + itemStr);
			return;
		}
		if (log.isTraceEnabled()) {
			log.trace(String.format("Updating payment_action payload for '%s' with '%.2f' and '%s'", itemStr, info.nominalPrice, info.currency));
		}
		try {
			payload.put("amount_paid", (-1.0f * info.nominalPrice));
			payload.put("currency", info.currency);
			JSONObject item = new JSONObject();
			item.put("item_id", itemStr);
			item.put("item_count", Integer.toString(info.quantity));
			payload.put("item", item);
		} catch (JSONException e) {
			CrashReporter.getInstance().recordException(e);
			if (DebugFlags.enabled)
				e.printStackTrace();
		}
	}

	@Override
	public void markSuspended()
	{
		suspended = true;
	}

	@Override
	public void markActive()
	{
		suspended = false;
	}

	@Override
	public void setDisengaged()
	{
		disengaged = true;
	}

	@Override
	public void clearDisengaged()
	{
		disengaged = false;
	}

	@Override
	public void onLoad()
	{
	}

	@Override
	public void onStoreLoad()
	{
		// Each call appends to the price list. Loading twice adds duplicate entries, and lookups
		// return the first match.
		storeInfo.load();
	}

	@Override
	public void onUnload()
	{
	}

	@Override
	public void onConfigChange()
	{
	}

	@Override
	public void onBackPress()
	{
	}

	@Override
	public void onNetworkChange()
	{
	}
}
