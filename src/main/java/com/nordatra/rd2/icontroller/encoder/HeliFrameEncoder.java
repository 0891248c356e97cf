/*
 * Turns a HeliControl frame into four bytes and sends them as 32 bits through the base class's
 * sendBits. The constructor sets the pulse widths and then calls initWaveforms, whose waveform
 * builders, overridden here, read those widths. Each width times 44, truncated, gives the sample
 * count of one mark or space.
 */
package com.nordatra.rd2.icontroller.encoder;

import com.midavan.robovation.icontroller.FrameEncoder;
import com.midavan.robovation.icontroller.HeliControl;
import com.midavan.robovation.icontroller.WaveSegment;

public final class HeliFrameEncoder extends FrameEncoder
{
	public HeliFrameEncoder()
	{
		trailerWidth = 1.2F;
		headerHighWidth = 0.34F;
		headerLowWidth = 0.40F;
		zeroHighWidth = 0.43F;
		zeroLowWidth = 0.38F;
		oneHighWidth = 0.82F;
		oneLowWidth = 0.37F;
		carrierEnabled = true;
		
		initWaveforms();
	}
	
	int throttleScale = 127;
	
	@Override
	protected final void applyDefaults(){		
		applySettings(1, 1);
	}
		
	@Override
	public final void encode(HeliControl frame){
		
		/*** Encoding  ***/
		int[] encoded = new int[4];
		int roll=0;	
		
		// Roll and pitch centre on 8 and move 7 either way: rollPlus 1 gives 15, rollMinus 1 gives
		// 1, and both 0 give 8.
		roll=(int)(((frame.rollPlus > frame.rollMinus) ? (frame.rollPlus*7) : (-frame.rollMinus*7)) +8);	
		int pitch=(int)(((frame.pitchMinus > frame.pitchPlus) ? (-frame.pitchMinus*7) : (frame.pitchPlus*7)) +8 );
		// Yaw 0 gives 31.
		int yaw = (int) ((frame.yaw*(32-1.0)/32) + 31);
		
		/* Encoding for heli ctrl */
		if(frame.secondaryAction){
			encoded[3] |= 1<<6;
			// Action flags are cleared once encoded, so a single click sets its bit in one frame
			// only.
			frame.secondaryAction = false;
		}	
		if(frame.primaryAction){
			encoded[3] |=1<<7;
			frame.primaryAction = false;
		}
			
		// Throttle 0.5 gives 63 in the low bits, and bit 7 is always set.
		encoded[0] |= (int) (frame.throttle * (throttleScale));
		encoded[0] |=  1<<7;
		// Byte 1 packs roll low and pitch high; roll 15 with pitch 8 gives 0x8F.
		encoded[1] |=   roll + (pitch<<4);
		encoded[2] |=  yaw;
		
		// Channel sets bits 7 and 6 of byte 2: A leaves both clear, B sets bit 7, and C sets both.
		switch(frame.channel)
		{
		case CHANNEL_A:
			encoded[2] |=0<<7;
			encoded[2] |=0<<6;
			break;
		case CHANNEL_B:
			encoded[2] |=1<<7;
			encoded[2] |=0<<6;
			break;
		case CHANNEL_C:
			encoded[2] |=1<<7;
			encoded[2] |=1<<6;
			break;
		}
		
		// checksum: low 6 bits of the sum of the first three bytes
		encoded[3] |= (encoded[1] + encoded[0] +encoded[2] ) & 0x3f;
		sendBits(encoded,32,false);
	}

	@Override
	protected final void buildHeader(){
		appendSpace(headerWave, WaveSegment.HEADER_H, (int)(headerHighWidth * 44) );
		if(headerHighWidth > 0)
		{
			// headerHighWidth is changed in place: the leading space uses 0.34 (14 samples), the
			// first mark 0.4 (17) and the last mark 1.65 (72), and 1.65 stays in the field
			// afterwards.
			headerHighWidth = 0.4F;
			appendMark(headerWave, WaveSegment.HEADER_H, (int)(headerHighWidth * 44));
			headerHighWidth = 1.65F;
		}
		if(headerLowWidth>0)	appendSpace(headerWave, WaveSegment.HEADER_L, (int)(headerLowWidth*44) );
		if(headerHighWidth > 0) appendMark(headerWave, WaveSegment.HEADER_H, (int)(headerHighWidth * 44));
	}

	@Override
	protected final void buildOneBit(){
		// A one is a 16-sample space followed by a 36-sample mark.
		if(oneLowWidth > 0) appendSpace(oneWave, WaveSegment.COMMAND1_L, (int)(oneLowWidth*44) );
		if(oneHighWidth > 0) appendMark(oneWave, WaveSegment.COMMAND1_H, (int)(oneHighWidth*44) );		
	}

	@Override
	protected final void buildZeroBit(){
		// A zero is a 16-sample space followed by an 18-sample mark, so only the mark length
		// separates the two bits.
		if(zeroLowWidth>0)	appendSpace(zeroWave, WaveSegment.COMMAND0_L, (int)(zeroLowWidth*44) );
		if(zeroHighWidth > 0) appendMark(zeroWave, WaveSegment.COMMAND0_H, (int)(zeroHighWidth*44) );		
	}
}
