/*
 * Drives HeliFrameEncoder and PulseFrameEncoder under Robolectric and checks what reaches the
 * AudioTrack through Frames. It covers the decoded bytes for given controls, whether actions
 * repeat, how channelTiming follows the control, and the run lengths and carrier of each wave.
 */
package com.nordatra.rd2.icontroller.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.midavan.robovation.icontroller.FrameEncoder;
import com.midavan.robovation.icontroller.Frames;
import com.midavan.robovation.icontroller.HeliControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameEncoderTest
{
	/**
	 * Created with each test object, so it listens before the test's encoder writes anything.
	 */
	final Frames frames = new Frames();
	final HeliControl control = new HeliControl();

	@Test
	public void heliFrameCarriesTheControlAndSendsActionsOnce()
	{
		HeliFrameEncoder encoder = new HeliFrameEncoder();
		control.throttle = 1;
		control.pitchPlus = 1;
		control.rollMinus = 0.5F;
		control.channel = FrameEncoder.CHANNEL_B;
		control.primaryAction = true;
		control.secondaryAction = true;
		encoder.send(control);
		// roll 8-3.5 = 4, pitch 15, yaw 31 with channel bits 10, checksum of the sum
		int sum = 0xFF + 0xF4 + 0x9F;
		// 0x292 & 0x3F is 0x12, so the fourth byte is expected to be 0xD2: both action bits over
		// the checksum.
		assertArrayEquals(new int[] {0xFF, 0xF4, 0x9F, 0xC0 | sum & 0x3F}, frames.last(false));
		encoder.send(control);
		// Both actions are still true in the control, yet the second frame carries the checksum
		// alone.
		assertEquals(sum & 0x3F, frames.last(false)[3]);
	}

	@Test
	public void pulseFrameCarriesTheControlAndKeepsFire()
	{
		PulseFrameEncoder encoder = new PulseFrameEncoder();
		encoder.send(control);
		// idle: 128, 136 and 32 give parity 2
		assertArrayEquals(new int[] {128, 136, 32, 0x82}, frames.last(true));
		// The idle control gives 75 ms; the later control gives 95.
		assertEquals(75, encoder.channelTiming);

		control.throttle = 0.5F;
		control.rollPlus = 1;
		control.pitchMinus = 1;
		control.yaw = 31;
		control.channel = FrameEncoder.CHANNEL_C;
		control.buttonMode = 1;
		control.primaryAction = true;
		encoder.send(control);
		int[] bytes = frames.last(true);
		assertArrayEquals(new int[] {63, 0x1F, 0xC0 | 62}, Arrays.copyOf(bytes, 3));
		// The mask 0xFC leaves the low two bits of the fourth byte out of the check.
		assertEquals(0x8C, bytes[3] & 0xFC);
		assertEquals(95, encoder.channelTiming);

		control.rollPlus = 0;
		control.rollMinus = 1;
		encoder.send(control);
		// Moving roll to the other side changes only the second byte here. primaryAction is still
		// true, so the 0x04 bit stays set.
		assertEquals(0x11, frames.last(true)[1]);
		assertEquals(0x04, frames.last(true)[3] & 0x04);
	}

	@Test
	public void wavesHaveTheirWidthsAndCarrier()
	{
		new HeliFrameEncoder().send(control);
		short[] heli = frames.written.get(0);
		List<Integer> runs = Frames.runs(heli);
		// header, then bit 7 of 0x80 (one) and bit 6 (zero)
		assertEquals(Arrays.asList(-14, 17, -17, 72, -16, 36, -16, 18), runs.subList(0, 8));
		// The last run is the trailer's space of 52 samples.
		assertEquals(-52, (int) runs.get(runs.size() - 1));
		// the carrier alternates every sample
		assertEquals(Short.MAX_VALUE, heli[14]);
		assertEquals(-Short.MAX_VALUE, heli[15]);

		new PulseFrameEncoder().send(control);
		short[] pulse = frames.written.get(1);
		runs = Frames.runs(pulse);
		// The pulse header is a single mark of 57 samples.
		assertEquals(57, (int) runs.get(0));
		assertEquals(-27, (int) runs.get(runs.size() - 1)); // trailer and pad
		assertEquals(0, pulse.length % 2);
		// bits alternate polarity: 128 sends a long space, then a short mark, a short space
		assertEquals(Arrays.asList(-35, 13, -13, 13), runs.subList(1, 5));
		// Runs 1 to 32 are the 32 bits: odd runs are spaces and even runs are marks.
		for(int i = 1; i <= 32; i++)
			assertEquals(i % 2 == 0, runs.get(i) > 0);
	}
}
