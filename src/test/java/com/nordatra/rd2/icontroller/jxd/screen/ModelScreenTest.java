/*
 * Launches the JXD model screens under Robolectric on a 640 by 360 mdpi screen and checks, through
 * the frames Frames captures, that touches, clicks, the fire button, recording and playback reach
 * the sent frames. It also checks that nothing is sent while paused and that help and back
 * navigate. idle advances the main looper so the frame runnable and the playback messages run. 150
 * ms is longer than each timing seen, 75, 95 and 100 ms, so at least one new frame goes out.
 */
package com.nordatra.rd2.icontroller.jxd.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midavan.robovation.icontroller.Frames;
import com.midavan.robovation.icontroller.screen.iCon;
import com.nordatra.rd2.icontroller.jxd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** A 640 x 360 screen: the jog's yaw centre is x 240, the knob's origin (500, 180) with a travel of 60. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
public class ModelScreenTest
{
	final Frames frames = new Frames();

	static void touch(iCon screen, int action, float x, float y)
	{
		// Each call is a one-pointer event, so a second touch replaces the first rather than
		// adding a finger. x above 320 lands on the knob half.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void idle(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void click(iCon screen, int id)
	{
		screen.findViewById(id).performClick();
		// Letting 150 ms pass after the click makes at least one frame reflect it.
		idle(150);
	}

	@Test
	public void fingersFlyBothModelsWhileResumed()
	{
		for(Class<? extends iCon> model : new Class[] {iConJXD.class, iConJXD353.class})
		{
			boolean pulse = model == iConJXD353.class;
			ActivityController<? extends iCon> controller = Robolectric.buildActivity(model).setup();
			iCon screen = controller.get();
			touch(screen, MotionEvent.ACTION_DOWN, 260, 27); // full throttle, yaw 15.5
			touch(screen, MotionEvent.ACTION_DOWN, 560, 120); // knob full right and up
			idle(150);
			// 560 - 500 = 60 and 120 - 180 = -60, both at the 60 travel, so rollPlus and pitchPlus
			// are 1. The jog values from the first touch remain.
			assertArrayEquals(pulse ? new int[] {127, 0xFF, 47} : new int[] {0xFF, 0xFF, 46},
					Arrays.copyOf(frames.last(pulse), 3));
			// The lifting pointer is index 0, so the knob goes back to its origin: its left
			// returns to 500 - 60 = 440.
			touch(screen, MotionEvent.ACTION_UP, 560, 120);
			idle(150);
			assertEquals(0x88, frames.last(pulse)[1]);
			assertEquals(440, screen.findViewById(R.id.knob).getLeft());

			controller.pause();
			// After pause the runnable has been removed, so 1000 ms of idling adds no frame.
			int sent = frames.written.size();
			idle(1000);
			assertEquals(sent, frames.written.size());
		}
	}

	@Test
	public void trimsGoOutInOneFrameEach()
	{
		iCon screen = Robolectric.buildActivity(iConJXD.class).setup().get();
		// Each pair is a trim button id and the top two bits of the fourth byte it must set.
		for(int[] trim : new int[][] {{R.id.trim_b, 0x80}, {R.id.trim_f, 0x40}})
		{
			int from = frames.written.size();
			click(screen, trim[0]);
			idle(300);
			// Several frames go out in the 450 ms, and exactly one may carry the trim flag.
			int flagged = 0;
			for(short[] frame : frames.written.subList(from, frames.written.size()))
				flagged += (Frames.decode(frame, false)[3] & 0xC0) == trim[1] ? 1 : 0;
			assertEquals(1, flagged);
		}
	}

	@Test
	public void fireHeldTurboAndChannelReachTheFrames()
	{
		iCon screen = Robolectric.buildActivity(iConJXD353.class).setup().get();
		View fire = screen.findViewById(R.id.btnfire);
		// The event goes to the fire view itself, so the coordinates are local to it.
		fire.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(300);
		assertEquals(0x04, frames.last(true)[3] & 0x04);
		// Pressing fire vibrates for 20 ms.
		assertEquals(20, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		fire.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(150);
		assertEquals(0, frames.last(true)[3] & 0x04);
		// fire held by a second finger stays held when the jog finger lifts
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		// Pointer 0 is the jog finger at x 240, on the left half; pointer 1 has id 1 and sits over
		// the fire button.
		ids[1].id = 1;
		at[0].x = 240;
		at[1].x = fire.getLeft() + 5;
		at[1].y = fire.getTop() + 5;
		// These events go straight to onTouchEvent and never reach the fire view.
		// ACTION_POINTER_UP carries index 0, so it is the jog finger that lifts.
		for(int action : new int[] {MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_POINTER_UP})
			screen.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		idle(150);
		assertEquals(0x04, frames.last(true)[3] & 0x04);

		// Each click flips buttonMode, so the 0x08 bit is set and then cleared.
		click(screen, R.id.white_turbo);
		assertEquals(0x08, frames.last(true)[3] & 0x08);
		click(screen, R.id.white_turbo);
		assertEquals(0, frames.last(true)[3] & 0x08);

		TextView channel = screen.findViewById(R.id.channel);
		// Clicks go A to B, C and back to A, and the top two bits of the third byte read 0x80,
		// 0xC0 and 0.
		for(int i = 0; i < 3; i++)
		{
			click(screen, R.id.channel);
			assertEquals("BCA".substring(i, i + 1), channel.getText().toString());
			assertEquals(new int[] {0x80, 0xC0, 0}[i], frames.last(true)[2] & 0xC0);
		}
	}

	@Test
	public void helpOpensAndBackFinishes()
	{
		for(Class<? extends iCon> model : new Class[] {iConJXD.class, iConJXD353.class})
		{
			iCon screen = Robolectric.buildActivity(model).setup().get();
			screen.findViewById(R.id.info).performClick();
			assertEquals(HelpJXD.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			screen.findViewById(R.id.back).performClick();
			assertTrue(screen.isFinishing());
		}
		HelpJXD help = Robolectric.buildActivity(HelpJXD.class).setup().get();
		// The help view must show the app's help string.
		assertEquals(help.getString(R.string.help), ((TextView) help.findViewById(R.id.help)).getText().toString());
	}

	@Test
	public void playbackReplaysTheRecording()
	{
		iCon screen = Robolectric.buildActivity(iConJXD.class).setup().get();
		click(screen, R.id.record);
		// While recording, the jog touch gives throttle 1 and the knob at (500, 240) is 60 below
		// the origin, full pitchMinus.
		touch(screen, MotionEvent.ACTION_DOWN, 240, 27);
		touch(screen, MotionEvent.ACTION_DOWN, 500, 240); // knob full down
		click(screen, R.id.record_stop);
		// These touches come after the stop, so they change the live control but not the
		// recording.
		touch(screen, MotionEvent.ACTION_UP, 500, 240);
		touch(screen, MotionEvent.ACTION_MOVE, 240, 333); // throttle 0
		idle(150);
		assertArrayEquals(new int[] {0x80, 0x88}, Arrays.copyOf(frames.last(false), 2));

		// No idle follows this click, so play_stop is checked before any playback message runs.
		screen.findViewById(R.id.play).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play_stop).getVisibility());
		idle(300);
		// The replayed samples bring back full throttle and the knob-down byte. play showing again
		// means playback ended once both tracks ran out.
		assertArrayEquals(new int[] {0xFF, 0x18}, Arrays.copyOf(frames.last(false), 2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.play_stop).getVisibility());

		// a recording with no knob track ends on its touch track alone
		click(screen, R.id.record);
		// Only one touch sample and no knob sample is recorded, so hasKnobTrack stays false.
		touch(screen, MotionEvent.ACTION_MOVE, 240, 333);
		click(screen, R.id.record_stop);
		click(screen, R.id.play);
		idle(300);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		// The replayed throttle of 0 gives a first byte of 0x80.
		assertEquals(0x80, frames.last(false)[0]);
	}
}
