/*
 * Listens to every AudioTrack write from construction on. It turns each write back into shorts and
 * appends it to written as one frame. runs splits samples into zero and non-zero runs, and decode
 * reads 32 bits from their lengths into four bytes.
 */
package com.midavan.robovation.icontroller;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Test helper: collects what reaches any AudioTrack, a frame per write, and decodes frames. */
public final class Frames implements ShadowAudioTrack.OnAudioDataWrittenListener
{
	public final List<short[]> written = new ArrayList<>();

	public Frames()
	{
		ShadowAudioTrack.addAudioDataListener(this);
	}

	@Override
	public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format)
	{
		// Two bytes make one sample, and an odd trailing byte is dropped.
		short[] samples = new short[data.length / 2];
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		written.add(samples);
	}

	/** The last frame's bytes, of a pulse frame or else a heli one. */
	public int[] last(boolean pulse)
	{
		return decode(written.get(written.size() - 1), pulse);
	}

	/** Lengths of the runs of marks (positive) and spaces (negative). */
	public static List<Integer> runs(short[] s)
	{
		List<Integer> runs = new ArrayList<>();
		for(int i = 0, n; i < s.length; i += n)
		{
			// A run lasts while the zero-ness stays the same, so a carrier swinging between +32767
			// and -32767 counts as one mark. For example, {0, 0, 5, -5, 0} gives -2, 2, -1.
			for(n = 1; i + n < s.length && (s[i + n] == 0) == (s[i] == 0); n++);
			runs.add(s[i] == 0 ? -n : n);
		}
		return runs;
	}

	/** Heli: a bit a mark after the header's two marks; pulse: a bit a run after its header mark. Long is one. */
	public static int[] decode(short[] s, boolean pulse)
	{
		List<Integer> bits = new ArrayList<>();
		for(int run : runs(s))
			if(pulse || run > 0) bits.add(Math.abs(run));
		int[] bytes = new int[4];
		for(int b = 0; b < 32; b++)
			bytes[b / 8] = bytes[b / 8] << 1 | (bits.get(b + (pulse ? 1 : 2)) > 25 ? 1 : 0);
		return bytes;
	}
}
