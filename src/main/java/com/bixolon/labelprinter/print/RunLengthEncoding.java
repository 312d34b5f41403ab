/*
 * Run-length encodes a byte array. Runs of 0x00 or 0xFF become the marker byte followed by a count
 * from 1 to 255, and every other byte is copied as is. encode writes into a buffer of
 * BUFFER_CAPACITY bytes and returns only the prefix that was filled.
 */
package com.bixolon.labelprinter.print;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class RunLengthEncoding {
	private static final String TAG = RunLengthEncoding.class.getSimpleName();
	public static final boolean D = false;
	private static int FIRST_HEIGHT = 600;
	private static int HEIGHT = 200;
	static int BUFFER_CAPACITY = 172032;
	
	public static byte[] encode(byte[] source, int width, int height){
		final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_CAPACITY);

		compress(source, buffer, source.length, 0, source.length);
		return Arrays.copyOfRange(buffer.array(), 0, buffer.position());
	}	

	private static int compress(byte[] source, ByteBuffer destination, int dataLength, int offset, int endPosition) {
		int index = 0; 
		int codeCount=0;
		byte runCodeByte = 0;		

		while(index < dataLength){
			if(source[index + offset] == (byte)0){
				codeCount = getCodeCount(source, (byte) 0, index + offset, endPosition);				
				runCodeByte = (byte) 0;				
				destination.put(runCodeByte);	// Identifier code				
				destination.put((byte)codeCount);						
				// Adding codeCount-1 here, plus the increment below, skips the whole run. For
				// example, 00 00 00 7A encodes as 00 03 7A, and a lone 00 grows to 00 01.
				index += codeCount - 1;		
			}
			else if((source[index + offset] & 0xFF) == 0xFF){
				codeCount = getCodeCount(source, (byte) 0xFF, index + offset, endPosition);
				runCodeByte = (byte) 0xFF;
				destination.put(runCodeByte);	// Identifier code	
				destination.put((byte)codeCount);										
				index += codeCount - 1;								
			}
			else{
				destination.put(source[index + offset]);
			}
			index++;
		}
		return index;
	}		

	/**
	 * The count stops at 255 so that it fits in one byte; a longer run is emitted as several
	 * pairs. For example, 300 zeros give 00 FF 00 2D.
	 */
	private static int getCodeCount(byte[] source, byte code, int start, int end) {
		int count = 0;
		for (int i = start; i < end; i++) {
			if (code != source[i]) 
				break;
			if (++count == 0xFF) 
				break;
		}
		return count;
	}
}
