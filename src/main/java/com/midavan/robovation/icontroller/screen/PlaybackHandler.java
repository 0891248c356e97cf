/*
 * Replays a recorded session on an iCon screen, one sample per message: what 1 sends the next pair
 * of recorded touch points to handleTouch, and what 2 moves the knob to its next recorded point.
 * The indices and coordinate lists live in the shared controller.recorder. After each message the
 * handler checks whether the tracks are exhausted, and if so it returns the play and record
 * buttons and flags to idle.
 */
package com.midavan.robovation.icontroller.screen;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.midavan.robovation.icontroller.ViewIds;

/*
 * PlaybackHandler.java
 *
 * Handler definition for Playback button.
 */
final class PlaybackHandler extends Handler{
	final iCon controller;
	float pointX = 0;
	float pointY = 0;
	float pointPrevX = 0;
	float pointPrevY = 0;

	PlaybackHandler(iCon c)
	{
		controller = c;
	}

	@Override
    public final void handleMessage(Message msg){
		switch(msg.what){
		case 1:
		  	// The index is incremented before the read, so it always names the sample just
		  	// consumed.
		  	controller.recorder.touchIndex ++;

		    pointX = controller.recorder.firstXs.get(controller.recorder.touchIndex);
		    pointY = controller.recorder.firstYs.get(controller.recorder.touchIndex);
	        // Both points are sent as ACTION_MOVE with fixed times and no meta state, so
	        // handleTouch treats them as continuing drags.
	        controller.handleTouch(MotionEvent.obtain(
        			3012857,
        			3012940,
        			MotionEvent.ACTION_MOVE,
        			pointX,
        			pointY,
        			0));

	        pointX = controller.recorder.secondXs.get(controller.recorder.touchIndex);
		    pointY = controller.recorder.secondYs.get(controller.recorder.touchIndex);
	        controller.handleTouch(MotionEvent.obtain(
        			3012857,
        			3012940,
        			MotionEvent.ACTION_MOVE,
        			pointX,
        			pointY,
        			0));
			break;
		case 2:
		  	controller.recorder.knobIndex ++;
		    pointX = controller.recorder.knobXs.get(controller.recorder.knobIndex);
		    pointY = controller.recorder.knobYs.get(controller.recorder.knobIndex);

		    if(controller.showKnob){
		    	// Lays the knob out as a square centred on the origin plus the recorded offset;
		    	// origin 100, point 10 and half size 20 give left 90 and right 130.
		    	controller.knobView.layout((int)(controller.knobOriginX + pointX - controller.knobHalfSize),
	  								(int)(controller.knobOriginY + pointY - controller.knobHalfSize),
	  								(int)(controller.knobOriginX + pointX + controller.knobHalfSize),
	  								(int)(controller.knobOriginY + pointY + controller.knobHalfSize));
		    }
		    controller.moveKnob( (int)pointX, (int)pointY);
			break;
		}

		// Once every recorded track has been replayed, restore the idle button state
		if(controller.recorder.touchIndex >= controller.recorder.firstXs.size() -1 ){
			// Comparing with size()-1 restores idle once the index sits on the last element, e.g.
			// index 3 of four samples, and a missing knob track counts as finished.
			if(controller.hasKnobTrack == false || controller.recorder.knobIndex >= controller.recorder.knobXs.size() -1 ){
				controller.findViewById(ViewIds.playButton).setVisibility(View.VISIBLE);
				controller.findViewById(ViewIds.playStopButton).setVisibility(View.INVISIBLE);
				controller.control.playActive = false;
				controller.control.playIdle=true;

				controller.findViewById(ViewIds.recordButton).setVisibility(View.VISIBLE);
				controller.findViewById(ViewIds.recordStopButton).setVisibility(View.INVISIBLE);
				controller.control.recordActive = false;
				controller.control.recordIdle=true;

			}
		}
		super.handleMessage(msg);
	}
}
