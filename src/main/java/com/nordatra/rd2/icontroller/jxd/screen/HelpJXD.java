/*
 * Shows the help layout and has no state or click handling of its own.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import android.app.Activity;
import android.os.Bundle;

import com.nordatra.rd2.icontroller.jxd.R;

public class HelpJXD extends Activity
{
	@Override
    public void onCreate(Bundle b)
	{
        super.onCreate(b);
        setContentView(R.layout.help_jxd);
	}
}
