package com.dorlarix.utils.math;

import com.dorlarix.utils.string.StringUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Static helpers for reading and writing bits, bytes and numbers. Bit positions run from 0 at the
 * highest bit of the first byte, so bit 9 is the second-highest bit of data[1].
 */
public final class BitOperations {
	private BitOperations() {
		
	}
  /**
   * Sizes in bytes of the Java primitive types. A boolean is counted as one byte, and SIZEOF_BYTE
   * takes that same value.
   */
  public static final int SIZEOF_BOOLEAN = 1;
  public static final int SIZEOF_BYTE = SIZEOF_BOOLEAN;
  public static final int SIZEOF_CHAR = 2;
  public static final int SIZEOF_DOUBLE = 8;

  public static final int SIZEOF_FLOAT = 4;
  public static final int SIZEOF_INT = 4;
  public static final int SIZEOF_LONG = 8;
  public static final int SIZEOF_SHORT = 2;

  /*
   * Methods for bit string operations. Bit position 0 is the "left", highest
   * value bit.
   */

  /**
   * Utility buffer for number conversions.
   */
  private static ByteBuffer bsBuf;

  /* **** Methods for getting bits from bit strings **** */

  /**
   * Get the state of singe bit at {@code bitPos} in an array of bytes.
   * 
   * @param data
   *          - The array of bytes containing the bit data.
   * @param bitPos
   *          - The bit position (0.. the total length of the array in bits
   *          {@code data.length * 8 - 1}).
   * @return 1 if the bit is on ( 1 ) or 0 if it is off (0).
   */
  public static int getBit(final byte[] data, final int bitPos) {
    // An empty array gives maxPos -1, so every position fails. Negative positions are not checked
    // here; they fail later in the array lookup or in the per-byte range check.
    int maxPos = data.length * 8 - 1;
    if (bitPos > maxPos) {
      final String msg = "Illegal bitPos: " + bitPos + ", maximum bitPosition : " + maxPos;
      throw new ArrayIndexOutOfBoundsException(msg);
    }
    // Bit 13, for example, is byte 1, position 5 within that byte.
    int posByte = bitPos / 8;
    int bitPosInByte = bitPos % 8;
    byte valByte = data[posByte];

    return getBit(valByte, bitPosInByte);
  }

  /**
   * Method to obtain the value of a bit of a byte at position {@code bitPos}.
   * This method will return a value result of an unsigned bit (1 or 0). Bit
   * position 0 starts at "left" or the big endian (highest value) of a bit
   * stream (8 bits).
   * 
   * @param valByte
   *          - the byte containing the bit value
   * @param bitPosInByte
   *          - the position of the bit to get in the byte, from 0 .. 7
   * @return the value (1 or 0) of the bit at bitPos
   */
  public static int getBit(final byte valByte, final int bitPosInByte) {
    if (bitPosInByte > 7 || bitPosInByte < 0) {
      final String msg = "bitPosInByte: " + bitPosInByte
          + ", maximum bit position is 7, minimum position is 0";
      throw new IllegalArgumentException(msg);
    }
    // The cast back to byte keeps the sign, so the shift below is arithmetic; the final mask of 1
    // drops the sign-extended bits. For 0xA0 (-96) at position 2: shift 5, -96 >> 5 is -3, and -3
    // & 1 is 1.
    byte byteAsInt = (byte) (valByte & 0xff);
    // Position 0 needs a shift of 7 and position 7 a shift of 0.
    int shift = 8 - (bitPosInByte + 1);
    int shiftedBit = byteAsInt >> shift;
    int valInt = shiftedBit & 1;
    return valInt;
  }

  /**
   * Get the integer value of a range of bits of <code>data</code>. The bit
   * offset is the position of the bit (0 starts at the left highest value
   * side).
   * 
   * @param data
   *          - The byte array containing the unsigned values of the bits.
   * @param startPos
   *          - the starting bit position inclusive.
   * @param length
   *          - the number of bits to get. ( positions startPos to
   *          startPos + length - 1)
   * @return An interger value.
   */
  public static int getBits(final byte[] data, final int startPos, final int length) {
    return getBits(data, startPos, length, true);
  }

  /**
   * Get the integer value of a range of bits of <code>data</code>. The bit
   * offset is the position of the bit (0 starts at the left highest value
   * side).
   * 
   * @param data
   *          - The byte array containing the unsigned values of the bits.
   * @param startPos
   *          - the starting bit position inclusive.
   * @param length
   *          - the number of bits to get. ( positions startPos to
   *          startPos + length - 1)
   * @param bigEndian
   *          - whether the bits are in Java bit order. If false the bit string
   *          is reversed before it is converted.
   * @return An interger value.
   */
  public static int getBits(final byte[] data, final int startPos, final int length,
      boolean bigEndian) {
    // The range becomes a string of '0' and '1' that Integer.parseInt reads, so the result is
    // never negative. An empty range, or 32 bits whose first bit is 1, throws
    // NumberFormatException; 31 bits always fit.
    String bitString = getBitString(data, startPos, length);

    if (!bigEndian) {
      // Little endian here means the bits of the selected range are reversed, not its bytes:
      // "0011" becomes "1100", which is 12.
      bitString = StringUtils.reverse(bitString);
    }
    return Integer.parseInt(bitString, 2);
  }

  /**
   * Get the integer value of all bits of {@code data}.
   * 
   * @param data
   *          - The byte array containing the unsigned values of the bits.
   * @param bigEndian
   *          - whether the bits are in Java bit order. If false the bit string
   *          is reversed before it is converted.
   * @return The bit values.
   */
  public static int getBits(final byte[] data, final boolean bigEndian) {
    // Reads the whole array, so it only works for arrays of at most 4 bytes, and for 4 bytes only
    // if the bit that ends up first is 0.
    return getBits(data, 0, data.length * 8, bigEndian);
  }

  /**
   * Get the integer value of all bits of {@code data} in Java bit order.
   * 
   * @param data
   *          - The byte array containing the unsigned values of the bits.
   * @return The bit values.
   */
  public static int getBits(final byte[] data) {
    return getBits(data, 0, data.length * 8, true);
  }

