/*
 * Holds one recording as parallel lists filled by the screen: the touch lists grow together once
 * per touch event, the knob lists once per knob move. Both indexes start at -1 for playback.
 */
package com.midavan.robovation.icontroller.screen;

import java.util.ArrayList;
import java.util.List;

/*
 * Recorder.java
 *
 * The recorded tracks: touch positions of the first and second fingers, and knob offsets.
 */
final class Recorder
{
	final List<Float> firstXs = new ArrayList<Float>();
	final List<Float> firstYs = new ArrayList<Float>();
	final List<Float> secondXs = new ArrayList<Float>();
	final List<Float> secondYs = new ArrayList<Float>();
	final List<Float> knobXs = new ArrayList<Float>();
	final List<Float> knobYs = new ArrayList<Float>();
	int touchIndex = -1;
	int knobIndex = -1;
}
