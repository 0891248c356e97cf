/*
 * Turns touches into HeliControl values and sends them on a timer: frameSender sends one frame and
 * reposts itself every encoder.channelTiming ms, from onResume until onPause removes it. encoder
 * must be set before onResume, and setupFramework must run after the layout is set because it
 * looks up the knob and the buttons. A pointer on the left half sets throttle and yaw; one on the
 * right half moves the knob, which sets pitch and roll. While recording, both append to the
 * Recorder, which a play click replays through PlaybackHandler messages PLAYBACK_PACE ms apart.
 */
package com.midavan.robovation.icontroller.screen;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midavan.robovation.icontroller.FrameEncoder;
import com.midavan.robovation.icontroller.HeliControl;
import com.midavan.robovation.icontroller.R;

/*
 * iCon.java
 *
 * Base of the controller screens: fingers on the jog (left half) and the knob (right half) set the
 * HeliControl, whose frame goes out every encoder.channelTiming ms while the screen is resumed.
 */
public abstract class iCon extends Activity implements View.OnClickListener
{
	/** ms between played back samples */
	static final int PLAYBACK_PACE = 20;

	/**
	 * This one object is shared by touches, clicks, playback and frameSender, so every frame reads
	 * the latest values.
	 */
	public final HeliControl control = new HeliControl();
	protected FrameEncoder encoder;
	/**
	 * A record click replaces this with a new Recorder, so play always replays the latest
	 * recording.
	 */
	Recorder recorder = new Recorder();
	PlaybackHandler playback;
	protected float density;
	protected int jogSize, jogRangeMin, jogRangeMax;
	protected View knobView;
	protected float knobOriginX, knobOriginY, knobHalfSize;
	protected boolean showKnob = true;
	/**
	 * Set by the first recorded knob move and cleared by a record click.
	 */
	protected boolean hasKnobTrack = false;

	private final Handler frameHandler = new Handler();
	private final Runnable frameSender = new Runnable()
	{
		@Override
		public void run()
		{
			encoder.send(control);
			// channelTiming is read after send, so a value that encode changes sets the delay
			// before the next frame.
			frameHandler.postDelayed(this, encoder.channelTiming);
		}
	};