  /**
   * Get the integer value of a range of bits of a byte. The bit offset is the
   * position of the bit (0-7, 0 starts at the left highest value or big endian
   * side).
   */
  public static int getBits(final byte data, final int startPos, final int length) {
    return getBits(data, startPos, length, true);
  }

  /**
   * Get the integer value of a range of bits of a byte. The bit offset is the
   * position of the bit (0-7, 0 starts at the left highest value or big endian
   * side).
   */
  public static int getBits(final byte data, final int startPos, final int length,
      final boolean bigEndian) {
    // The single byte becomes a one-element array, so positions past 7 are rejected by the array
    // version's bound check.
    return getBits(new byte[] { data }, startPos, length, bigEndian);
  }

  /**
   * Get the entire bit string value for <code>data</code> as an integer.
   * 
   * @param data
   *          - The value to get the bits of.
   * @return The value.
   */
  public static int getBits(final byte data) {
    return getBits(data, 0, 8);
  }

  /**
   * Get the entire bit string value for <code>data</code> as an integer.
   * 
   * @param data
   *          - The value to get the bits of.
   * @return The value.
   */
  public static int getBits(final byte data, boolean bigEndian) {
    return getBits(data, 0, 8, bigEndian);
  }

  /**
   * Get the entire bit string value for <code>data</code>.
   * 
   * @param data
   *          - the byte of data to get the bit string for.
   * @return a string with the string bits
   */
  public static String getBitString(byte data) {
    return getBitString(data, 0, 8);
  }

  /**
   * Get the bit string value for a sub string of a byte. The bit offset is the
   * position of the bit (0-7, 0 starts at the left highest value side).
   * 
   * @param data
   *          - a byte to get the sub string for.
   * @param startPos
   *          - the starting position of the bit string (inclusive). startPos
   *          &gt;=0 and startPos &lt;= 7.
   * @param length
   *          - The length of the bit sub string to get values for. The end of
   *          the string must be at most 7. (startPos + length-1) &lt;=7.
   * @return a string with the bit values at startPos and startPos+1,
   *         ..., startPos + length - 1.
   */
  public static String getBitString(final byte data, final int startPos, final int length) {
    // A length of 0 gives endPos below startPos and is rejected below, so at least one bit is
    // always returned.
    int endPos = (startPos + length) - 1;
    if (endPos > 7) {
      throw new IllegalArgumentException(
          "maximum bit position is 7, length calculates to bitPos: " + endPos);
    }
    if (endPos < startPos || startPos < 0) {
      final String msg = "StartPos :" + startPos + ", length: " + length
          + " startPos + length - 1 must be greater than startPos and greater than zero.";
      throw new IllegalArgumentException(msg);
    }
    StringBuffer binaryBuffer = new StringBuffer();
    for (int i = startPos; i <= endPos; i++) {
      binaryBuffer.append(getBit(data, i));
    }
    return binaryBuffer.toString();

  }

  /**
   * Obtain a string containing the bits of an array of bytes from position 0 to
   * {@code data.length * 8 - 1}.
   * 
   * @param data
   *          - the array of bytes to get the bit string for.
   * @return the string of bits corresponding to the bits found in {@code data}
   *         .
   */
  public static String getBitString(final byte[] data) {
    return getBitString(data, 0, data.length * 8);
  }

  /**
   * Obtain a string containing the bits from {@code startPos} to
   * ({@code startPos} + {@code length} - 1) of an array of bytes.
   * {@code startPos} starts to the "left": bit 0 is the highest value bit.
   * 
   * @param data
   *          - the array of bytes to get the bit string for.
   * @param startPos
   *          - the starting bit position (0 ... {@code data.length *8 -1}).
   * @param length
   *          the length of bits to get, {@code startPos} + {@code length} -1 can
   *          not be longer then the maximum bit position.
   * @return the string of bits corresponding to the bits found in
   *         {@code data} .
   */
  public static String getBitString(final byte[] data, final int startPos, final int length) {
    // Only the end position is checked here; a length of 0 returns an empty string.
    int maxPos = data.length * 8 - 1;
    int endPos = (startPos + length) - 1;
    if (endPos > maxPos) {
      final String msg = "Illegal length: " + length + ". Computes to bitPos : " + endPos
          + ", maximum bitPosition : " + maxPos;
      throw new ArrayIndexOutOfBoundsException(msg);
    }
    StringBuffer binaryBuffer = new StringBuffer();
    for (int i = startPos; i <= endPos; i++) {
      binaryBuffer.append(getBit(data, i));
    }
    return binaryBuffer.toString();
  }

  /**
   * Get an array of 8-bit bytes from the bit string {@code bitString}. For
   * example the String "11110000" is converted to the byte 240 (as a signed
   * Java byte, -16).
   * 
   * @param bitString
   *          the bit string to get the bits for. If the {@code bitString} is
   *          not a multiple of 8 the array returned will have one more byte
   *          holding the remaining bits.
   * @return the byte array or bits corresponding to the String.
   * @throws NumberFormatException
   *           if <code>bitString</code> is empty or not a binary string.
   */
  public static byte[] getBytes(String bitString) {
    // A null bitString fails here on length() with NullPointerException; an empty one reaches
    // stringBitCheck and throws NumberFormatException.
    return getBytes(bitString, bitString.length());
  }

  /**
   * Construct a byte array from the bit string {@code bitString}. The array
   * will be numberOfBits div 8 long, ( +1 if there is a remainder). That is to
   * say there will be one byte for every 8 bits, if there is a remainder the
   * remaining bits will be in array[length-1].
   * 
   * @param bitString
   *          the bit string to get the value for.
   * @param numberOfBits
   *          the number of bits to be found in the resulting array of bytes.
   * @return a byte array with {@code numberOfBits} extracted from
   *         {@code bitString}.
   * @throws NumberFormatException
   *           if bitString is null, empty, too short or not binary.
   */
  public static byte[] getBytes(String bitString, int numberOfBits) {
    return getBytes(bitString, 0, numberOfBits);
  }

