package com.evtetec.GameApp.Display.Views;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.evtetec.GameLib.Bridge.DeviceIO.BridgeTouchHandling;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalaberViewTouchHandler implements View.OnTouchListener {

	// Config	
	private static final int TOUCH_SLEEP_DELAY = 20;
	private static final int MAX_TOUCHES = 10;		
	private static final int TOUCH_ID_NOFINGER = -1;
	
	// Active touches keyed by pointer id
	private SparseArray<TouchEvent> listTouchEvents = new SparseArray<TouchEvent>();

	// Touch Position Storage Memory
	private final float[] _xPos = new float[MAX_TOUCHES];
	private final float[] _yPos = new float[MAX_TOUCHES];

	private final float[] _xLastPos = new float[MAX_TOUCHES];
	private final float[] _yLastPos = new float[MAX_TOUCHES];
	private final int[] _fingerIds = new int[MAX_TOUCHES];

	// Logging
	private final Logger log = LoggerFactory.getLogger(getClass());

	// Native Access
	private final BridgeTouchHandling bridgeTouches = new BridgeTouchHandling();
		
	/**
	 * Updates the touch arrays from the event and passes them to native.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//   We try to grab at least 1 touch event
		int cntTouches = event.getPointerCount();		
		if (cntTouches < 1) {return true;}
		
		if (cntTouches > MAX_TOUCHES) {log.warn("Touch Count Exceeded Expectations");}

		//  Reset _fingerIds array before we copy in (this makes 'no event/default state detection' easier)
		for (int i=0; i<MAX_TOUCHES; i++) {
			// Each event starts with all ids set to -1, so slots this event does not fill read as
			// "no finger".
			_fingerIds[i] = TOUCH_ID_NOFINGER;
		}
		
		
		//  Standardize the extraction of proper coordinates out of the event
		copyTouches(event, TOUCH_ID_NOFINGER, v.getWidth(),
				v.getHeight());

		switch (event.getActionMasked()) {
		
			case MotionEvent.ACTION_DOWN : // first finger down only
			{
				// Down, up and cancel send a single touch, slot 0, which holds only the pointer
				// whose action this is.
				bridgeTouches.TouchBegan(1, _xPos, _yPos, _fingerIds);
				break;
			}

			case MotionEvent.ACTION_UP : // last finger up only
			{
				bridgeTouches.TouchEnded(1, _xPos, _yPos, _fingerIds);
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN : {
				bridgeTouches.TouchBegan(1, _xPos, _yPos, _fingerIds);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP : {
				bridgeTouches.TouchEnded(1, _xPos, _yPos, _fingerIds);
				break;
			}

			case MotionEvent.ACTION_CANCEL :
				bridgeTouches.TouchEnded(1, _xPos, _yPos, _fingerIds);
				break;

			case MotionEvent.ACTION_MOVE :

				// Clamp to the array size
				final int countTouches = Math.min(cntTouches, MAX_TOUCHES);

				bridgeTouches.TouchMoved(countTouches, _xPos, _yPos,
						_xLastPos, _yLastPos, _fingerIds);
				break;			
		}

		// Sleep after each touch event
		try {
			// This throttles input: the thread delivering touches blocks for 20 ms per event.
			Thread.sleep(TOUCH_SLEEP_DELAY);
		} catch (InterruptedException e) {
		}

		
		return true;
	}

	/**
	 * Update position arrays in place
	 * 
	 * @param event
	 * @param fingerExclude
	 * @param resX
	 * @param resY
	 */
	private final void copyTouches(MotionEvent event, int fingerExclude,
			float resX, float resY) {
		int eventAction = event.getActionMasked();
		TouchEvent currEvent;

		switch (eventAction) {

			case MotionEvent.ACTION_DOWN : // first finger down only
			case MotionEvent.ACTION_POINTER_DOWN : {
				_copyTouchPosition(event, fingerExclude, resX, resY);

				// Align last position w/ pos (no trip data)
				currEvent = new TouchEvent();
				currEvent.xPos = _xPos[0];
				currEvent.xLastPos = _xPos[0];
				currEvent.yPos = _yPos[0];
				currEvent.yLastPos = _yPos[0];
				// Records are keyed by pointer id. A second down for the same id replaces the
				// earlier record.
				listTouchEvents.put(_fingerIds[0], currEvent);

				break;
			}

			case MotionEvent.ACTION_UP : // last finger up only
			case MotionEvent.ACTION_POINTER_UP : {
				_copyTouchPosition(event, fingerExclude, resX, resY);

				// Remove from data manager
				listTouchEvents.delete(_fingerIds[0]);
				break;
			}

			case MotionEvent.ACTION_CANCEL : {
				_copyTouchPosition(event, fingerExclude, resX, resY);

				// Remove from data manager
				listTouchEvents.delete(_fingerIds[0]);
				break;
			}

			case MotionEvent.ACTION_MOVE : {
				// Coordinates are normalized to the view size. For example, x=540 on a 1080-wide
				// view gives 0.5.
				final float resInvX = 1.0f / resX;
				final float resInvY = 1.0f / resY;

				final int actPtrCount = Math.min(event.getPointerCount(), MAX_TOUCHES);

				// Push all coords into array (maintain the ACTUAL zero-based
				// index scheme)
				for (int idxTouch = 0, idxCur = 0; idxCur < actPtrCount; idxCur++) {
					if (idxCur == fingerExclude) {
						continue;
					}

					// Native receives pointer ids, which stay stable across events, not the
					// per-event indexes.
					_fingerIds[idxTouch] = event.getPointerId(idxCur);
					_xPos[idxTouch] = event.getX(idxCur) * resInvX;
					_yPos[idxTouch] = event.getY(idxCur) * resInvY;

					// Lookup
					currEvent = listTouchEvents.get(_fingerIds[idxTouch]);

					// Copy into main
					currEvent.xLastPos = currEvent.xPos;
					currEvent.xPos = _xPos[idxTouch];

					currEvent.yLastPos = currEvent.yPos;
					currEvent.yPos = _yPos[idxTouch];

					// Copy into optional
					_xLastPos[idxTouch] = currEvent.xLastPos;
					_yLastPos[idxTouch] = currEvent.yLastPos;

					idxTouch++;
				}

				break;
			}
		}
	}

	private final void _copyTouchPosition(MotionEvent event, int fingerExclude,
			float resX, float resY) {
		final int actIndex = event.getActionIndex();
		// Only the action pointer is read, normalized like the move path and written to slot 0.
		_xPos[0] = event.getX(actIndex) * (1.0f / resX);
		_yPos[0] = event.getY(actIndex) * (1.0f / resY);

		_fingerIds[0] = event.getPointerId(actIndex);
	}

	@Override
	public String toString() {
		final StringBuilder bld = new StringBuilder();

		bld.append("[_fingerIds=\n");
		bld.append(Arrays.toString(_fingerIds));
		bld.append("\n_xPos=\n");
		bld.append(Arrays.toString(_xPos));
		bld.append("\n_yPos=\n");
		bld.append(Arrays.toString(_yPos));
		bld.append("\n_xLastPos=\n");
		bld.append(Arrays.toString(_xLastPos));
		bld.append("\n_yLastPos=\n");
		bld.append(Arrays.toString(_yLastPos));
		bld.append("\n]");

		return bld.toString();

	}

	/**
	 * Trip data
	 * 
	 */
	public class TouchEvent {
		public float xPos;
		public float yPos;

		public float xLastPos;
		public float yLastPos;

	}

}
