/*
 * Mirrors the fire button's press in the owner's primaryAction: set on ACTION_DOWN and cleared on
 * ACTION_UP.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import android.view.MotionEvent;
import android.view.View;

final class VibrateOnTouchListener implements View.OnTouchListener
{
	final iConJXD353 owner;
	
	VibrateOnTouchListener(iConJXD353 i)
	{
		owner = i;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			owner.control.primaryAction = true;
		else if(event.getAction() == MotionEvent.ACTION_UP)
			owner.control.primaryAction = false;
    	// Vibrates for 20 ms on every event; returning false lets the button's own touch handling
    	// run too.
    	owner.vibrator.vibrate(20);
		return false;
	}
}
