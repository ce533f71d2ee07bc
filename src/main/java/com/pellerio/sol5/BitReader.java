/*
 * Reads bit fields most-significant bit first from a byte array, using a cursor made of a byte
 * index and a 0-7 bit offset. setData rewinds the cursor, and the skip, seek and align methods
 * move the same cursor that readBits advances.
 */
package com.pellerio.sol5;

class BitReader {
	private int bitOffset = 0;
	public byte[] data = null;
	public int bytePos = 0;

	public void setData(byte[] d) {
		data = d;
		bitOffset = 0;
		bytePos = 0;
	}

	public BitReader() {
	}

	public int readBits(int bits) {
		if (data == null)
			return 0;

		int val = 0;
		int bit = 0;
		// The field fits in the current byte: mask off the bits already read, then shift right;
		// e.g. offset 2 and 3 bits keep mask 0x3F and shift right by 3.
		if (8 - bitOffset >= bits) {
			val = (((data[bytePos]) & ((1 << (8 - bitOffset)) - 1)) >> 8
					- bitOffset - bits);
			val &= ((1 << bits) - 1);
			bitOffset += bits;
			if (bitOffset == 8) {
				bytePos++;
				bitOffset = 0;
			}
		} else {
			// The field spans bytes: take the rest of this byte, append whole bytes, then append
			// the high bits of the last, partial byte.
			val = ((data[bytePos]) & ((1 << (8 - bitOffset)) - 1));
			bit = bits - (8 - bitOffset);
			bytePos++;

			while (bit > 7) {
				val <<= 8;
				val += (data[bytePos++] & 0xFF);
				bit -= 8;
			}
			if (bit > 0) {
				val <<= bit;
				val += ((data[bytePos] >> (8 - bit)) & ((1 << bit) - 1));
			}
			bitOffset = bit;
		}
		return val;
	}

	public void skipBits(int bits) {
		int bit = bitOffset + bits;
		bytePos += (bit >> 3);
		bitOffset = bit & 7;
	}
		
	/**
	 * Returns the smallest width, at least 1, with 2^bits >= value: 5 gives 3, 8 gives 3, and 0 or
	 * 1 give 1.
	 */
	public static int bitsNeeded(int value) {
		int bits = 1;
		while ((1 << bits) < value)
			++bits;
		return bits;

	}

	public int getBitPosition() {
		return (bytePos << 3) + bitOffset;
	}
	
	public int readSignedBits(int n) {
		int v = readBits(n);
		if ((v & (1 << (n - 1))) != 0) {
			// The top bit is set, so bits n and up are filled with ones: the 4-bit value 14
			// becomes -2.
			return (v | (0xFFFFFFFF << (n)));
		}
		return v;
	}	
	
	// Seek to this particular bit position in the stream
	public void seekToBit(int bitPosition) {
	    bytePos = bitPosition >> 3;
	    bitOffset = bitPosition & 7;
	}	
	
	// Seek to the next byte boundary if we're not already aligned
	public void alignToByte() {
	    if (bitOffset != 0) {
	        bytePos++;
	        bitOffset = 0;
	    }
	}	
}
