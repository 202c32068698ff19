package com.evtetec.GameApp.Net.DisMoMigs;

import android.os.SystemClock;
import android.util.SparseArray;

import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransGiftsToBeConsumed;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransLeaderboardGetInfo;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransMarkerStartup;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransRewardsGetBalance;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransRewardsToBeConsumed;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreGetSingleItemInfo;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreProductPurchaseSingle;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreProductRestoreAll;
import com.evtetec.GameApp.Utils.LongOpWarningTracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transactions run in two lanes. Highlander types keep at most one active item per type, keyed by
 * type, and run side by side. All other types wait in one FIFO queue where only the front item
 * advances. Producers only add to incoming lists, and each Update moves those lists into the
 * working structures.
 */
public class MigsProcQueue implements I_CommonMigsResponder
{
private final Logger log = LoggerFactory.getLogger(getClass());
	
////////////////////////
// FIELDS
////////////////////////

	/** Highlander transactions are kept one per type and processed before the fast lane queue. */
	private HighlanderInfo highlanderInfo = new HighlanderInfo();
	private FastLaneInfo fastLaneInfo = new FastLaneInfo();

	


////////////////////////
// METHODS
////////////////////////


	/**
	 * Call this every frame to process queue
	 * 
	 * @param lastFrameDelta
	 */
	public void Update(float lastFrameDelta)
	{
		// Highlanders are handled before the fast lane each frame. Both steps take their own
		// locks, so a response callback can run between them.
		highlanderInfo.ProcessHighlanders(lastFrameDelta);
		fastLaneInfo.ProcessFastLaneQueue(lastFrameDelta);
	}//end Update()
	
	

	/**
	 * Warns if fast lane transactions are still pending
	 */
	public void Discard()
	{
		// Pending work is only reported here. Nothing is cleared or finished, so any queued items
		// stay in the queue.
		if (fastLaneInfo.queMigsFastLane.isEmpty())
		{
			return;	//all is well
		}
		log.warn("MIGSQueue has pending transactions");
	}//end Discard()
	


	/**
	 * Resets the long operation warning tracker
	 */
	public void Prepare()
	{
		// This restarts the long-running-operation timer, so time spent before Prepare doesn't
		// count against the current front item.
		fastLaneInfo.migsLongOpWarner.Reset();
		
	}//end Prepare()
	
	
	
	////////////////////////
	// CONTROL METHODS FOR START UP MARKER
	//////////////////////
	public void AddStartupMarker(MigsTransMarkerStartup startupMarker)
	{
		// The marker goes straight into the main queue, not the incoming list, so it lands behind
		// items already there but ahead of any still waiting in the incoming list. Taking the
		// queue lock means this waits while an update or bulk pass holds it.
		synchronized (fastLaneInfo.queMigsFastLane)
		{
			fastLaneInfo.queMigsFastLane.add(startupMarker);	//add to back of queue
		}//end sync block
	}//end AddStartupMarker()
	
	public void StartupMarkerIsActive(boolean isActive)
	{
		// While this is true, ProcessHighlanders returns at once. Highlander requests then pile up
		// in the incoming list and are neither activated nor updated.
		highlanderInfo.startupMarkerActive = isActive;
	}//end StartupMarkerIsActive()
	
		
	
	
	/**
	 * MIGS requests should be added via this API method.  Highlander types go to the highlander incoming list,
	 * all others go to the fast lane incoming list.
	 * 
	 * @param migsNewTransaction
	 */
	public void AddTransactionToQueue(I_MigsTransact migsNewTransaction)
	{
		//check if highlander
		if (highlanderInfo.IsHighlanderType(migsNewTransaction.MigsTransact_GetTransactType()))
		{
			//put in high lander queue
			synchronized (highlanderInfo.listIncomingHighlanderRequests)
			{
				// Only the incoming list is locked here. This lets callers on other threads add
				// requests without waiting for the highlander update, which holds the active-list
				// lock.
				highlanderInfo.listIncomingHighlanderRequests.add(migsNewTransaction);
			}
			if (log.isTraceEnabled())
			{
				log.trace("Highlander Transaction Request: " + migsNewTransaction.MigsTransact_GetTransactType());
				highlanderInfo.DBG_DumpHighlanderInfo();
			}
			return;
		}//end if is priority queue item
		
		
		//else put in fast lane
		synchronized (fastLaneInfo.listIncomingFastLane)
		{
			// The new item reaches the main queue on the next ProcessFastLaneQueue or
			// ExecuteAllPendingUntilDone call, not right away.
			fastLaneInfo.listIncomingFastLane.add(migsNewTransaction);
		}//end sync block
		
		
		
		if (log.isTraceEnabled())
		{
			log.trace("FastLane Transaction Request: " + migsNewTransaction.MigsTransact_GetTransactType());
			fastLaneInfo.DBG_DumpFastLaneInfo();
		}//endif
		
	}//end AddTransactionToQueue();
	
	
	
