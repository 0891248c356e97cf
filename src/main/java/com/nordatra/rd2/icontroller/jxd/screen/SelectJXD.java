/*
 * Chooser screen with two copter buttons: each click stores its index in selectedIndex and opens
 * the matching controller screen. The layout is set before the listeners are attached, because
 * findViewById needs the inflated views.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midavan.robovation.icontroller.screen.SelectSCN;
import com.nordatra.rd2.icontroller.jxd.R;

public class SelectJXD extends SelectSCN
{
	/**
	 * Static, so the choice (0 or 1) stays readable from other classes.
	 */
	public static int selectedIndex = 0;
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.copter1:
			selectedIndex = 0;
			startActivity(new Intent(this, iConJXD.class));
			break;
		case R.id.copter2:
			selectedIndex = 1;
			startActivity(new Intent(this, iConJXD353.class));
			break;
		}
	}
	
	@Override
    public void onCreate(Bundle b)
	{
        super.onCreate(b);
        
        setContentView(R.layout.select_jxd);
        
        findViewById(R.id.copter1).setOnClickListener(this);
        findViewById(R.id.copter2).setOnClickListener(this);
	}
}
