/*
 * Controller screen for the first copter model. It loads the shared layout, sends frames with
 * HeliFrameEncoder, and shows the two trim buttons while hiding the second button, turbo and fire
 * controls. A trim click sets primaryAction for back or secondaryAction for front on the shared
 * control. The encoder puts that bit into the next frame and clears the flag, so one click yields
 * one flagged frame.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.midavan.robovation.icontroller.screen.iCon;
import com.nordatra.rd2.icontroller.encoder.HeliFrameEncoder;
import com.nordatra.rd2.icontroller.jxd.R;

public class iConJXD extends iCon
{
	protected boolean trimBackPressed = false;
	private ImageButton trimBackButton;
	protected boolean trimFrontPressed = false;
	private ImageButton trimFrontButton;

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.info:
			startActivity(new Intent(this, HelpJXD.class));
			break;
		case R.id.trim_b: // Back Trim button
			// The toggled state is only stored here; the bit sent comes from the action flag.
			trimBackPressed = !trimBackPressed;
			control.primaryAction = true;
			break;
		case R.id.trim_f: // Front Trim button
			trimFrontPressed = !trimFrontPressed;
			control.secondaryAction = true;
			break;
		case R.id.back:
			finish();
			break;
		}
		// Runs after the local cases, so the base screen also sees every click, including info and
		// back.
		super.onClick(v);
	}
	
	@Override
    public void onCreate(Bundle b)
	{
        super.onCreate(b);
        // The layout must be set before the findViewById calls below, which look up views in it.
        setContentView(R.layout.main_jxd);
        
        // Setup framework
        setupFramework();
        
        encoder = new HeliFrameEncoder();
        
        // Sizes scale with screen density; density 2 gives a jog size of 54 and a range of 440 to
        // 520.
        jogSize = (int)(27*density);
        
        jogRangeMin = (int)(220*density);
        jogRangeMax = (int)(260*density);
        
        findViewById(R.id.trim_b).setOnClickListener(this);
        trimBackButton = findViewById(R.id.trim_b);
        findViewById(R.id.trim_f).setOnClickListener(this);
        trimFrontButton = findViewById(R.id.trim_f);
        findViewById(R.id.btn2).setVisibility(View.INVISIBLE); // Hide unused Button 2
        findViewById(R.id.btn2_).setVisibility(View.INVISIBLE);
        findViewById(R.id.white_turbo).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnfire).setVisibility(View.INVISIBLE); // Hide unused Fire Button
        findViewById(R.id.trim_b).setVisibility(View.VISIBLE);
        findViewById(R.id.trim_f).setVisibility(View.VISIBLE);

	}
}
