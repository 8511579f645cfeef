/*
 * Exercises BitOperations at the level of single bits. Bit 0 is the high bit of byte 0. The tests
 * cover reading and writing bits and runs of bits, bit and hex text, and numbers turned into bytes
 * and back in either byte order. Many reads go through atBit4, so each value is stored from bit 4
 * and straddles byte boundaries.
 */
package com.dorlarix.utils.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitOperationsTest {

	/** Writes the bytes of n, in the given byte order, at bit 4 of a buffer one byte longer. */
	private static byte[] atBit4(Number n, boolean bigEndian) {
		// One spare byte leaves room for the four-bit shift: n bytes written from bit 4 end at bit
		// 8n+3, inside byte n.
		byte[] bytes = BitOperations.getNumberBytes(n, bigEndian);
		byte[] data = new byte[bytes.length + 1];
		BitOperations.setBits(data, 4, BitOperations.getBitString(bytes));
		return data;
	}

	@Test
	public void bitsNumbersAndStrings() {
		byte[] data = BitOperations.getBytes("1010000011110000");
		assertArrayEquals(new byte[] { (byte) 0xA0, (byte) 0xF0 }, data);
		// 0xA0 is 10100000 counted from its high bit, so bit 2 is 1.
		assertEquals(1, BitOperations.getBit(data, 2));
		// Bits 8 to 11 are the high nibble of 0xF0, read as the number 0xF.
		assertEquals(0xF, BitOperations.getBits(data, 8, 4));
		assertEquals("0000", BitOperations.getBitString(data, 4, 4));
		// Bit 15 is the low bit of byte 1, which turns 0xF0 into 0xF1.
		BitOperations.setBit(data, 15, true);
		assertEquals((byte) 0xF1, data[1]);
		assertEquals("10100000 11110001", BitOperations.getBinaryString(data));
		// Hex comes out in lower case with a dot between bytes.
		assertEquals("a0.f1", BitOperations.getHexString(data));

		// 256 becomes four bytes, most significant first when bigEndian is true.
		assertArrayEquals(new byte[] { 0, 0, 1, 0 }, BitOperations.getNumberBytes(256, true));
		assertEquals(256, BitOperations.get32BitSignedInteger(BitOperations.getNumberBytes(256, true), true));
		assertEquals(-1L, BitOperations.get64BitSignedInteger(BitOperations.getNumberBytes(-1L, true), true));
		assertEquals(-2.5f, BitOperations.get32BitFloat(BitOperations.getNumberBytes(-2.5f, true), true), 0);
		assertEquals(1.5f, BitOperations.get32BitFloat(atBit4(1.5f, true), 4, true), 0);
		assertEquals(-3.25, BitOperations.get64BitFloat(atBit4(-3.25, true), 4, true), 0);
		assertEquals(6.0, BitOperations.get64BitFloat(BitOperations.getNumberBytes(6.0, false), false), 0);
	}

	@Test
	public void setBitsShorterThanStartOffset() {
		// "111" written from bit 5 of a single byte fills bits 5 to 7, its three low bits, which
		// gives 0x07.
		assertEquals((byte) 0x07, BitOperations.setBits((byte) 0, 5, "111"));
		byte[] data = new byte[3];
		// Ten ones from bit 13 cover bits 13 to 22: the three low bits of byte 1 (0x07) and the
		// seven high bits of byte 2 (0xFE), with byte 0 untouched.
		BitOperations.setBits(data, 13, "1111111111");
		assertArrayEquals(new byte[] { 0, 0x07, (byte) 0xFE }, data);
	}

	@Test
	public void signedReadsGiveBackWhatWasWritten() {
		assertEquals(1, BitOperations.get32BitSignedInteger(BitOperations.getNumberBytes(1, false), 0, false));
		assertEquals(-1, BitOperations.get32BitSignedInteger(BitOperations.getNumberBytes(-1, false), 0, false));
		// -5 stored from bit 4 must keep its sign in both byte orders.
		assertEquals(-5, BitOperations.get32BitSignedInteger(atBit4(-5, true), 4, true));
		assertEquals(-5, BitOperations.get32BitSignedInteger(atBit4(-5, false), 4, false));
		assertEquals(-7L, BitOperations.get64BitSignedInteger(BitOperations.getNumberBytes(-7L, false), false));
		assertEquals(-7L, BitOperations.get64BitSignedInteger(atBit4(-7L, true), 4, true));
	}

	@Test
	public void littleEndianFloatsAtAnyOffset() {
		assertEquals(1.0f, BitOperations.get32BitFloat(atBit4(1.0f, false), 4, false), 0);
		assertEquals(1.0, BitOperations.get64BitFloat(atBit4(1.0, false), 4, false), 0);
	}

	@Test
	public void negativeZeroAtAnUnalignedOffset() {
		// was 0.0: the sign of zero was dropped off the byte boundary
		for (boolean bigEndian : new boolean[] { true, false }) {
			// Comparing text tells -0.0 from 0.0, which assertEquals with delta 0 treats as equal;
			// only the sign bit is set, and it must survive the shift.
			assertEquals("-0.0", String.valueOf(BitOperations.get32BitFloat(atBit4(-0.0f, bigEndian), 4, bigEndian)));
			assertEquals("-0.0", String.valueOf(BitOperations.get64BitFloat(atBit4(-0.0, bigEndian), 4, bigEndian)));
		}
	}

	@Test
	public void hexStringOfWholeInt() {
		// The whole int prints as four bytes, leading zero bytes included, with the given
		// separator between them.
		assertEquals("ff112233", BitOperations.getHexString(0xFF112233, ""));
		assertEquals("00.00.01.ff", BitOperations.getHexString(0x1FF, "."));
	}
}
