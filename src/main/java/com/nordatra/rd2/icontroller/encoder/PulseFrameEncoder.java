/*
 * Encodes a HeliControl frame into four bytes and builds the audio itself instead of using
 * sendBits: header samples, one waveform per bit, then the trailer, written to player and played.
 * Alongside the base one and zero waves it keeps inverted copies, each a space as long as the
 * matching mark, and uses them for odd bit positions. The constructor sets the widths and
 * allocates the inverted buffers before initWaveforms, because the bit builders append to those
 * buffers.
 */
package com.nordatra.rd2.icontroller.encoder;

import com.midavan.robovation.icontroller.FrameEncoder;
import com.midavan.robovation.icontroller.HeliControl;
import com.midavan.robovation.icontroller.WaveSegment;

import java.nio.ShortBuffer;

public final class PulseFrameEncoder extends FrameEncoder
{
	// Buffered shorts to hold Encoded waves.
	protected ShortBuffer invertedOneWave, invertedZeroWave;
	/**
	 * These are the backing arrays of the inverted buffers, so sendFrame can copy their first
	 * position() samples directly.
	 */
	protected short[] invertedOneData, invertedZeroData;
	
	public PulseFrameEncoder()
	{
		trailerWidth = 0.6F;
		headerHighWidth = 1.3F;
		headerLowWidth = 0F;
		oneHighWidth = 0.8F;
		oneLowWidth = 0F;
		zeroHighWidth = 0.3F;
		zeroLowWidth = 0F;
		channelTiming = 60;
		carrierEnabled = true;
		
		// These buffers must exist before initWaveforms runs, since buildOneBit and buildZeroBit
		// write into them.
		invertedOneWave = ShortBuffer.allocate(4096);
		invertedZeroWave = ShortBuffer.allocate(4096);
		invertedOneData = invertedOneWave.array();
		invertedZeroData = invertedZeroWave.array();
		
		initWaveforms();
	}
	

	@Override
	protected final void applyDefaults(){		
		applySettings(1, 1);
	}
	
	@Override
	protected final void encode(HeliControl frame){
		/*** Encoding  ***/
		int[] encoded = new int[4];
		int roll=0;	
		
		//8-bit:throttle
		encoded[0] |=  (int) (frame.throttle * 127f);
		// Throttle 0.5 gives 63 with bit 7 clear; throttle 0 leaves 0 and sets bit 7, giving 0x80.
		if(frame.throttle>0f)
			encoded[0] |=  0<<7; //MSB stays 0 while throttle is above zero
		else
			encoded[0] |=  1<<7; //MSB set otherwise

		// Centre is 8; the lower side is mirrored below it. E.g. rollMinus 1 gives 7, then 8-7 =
		// 1; rollPlus 1 gives 7+8 = 15.
		roll=(int)((frame.rollPlus < frame.rollMinus) ? ((frame.rollPlus + frame.rollMinus)*7) : ((frame.rollPlus + frame.rollMinus)*7 + 8) );
		// Pitch mirrors the same way: pitchMinus 1 gives 7, then 8-7 = 1; pitchPlus 1 gives 15;
		// neither gives 8.
		int pitch= (int)((frame.pitchMinus > frame.pitchPlus) ? ((frame.pitchMinus + frame.pitchPlus)*7) : ((frame.pitchMinus + frame.pitchPlus)*7 + 8) );
		
		//pitch
		if(frame.pitchMinus > frame.pitchPlus)
			pitch = 8 - pitch;

		if(frame.rollPlus <frame.rollMinus)
			roll = 8 - roll;
		
		//8-bit: pitch(high 4-bit) and roll(low 4-bit)
		encoded[1] |=  roll & 0x0F ;
		// The masks keep each value inside its own nibble; roll 15 with pitch 1 gives 0x1F.
		encoded[1] |=  (pitch <<4) & 0xF0;			
		// Channel sets bits 7 and 6 of byte 2 and replaces channelTiming: A gives 0x00 and 75, B
		// gives 0x80 and 115, C gives 0xC0 and 95.
		switch(frame.channel)
		{
			case CHANNEL_A:
				encoded[2] |=  0x00;
				channelTiming = 75;
				break;
				
			case CHANNEL_B:
				encoded[2] |=  0x80;
				channelTiming = 115;
				break;
				
			case CHANNEL_C:
				encoded[2] |=  0xC0;
				channelTiming = 95;
				break;
		} // end of switch
		
		// Yaw is masked to 6 bits so it never reaches the channel bits; yaw 0 gives 32.
		encoded[2] |=  (((int) ((frame.yaw * (32-1.0)/32 ) + 32) ) & 0x3F);
		
		// Bit 7 of byte 3 is always set. primaryAction is not cleared here, so it stays in every
		// frame until the screen clears it.
		encoded[3] |= 1<<7;
			
			if(frame.buttonMode==1)
				encoded[3] |=1<<3;
			
			if(frame.primaryAction)
				encoded[3] |=1<<2;

		
		//Parity 
		int parityBit = ( (encoded[0] + encoded[1] +encoded[2] ) + ((encoded[0] + encoded[1] +encoded[2] )>>4) );
		// Two-bit check: bytes 0x80, 0x88 and 0x20 sum to 296, adding 296>>4 = 18 gives 314, and
		// its low two bits are 2.
		encoded[3] |= parityBit & 0x03;

		// Passing -1 makes sendFrame send every bit, 32 in all.
		sendFrame(encoded,-1);

	}
	