  /**
   * Construct a array from the bit string <code>bitString</code>. The length of
   * the array will be (numberOfBits div 8) + (1 if numberOfBits %8 &gt; 0).
   * 
   * @param bitString
   *          the bit string to get the value for.
   * @param startPos
   *          the number of bits to offest the start of <code>bitString</code>.
   * @param numberOfBits
   *          the number of bits to set from the string of bits in the resulting
   *          array of bytes.
   * @throws NumberFormatException
   *           if bitString is null, empty, not binary or if numberOfBits +
   *           startPos is greater then the number of bits in bitString.
   */
  public static byte[] getBytes(final String bitString, final int startPos, final int numberOfBits) {
    // After this call bitBytes holds exactly numberOfBits binary characters taken from startPos.
    String bitBytes = stringBitCheck(bitString, startPos, numberOfBits);
    // Bytes needed, rounded up: 12 bits give floor 1 and mod 4, so two bytes. The partial last
    // byte is filled from its high bit, leaving its low bits 0, so "111100001111" yields {0xF0,
    // 0xF0}.
    int mod = numberOfBits % 8;
    int floor = numberOfBits / 8;

    int ceiling = floor + (mod > 0 ? 1 : 0);

    byte[] ba = new byte[ceiling];
    if (numberOfBits > bitBytes.length()) {
      bitBytes = bitBytes.substring(0, bitBytes.length());
    }
    // The new array starts all zero, so only the '1' characters change anything.
    setBits(ba, 0, bitBytes);
    return ba;
  }

  /**
   * Set the bit at <code>posBit</code> of a byte to 0 or 1 (on or off).
   * 
   * @param b
   *          The byte to set the bit for.
   * @param posBit
   *          The bit to set (position).
   * @param on
   *          Whether the bit should be set (on) or removed (0, false, off).
   * @throws IndexOutOfBoundsException
   *           if posBit is less than zero or greater than 7.
   * @return the byte with the bit changed.
   */
  public static byte setBit(final byte b, final int posBit, final boolean on) {
    if ((posBit < 0 || posBit >= 8)) {
      throw new IndexOutOfBoundsException("posBit must be between 0 and 7, inclusive.");
    }
    int val = on ? 1 : 0;
    // 65407 is 0xff7f: shifted right by posBit its low byte has a zero only at
    // the bit being set, which clears that bit in b.
    byte oldByte = (byte) (65407 >> posBit & b & 0xFF);
    // Moves the requested value 7 - posBit places left and ORs it into the byte with that bit
    // cleared. Turning on position 2 adds 0x20.
    byte newByte = (byte) ((val << 8 - (posBit + 1)) | oldByte);
    return newByte;
  }

  /**
   * Set the bit at <code>bitPos</code> of an array of byte(s) to 1 or 0.
   * 
   * @param data
   *          the array of bytes to set the bit for.
   * @param bitPos
   *          the bit to set in the array, which starts at position 0 for the
   *          entire byte array.
   * @param on
   *          whether to set ( 1 or true) or unset ( 0 or false) the bit.
   * @throws ArrayIndexOutOfBoundsException
   *           if <code>bitPos</code> is not less than the length of the byte
   *           array *8.
   */
  public static void setBit(final byte[] data, final int bitPos, final boolean on) {
    // No bound check here. A position past the end fails on data[posByte] with
    // ArrayIndexOutOfBoundsException; a negative one fails in that lookup or in the byte version's
    // range check.
    int posByte = bitPos / 8;
    int bitPosInByte = bitPos % 8;
    byte oldByte = data[posByte];
    // The array is changed in place.
    data[posByte] = setBit(oldByte, bitPosInByte, on);
  }

  /**
   * Set the bits of <code>b</code> starting at position 0 to
   * <code>bitString</code>. The result is discarded.
   * 
   * @param b
   *          byte to set bits for.
   * @param bitString
   *          the binary string of bits to set.
   * @throws NumberFormatException
   *           if bitString is not a binary string.
   */
  public static void setBits(byte b, String bitString) {
    setBits(b, 0, bitString);
  }
  
  /**
   * Set the bits of <code>b</code> at <code>startPos</code> to <code>bitString</code>.
   * 
   * @param b
   *          byte to set bits for.
   * @param startPos
   *          the starting position of the bits to set. 0 is the highest bit or
   *          big endian side of the bits.
   * @param bitString
   *          the binary string of bits to set.
   * @throws NumberFormatException
   *           if bitString is not a binary string.
   * @throws IndexOutOfBoundsException
   *           if startPos is less then zero or greater than 7 or
   *           startPos + bitString.length is greater than 8.
   * @return the byte with the bits changed.
   */
  public static byte setBits(final byte b, final int startPos, final String bitString) {
    if (startPos < 0 || startPos >= 8) {
      throw new IndexOutOfBoundsException("startPos must be between 0 and 7, inclusive");
    }
    if (!StringUtils.isBinary(bitString)) {
      throw new NumberFormatException("bitString must be a bit string of zeros and ones.");
    }
    int len = bitString.length();
    if (startPos + len > 8) {
      throw new IndexOutOfBoundsException("startPos + bitString length can not be greater than 8.");
    }
    // newByte is a local copy, so if a later position runs past 7 and setBit throws, the caller's
    // byte stays as it was.
    byte newByte = b;
    if (len > 0) {
      boolean on = false;
      // Character i goes to position startPos + i; any position beyond 7 makes setBit throw
      // IndexOutOfBoundsException.
      for (int i = 0; i < len; i++) {
        on = bitString.charAt(i) == '1' ? true : false;
        newByte = setBit(newByte, startPos + i, on);
      }
    }
    return newByte;
  }

