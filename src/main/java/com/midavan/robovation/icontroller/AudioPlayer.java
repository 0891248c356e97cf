/*
 * Converts a wave's valid samples into little-endian bytes and streams them to one AudioTrack.
 * Callers write a frame and then call play, as sendFrame does.
 */
package com.midavan.robovation.icontroller;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/*
 * AudioPlayer.java
 *
 * Plays waves as 44100 Hz 16-bit mono PCM on the audio output, where the IR dongle sits.
 */
public final class AudioPlayer
{
	/**
	 * The buffer is 44100 * 2 bytes, which is one second of 16-bit mono samples at 44100 Hz.
	 */
	final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT, 44100 * 2, AudioTrack.MODE_STREAM);

	/** Writes the wave's samples before its position. */
	public void write(ShortBuffer wave)
	{
		ByteBuffer bytes = ByteBuffer.allocate(wave.position() * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(wave.array(), 0, wave.position());
		track.write(bytes.array(), 0, bytes.capacity());
	}

	public void play()
	{
		track.play();
	}
}
