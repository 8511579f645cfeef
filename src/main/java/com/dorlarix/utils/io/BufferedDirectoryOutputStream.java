/*
 * Buffers writes for a sequence of files in one directory, where switchFile picks the file that
 * later bytes belong to. The current file's bytes sit in a BufferPointer; switching queues that
 * pointer in ptrs and starts a new one. flushPointers writes and closes every queued file, then
 * writes the current one and keeps its stream open. A flush is forced when incoming bytes would
 * push the shared pending count past bufSize or when maxPendingFiles files are queued. Flushes
 * also come from the optional timer, flush, close and a shutdown hook.
 */
package com.dorlarix.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class BufferedDirectoryOutputStream extends OutputStream {
	public static final int DEFAULT_BUFFER_SIZE = 8096;
	public static final int DEFAULT_MAX_FILES = 10;
	private int bufSize;
	/**
	 * Bytes buffered across the current and queued pointers since the last flush. Keeping this
	 * total at or below bufSize keeps every pointer within its own buffer of that size.
	 */
	private int pendCount;
	private File parentDir;
	private Vector<BufferPointer> ptrs;
	private BufferPointer currentPtr;
	private Timer timer = null;
	private boolean closed = false;
	/**
	 * Zero or less means no timer; the shorter constructors pass -1.
	 */
	private long timerDelay;
	private int maxPendingFiles;

	public BufferedDirectoryOutputStream(String directory) throws IOException {
		this(directory, DEFAULT_BUFFER_SIZE);
	}

	public BufferedDirectoryOutputStream(String directory, int bufSize)
			throws IOException {
		this(directory, bufSize, DEFAULT_MAX_FILES);
	}

	public BufferedDirectoryOutputStream(String directory, int bufSize,
			int maxPendingFiles) throws IOException {
		this(new File(directory), bufSize, maxPendingFiles);
	}

	public BufferedDirectoryOutputStream(File parentDir, int bufSize)
			throws IOException {
		this(parentDir, bufSize, DEFAULT_MAX_FILES);
	}

	public BufferedDirectoryOutputStream(File parentDir, int bufSize,
			int maxPendingFiles) throws IOException {
		this(parentDir, bufSize, -1L, maxPendingFiles);
	}

	public BufferedDirectoryOutputStream(File parentDir, int bufSize,
			long timerDelay, int maxPendingFiles) throws IOException {
		this.parentDir = parentDir;
		if (parentDir.exists() && !parentDir.isDirectory()) {
			throw new IOException("parentDir must be a directory!");
		}
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
		if (maxPendingFiles < 1) {
			throw new IllegalArgumentException(
					"maxPendingFiles mus be greater than or equal to 1");
		}
		this.maxPendingFiles = maxPendingFiles;
		this.bufSize = bufSize;
		this.ptrs = new Vector<BufferPointer>(100);
		this.timerDelay = timerDelay;
		startTimer(timerDelay);
		// Pending bytes are written out through flush when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {

			@Override
			public void run() {
				try {
					flush();
				} catch (IOException e) {
				}
			}

		});
	}

	protected void startTimer(final long timerDelay) {
		if (timerDelay > 0 && timer == null) {

			// A daemon thread, so it does not keep the JVM alive. The task locks this stream, the
			// same monitor the synchronized methods use.
			timer = new Timer(parentDir.getAbsolutePath() + "-writer", true);
			final Object lock = this;
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					synchronized (lock) {
						if (!closed) {
							try {
								flushPointers();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							timer.cancel();
							timer = null;
						}
					}
				}

			}, timerDelay, timerDelay);
		}
	}

	protected void restartTimer() {
		startTimer(timerDelay);
	}

	@Override
	public synchronized void write(int b) throws IOException {
		write((byte) b);
	}

	public synchronized void write(byte b) throws IOException {
		checkFlushNeeded(1);
		checkCurrentPtr();
		currentPtr.addByte(b);
		pendCount++;
	}

	@Override
	public synchronized void write(byte[] b, int off, int len)
			throws IOException {
		// For example, with bufSize 8096, pendCount 8000 and len 200: 200 > 96, so the pending
		// bytes are written before these are buffered.
		checkFlushNeeded(len);
		checkCurrentPtr();
		// Writes longer than the buffer skip it: everything pending is written first, then these
		// bytes go straight to the current file and are not added to pendCount.
		if (len > bufSize) {
			flushPointers(); // just to be safe
			// write the bytes
			currentPtr.writeBytes(parentDir, b, off, len);
		} else {
			currentPtr.addBytes(b, off, len);
			pendCount += len;
		}

	}

	private void checkCurrentPtr() throws IOException {
		if (currentPtr == null) {
			throw new IOException("must call switchFile before calling write");
		}
	}

	/**
	 * Also flushes once the queue holds maxPendingFiles files, e.g. the next write after the tenth
	 * switch with the default of 10.
	 */
	private synchronized void checkFlushNeeded(int incomingCount)
			throws IOException {
		if (incomingCount >= bufSize || incomingCount > (bufSize - pendCount)
				|| (maxPendingFiles <= ptrs.size())) {
			flushPointers();
		}
	}

	public synchronized void switchFile(String newFile, boolean append) {
		if (currentPtr != null) {
			ptrs.add(currentPtr);
			currentPtr = null;
		}
		currentPtr = new BufferPointer(newFile, bufSize, append);
		// Switching after close makes the stream writable again and restarts the timer if a delay
		// was set.
		if (closed) {
			closed = false;
			restartTimer();
		}
	}

	public synchronized void switchFile(String newFile) {
		switchFile(newFile, false);
	}

	private synchronized void flushPointers() throws IOException {
		// Queued files are written and closed because no further bytes can reach them; the current
		// file is written but its stream stays open.
		for (final BufferPointer ptr : ptrs) {
			ptr.writeBytes(parentDir);
			ptr.dispose();

		}
		ptrs.clear();
		if (currentPtr != null) {
			currentPtr.writeBytes(parentDir);
		}
		pendCount = 0;
	}

	@Override
	public void flush() throws IOException {
		// Does nothing if no bytes were buffered since the last flush and no earlier file is
		// pending. A pending file is written and closed even when it has no bytes left.
		if (pendCount > 0 || !ptrs.isEmpty()) {
			flushPointers();
		}
	}

	@Override
	public synchronized void close() throws IOException {
		// Pending bytes are written first, then the current file's stream is closed and the timer
		// is stopped.
		closed = true;
		flush();
		if (currentPtr != null) {
			currentPtr.dispose();
		}
		currentPtr = null;

		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	public void clearDirFiles() {
		// Deletes only plain files directly inside the directory; subdirectories and their
		// contents stay.
		for (final File df : parentDir.listFiles()) {
			if (!df.isDirectory()) {
				df.delete();
			}
		}
	}

}