  /**
   * Set the bits of <code>data</code> at <code>startPos</code> to <code>bitString</code>.
   * The starting position of bits is 0. Setting the bits of a variable beyond
   * the length of the bits of the first byte will encompass the consecutive
   * bytes of <code>data</code> array.
   * @param data
   *          bytes to set bits for.
   * @param startPos
   *          the starting position of the bits to set. 0 is the highest bit or
   *          big endian side of the bits.
   * @param bitString
   *          the binary string of bits to set.
   * @throws NullPointerException
   *           if data is null.
   * @throws IndexOutOfBoundsException
   *           if the bits to set would be outside the bounds of the array.
   * @throws NumberFormatException
   *           if bitString is not a binary string.
   */
  public static void setBits(final byte[] data, final int startPos, final String bitString) {
    if (data == null) {
      throw new NullPointerException("data is null.");
    }
    if (!StringUtils.isBinary(bitString)) {
      throw new NumberFormatException("bitString must be a bit string of zeros and ones.");
    }
    int len = bitString.length();
    if (len > 0) {
      // Worked example for startPos 13 and a 10-bit string: startByte 1, startPosInByte 5, bitSpan
      // 15, so two bytes are touched, data[1] and data[2].
      int startByte = startPos / 8;
      int startPosInByte = startPos % 8;
      int bitSpan = startPosInByte + len;
      int byteModifyCount = bitSpan / 8 + ((bitSpan % 8) > 0 ? 1 : 0);
      // The whole span is checked before any byte is written, so a request past the end of the
      // array leaves data unchanged.
      if (byteModifyCount + startByte > data.length) {
        throw new IndexOutOfBoundsException(
            "startPos and bitString length are outside the bounds of the byte array.");
      }
      int remainLen = len;
      int currentPos = 0;
      byte oldByte;
      byte newByte;
      String subStr;
      // In the example above, the first pass writes 3 bits at positions 5 to 7 of data[1]. The
      // second pass writes the remaining 7 bits from position 0 of data[2].
      for (int i = 0; i < byteModifyCount && remainLen > 0; i++) {
        oldByte = data[startByte + i];
        // take only the bits that fit into the rest of the current byte
        subStr = bitString.substring(currentPos,
            currentPos + Math.min(8 - startPosInByte, remainLen));
        newByte = BitOperations.setBits(oldByte, startPosInByte, subStr);
        data[startByte + i] = newByte;
        int modifyCount = subStr.length();
        remainLen -= modifyCount;
        currentPos += modifyCount;
        // Every byte after the first is written from its highest bit.
        startPosInByte = 0;

      }
    }
  }

  /**
   * Obtain the bit string for a numeric number (wrappers of Double, Float,
   * Long, Integer, Short, Byte).
   * 
   * @param n
   *          The number to get the bit string for.
   * @param bigEndian
   *          Whether the byte order of bit string is big endian or little
   *          endian.
   * @throws NullPointerException
   *           if n is null.
   * @throws IllegalArgumentException
   *           if the type of n is not a java primitive wrapper type.
   * @return a string containing the binary bit for the number in n.
   */
  public static String getBitString(Number n, boolean bigEndian) {
    // Byte order follows bigEndian, but within each byte the bits stay highest first. Integer 1 in
    // little endian gives "00000001" followed by 24 zeros.
    byte[] ba = getNumberBytes(n, bigEndian);
    return getBitString(ba);

  }

  /**
   * Obtain the byte array of a Java numeric wrapper instance e.g
   * {@code Double}, {@code Integer}, etc.
   * 
   * @param n
   *          the number to get the bytes for.
   * @param bigEndian
   *          whether the bytes are written in big-endian or little endian
   *          byte order.
   * @throws NullPointerException
   *           if {@code n} is null.
   * @throws IllegalArgumentException
   *           if {@code n} is not a Java wrapper numeric type.
   * @return a byte array with the bytes of {@code n}.
   */
  public static byte[] getNumberBytes(Number n, boolean bigEndian) {
    // One buffer is shared by all calls and created on first use. 255 bytes is far more than the 8
    // that the widest type writes.
    if (bsBuf == null) {
      bsBuf = ByteBuffer.allocate(255);
    }
    // Every step on the buffer runs while holding its lock. The read-back below depends on no
    // other call moving the position in between.
    synchronized (bsBuf) {
      // clear resets the position to 0, so the position after the put below equals the size of
      // this value alone.
      bsBuf.clear();

      // The order is set before the put because put writes using the current order.
      bsBuf.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
      if (n instanceof Double) {
        bsBuf.putDouble((Double) n);
      } else if (n instanceof Long) {
        bsBuf.putLong((Long) n);
      } else if (n instanceof Float) {
        bsBuf.putFloat((Float) n);
      } else if (n instanceof Integer) {
        bsBuf.putInt((Integer) n);
      } else if (n instanceof Short) {
        final short val = (Short) n;
        bsBuf.putShort(val);
      } else if (n instanceof Byte) {
        // A single byte has no byte order, so it is returned without touching the buffer.
        final byte val = (Byte) n;
        return new byte[] { val };
      } else if (n == null) {
        throw new NullPointerException("n can not be null.");
      } else {
        final String msg = "Unknown number type: " + n.getClass()
            + ". Only primitive and their wrapper types supported.";
        throw new IllegalArgumentException(msg);
      }
      // Bytes written: 8 for Double and Long, 4 for Float and Integer, 2 for Short.
      int len = bsBuf.position();
      byte[] ba = new byte[len];
      // The put moved the position to the end of the value; it goes back to 0 to read the value
      // out.
      bsBuf.position(0);
      bsBuf.get(ba);
      return ba;

    }
  }

  /**
   * Get a string representing the bits of an array of bytes, see
   * {@link #getBinaryString(byte)}.
   * 
   * @param data
   *          the string representation of the bits of data will be returned.
   * @return a string of bits with each 8 bits delimited with spaces, the high
   *         order bit is the first bit of each byte. If {@code data} is null an
   *         empty string is returned.
   */
  public static String getBinaryString(byte[] data) {

    // A null array gives "", and bytes are separated by single spaces: {1, -1} gives "00000001
    // 11111111".
    StringBuilder builder = new StringBuilder();
    if (data != null) {

      int length = data.length;
      for (int i = 0; i < length; i++) {
        String binaryStr = getBitString(data[i], 0, 8);
        builder.append(binaryStr);
        if (i < length - 1) {
          builder.append(" ");
        }
      }
    }
    return builder.toString();
  }

  /**
   * @param data
   *          the string representation of the bits of data will be returned.
   * @return a string of the 8 bits of data.
   */
  public static String getBinaryString(byte data) {
    return getBinaryString(new byte[] { data });
  }

  /* **** Methods for viewing bits ******* */
  /**
   * Get the hex string for byte {@code i}.
   * 
   * @param i
   *          the byte to get the hex string for, passed as an int; only the
   *          low 8 bits are used.
   * @return a hex string.
   */
  public static String getHexString(int i) {
    // The cast keeps only the low 8 bits: 0x1ff gives "ff".
    return getHexString(new byte[] { (byte) i });
  }