	@Override
	protected final void sendFrame(int[] data, int bitCount)
	{
		// The buffer of 22050 samples is allocated once and cleared for each frame.
		if(frameBuffer == null) frameBuffer = ShortBuffer.allocate(22050);
		int p;
		
		if(bitCount < 0) bitCount = data.length * 8;
		int count = 0;
		
		frameBuffer.clear();
		frameBuffer.put(headerData, 0, headerWave.position());
		
		for(int i = 0; i < data.length; i++) {
			for(int j = 7; j >= 0; j--) {

				// Bits are taken most significant first.
				p = (data[i] >> j) & 1;

					if(p>0) {
						// Within each byte, bits 7, 5, 3 and 1 use the inverted waves and bits 6,
						// 4, 2 and 0 the plain ones, so 0xFF alternates inverted and plain ones.
						if(j % 2 > 0) {
							frameBuffer.put(invertedOneData, 0, invertedOneWave.position());// ONE INVERT
						}
						else
						{
							frameBuffer.put(oneData, 0, oneWave.position());// ONE
						}
					} // end of outer if
					else
					{
						if(j % 2 > 0) {
							frameBuffer.put(invertedZeroData, 0, invertedZeroWave.position());// ZERO INVERT
						}
						else
						{
							frameBuffer.put(zeroData, 0, zeroWave.position());// ZERO
						}

					} // end of else
						
					
			}
			count++;
			if(bitCount > 0 && count == bitCount)
				break;
		}
		
		// packet trailer
		frameBuffer.put(trailerData,0,trailerWave.position());
		
		// pad with a zero sample to keep an even number of samples
        if(frameBuffer.position()%2!=0)
        	frameBuffer.put((short) 0);
		
		player.write(frameBuffer);
		player.play();
	}
	
	@Override
	protected final void buildOneBit(){		
		// A one is a 35-sample mark, and its inverted form a 35-sample space; the inverted space
		// is appended even when the width is zero.
		if(oneHighWidth > 0) appendMark(oneWave, WaveSegment.COMMAND1_H, (int)(oneHighWidth*44) );
		appendSpace(invertedOneWave, WaveSegment.COMMAND1_L, (int)(oneHighWidth*44) );	
	}
	
	@Override
	protected final void buildZeroBit(){		
		// Zeros follow the same pattern with 13 samples.
		if(zeroHighWidth > 0) appendMark(zeroWave, WaveSegment.COMMAND0_H, (int)(zeroHighWidth*44) );
		appendSpace(invertedZeroWave, WaveSegment.COMMAND0_L, (int)(zeroHighWidth*44) );
	}
}
