/*
 * Builds a frame's audio from precomputed part waves. initWaveforms must run first: it calls the
 * subclass's applyDefaults for the widths and carrier, then builds the header, one and zero waves
 * and the trailer once. After that, each send hands the control to the subclass's encode. encode
 * reaches sendFrame, directly or through sendBits, which splices header, one wave per bit and
 * trailer into the shared frameBuffer, writes it to the player and plays it.
 */
package com.midavan.robovation.icontroller;

import java.nio.ShortBuffer;

/*
 * FrameEncoder.java
 *
 * Builds the waves of a frame's parts, widths in ms at 44 samples a ms, and sends frames of them
 * to the player.
 */
public abstract class FrameEncoder
{
	public static final int CHANNEL_A = 0;
	public static final int CHANNEL_B = 1;
	public static final int CHANNEL_C = 2;

	/**
	 * Widths are in ms and become (int)(width * 44) samples, so 0.5 gives 22 and 0.4 gives 17, the
	 * 17.6 being cut off.
	 */
	protected float trailerWidth, headerHighWidth, headerLowWidth, oneHighWidth, oneLowWidth, zeroHighWidth, zeroLowWidth;
	protected boolean carrierEnabled;
	/** ms between frames */
	public int channelTiming = 100;

	// Each wave's position marks how much of its backing array is valid.
	protected ShortBuffer headerWave, oneWave, zeroWave, trailerWave, frameBuffer;
	/**
	 * These alias the four waves' backing arrays. The appends fill them, and sendFrame reads each
	 * one up to its wave's position.
	 */
	protected short[] headerData, oneData, zeroData, trailerData;
	protected AudioPlayer player;

	// Carrier samples high and low in each period.
	private int carrierHigh = 1, carrierLow = 1;

	/**
	 * A part wave holds at most 4096 samples, about 93 ms, and a frame at most 22050, half a
	 * second. Putting more makes put throw BufferOverflowException.
	 */
	protected final void initWaveforms()
	{
		headerWave = ShortBuffer.allocate(4096);
		oneWave = ShortBuffer.allocate(4096);
		zeroWave = ShortBuffer.allocate(4096);
		trailerWave = ShortBuffer.allocate(4096);
		headerData = headerWave.array();
		oneData = oneWave.array();
		zeroData = zeroWave.array();
		trailerData = trailerWave.array();
		frameBuffer = ShortBuffer.allocate(22050);
		player = new AudioPlayer();

		// The defaults must come first, because the builds read the widths and carrierEnabled. The
		// trailer is built as a space only.
		applyDefaults();
		buildHeader();
		buildOneBit();
		buildZeroBit();
		appendSpace(trailerWave, WaveSegment.TRAILER, (int)(trailerWidth * 44));
	}

	protected final void applySettings(int high, int low)
	{
		carrierHigh = high;
		carrierLow = low;
	}

	/** n samples of carrier, or of a steady high level without one. */
	protected final void appendMark(ShortBuffer wave, WaveSegment segment, int n)
	{
		// With 1 high and 1 low, i % 2 < 1 alternates +32767 and -32767 every sample. With 2 high
		// and 1 low the pattern is high, high, low.
		for(int i = 0; i < n; i++)
			wave.put(!carrierEnabled || i % (carrierHigh + carrierLow) < carrierHigh ? Short.MAX_VALUE : -Short.MAX_VALUE);
	}

	protected final void appendSpace(ShortBuffer wave, WaveSegment segment, int n)
	{
		for(int i = 0; i < n; i++)
			wave.put((short) 0);
	}

	protected void buildHeader()
	{
		if(headerHighWidth > 0) appendMark(headerWave, WaveSegment.HEADER_H, (int)(headerHighWidth * 44));
		if(headerLowWidth > 0) appendSpace(headerWave, WaveSegment.HEADER_L, (int)(headerLowWidth * 44));
	}

	/** Sends the header, bitCount bits of data (all when negative), 8 to an int MSB first, and the trailer. */
	protected void sendFrame(int[] data, int bitCount)
	{
		if(bitCount < 0) bitCount = data.length * 8;
		frameBuffer.clear();
		frameBuffer.put(headerData, 0, headerWave.position());
		for(int i = 0; i < bitCount; i++)
		{
			// Bit i is bit 7 - i % 8 of data[i / 8], so 0x80 sends a one and then seven zeros.
			// Only the low 8 bits of each int are ever read.
			if((data[i / 8] >> (7 - i % 8) & 1) > 0)
				frameBuffer.put(oneData, 0, oneWave.position());
			else
				frameBuffer.put(zeroData, 0, zeroWave.position());
		}
		frameBuffer.put(trailerData, 0, trailerWave.position());
		// pad with a zero sample to keep an even number of samples
		if(frameBuffer.position() % 2 != 0)
			frameBuffer.put((short) 0);
		player.write(frameBuffer);
		player.play();
	}

	/** Sends through sendFrame, each byte MSB first, or LSB first when lsbFirst. */
	protected final void sendBits(int[] data, int bitCount, boolean lsbFirst)
	{
		// Reversing all 32 bits and shifting right by 24 reverses the low byte, so 0x01 becomes
		// 0x80. The clone leaves the caller's array unchanged.
		if(lsbFirst)
		{
			data = data.clone();
			for(int i = 0; i < data.length; i++)
				data[i] = Integer.reverse(data[i]) >>> 24;
		}
		sendFrame(data, bitCount);
	}

	/** Sends one frame for the control's state. */
	public final void send(HeliControl control)
	{
		encode(control);
	}

	protected abstract void encode(HeliControl control);
	protected abstract void applyDefaults();
	protected abstract void buildOneBit();
	protected abstract void buildZeroBit();
}
