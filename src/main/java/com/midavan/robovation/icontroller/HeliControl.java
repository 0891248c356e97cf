/*
 * Holds one flight state as plain public fields with no checks. The screen writes them,
 * FrameEncoder.send reads them, and only the writers keep the stated ranges.
 */
package com.midavan.robovation.icontroller;

/*
 * HeliControl.java
 *
 * The state that the screen writes and the encoders read.
 */
public final class HeliControl
{
	/** 0..1 */
	public float throttle;
	/** About -31..31, 0 at centre. */
	public float yaw;
	/** 0..1 each, one side at a time. */
	public float pitchPlus, pitchMinus, rollPlus, rollMinus;
	public boolean primaryAction, secondaryAction;
	public int channel = FrameEncoder.CHANNEL_A;
	/** 0 or 1 (turbo) */
	public int buttonMode;
	public boolean playActive, playIdle = true, recordActive, recordIdle = true;
}