	protected void setupFramework()
	{
		density = getResources().getDisplayMetrics().density;
		knobView = findViewById(R.id.knob);
		// The knob's origin is known once it is laid out.
		knobView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The width sets both axes, so the knob is taken as square. A knob 120 wide at
				// left 440 and top 120 gives half size 60 and origin (500, 180).
				knobHalfSize = knobView.getWidth() / 2f;
				knobOriginX = knobView.getLeft() + knobHalfSize;
				knobOriginY = knobView.getTop() + knobHalfSize;
			}
		});
		// info and back have no case in this class's onClick.
		for(int id : new int[] {R.id.info, R.id.back, R.id.channel, R.id.white_turbo,
				R.id.play, R.id.play_stop, R.id.record, R.id.record_stop})
			findViewById(id).setOnClickListener(this);
		playback = new PlaybackHandler(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The first frame goes out at once, and the runnable then keeps reposting itself.
		frameHandler.post(frameSender);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removing the pending post ends the chain, so no frame goes out while paused.
		frameHandler.removeCallbacks(frameSender);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return handleTouch(event);
	}

	protected boolean handleTouch(MotionEvent event)
	{
		View screen = getWindow().getDecorView();
		int action = event.getActionMasked();
		// Every pointer in the event is handled, so a jog finger and a knob finger in one event
		// both take effect.
		for(int p = 0; p < event.getPointerCount(); p++)
		{
			float x = event.getX(p);
			float y = event.getY(p);
			if(x < screen.getWidth() / 2)
			{
				// Jog: throttle 1 at jogSize below the top and 0 at jogSize above the bottom; yaw
				// +-31 at the band's width from the middle of jogRangeMin..jogRangeMax.
				control.throttle = clamp((screen.getHeight() - jogSize - y) / (screen.getHeight() - 2 * jogSize), 0, 1);
				// With a range of 220..260 the centre is 240: x 260 gives 31 * 20 / 40 = 15.5, and
				// x 280 or more clamps to 31.
				control.yaw = clamp(31 * (x - (jogRangeMin + jogRangeMax) / 2f) / (jogRangeMax - jogRangeMin), -31, 31);
				continue;
			}
			// Knob: the offset from its origin, back to the origin when its finger lifts.
			boolean lifted = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
					&& p == event.getActionIndex();
			// Only the pointer at the action index recentres. The other pointers keep their
			// offsets.
			float dx = lifted ? 0 : x - knobOriginX;
			float dy = lifted ? 0 : y - knobOriginY;
			// When showKnob is false, pitch and roll still change but the view stays where it is.
			if(showKnob)
				knobView.layout((int)(knobOriginX + dx - knobHalfSize), (int)(knobOriginY + dy - knobHalfSize),
						(int)(knobOriginX + dx + knobHalfSize), (int)(knobOriginY + dy + knobHalfSize));
			moveKnob((int) dx, (int) dy);
		}
		// Touch samples are added once per event, not per pointer. With one pointer the second
		// lists repeat the first, so all four lists stay the same length.
		if(control.recordActive)
		{
			int second = event.getPointerCount() > 1 ? 1 : 0;
			recorder.firstXs.add(event.getX(0));
			recorder.firstYs.add(event.getY(0));
			recorder.secondXs.add(event.getX(second));
			recorder.secondYs.add(event.getY(second));
		}
		return true;
	}

	/** Sets pitch and roll from the knob's offset, clamped to its travel. */
	protected void moveKnob(int x, int y)
	{
		// With travel 60, offset (60, -60) gives rollPlus 1 and pitchPlus 1, and (30, 0) gives
		// rollPlus 0.5. Of each pair, at most one is non-zero.
		float travel = knobHalfSize;
		x = (int) clamp(x, -travel, travel);
		y = (int) clamp(y, -travel, travel);
		control.rollPlus = Math.max(0, x / travel);
		control.rollMinus = Math.max(0, -x / travel);
		control.pitchPlus = Math.max(0, -y / travel);
		control.pitchMinus = Math.max(0, y / travel);
		// The clamped offsets are recorded, so every replayed knob sample lies within the travel.
		if(control.recordActive)
		{
			recorder.knobXs.add((float) x);
			recorder.knobYs.add((float) y);
			hasKnobTrack = true;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.channel: // A -> B -> C -> A
			// 2 + 1 wraps to 0, and 'A' + channel gives the label A, B or C.
			control.channel = (control.channel + 1) % 3;
			((TextView) v).setText(String.valueOf((char)('A' + control.channel)));
			break;
		case R.id.white_turbo:
			control.buttonMode = 1 - control.buttonMode;
			break;
		case R.id.record:
			recorder = new Recorder();
			hasKnobTrack = false;
			control.recordActive = true;
			control.recordIdle = false;
			// Only record_stop stays visible while recording, so play cannot start mid-recording.
			showButtons(R.id.record, R.id.record_stop, R.id.play, false);
			break;
		case R.id.record_stop:
			control.recordActive = false;
			control.recordIdle = true;
			showButtons(R.id.record, R.id.record_stop, R.id.play, true);
			break;
		case R.id.play:
			// The handler advances each index before reading it.
			recorder.touchIndex = -1;
			recorder.knobIndex = -1;
			control.playActive = true;
			control.playIdle = false;
			showButtons(R.id.play, R.id.play_stop, R.id.record, false);
			// One message goes out per sample: what 1 for touch samples and what 2 for knob
			// samples, due at i * 20 ms, so three samples play at 0, 20 and 40 ms.
			for(int i = 0; i < recorder.firstXs.size(); i++)
				playback.sendEmptyMessageDelayed(1, i * PLAYBACK_PACE);
			for(int i = 0; i < recorder.knobXs.size(); i++)
				playback.sendEmptyMessageDelayed(2, i * PLAYBACK_PACE);
			break;
		case R.id.play_stop:
			// Only pending messages are removed. Values already applied to the control stay until
			// the next touch.
			playback.removeMessages(1);
			playback.removeMessages(2);
			control.playActive = false;
			control.playIdle = true;
			showButtons(R.id.play, R.id.play_stop, R.id.record, true);
			break;
		}
	}

	// Shows a pair's start button when idle, else its stop button; the other pair's start button
	// shows only when idle.
	private void showButtons(int start, int stop, int other, boolean idle)
	{
		// For example, showButtons(record, record_stop, play, false) leaves record_stop as the
		// only one shown.
		findViewById(start).setVisibility(idle ? View.VISIBLE : View.INVISIBLE);
		findViewById(stop).setVisibility(idle ? View.INVISIBLE : View.VISIBLE);
		findViewById(other).setVisibility(idle ? View.VISIBLE : View.INVISIBLE);
	}

	private static float clamp(float v, float min, float max)
	{
		return Math.max(min, Math.min(max, v));
	}
}
