/*
 * Reference-counts requests to show an element drawn by attached handlers. Requestors join through
 * ActivateBoBo and leave through DeactivateBoBo. The first to join makes the first attached
 * handler call BOBOShow, and the last to leave makes it call BOBOHide. The static self holds the
 * most recently constructed instance for GetManager until shutdown clears it. While any requests
 * are open, Labor_Update polls the requestors every VERIFY_DELAY seconds and logs a warning when
 * none of them reports still waiting.
 */
package com.evtetec.GameApp.Display.BoBo;

import com.evtetec.GameApp.App.Worker.I_Labor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoBoManager implements I_Labor
	{
	private static final float		VERIFY_DELAY =	1.23f;	// how often we verify requestors are still waiting

	
	private static BoBoManager		self;
	  
	
	/**
	 * Only index 0 is ever shown or hidden, so later handlers take over only after earlier ones
	 * are detached.
	 */
	private ArrayList<I_BOBOHandler>	listBobo =				new ArrayList<I_BOBOHandler>();
	private ArrayList<I_BOBORequestor>	listRequestors =		new ArrayList<I_BOBORequestor>();
	/**
	 * Countdown in seconds to the next requestor poll; each activation resets it to the full 1.23
	 * s.
	 */
	private float						tymNextVerify =			VERIFY_DELAY;
     
	private Logger log = LoggerFactory.getLogger(getClass());
	
	// ##################################################################################################

	public BoBoManager()
		{
		super();
		
		// A second construction only logs; the new instance still replaces self.
		if (self != null)
			{
			log.warn("Duplicate allocation unnecessary");
			}
		
		self = this;
		}

	public static BoBoManager GetManager()
		{
		return self;
		}

	public void AttachBoboHandler(I_BOBOHandler handler)
		{
		listBobo.add(handler);
		}
	
	public void DetachBoboHandler(I_BOBOHandler handler)
		{
		listBobo.remove(handler);
		}

	private void SelectAndShowBobo()
		{
		log.trace("Outer nest level - Showing");
		
		if (listBobo.size() < 1)
			{
			log.trace("No BoBo handlers available");
			return;
			}
		
		listBobo.get(0).BOBOShow();
		}
	
	private void SelectAndHideBobo()
		{
		log.trace("Outer nest level - Hiding");
		
		if (listBobo.size() < 1)
			{
			log.trace("No BoBo handlers available");
			return;
			}
		
		listBobo.get(0).BOBOHide();
		}
	
	// ##################################################################################################

	public int ActivateBoBo(I_BOBORequestor requestor)
		{
		synchronized (listRequestors)
			{
			// Duplicates are counted: if A activates twice the size is 2, and one
			// DeactivateBoBo(A) leaves 1, so the element stays shown.
			listRequestors.add(requestor);
			tymNextVerify = VERIFY_DELAY; 
			
			int s = listRequestors.size();
			
			// first one in shows the BoBo
			if (s == 1)
				{
				SelectAndShowBobo();
				}
			
			return s;
			}
		}
	
	public int DeactivateBoBo(I_BOBORequestor requestor)
		{
		synchronized (listRequestors)
			{
			// Removing a requestor that is not in the list leaves the size unchanged; if the list
			// was already empty, the size is 0 and hide runs again.
			listRequestors.remove(requestor);

			int s = listRequestors.size();
			
			// last one out shuts it off
			if (s == 0)
				{
				SelectAndHideBobo();
				}

			return s;
			}
		}

	// ##################################################################################################

	public void Labor_AppStartup()
		{
		// Nothing to do
		}

	public void Labor_AppShutdown()
		{
		self = null;
		}

	public void Labor_AppPause()
		{
		// Deactive when the App is paused - Don't care
		}

	public void Labor_AppResume()
		{
		// Reactive when the App is resumed - Don't care
		}

	public void Labor_Update(float elapsedTimeSeconds)
		{
		synchronized (listRequestors)
			{
			int s = listRequestors.size();
			if (s < 1) return;
			
			tymNextVerify -= elapsedTimeSeconds;
			// Example with 0.5 s frames: 1.23 → 0.73 → 0.23 → -0.27, so the poll runs on the third
			// update and the timer resets to 1.23.
			if (tymNextVerify >= 0f) return;
			tymNextVerify = VERIFY_DELAY;

			for (int i = 0; i < s; i++)
				{
				// One requestor that is still waiting is enough to stop the check; the warning is
				// reached only when every requestor says it is not waiting.
				if (listRequestors.get(i).BOBO_StillWaiting())
					{
					return;
					}
				}
			
			// If we get here, we are hosing somebody
			
			log.warn("Somebody did not clean up properly");
			}
		}

	// ##################################################################################################
	}