	/**
	 * Notifies the current transaction of the given type that its response was received.
	 * For highlanders the active transaction of that type is used; for fast lane items the front of the queue
	 * must match the given type, otherwise the call is ignored with a warning.
	 * 
	 * @param transactTypeThatFinished transaction type
	 */
	public void FlagDoneCurrentTransaction(int transactTypeThatFinished)
	{
		I_MigsTransact migsCurTransaction;	//used for both highlanders and fastlane items

		
		
		if (highlanderInfo.IsHighlanderType(transactTypeThatFinished))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
				migsCurTransaction = highlanderInfo.listActiveHighlanders.get(transactTypeThatFinished);
				if (migsCurTransaction == null)
				{
					log.warn("Inconsistent transaction state for response received");
					return;
				}
				
				// This only notifies the item and removes nothing. The item leaves the active list
				// only after its own update reports it finished in a later ProcessHighlanders.
				log.trace("Marking highlander transaction done: " + migsCurTransaction.MigsTransact_GetTransactType());
				

				//finally notify the item
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{//else, must be a fastlane item
			synchronized (fastLaneInfo.queMigsFastLane)
			{
				//Check that front of queue is indeed the current transaction
				migsCurTransaction = fastLaneInfo.queMigsFastLane.peek();
				
				// Only the front item is ever running in the fast lane, so a response for any
				// other type is ignored.
				if (migsCurTransaction == null || migsCurTransaction.MigsTransact_GetTransactType() != transactTypeThatFinished)
				{
					log.warn("Inconsistent transaction state for response received");
					return;
				}
				
				log.trace("Marking fastlane transaction done: " + migsCurTransaction.MigsTransact_GetTransactType());
				

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		
		
		}//end else not highlander type
		
	}//end FlagDoneCurrentTransaction()
	
	
	
	/**
	 * Aborts the current transaction of the given type.
	 * For highlanders the active transaction of that type is aborted; for fast lane items the front of the queue
	 * must match the given type, otherwise the abort request is ignored.
	 * 
	 * @param transactTypeToKill transaction type
	 */
	@Override
	public void AbortCurrrentTransaction(final int transactTypeToKill)
	{
		I_MigsTransact migsCurTransaction;

		
		
		if (highlanderInfo.IsHighlanderType(transactTypeToKill))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
				// An abort is delivered as a response with the flag set to true. Removal still
				// happens through the normal update and finish path.
				migsCurTransaction = highlanderInfo.listActiveHighlanders.get(transactTypeToKill);
				if (migsCurTransaction == null)
				{
					log.warn("Attempt to abort transaction with none active - ignoring abort request");
					return;
				}
				
				log.trace("Aborting highlander transaction type: " + migsCurTransaction.MigsTransact_GetTransactType());
				

				//finally perform the kill
				migsCurTransaction.MigsTransact_MigsResponseReceived(true);

			}//end sync block
		}
		else
		{//else, must be a fastlane item
			synchronized (fastLaneInfo.queMigsFastLane)
			{
				//Check that front of queue is indeed the current transaction
				migsCurTransaction = fastLaneInfo.queMigsFastLane.peek();
				
				if (migsCurTransaction == null || migsCurTransaction.MigsTransact_GetTransactType() != transactTypeToKill)
				{
					log.warn("Attempt to abort transaction has transaction type mismatch - ignoring abort request");
					return;
				}
				
				log.trace("Aborting fastlane transaction type: " + migsCurTransaction.MigsTransact_GetTransactType());
				

				//finally perform the kill
				migsCurTransaction.MigsTransact_MigsResponseReceived(true);

			}//end sync block
		
		
		}//end else not highlander type
		
		
	}//end AbortCurrrentTransaction()
	
	
	
	/** 
	 * Delivers the restore-all result to the current restore transaction
	 * @param wasSuccesful
	 * @param itemIdsToRestore
	 */
	@Override
	public void MigsResponse_StoreRestoreProduct(boolean wasSuccesful, String[] itemIdsToRestore)
	{
		I_MigsTransact migsCurTransaction;
		MigsTransStoreProductRestoreAll inst;
		
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_RESTORE_ALL))
		{
			// The highlander response paths lock the active list, which ProcessHighlanders holds
			// for its whole pass, so delivery never overlaps an update of the same item.
			synchronized (highlanderInfo.listActiveHighlanders)
			{
				try
				{

					// With the listed types {30, 62, 63}, type 63 is a highlander, so this branch
					// handles the response. A missing entry or the wrong class throws inside the
					// try, the exception is printed, and the response is dropped.
					migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_RESTORE_ALL);
					inst = (MigsTransStoreProductRestoreAll) migsCurTransaction;

					inst.DeliverMigsResponse_RestoreAll(wasSuccesful, itemIdsToRestore);

					//finally notify
					migsCurTransaction.MigsTransact_MigsResponseReceived(false);


				}
				catch (Exception e) 
				{				
					e.printStackTrace();
				}

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
				migsCurTransaction = fastLaneInfo.queMigsFastLane.peek();
				// The front item is assumed to be a restore transaction, and the cast throws
				// ClassCastException if it is not.
				inst = (MigsTransStoreProductRestoreAll) migsCurTransaction;

				inst.DeliverMigsResponse_RestoreAll(wasSuccesful, itemIdsToRestore);
				
				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block

		
		}
		
	}//end MigsResponse_StoreRestoreProduct()
	
	
	
	/** 
	 * Delivers a single product purchase result
	 * @param wasSuccess
	 * @param cancelled
	 * @param productID
	 */
	@Override
	public void MigsResponse_StoreProductPurchased(boolean wasSuccess, boolean cancelled, String productID)
	{
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_PURCHASE_SINGLE))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
				//get and check transaction
                I_MigsTransact migsCurTransaction;
                final MigsTransStoreProductPurchaseSingle inst = (MigsTransStoreProductPurchaseSingle) (migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_PURCHASE_SINGLE));
				// get() returns null when no purchase of this type is active, and a null passes
				// the cast, so this check is what stops a stray response.
				if (inst == null)
				{
					log.error("Bad transaction state");
					return;
				}
				
				inst.DeliverMigsResponse_PurchasedSingleProduct(wasSuccess, cancelled, productID);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
                I_MigsTransact migsCurTransaction;
                final MigsTransStoreProductPurchaseSingle inst = (MigsTransStoreProductPurchaseSingle) (migsCurTransaction = fastLaneInfo.queMigsFastLane.peek());
				// peek() returns null on an empty queue. The cast lets null through, so this check
				// covers the empty-queue case. A non-empty queue whose front is another type
				// throws ClassCastException at the cast instead.
				if (inst == null)
				{
					log.error("Bad transaction state");
					return;
				}
				
				inst.DeliverMigsResponse_PurchasedSingleProduct(wasSuccess, cancelled, productID);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block

		}
	}
	
	

	/** 
	 * Per item store query
	 * @param jAssetInfo item info returned by the query
	 */
	@Override
	public void MigsResponse_StoreSingleItemInfoQueryResult(JSONObject jAssetInfo)
	{
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_STORE_GET_SINGLE_ITEM_INFO))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
                I_MigsTransact migsCurTransaction;
                // With the listed highlander types, 60 is not one, so the fast lane branch below
                // handles this response.
                final MigsTransStoreGetSingleItemInfo inst = (MigsTransStoreGetSingleItemInfo)(migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_STORE_GET_SINGLE_ITEM_INFO));

				inst.DeliverMigsResponse_GetSingleStoreItem(jAssetInfo);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
                I_MigsTransact migsCurTransaction;
                final MigsTransStoreGetSingleItemInfo inst = (MigsTransStoreGetSingleItemInfo) (migsCurTransaction = fastLaneInfo.queMigsFastLane.peek());

				inst.DeliverMigsResponse_GetSingleStoreItem(jAssetInfo);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block

		}
	}
	
	

	/** 
	 * Delivers leaderboard info
	 * @param jsonText
	 */
	@Override
	public void MigsResponse_Leaderboard(String jsonText)
	{
		
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_LEADBOARD_RETRIEVE))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
				//get transaction
                I_MigsTransact migsCurTransaction;
                final MigsTransLeaderboardGetInfo inst = (MigsTransLeaderboardGetInfo) (migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_LEADBOARD_RETRIEVE));
				// A null here means no leaderboard request of type 30 is active, and the response
				// is logged and dropped.
				if (inst == null)
				{
					log.error("Bad Transaction State");
					return;
				}
				
				inst.DeliverMigsResponse_LeaderboardInfo(jsonText);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
				//get transaction
                I_MigsTransact migsCurTransaction;
                final MigsTransLeaderboardGetInfo inst = (MigsTransLeaderboardGetInfo) (migsCurTransaction = fastLaneInfo.queMigsFastLane.peek());
				if (inst == null)
				{
					log.error("Bad Transaction State");
					return;
				}
				
				inst.DeliverMigsResponse_LeaderboardInfo(jsonText);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
	}//end MigsResponse_Leaderboard()
	
	
	
	/** 
	 * Get balance
	 * @param balanceReportedInServer
	 */
	@Override
	public void MigsResponse_RewardsBalance(int balanceReportedInServer)
	{
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_REWARDS_GET_BALANCE))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
                I_MigsTransact migsCurTransaction;
                // With the listed highlander types, 40 is not one, so the fast lane branch below
                // handles this response.
                final MigsTransRewardsGetBalance inst = (MigsTransRewardsGetBalance) (migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_REWARDS_GET_BALANCE));

				inst.DeliverMigsResponse_RewardBalance(balanceReportedInServer);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
                I_MigsTransact migsCurTransaction;
                final MigsTransRewardsGetBalance inst = (MigsTransRewardsGetBalance) (migsCurTransaction = fastLaneInfo.queMigsFastLane.peek());

				inst.DeliverMigsResponse_RewardBalance(balanceReportedInServer);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
	}//end MigsResponse_RewardBalance()
	
	
	
	/** 
	 * Consume Rewards
	 * @param migsRespPayload
	 */
	@Override
	public void MigsResponse_RewardsConsumed(int migsRespPayload)
	{
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_REWARDS_CONSUME))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
                I_MigsTransact migsCurTransaction;
                // With the listed highlander types, 41 is not one, so the fast lane branch below
                // handles this response.
                final MigsTransRewardsToBeConsumed inst = (MigsTransRewardsToBeConsumed) (migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_REWARDS_CONSUME));

				inst.DeliverMigsResponse_RewardsConsume(migsRespPayload);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
                I_MigsTransact migsCurTransaction;
                final MigsTransRewardsToBeConsumed inst = (MigsTransRewardsToBeConsumed) (migsCurTransaction = fastLaneInfo.queMigsFastLane.peek());

				inst.DeliverMigsResponse_RewardsConsume(migsRespPayload);

	            //finally notify
	            migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		
	}//end MigsResponse_RewardsConsumed()
	
	
	
	/** 
	 * Consume one unique gift
	 * @param statusOfServerResponse 
	 */
	@Override
	public void MigsResponse_GiftConsumed(int statusOfServerResponse)
	{
		if (highlanderInfo.IsHighlanderType(I_MigsTransact.TRANSACT_TYPE_CUSTCARE_GIFT_CONSUME))
		{
			synchronized (highlanderInfo.listActiveHighlanders)
			{
                I_MigsTransact migsCurTransaction;
                // With the listed highlander types, 51 is not one, so the fast lane branch below
                // handles this response.
                final MigsTransGiftsToBeConsumed inst = (MigsTransGiftsToBeConsumed) (migsCurTransaction = highlanderInfo.listActiveHighlanders.get(I_MigsTransact.TRANSACT_TYPE_CUSTCARE_GIFT_CONSUME));

				inst.DeliverMigsResponse_GiftConsumed(statusOfServerResponse);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
		else
		{
			synchronized (fastLaneInfo.queMigsFastLane)
			{
                I_MigsTransact migsCurTransaction;
                final MigsTransGiftsToBeConsumed inst = (MigsTransGiftsToBeConsumed) (migsCurTransaction = fastLaneInfo.queMigsFastLane.peek());

				inst.DeliverMigsResponse_GiftConsumed(statusOfServerResponse);

				//finally notify
				migsCurTransaction.MigsTransact_MigsResponseReceived(false);

			}//end sync block
		}
	}//end MigsResponse_GiftConsumed()

	

	
	////////////////////////
	// NESTED CLASSES
	/////////////////////////
	
	
	class FastLaneInfo
	//i.e. the first and main queue
	{
		/** Queue size at which a backlog warning is logged */
		private static final int QUE_BACKLOG_WARN_THRESHOLD = 10;
		/** Limits how many finished transactions are popped per update; remaining ones are picked up in the next update. */
		private static final int MAX_ATOMICS_PER_UPDATE = 10;
	
		/**
		 * Only the front of this queue is updated. Items behind it wait even if they could finish
		 * on their own.
		 */
		private final Queue<I_MigsTransact> queMigsFastLane = new LinkedList<I_MigsTransact>();
		private final ArrayList<I_MigsTransact> listIncomingFastLane = new ArrayList<I_MigsTransact>();
		private final LongOpWarningTracker migsLongOpWarner = new LongOpWarningTracker(getClass().getSimpleName(), false);
		
		
		
		////////////////////////
		// METHODS
		/////////////////////////
		
		public void ProcessFastLaneQueue(float lastFrameDelta)
		{
			// The queue lock is held across the move-in and the update. The response callbacks
			// take the same lock, so they can't change the front item mid-update.
			synchronized (queMigsFastLane)
			{
				MatriculateIncoming();
				
				if (UpdateCurrentQueue(lastFrameDelta))	//log state if changes made per above
				{
					if (log.isTraceEnabled()) { DBG_DumpFastLaneInfo(); }
				}
			}//end sync block		
		}//end ProcessFastLaneQueue()
		
		
		
		/**
		 * Moves any new incoming transactions to the back of the queue and clears the incoming list.
		 */
		private void MatriculateIncoming()
		{
			synchronized (listIncomingFastLane)
			{
				// The size is read once under the list lock, and the list is cleared only after
				// every element has been appended, so no request is lost or added twice.
				final int elms = listIncomingFastLane.size();
				for (int ix = 0; ix < elms; ix++)
				{
					final I_MigsTransact migsNewTransaction = listIncomingFastLane.get(ix);
		
					
					//add to back of queue
					this.queMigsFastLane.add(migsNewTransaction);
				}//end for each item that's in pending list

                if (elms > 0) { listIncomingFastLane.clear(); }
			
			}//end sync block
		}//end MatriculateIncoming()

		
		

		/**
		 * Updates the transaction at the front of the queue and pops it once finished, continuing with the next one
		 * until one is still in work or the per update limit is exceeded.
		 * 
		 * @param lastFrameDelta
		 * @return true when at least one transaction was popped
		 */
		private boolean UpdateCurrentQueue(float lastFrameDelta)
		{
			if (queMigsFastLane.size() < 1)
			{
				return false;
			}
			
			final int initialCount = queMigsFastLane.size();
			// With the threshold at 10, a queue of 10 or more logs a warning on every update until
			// it drains below 10.
			if (initialCount >= QUE_BACKLOG_WARN_THRESHOLD)
			{
				log.warn("MIGSQueue backlogged. Count: " + initialCount);
			}//endif

			
			//reset state
			boolean wasChanged = false;
			// Pops are bounded by the count at entry and by the limit check, which runs before the
			// increment. With 20 queued and all finished, 11 are popped in one update. With 5
			// queued, at most 5 are popped.
			int iterCounter = 0;
			boolean doneThisUpdate = false;
			
			//remove all "finished" items until we can't anymore
			while ((!doneThisUpdate) && (iterCounter < initialCount))
			{
				//Check if operation has been running too long
				if (this.migsLongOpWarner.Update(lastFrameDelta))
				{
					if (log.isTraceEnabled()) { DBG_DumpFastLaneInfo(); }	//show what is going on
				}
				
				//get front transaction from queue
				I_MigsTransact migsCurTransaction = queMigsFastLane.peek();
				
				
				// The loop stops at the first unfinished item, which keeps strict FIFO order. An
				// item behind an unfinished one is never updated.
				if (migsCurTransaction.MigsTransact_Update(lastFrameDelta))
				{
					if (log.isTraceEnabled())
					{
						log.trace("Popping Transaction Type: " + migsCurTransaction.MigsTransact_GetTransactType());
					}
					
					//we're done, move to next item in queue
					queMigsFastLane.remove(migsCurTransaction);

					// The item is finished after it leaves the queue, so anything it enqueues from
					// Finish joins behind the remaining items.
					migsCurTransaction.MigsTransact_Finish();

					// The timer is reset on each pop, so the warning measures how long the current
					// front item has been stuck, not the whole queue.
					this.migsLongOpWarner.Reset();

					wasChanged = true;
					
					//stop to let others flow
					if (iterCounter >= MAX_ATOMICS_PER_UPDATE)
					{
						doneThisUpdate = true;

						log.trace("Taking a breather and yielding to others");
						break;
					}//endif 

					//count popped items
					iterCounter++;

				}//end checking for finished item state
				else
				{
					doneThisUpdate = true;
				}//end else wait for current transaction to complete
				
			}//end while need to update
			
			return wasChanged;
			
		}//end UpdateCurrentQueue()


		
		/**
		 * Bulk process all currently pending transactions "immediately" until they are done, the startup marker is reached,
		 * or the queue is emptied.
		 * <br><br>
		 * 
		 * Call only with the <i><b>assumption</b></i> that current queue won't have interdependency based on processing, i.e. <i>read before write</i>.
		 */
		void ExecuteAllPendingUntilDone()
		{
			// This blocks the calling thread, sleeping 10 ms between passes, until the queue is
			// empty, the startup marker (type 100) is reached unfinished, or one pass pops every
			// item it started with. The incoming list is moved in only once at the start, so
			// requests added later are not drained here.
			final long timeStart = SystemClock.uptimeMillis();
			
			long lastLogAttemptTime;
			boolean thingsToDo;
			synchronized (queMigsFastLane)
			{
				thingsToDo = true;
				MatriculateIncoming();
				
				// The first trace dump is held back until at least one second has passed, and
				// later dumps come at most once per second.
				lastLogAttemptTime = timeStart + 1000;	//log every 1 second
			}
			
			while (thingsToDo)
			{
				synchronized (queMigsFastLane)
				{
					final int elms = queMigsFastLane.size();	//count at start of this pass
					thingsToDo = (elms > 0);
					if (!thingsToDo)
					{
						log.trace("ExecuteAll - Nothing more to do; breaking outer");
						break;	//just get out
					}
					

					log.trace("ExecuteAll Count: " + elms);
					
					// Example: a pass starting with 3 items that pops all 3 brings this to 0 and
					// ends the loop. If it pops 2 and the third is unfinished, the next pass
					// starts after the sleep.
					int countRemainingInProcessList = elms;
					boolean isAsync = false;
					for (int ix = 0; (ix < elms); ix++)
					{
						final I_MigsTransact curAtomicTransaction = queMigsFastLane.peek();	//get
						// The update below uses a fixed step of 0.016666668 (1/60) instead of a
						// real frame delta, since this runs outside the frame loop.
						final int curTransactType = curAtomicTransaction.MigsTransact_GetTransactType();

						
						//operation is done, pop
						if (curAtomicTransaction.MigsTransact_Update(0.016666668f))
						{
							if (log.isTraceEnabled()) { log.trace("Popping Transaction Type: " + curTransactType); }
							queMigsFastLane.remove(curAtomicTransaction);
							
							curAtomicTransaction.MigsTransact_Finish();

							
							//update counter
							countRemainingInProcessList--;
							log.trace("ExecuteAll Remain: " + countRemainingInProcessList);
						}//end if we just popped item
						else if (curTransactType == I_MigsTransact.TRANSACT_TYPE_MARKER_STARTER)
						{	//startup marker still pending, it completes asynchronously
							isAsync = true;
							break;
						}//end else op is incomplete
						else
						{	//transaction not done yet, retry on next pass
						    break;
						}

					}//end for each item in list
					
					//stop when waiting on the startup marker or when all items of this pass were processed
                    if (isAsync || countRemainingInProcessList == 0) { thingsToDo = false; }
					
					//only log the result if caller wants it (costly)
					if (log.isTraceEnabled())
					{
						final long now = SystemClock.uptimeMillis();
						if (now > lastLogAttemptTime)
						{
							log.trace("ExecuteAll - Remain: " + countRemainingInProcessList);
							DBG_DumpFastLaneInfo();
							lastLogAttemptTime = now + 1000;
						}//endif
					}//endif
					
				}//end sync on queue

				
				// The lock is released before sleeping, so response callbacks, which synchronize
				// on the queue, can deliver results to the front item between passes.
				if (thingsToDo) { SystemClock.sleep(10); }	//avoid busy looping
			
			}//end while there are transactions to do
			
			
			final long timeEnd = SystemClock.uptimeMillis();
			log.trace("ExecuteAll Complete. Elapsed (sec): " + (timeEnd - timeStart) * 0.001f);
			this.migsLongOpWarner.Reset();
			
		}//end ExecuteAllPendingUntilDone()
		
		
		
		///////////////////////////////////
		// DEBUG & TEST METHODS
		////////////////
		
		private void DBG_DumpFastLaneInfo()
		{
			if (!log.isTraceEnabled()) { return; }
			
			final StringBuilder strSVals = new StringBuilder("MIGSQueue Info: \n");

			
			boolean isFirst = true;
			
            synchronized(listIncomingFastLane)
            {
                final int elms = listIncomingFastLane.size();
                strSVals.append("FastLane Incoming Count: " + elms + "\n");

                strSVals.append("FastLane Incoming Ordered ID:{ ");

                isFirst = true;
                for (int ix = 0; ix < elms; ix++)
                {
                    final I_MigsTransact migsNewTransaction = listIncomingFastLane.get(ix);

                    if (isFirst)
                    {
                        strSVals.append(migsNewTransaction.MigsTransact_GetTransactType());
                        isFirst = false;
                    } else { strSVals.append(", " + migsNewTransaction.MigsTransact_GetTransactType()); }
                }
                strSVals.append(" }\n");
            }//end sync


            synchronized (queMigsFastLane)
			{
				strSVals.append("FastLane Main Count: " + queMigsFastLane.size() + "\n");

				strSVals.append("FastLane Main Ordered ID:{ ");
				
				isFirst = true;
				for (final I_MigsTransact anItem : queMigsFastLane)
				{
                    if (isFirst)
                    {
                        strSVals.append(anItem.MigsTransact_GetTransactType());
                        isFirst = false;
                    } else { strSVals.append(", " + anItem.MigsTransact_GetTransactType()); }
				}
				strSVals.append(" }");
				
			}//end sync block
			
			log.trace(strSVals.toString());
			
		}//end DBG_DumpFastLaneInfo()
		
		
	}//end class
	
	
	
	/**
	 * Highlander types are the ones listed in highlanderTransactionTypes. A second request of a
	 * type that is already active is discarded, except for the purchase case in
	 * HandleSpecialDuplicateCases.
	 */
	class HighlanderInfo
	{
		/** Transaction types handled as highlanders */
		public final int[] highlanderTransactionTypes = {I_MigsTransact.TRANSACT_TYPE_LEADBOARD_RETRIEVE, I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_PURCHASE_SINGLE, I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_RESTORE_ALL};
			
		/**
		 * The length is taken once at construction, so IsHighlanderType checks exactly the entries
		 * of that array.
		 */
		private final int NUM_HIGHLANDER_TYPES = highlanderTransactionTypes.length;
		
		/**
		 * While this is set high lander work isn't even considered.
		 */
		private boolean startupMarkerActive = false;
		
		/**
		 * Active items we are working on, keyed by transaction type.  Call {@link HighlanderInfo#IsHighlanderInProgress(int) IsHighlanderInProgress()} to know if specified item is in this map
		 */
		private SparseArray<I_MigsTransact> listActiveHighlanders = new SparseArray<I_MigsTransact>();
		
		/**
		 * Incoming requests waiting to be moved into the active list
		 */
		private ArrayList<I_MigsTransact> listIncomingHighlanderRequests = new ArrayList<I_MigsTransact>();
		
		/** Finished items to be finished and removed from listActiveHighlanders */
		private ArrayList<I_MigsTransact> listDyingHighlanders = new ArrayList<I_MigsTransact>();
		
		

		
		/////////////////////
		// METHODS
		///////////////////
		
		
		public boolean IsHighlanderType(int typeToCheck)
		{
			for (int flagIx = 0; flagIx < NUM_HIGHLANDER_TYPES; flagIx++)
			{
				if (typeToCheck == this.highlanderTransactionTypes[flagIx]) { return true; }
			}//end for
			
			return false;
		}//end IsHighlanderType()
		
		
		/**
		 * Check if the highlander is in work
		 * 
		 * @param typeToCheck
		 * @return
		 */
		public boolean IsHighlanderInProgress(int typeToCheck)
		{
            synchronized (listActiveHighlanders)
			{
				// Java monitors are reentrant, so this lock is taken again without blocking when
				// the caller already holds the active list, as in MatriculateIncoming.
				return (listActiveHighlanders.get(typeToCheck) != null);
			}
		}//end IsHighlanderInProgress()
		
		
		
		
		public void AddHighlander(I_MigsTransact item)
		{
            synchronized (listActiveHighlanders)
			{
				final int itemTransactType = item.MigsTransact_GetTransactType();
				listActiveHighlanders.put(itemTransactType, item);
			}
		}//end AddHighlander()
		
		
		
		/////////////////////
		// PROCESSING OPERATIONS
		///////////////////
		
		/**
		 * Processes high lander requests; skipped while the startup marker is active.
		 */
		public void ProcessHighlanders(float lastFrameDelta)
		{
			
			if (startupMarkerActive)
			{	//nothing to do
				return;
			}
			
			synchronized (listActiveHighlanders)
			{
				//populate highlanders
				this.MatriculateIncoming();
				
				//work on em
				this.UpdateActives(lastFrameDelta);
				
				//push any finished items
				final boolean anyLeaving = GraduateOutgoing();
				
				//see what we did
				if (anyLeaving)
				{
					if (log.isTraceEnabled())
					{
						this.DBG_DumpHighlanderInfo();
					}
				}//end if had some exits


			}//end sync block
			
		}//end ProcessHighlanders()
		
		


		public void MatriculateIncoming()
		{
			synchronized (listIncomingHighlanderRequests)
			{
				final int initialIncomingCount = listIncomingHighlanderRequests.size();
				for (int incomingIx = 0; incomingIx < initialIncomingCount; incomingIx++)
				{//put any new requests into the active list
					
					final I_MigsTransact newTransact = listIncomingHighlanderRequests.get(incomingIx);
					final int newTranTypeID = newTransact.MigsTransact_GetTransactType();
					
					
					//check for a duplicate of an active type
					if (this.IsHighlanderInProgress(newTranTypeID))
					{
						// This runs before the warning below. For a purchase it may already have
						// put the new request into the active list, and the discard warning is
						// logged in that case too.
						this.HandleSpecialDuplicateCases(newTranTypeID, newTransact);
						
						log.warn("Discarding Duplicated item type: " + newTranTypeID);
						continue;
						
					}//end if is being processed

					
					log.trace("Activating item type: " + newTranTypeID);
					// This is reached only when no item of this type is active, so put() never
					// overwrites a running transaction.
					listActiveHighlanders.put(newTranTypeID, newTransact);
				}//end for each incoming
				
				//final touch
                if (initialIncomingCount > 0) { listIncomingHighlanderRequests.clear(); }


			}//end sync block
			
		}//end MatriculateIncoming()
		

		
		private void HandleSpecialDuplicateCases(int newTranTypeID, I_MigsTransact newTransact)
		{
			switch (newTranTypeID)
			{
				case I_MigsTransact.TRANSACT_TYPE_STORE_PRODUCT_PURCHASE_SINGLE:
					
					//a new purchase request arrived while an older one is still pending
					log.warn("Fresh Purchase Request while previous request is pending");

					//fetch current and check how long it's been in its state
					final I_MigsTransact curItem = listActiveHighlanders.get(newTranTypeID);
					final MigsTransStoreProductPurchaseSingle itemTransact = (MigsTransStoreProductPurchaseSingle) curItem;
					// A pending purchase is replaced only once its state age exceeds 5. Otherwise
					// the new request is dropped and the old one keeps running.
					if (itemTransact.GetStateAge() > 5)
					{
						log.warn("Discarding previous purchase request in favor of replacement request");
						
						//abort and finish the old request
						curItem.MigsTransact_MigsResponseReceived(true);
						// The replaced item is aborted and finished here directly. It is never
						// added to the dying list, so GraduateOutgoing doesn't finish it a second
						// time.
						curItem.MigsTransact_Finish();
						
						
						//replace into active atomics
						listActiveHighlanders.put(newTranTypeID, newTransact);
						
						return;	//finished processing
						
					}//end if old enough to replace
					
					//else
					log.warn("Retaining previous purchase request as timeout has not elapsed");
					break;
						
						
			}//end switch 
			
		}//end HandleSpecialDuplicateCases()
		

		
		
		public void UpdateActives(float lastFrameDelta)
		{
			// The count is read once. Nothing is removed inside the loop, so valueAt indexes stay
			// valid.
			final int highlanderCount = listActiveHighlanders.size();
			for (int atomicIx = 0; atomicIx < highlanderCount; atomicIx++)
			{
				I_MigsTransact item = listActiveHighlanders.valueAt(atomicIx);
				if (item.MigsTransact_Update(lastFrameDelta))
				{	//then marked as done, queue for removal
					// Finished items are only collected here. Removing them from the SparseArray
					// during the loop would shift the valueAt indexes and skip entries.
					listDyingHighlanders.add(item);
				}//end if marked for completion 
			}//end for each highlander
			
		}//end UpdateActives()
		
		
		
		/** 
		 * Removes the finished items from the active list and calls Finish() on them
		 * @return true if any item was removed
		 */
		public boolean GraduateOutgoing()
		{
			final int deadCount = listDyingHighlanders.size();
			for (int deadItemIx = 0; deadItemIx < deadCount; deadItemIx++)
			{
				I_MigsTransact item = listDyingHighlanders.get(deadItemIx);
				// Removal is by transaction type, the same key used when the item was activated.
				listActiveHighlanders.remove(item.MigsTransact_GetTransactType());
				
				item.MigsTransact_Finish();
			}//end for each dead item
			
			// The list is cleared only when something was finished, and the result tells the
			// caller whether to dump state.
			if (deadCount > 0) { listDyingHighlanders.clear(); return true; }
		
		return false;
		}//end GraduateOutgoing()
		

		



		///////////////////////////////////
		// DEBUG & TEST METHODS
		////////////////

		private void DBG_DumpHighlanderInfo()
		{
			if (!log.isTraceEnabled()) { return; }
			
			final StringBuilder strSVals = new StringBuilder("Highlander Info: \n");

			
			boolean isFirst = true;
			
			synchronized (listIncomingHighlanderRequests)
			{
				final int elms = listIncomingHighlanderRequests.size();
				strSVals.append("Highlander Incoming:\n");
				strSVals.append("Highlander Incoming Count: " + elms + "\n");

				strSVals.append("Highlander Incoming Ordered ID:{ ");
				
				isFirst = true;
				for (int ix = 0; ix < elms; ix++)
				{
					final I_MigsTransact item = listIncomingHighlanderRequests.get(ix);
					
					//informative only
					if (isFirst)
					{
						strSVals.append(item.MigsTransact_GetTransactType());
						isFirst = false;
					}
					else { strSVals.append(", " + item.MigsTransact_GetTransactType()); }
				}//end for
				strSVals.append(" }\n");

			}//end sync block
			
			
			synchronized (listActiveHighlanders)
			{
				final int elms = listActiveHighlanders.size();
				strSVals.append("Highlander Active Count: " + elms + "\n");

				strSVals.append("Highlander Active Ordered ID:{ ");
				
				isFirst = true;
				for (int ix = 0; ix < elms; ix++)
				{
					final I_MigsTransact item = listActiveHighlanders.valueAt(ix);
					
					//informative only
					if (isFirst)
					{
						strSVals.append(item.MigsTransact_GetTransactType());
						isFirst = false;
					}
					else { strSVals.append(", " + item.MigsTransact_GetTransactType()); }
				}//end for
				strSVals.append(" }\n");
				
			}//end sync block
			
			
			log.trace(strSVals.toString());
			
		}//end DBG_DumpHighlanderInfo()


        public void WaitForCurrentOpsUntilDone()
        {
        }//end WaitForCurrentOpsUntilDone()

	}//end class
	
}//end class
