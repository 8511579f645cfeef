/*
 * An OutputStream that collects written bytes as text in one StringBuilder and offers that
 * builder's own methods for reading and editing the text. Single bytes map straight to chars,
 * while byte arrays are decoded with the platform default charset.
 */
package com.dorlarix.utils.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps all functionality of a StringBuilder
 */
public class OutputStringStream extends OutputStream {
	/**
	 * Shared by the write methods and every delegate. The append and insert methods return this
	 * same builder, so chained calls change this stream's text.
	 */
	StringBuilder stringBuffer = null;

	public OutputStringStream() {
		stringBuffer = new StringBuilder();
	}

	@Override
	public void write(int b) throws IOException {
		// Keeps only the low 8 bits as a char from 0 to 255, e.g. write(0x141) appends the char
		// 0x41, 'A'.
		stringBuffer.append((char) (b & 0xFF));
	}

	@Override
	public void close() throws IOException {
		// Runs only OutputStream's default close, so the text stays readable and writes still work
		// afterwards.
		super.close();
	}

	@Override
	public void flush() throws IOException {
		super.flush();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Decoded with the default charset, unlike write(int): under UTF-8 the bytes 0xC3 0xA9 add
		// one char, 'é', when written as an array, but two chars when written one at a time.
		String str = new String(b, off, len);
		stringBuffer.append(str);
	}

	@Override
	public void write(byte[] b) throws IOException {
		// Uses the same decoding as the ranged form, over the whole array.
		String str = new String(b);
		stringBuffer.append(str);
	}

	public StringBuilder append(boolean b) {
		return stringBuffer.append(b);
	}

	public StringBuilder append(char c) {
		return stringBuffer.append(c);
	}

	public StringBuilder append(char[] str, int offset, int len) {
		return stringBuffer.append(str, offset, len);
	}

	public StringBuilder append(char[] str) {
		return stringBuffer.append(str);
	}

	public StringBuilder append(CharSequence s, int start, int end) {
		return stringBuffer.append(s, start, end);
	}

	public StringBuilder append(CharSequence s) {
		return stringBuffer.append(s);
	}

	public StringBuilder append(double d) {
		return stringBuffer.append(d);
	}

	public StringBuilder append(float f) {
		return stringBuffer.append(f);
	}

	public StringBuilder append(int i) {
		return stringBuffer.append(i);
	}

	public StringBuilder append(long lng) {
		return stringBuffer.append(lng);
	}

	public StringBuilder append(Object obj) {
		return stringBuffer.append(obj);
	}

	public StringBuilder append(String str) {
		return stringBuffer.append(str);
	}

	public StringBuilder append(StringBuffer sb) {
		return stringBuffer.append(sb);
	}

	public StringBuilder appendCodePoint(int codePoint) {
		return stringBuffer.appendCodePoint(codePoint);
	}

	public int capacity() {
		return stringBuffer.capacity();
	}

	public char charAt(int index) {
		return stringBuffer.charAt(index);
	}

	public int codePointAt(int index) {
		return stringBuffer.codePointAt(index);
	}

	public int codePointBefore(int index) {
		return stringBuffer.codePointBefore(index);
	}

	public int codePointCount(int beginIndex, int endIndex) {
		return stringBuffer.codePointCount(beginIndex, endIndex);
	}

	public StringBuilder delete(int start, int end) {
		return stringBuffer.delete(start, end);
	}

	public StringBuilder deleteCharAt(int index) {
		return stringBuffer.deleteCharAt(index);
	}

	public void ensureCapacity(int minimumCapacity) {
		stringBuffer.ensureCapacity(minimumCapacity);
	}

	@Override
	public boolean equals(Object obj) {
		// StringBuilder keeps Object's identity equality, so this is true only for this stream or
		// its own builder; two streams holding equal text are not equal.
		return this == obj || stringBuffer.equals(obj);
	}

	public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		stringBuffer.getChars(srcBegin, srcEnd, dst, dstBegin);
	}

	@Override
	public int hashCode() {
		// The builder's identity hash, which matches the identity-based equals above.
		return stringBuffer.hashCode();
	}

	public int indexOf(String str, int fromIndex) {
		return stringBuffer.indexOf(str, fromIndex);
	}

	public int indexOf(String str) {
		return stringBuffer.indexOf(str);
	}

	public StringBuilder insert(int offset, boolean b) {
		return stringBuffer.insert(offset, b);
	}

	public StringBuilder insert(int offset, char c) {
		return stringBuffer.insert(offset, c);
	}

	public StringBuilder insert(int index, char[] str, int offset, int len) {
		return stringBuffer.insert(index, str, offset, len);
	}

	public StringBuilder insert(int offset, char[] str) {
		return stringBuffer.insert(offset, str);
	}

	public StringBuilder insert(int dstOffset, CharSequence s, int start, int end) {
		return stringBuffer.insert(dstOffset, s, start, end);
	}

	public StringBuilder insert(int dstOffset, CharSequence s) {
		return stringBuffer.insert(dstOffset, s);
	}

	public StringBuilder insert(int offset, double d) {
		return stringBuffer.insert(offset, d);
	}

	public StringBuilder insert(int offset, float f) {
		return stringBuffer.insert(offset, f);
	}

	public StringBuilder insert(int offset, int i) {
		return stringBuffer.insert(offset, i);
	}

	public StringBuilder insert(int offset, long l) {
		return stringBuffer.insert(offset, l);
	}

	public StringBuilder insert(int offset, Object obj) {
		return stringBuffer.insert(offset, obj);
	}

	public StringBuilder insert(int offset, String str) {
		return stringBuffer.insert(offset, str);
	}

	public int lastIndexOf(String str, int fromIndex) {
		return stringBuffer.lastIndexOf(str, fromIndex);
	}

	public int lastIndexOf(String str) {
		return stringBuffer.lastIndexOf(str);
	}

	/**
	 * Counts chars, which after array writes may be fewer than the bytes written.
	 */
	public int length() {
		return stringBuffer.length();
	}

	public int offsetByCodePoints(int index, int codePointOffset) {
		return stringBuffer.offsetByCodePoints(index, codePointOffset);
	}

	public StringBuilder replace(int start, int end, String str) {
		return stringBuffer.replace(start, end, str);
	}

	public StringBuilder reverse() {
		return stringBuffer.reverse();
	}

	public void setCharAt(int index, char ch) {
		stringBuffer.setCharAt(index, ch);
	}

	/**
	 * Setting 0 empties the collected text so the stream can be used again.
	 */
	public void setLength(int newLength) {
		stringBuffer.setLength(newLength);
	}

	public CharSequence subSequence(int start, int end) {
		return stringBuffer.subSequence(start, end);
	}

	public String substring(int start, int end) {
		return stringBuffer.substring(start, end);
	}

	public String substring(int start) {
		return stringBuffer.substring(start);
	}

	@Override
	public String toString() {
		return stringBuffer.toString();
	}

	public void trimToSize() {
		stringBuffer.trimToSize();
	}

}