  /**
   * See {@link #getHexString(byte[],String)}.
   * 
   * @param i
   *          the int to get the hex string for; all 4 bytes are used, the
   *          highest byte first.
   * @param sep
   *          the string unit to use between 2 char hex strings, if null then
   *          all hex digits are concatenated.
   * @return a hex string.
   */
  public static String getHexString(int i, String sep) {
    return getHexString(new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i }, sep);
  }

  /**
   * See {@link #getHexString(byte[],String)} with unit <code>.</code>
   * 
   * @param data
   *          a byte array to convert, the bits viewed as java byte.
   * @return a hex string base 16. If data is null an empty String is returned.
   */
  public static String getHexString(byte[] data) {
    // With the default separator, {1, -1} gives "01.ff".
    return getHexString(data, ".");
  }

  /**
   * Obtain the hex string value for all of the bits of the bytes found in
   * {@code data}.
   * 
   * @param data
   *          a byte array to convert, the bits viewed as java bytes.
   * @param sep
   *          a unit string to separate each 2 char hex code, if null all bits
   *          are concatenated together. This value is not validated and may
   *          inhibit the decoding of the bit string.
   * @return a hex string base 16. If data is null an empty String is returned.
   */
  public static String getHexString(byte[] data, String sep) {
    StringBuilder builder = new StringBuilder();
    if (data != null) {
      int length = data.length;
      boolean noSep = (sep == null);
      for (int i = 0; i < length; i++) {
        /*
         * The byte is converted through its bit string so that the high bit is
         * read as an unsigned value.
         */

        String bitString = getBitString(data[i]);
        int value = Integer.valueOf(bitString, 2);
        String hexStr = Integer.toHexString(value);

        // Values below 16 give one hex digit, so a '0' is prefixed and every byte takes two
        // characters: 10 gives "0a".
        if (hexStr.length() == 1) {
          builder.append('0');
        }
        builder.append(hexStr);
        // The separator goes between bytes only; an empty array gives "".
        if (!noSep && i < length - 1) {
          builder.append(sep);
        }
      }
    }
    return builder.toString();
  }

  /**
   * Obtain a primitive double for a bit of <code>position</code>. This is a
   * convenience method for parsing bit strings the value for bit result of
   * <code>1</code> will be <code>Math.pow(2.0d, power)</code> the value for bit
   * result of <code>0</code> will be <code>0</code>.
   * 
   * @param bit
   *          The bit value, should be {@code 1} or {@code 0}.
   * @param pow
   *          The power to raise 2 to if {@code bit} is 1.
   * @return the value of the double.
   */
  protected static double convertBitToNumber(int bit, double pow) {
    // Bit 1 at power -3 gives 0.125.
    if (bit == 1) {
      return 1.0d * Math.pow(2.0d, pow);
    } else if (bit == 0) {
      return 0.0d;
    } else {
      throw new IllegalArgumentException("bit must be 1 or 0.");
    }

  }

  /**
   * Get the value of a bit string as a numeric value, each bit weighted with
   * an increasing or decreasing power of 2.
   * 
   * @param str
   *          the binary number to convert to a number.
   * @param startingPow
   *          the starting to power of the bit at position 0 of
   *          <code>str</code>
   * @param powIncrement
   *          the value that the power is increased (or decreased) by for each
   *          following bit.
   * @throws NumberFormatException
   *           if str is not a valid valid binary string.
   * @return the numeric value for the binary number.
   */
  public static double convertBitsToNumber(String str, double startingPow,
      double powIncrement) {
    // Each bit is weighted by 2 to a power that moves by powIncrement per bit. For "101" with
    // starting power -1 and increment -1: 0.5 + 0 + 0.125 = 0.625.
    if (StringUtils.isBinary(str)) {
      double accum = 0;
      double power = startingPow;
      for (char c : str.toCharArray()) {
        int bit = 0;
        if (c == '1') {
          bit = 1;
        } else {
          bit = 0;
        }
        double cb = convertBitToNumber(bit, power);
        accum += cb;
        power += powIncrement;
      }
      return accum;
    } else {
      throw new NumberFormatException("str not a binary string.");
    }
  }

  /**
   * Obtain a float from 4 bytes of an array. The bits have to adhere to the
   * IEEE format.
   * 
   * @param data
   *          the bits of the float.
   * @param bigEndian
   *          whether the bits are in Java big endian, byte order.
   * @param arrayOffset
   *          the array index which the bits are to start at ( 0 = array [ 0 +
   *          0]).
   * @return the float value.
   */
  public static float get32BitFloat(byte[] data, boolean bigEndian,
      int arrayOffset) {
    ByteBuffer bb = ByteBuffer.allocate(SIZEOF_FLOAT);
    // Needs arrayOffset + 4 <= data.length, otherwise put throws IndexOutOfBoundsException. The
    // bytes are copied as they are; byte order only affects getFloat, so it can be set after the
    // put.
    bb.put(data, arrayOffset, SIZEOF_FLOAT);
    if (!bigEndian) {
      bb.order(ByteOrder.LITTLE_ENDIAN);
    }
    // The put left the position at 4, and getFloat must read from 0.
    bb.position(0);
    float f = bb.getFloat();
    bb.clear();
    return f;
  }

  /**
   * Obtain a float value of 32 bits from the start of an array.
   * 
   * @param data
   *          The bits to obtain the value of the float from.
   * @param bigEndian
   *          whether the bits are in big-endian byte order or in little-endian
   *          order.
   * @return a float value.
   */
  public static float get32BitFloat(byte[] data, boolean bigEndian) {
    return get32BitFloat(data, bigEndian, 0);
  }

  /**
   * Obtain a float value from a byte array with a bit start offset and a bit
   * length of 32.
   * 
   * @param data
   *          The array of bytes to obtain the value of the float for.
   * @param startPos
   *          the bit start position of to get the number from.
   * @param bigEndian
   *          whether the bits of data are big endian byte (java) or little
   *          endian order.
   * @return the float value.
   */
  public static float get32BitFloat(byte[] data, int startPos, boolean bigEndian) {
    // Byte-aligned starts copy bytes directly; any other start goes through a 32-character bit
    // string.
    if (startPos == 0) {
      return get32BitFloat(data, bigEndian);
    } else if (startPos % 8 == 0) {
      int arrayOffset = startPos / 8;
      return get32BitFloat(data, bigEndian, arrayOffset);
    } else {
      String bitStr = getBitString(data, startPos, 32);
      return get32BitFloat(bitStr, 0, bigEndian);
    }
  }

  /**
   * Check the contents of a bit string.
   * 
   * @param bitString
   *          the bit string to check for valid "binary " string of bits.
   * @param startPos
   *          the starting position of bits to check for.
   * @param expectedLen
   *          the length of the expecting binary string
   * @return a substring of {@code bitString} from {@code startPos} with
   *         {@code expectedLen} bits.
   * @throws NumberFormatException
   *           if {@code bitString} is empty or null.
   * @throws NumberFormatException
   *           if {@code bitString} is not long enough to hold
   *           {@code expectedlen}.
   */
  protected static String stringBitCheck(String bitString, int startPos, int expectedLen) {
    // Worked example: a 40-character bitString with startPos 8 and expectedLen 32 returns
    // characters 8 to 39. The binary check runs only on that window, so characters outside it are
    // not checked.
    String tmpStr;
    if ((StringUtils.isNotEmpty(bitString))) {
      int strLen = bitString.length();
      int len = strLen - startPos;
      if (len < expectedLen) {
        throw new NumberFormatException("bitString is not long enough. expectedLen: " + expectedLen
            + " actual len: " + len);
      }
      // The string is returned as given only when it starts at 0 and has exactly expectedLen
      // characters.
      if ((len > expectedLen) || startPos > 0) {
        int from = Math.max(startPos, 0);
        tmpStr = bitString.substring(from, from + expectedLen);
      } else {
        tmpStr = bitString;
      }
    } else {
      throw new NumberFormatException("bitString is empty or null.");
    }
    if (!StringUtils.isBinary(tmpStr)) {
      throw new NumberFormatException("bitString is not binary only.");
    }
    return tmpStr;
  }

  /**
   * Obtain a float from a 32 bit string of bits. The bits have to adhere to
   * the IEEE format.
   * 
   * @param bitString
   *          the bits of the float.
   * @param bigEndian
   *          whether the bits are in Java big endian, byte order.
   * @return the float value.
   */
  public static float get32BitFloat(String bitString, boolean bigEndian) {
    return get32BitFloat(bitString, 0, bigEndian);
  }

  /**
   * Decodes IEEE 754 single precision by hand. After the optional reversal, bit 0 is the sign,
   * bits 1 to 8 the exponent biased by 127, and bits 9 to 31 the fraction.
   */
  public static float get32BitFloat(String bitString, int startPos, boolean bigEndian) {
    bitString = stringBitCheck(bitString, startPos, 32);
    if (!bigEndian) {
      bitString = reverseByteOrder(bitString);
    }
    // string bits are sign exp fraction
    char sign = bitString.charAt(0);
    boolean negative = (sign == '1');
    String expStr = bitString.substring(1, 9);
    String fracStr = bitString.substring(9, 32);

    int exp = Integer.parseInt(expStr, 2);
    int oi = fracStr.indexOf('1');
    // An all-ones exponent marks infinity, or NaN when any fraction bit is set.
    if (exp == 255) {
      // 255 NaN or Infinity (sign ignored for NaN).
      if (oi >= 0) {
        return Float.NaN;
      } else if (negative) {
        return Float.NEGATIVE_INFINITY;
      } else {
        return Float.POSITIVE_INFINITY;
      }
    } else if (exp < 0 || exp >= 255) {
      return Float.NaN;
    } else if ((exp == 0) && (oi < 0)) {

      // +/- 0
      if (negative) {
        return -0.0F;
      } else {
        return 0.0F;
      }
    }

    float accum = 0.0f;

    // Exponent 0 with a nonzero fraction is a subnormal: there is no implicit leading 1, and the
    // exponent is fixed at -126. The smallest, fraction "0...01", is 2^-23 times 2^-126, which is
    // 2^-149.
    if (exp == 0) {
      // denormalised
      exp = -126;
    }
    else {
      // Normal numbers have an implicit leading 1. For example, "0 10000000 1000..." gives
      // exponent 1 and 1.5, so 3.0.
      accum = 1.0f;
      // normalised
      exp -= 127;
    }
    float value = 0.0f;
    // raise 2 to the exponent
    float factor = (float) Math.pow(2.0d, exp);
    // Fraction bit i, counted from 0, weighs 2^-(i+1), down to 2^-23 for the last bit.
    accum += convertBitsToNumber(fracStr, -1.0d, -1.0d);

    value = factor * accum;
    // The sign is applied last, after the magnitude is scaled.
    if (sign == '1') {
      value *= -1.0F;
    }
    return value;
  }

  /**
   * Obtain a double from 8 bytes of an array. The bits have to adhere to the
   * IEEE format.
   * 
   * @param data
   *          the bits of the double.
   * @param bigEndian
   *          whether the bits are in Java big endian, byte order.
   * @param arrayOffset
   *          the array index to start at to obtain the bits (array[0+offset] to
   *          array [7+offset]).
   * @return the double value.
   */
  public static double get64BitFloat(byte[] data, boolean bigEndian,
      int arrayOffset) {
    ByteBuffer bb = ByteBuffer.allocate(SIZEOF_DOUBLE);
    // Needs arrayOffset + 8 <= data.length. As in the float version, order only affects getDouble,
    // and the position goes back to 0 before reading.
    bb.put(data, arrayOffset, SIZEOF_DOUBLE);
    if (!bigEndian) {
      bb.order(ByteOrder.LITTLE_ENDIAN);
    }
    bb.position(0);
    double f = bb.getDouble();
    bb.clear();
    return f;
  }

  /**
   * Obtain a 64-bit floating point number from the start of an array.
   * 
   * @param data
   *          the bits of the double.
   * @param bigEndian
   *          whether the bits are in Java big endian, byte order.
   * @return a double value.
   */
  public static double get64BitFloat(byte[] data, boolean bigEndian) {
    return get64BitFloat(data, bigEndian, 0);
  }

  /**
   * Obtain a 64 bit float from an array of bytes.
   * 
   * @param data
   *          the bytes to get the float from.
   * @param startPos
   *          the bit offset which to get the 64 bits to compose the float.
   * @param bigEndian
   *          whether <code>data</code> is big-endian (default) or little
   *          endian.
   * @return the <code>data</code> as a double value.
   */
  public static double get64BitFloat(byte[] data, int startPos, boolean bigEndian) {
    // As in the 32-bit version, aligned starts copy bytes and all others go through a 64-character
    // bit string.
    if (startPos == 0) {
      return get64BitFloat(data, bigEndian);
    } else if (startPos % 8 == 0) {
      int arrayOffset = startPos / 8;
      return get64BitFloat(data, bigEndian, arrayOffset);
    } else {
      String bitStr = getBitString(data, startPos, 64);
      return get64BitFloat(bitStr, 0, bigEndian);
    }
  }

  /**
   * Obtain a 64 bit double from a bit string accounting for sign, exponent
   * and fraction accordingly.
   * 
   * @param bitString
   *          the bit string to get the double from
   * @param bigEndian
   *          whether the bits in bitString are Java endian byte or little endian bit order.
   * @return the double value.
   */
  public static double get64BitFloat(String bitString, boolean bigEndian) {
    return get64BitFloat(bitString, 0, bigEndian);
  }

  /**
   * Double precision: after the optional reversal, bit 0 is the sign, bits 1 to 11 the exponent
   * biased by 1023, and bits 12 to 63 the fraction. Little endian reverses the order of the 8 bytes.
   */
  public static double get64BitFloat(String bitString, int startPos, boolean bigEndian) {
    bitString = stringBitCheck(bitString, startPos, 64);
    if (!bigEndian) {
      bitString = reverseByteOrder(bitString);
    }
    // string bits are sign exp fraction
    char sign = bitString.charAt(0);
    boolean negative = sign == '1';
    String expStr = bitString.substring(1, 12);
    String fracStr = bitString.substring(12, 64);

    int exp = Integer.parseInt(expStr, 2);
    int oi = fracStr.indexOf('1');
    if (exp == 2047) {
      // 2047 NaN or Infinity, sign ignored for NaN.
      if (oi >= 0) {
        return Double.NaN;
      } else if (negative) {
        return Double.NEGATIVE_INFINITY;
      } else {
        return Double.POSITIVE_INFINITY;
      }
    } else if (exp < 0 || exp >= 2047) {
      return Double.NaN;
    } else if ((exp == 0) && (oi < 0)) {
      // +/- 0
      if (negative) {
        return -0.0d;
      } else {
        return 0.0d;
      }
    }

    double accum = 0.0d;
    // Subnormal: there is no implicit 1, and the exponent is fixed at -1022.
    if (exp == 0) {
      // denormalised
      exp = -1022;
    } else {
      // normalised
      accum = 1.0d;
      // Example: exponent bits 10000000000 (1024) give 2^1, so a zero fraction yields 2.0.
      exp -= 1023;
    }
    double value = 0.0d;
    // raise 2 to the exponent
    double factor = Math.pow(2.0d, exp);
    // Fraction bits weigh 2^-1 down to 2^-52.
    accum += convertBitsToNumber(fracStr, -1.0d, -1.0d);

    value = factor * accum;
    if (sign == '1') {
      value *= -1.0d;
    }
    return value;
  }

  /**
   * Obtain the value of an arbitrary length big-endian integer from a part of
   * an array.
   * 
   * @param data
   *          the array to fetch bytes from.
   * @param lengthInBytes
   *          the number to bytes to fetch from {@code data}.
   * @param arrayOffset
   *          offset into data to get bytes from.
   * @return an integeral number of {@code lengthInBytes} bytes.
   */
  public static BigInteger getArbitraryLengthInteger(byte[] data, int lengthInBytes,
      int arrayOffset) {
    return getArbitraryLengthInteger(data, true, lengthInBytes, arrayOffset);
  }

  /**
   * Obtain the value of an arbitrary length integer from the whole byte array
   * {@code data}.
   * 
   * @param data
   * @param bigEndian
   *          - true if the array is in big-endian or standard Java byte order.
   * @return a BigInteger with the value for the array.
   */
  public static BigInteger getArbitraryLenghtInteger(byte[] data,
      boolean bigEndian) {
    return getArbitraryLengthInteger(data, bigEndian, data.length, 0);
  }

  /**
   * Obtain an variable sized integer starting at {@code arrayOffset} to
   * arrayOffset+{@code lengthInBytes}.
   * 
   * @param data
   *          - the array to get the bytes for converting to an integer.
   * @param bigEndian
   *          determine whether the integer part of the array is big-endian or
   *          little endian.
   * @param lengthInBytes
   *          the length in bytes of the number to obtain.
   * @param arrayOffset
   *          the offset in {@code data} of the number to obtain.
   * @return an integeral number of {@code lengthInBytes} bytes.
   */
  public static BigInteger getArbitraryLengthInteger(byte[] data, boolean bigEndian,
      int lengthInBytes, int arrayOffset) {

    // Little endian goes through the bit string with signAtZeroBit true, which reverses the byte
    // order and reads two's complement.
    if (!bigEndian) {
      // little endian values are read through their bit string
      int startPos = arrayOffset * 8;
      int len = lengthInBytes * 8;
      return getArbitraryLengthInteger(data, startPos, len, bigEndian, true);
    }

    // BigInteger(byte[]) reads a whole array, so a slice is copied out first; arraycopy throws if
    // the range runs past data. A lengthInBytes of 0 gives an empty array, which BigInteger
    // rejects with NumberFormatException.
    if (data.length != lengthInBytes || arrayOffset != 0) {
      byte[] tmp = new byte[lengthInBytes];
      System.arraycopy(data, arrayOffset, tmp, 0, lengthInBytes);
      data = tmp;
    }
    // Big-endian two's complement: {0xFF} is -1 and {0x00, 0xFF} is 255.
    BigInteger val = new BigInteger(data);
    return val;
  }

  /**
   * Obtain an arbitrary length integer from n bits of the byte array, the bits
   * can be in big-endian Java format or in little-endian non-Java format.
   * 
   * @param data
   *          the array of bytes to get the bits from.
   * @param startPos
   *          the start position of the bits to obtain the value(s) from. 0 in
   *          <code>data</code> is the highest (left-most) bit.
   * @param numBits
   *          The number of bits to get. The last bit position cannot exceed the
   *          number of bits in <code>data</code>.
   * @param bigEndian
   *          whether data is big-endian data (byte ordered) or little endian
   *          (bit order).
   * @param signAtZeroBit
   *          whether the first bit of the value indicates the value is
   *          negative.
   * @return an integeral number of {@code numBits} bits.
   */
  public static BigInteger getArbitraryLengthInteger(byte[] data, int startPos, int numBits,
      boolean bigEndian, boolean signAtZeroBit) {
    // Only byte-aligned, whole-byte, big-endian reads with a sign bit take the byte path. Every
    // other case builds a bit string, where a sign bit means two's complement as well.
    if ((startPos != 0 && startPos % 8 != 0) || (numBits % 8 != 0) || (!bigEndian)
        || !signAtZeroBit) {
      String bitStr = getBitString(data, startPos, numBits);
      return getArbitraryLengthInteger(bitStr, 0, numBits, bigEndian, signAtZeroBit);
    } else {
      int startByte = startPos / 8;
      int lenInBytes = numBits / 8;
      return getArbitraryLengthInteger(data, bigEndian, lenInBytes, startByte);
    }
  }

  /**
   * Obtain an arbitrary length integer from a string of bits of
   * <code>bitString</code>.
   * 
   * @param bitString
   *          the bits of the integer.
   * @param startPos
   *          The bit position to start from.
   * @param numBits
   *          The length of the binary string.
   * @param bigEndian
   *          false if the binary string is in little-endian (not Java
   *          standard) byte order, in which case its bytes are reversed.
   * @param signAtZeroBit
   *          true if the value is two's complement, so a first bit of 1 makes it
   *          negative; false if it is just another bit of data.
   * @return the integer value.
   */
  public static BigInteger getArbitraryLengthInteger(String bitString, int startPos, int numBits,
      boolean bigEndian, boolean signAtZeroBit) {
    bitString = stringBitCheck(bitString, startPos, numBits);
    if (!bigEndian) {
      bitString = reverseByteOrder(bitString);
    }

    // Radix 2 accepts leading zeros. Two's complement: "1011" is -5, and "0011" is 3.
    BigInteger val = new BigInteger(bitString, 2);
    if (signAtZeroBit && bitString.charAt(0) == '1') {
      val = val.subtract(BigInteger.ONE.shiftLeft(bitString.length()));
    }
    return val;
  }

  /**
   * Reverses the order of the 8-bit groups of a bit string, keeping the bits within each group.
   */
  private static String reverseByteOrder(String bitString) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < bitString.length(); i += 8) {
      builder.insert(0, bitString.substring(i, Math.min(i + 8, bitString.length())));
    }
    return builder.toString();
  }

  /**
   * Obtain a 64 bit (long) integer from an array of bytes.
   * 
   * @param data
   *          the bytes to get the long value for.
   * @param bigEndian
   *          whether the bytes are bigEndian (first byte is the biggest) or
   *          little endian (first byte is the smallest).
   * @return a long integer value.
   */
  public static long get64BitSignedInteger(byte[] data, boolean bigEndian) {
    return get64BitSignedInteger(data, bigEndian, 0);
  }

  /**
   * Obtain a 64 bit signed integer from an array of bytes.
   * 
   * @param data
   *          the bytes to get the long value for.
   * @param bigEndian
   *          whether the bytes are bigEndian (first byte is the biggest) or
   *          little endian (first byte is the smallest).
   * @param arrayOffset
   *          the index of the first byte of the value.
   * @return a long integer value.
   */
  public static long get64BitSignedInteger(byte[] data, boolean bigEndian, int arrayOffset) {
    // Eight bytes read big endian are two's complement, so eight 0xFF bytes give -1.
    return getArbitraryLengthInteger(data, bigEndian, SIZEOF_LONG, arrayOffset).longValue();
  }

  /**
   * Obtain a 64 bit signed integer from an array of bytes.
   * 
   * @param data
   *          - the byte array to obtain the integer from.
   * @param startPos
   *          - the bit start position of the integer within
   *          <code>data</code>.
   * @param bigEndian
   *          - Whether the byte array is bigEndian (first byte is the biggest)
   *          or little endian (first byte is the smallest).
   * @return a long integer value.
   */
  public static long get64BitSignedInteger(byte[] data, int startPos, boolean bigEndian) {
    // 64 bits from any bit position, read as two's complement in the named byte order.
    return getArbitraryLengthInteger(data, startPos, 64, bigEndian, true).longValue();
  }

  /**
   * Obtain a 32 bit integer from an array of bytes.
   * 
   * @param data
   *          the bytes to get the int value for.
   * @param bigEndian
   *          Whether the bytes are big-endian (first byte is the biggest) or
   *          little endian (first byte is the smallest).
   * @return an int value.
   */
  public static int get32BitSignedInteger(byte[] data, boolean bigEndian) {
    return get32BitSignedInteger(data, bigEndian, 0);
  }

  /**
   * Obtain a 32 bit integer the specifed values of an array of bytes.
   * 
   * @param data
   *          the array of bytes to get the values for.
   * @param bigEndian
   *          Whether the bytes are big-endian (first byte is the biggest) or
   *          little endian (first byte is the smallest).
   * @param arrayOffset
   *          offest into <code>data</code> of where the data to interpret as an
   *          integer is.
   * @return a int value for the byte data starting at data[arrayOffset] and
   *         ending at {@code data[arrayOffset + 3]}.
   */
  public static int get32BitSignedInteger(byte[] data, boolean bigEndian, int arrayOffset) {
    // Four bytes from arrayOffset: {0x00, 0x00, 0x01, 0x00} big endian gives 256.
    return getArbitraryLengthInteger(data, bigEndian, SIZEOF_INT, arrayOffset).intValue();
  }

  /**
   * Obtain a int value from 32 bits of an array starting at bit
   * {@code startPos}.
   * 
   * @param data
   *          - the array to get the value from.
   * @param startPos
   *          - the bit position where the value starts.
   * @param bigEndian
   *          - whether <code>data</code> is in big-endian format or little
   *          endian.
   * @return the value of {@code data}.
   */
  public static int get32BitSignedInteger(byte[] data, int startPos, boolean bigEndian) {
    // 32 bits from startPos, read as two's complement in the named byte order.
    return getArbitraryLengthInteger(data, startPos, 32, bigEndian, true).intValue();
  }
}
