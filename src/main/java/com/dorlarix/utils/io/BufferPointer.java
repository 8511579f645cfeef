/*
 * Buffers the bytes bound for one named file and writes them out through an output stream that
 * stays open between writes. The direct buffer is allocated at the given size on first use; each
 * writeBytes drains it to the file and empties it, and dispose closes the stream.
 */
package com.dorlarix.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class BufferPointer {
	private String fileName;
	private ByteBuffer buf;
	/**
	 * Used only when the stream is first opened, because later writes reuse that stream; with
	 * false, that first open truncates the file.
	 */
	private boolean append;
	private int maxLen;
	private FileOutputStream fos = null;

	public BufferPointer(String fileName, int bufSize, boolean append) {
		this.fileName = fileName;
		this.maxLen = bufSize;
		this.append = append;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isAppend() {
		return append;
	}

	private ByteBuffer getBuffer() {
		if (buf == null) {
			buf = ByteBuffer.allocateDirect(maxLen);
		}
		return buf;
	}

	public void addByte(byte b) {
		getBuffer().put(b);
	}

	/**
	 * Adding more bytes than the space left makes ByteBuffer throw BufferOverflowException.
	 */
	public void addBytes(byte[] bytes, int offset, int len) {
		getBuffer().put(bytes, offset, len);
	}

	public void dispose() {
		buf = null;
		fileName = null;
		if(fos != null){
			try{
				fos.flush();
				fos.close();
			}
			catch (Exception e) {
			}
		}
	}

	public void writeBytes(File parentDir) throws IOException {
		File f = new File(parentDir, getFileName());
		if (!f.exists()) {
			f.createNewFile();
		}
		if(fos == null){
			fos = new FileOutputStream(f, isAppend());
		}
		writeBytes(fos);
	}

	private void writeBytes(FileOutputStream fos) throws IOException {
		// The position is the number of bytes added since the last clear, e.g. 300 after adding
		// 300.
		int len = getBuffer().position();
		// rewind so the buffered bytes are read from the start
		getBuffer().position(0);
		byte[] array = new byte[len];
		getBuffer().get(array, 0, len);
		// now write the array.
		fos.write(array, 0, len);
		fos.flush();
		getBuffer().clear();
	}

	/**
	 * The buffered bytes are written first, then the extra bytes go straight to the stream, so the
	 * file keeps the order of the calls.
	 */
	public void writeBytes(File parentDir, byte[] ba, int offset, int len)
			throws IOException {
		writeBytes(parentDir);
		fos.write(ba,offset,len);
		fos.flush();
	}
}
