package com.prilavia.pkt.log;

import com.prilavia.pkt.PktPacket;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * A file of packets: a 9-byte header, then serialized packets back to back, each starting with
 * its total length. Packets are written straight to the file channel, so the file holds all
 * that lies below the next write pointer, and its length is exactly that pointer.
 */
public final class PktRecoveryLog {

	/**
	 * File open modes, named as {@link RandomAccessFile} takes them.
	 */
	public enum FileOpenMode {
		r, rw;
	}

	/**
	 * Where a written packet lies in the log: set as tag 4 of the packet.
	 */
	public static final class FilePosition {
		private final int size;

		FilePosition(int size) {
			this.size = size;
		}

		/**
		 * @return the serialized length of the packet
		 */
		public int getSize() {
			return size;
		}
	}

	private static final byte[] HEADER = { 'P', 'K', 'T', 'L', 'O', 'G', 0, 0, 1 };
	public static final int FLAG_TAILING = 0x80;

	private final String dirname;
	private final String filename;
	private FileOpenMode openMode = FileOpenMode.rw;
	private long initialLength;
	private boolean zeroOutInitial;
	private int pageSize;
	private int readBufferSize;
	private int writeBufferSize;
	private boolean flushUsingMappedMemory;
	private boolean flushDirectFromPacket;
	private int flags;
	private RandomAccessFile file;
	private FileChannel channel;
	private long nextWritePointer;

	private PktRecoveryLog(String dirname, String filename) {
		this.dirname = dirname;
		this.filename = filename;
	}

	public static PktRecoveryLog create(String dirname, String filename) {
		return new PktRecoveryLog(dirname, filename);
	}

	public String getDirname() {
		return dirname;
	}

	public PktRecoveryLog setOpenMode(FileOpenMode openMode) {
		this.openMode = openMode;
		return this;
	}

	public PktRecoveryLog setInitialLength(long initialLength) {
		this.initialLength = initialLength;
		return this;
	}

	public long getInitialLength() {
		return initialLength;
	}

	public PktRecoveryLog setZeroOutInitial(boolean zeroOutInitial) {
		this.zeroOutInitial = zeroOutInitial;
		return this;
	}

	public boolean isZeroOutInitial() {
		return zeroOutInitial;
	}

	public PktRecoveryLog setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public int getPageSize() {
		return pageSize;
	}

	public PktRecoveryLog setReadBufferSize(int readBufferSize) {
		this.readBufferSize = readBufferSize;
		return this;
	}

	public int getReadBufferSize() {
		return readBufferSize;
	}

	public PktRecoveryLog setWriteBufferSize(int writeBufferSize) {
		this.writeBufferSize = writeBufferSize;
		return this;
	}

	public int getWriteBufferSize() {
		return writeBufferSize;
	}

	public PktRecoveryLog setFlushUsingMappedMemory(boolean flushUsingMappedMemory) {
		this.flushUsingMappedMemory = flushUsingMappedMemory;
		return this;
	}

	public boolean isFlushUsingMappedMemory() {
		return flushUsingMappedMemory;
	}

	public PktRecoveryLog setFlushDirectFromPacket(boolean flushDirectFromPacket) {
		this.flushDirectFromPacket = flushDirectFromPacket;
		return this;
	}

	public boolean isFlushDirectFromPacket() {
		return flushDirectFromPacket;
	}

	public boolean supportsTailing() {
		return (flags & FLAG_TAILING) != 0;
	}

	/**
	 * Opens the file, creating it with its header when it is missing or empty. Otherwise the next
	 * write pointer is found by walking whole packets from max(9, startingPos), and a torn packet
	 * at the end is cut off.
	 */
	public void open(int flags, long startingPos) {
		this.flags = flags;
		try {
			this.file = new RandomAccessFile(new File(dirname, filename), openMode.name());
			this.channel = file.getChannel();
			if (channel.size() == 0) {
				channel.write(ByteBuffer.wrap(HEADER), 0);
			}
			long length = channel.size();
			long pos = Math.max(HEADER.length, startingPos);
			ByteBuffer packetLength = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
			while (channel.read(packetLength.clear(), pos) == 4) {
				int size = packetLength.getInt(0);
				if (size <= 0 || pos + size > length) {
					break;
				}
				pos += size;
			}
			if (pos < length) {
				channel.truncate(pos);
			}
			this.nextWritePointer = pos;
		} catch (IOException e) {
			close();
			throw new UncheckedIOException("failed to open packet log '" + filename + "'", e);
		}
	}

	/**
	 * Appends the packet and tags it (tag 4) with its {@link FilePosition}.
	 */
	public void write(PktPacket packet) {
		ByteBuffer serialized = packet.getBuffer().getByteBuffer();
		long pos = nextWritePointer;
		try {
			while (serialized.hasRemaining()) {
				pos += channel.write(serialized, pos);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("failed to write to packet log '" + filename + "'", e);
		}
		packet.setTag(4, new FilePosition(serialized.capacity()));
		this.nextWritePointer = pos;
	}

	/**
	 * Writes go straight to the file, so only a sync flush has work to do: it forces the file to
	 * the storage device.
	 */
	public void flush(boolean sync) {
		try {
			if (sync) {
				channel.force(true);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("failed to flush packet log '" + filename + "'", e);
		}
	}

	public long getNextWritePointer() {
		return nextWritePointer;
	}

	public void close() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("failed to close packet log '" + filename + "'", e);
		} finally {
			this.file = null;
			this.channel = null;
		}
	}
}
