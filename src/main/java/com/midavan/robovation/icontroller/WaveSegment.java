/*
 * Labels that the appends receive for each mark or space of a frame's part waves.
 */
package com.midavan.robovation.icontroller;

/*
 * WaveSegment.java
 *
 * The named parts of a frame: H is a mark, L a space.
 */
public enum WaveSegment
{
	HEADER_H, HEADER_L, COMMAND1_H, COMMAND1_L, COMMAND0_H, COMMAND0_L, TRAILER
}
