/*
 * Checks that the package's launch intent opens SelectJXD and shows both model buttons. Clicking a
 * model stores its index in the static SelectJXD.selectedIndex and starts its screen: copter2
 * gives index 1 and iConJXD353, copter1 gives index 0 and iConJXD.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nordatra.rd2.icontroller.jxd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectJXDTest
{
	static Activity launch()
	{
		// The launch intent comes from the manifest through Robolectric's package manager.
		// Checking its class before building shows SelectJXD is the entry screen.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.nordatra.rd2.icontroller.jxd");
		assertEquals(SelectJXD.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectJXD.class, intent).setup().get();
	}

	@Test
	public void startShowsTheModels()
	{
		Activity select = launch();
		assertEquals(View.VISIBLE, select.findViewById(R.id.copter1).getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.copter2).getVisibility());
	}

	@Test
	public void choosingAModelStartsItsScreen()
	{
		Activity select = launch();
		// copter2 is clicked first, and copter1 then sets the index back to 0. Because the field
		// is static, seeing both values shows each click sets it.
		select.findViewById(R.id.copter2).performClick();
		assertEquals(1, SelectJXD.selectedIndex);
		assertEquals(iConJXD353.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		select.findViewById(R.id.copter1).performClick();
		assertEquals(0, SelectJXD.selectedIndex);
		assertEquals(iConJXD.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}
}
