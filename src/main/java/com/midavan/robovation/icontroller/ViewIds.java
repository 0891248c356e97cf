/*
 * Gives the play and record button resource ids constant names, each equal to its R.id field.
 */
package com.midavan.robovation.icontroller;

/*
 * ViewIds.java
 *
 * View resource ids.
 */
public final class ViewIds
{
	public static final int playButton = R.id.play;
	public static final int playStopButton = R.id.play_stop;
	public static final int recordButton = R.id.record;
	public static final int recordStopButton = R.id.record_stop;
}
