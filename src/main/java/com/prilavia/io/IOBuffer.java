package com.prilavia.io;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

/**
 * A view of a direct or mapped {@link ByteBuffer} by its native address, with native reads and
 * writes at an address plus an offset. Values are in the platform's byte order.
 */
public final class IOBuffer {

	private static final Unsafe unsafe;
	private static final long addressFieldOffset;

	static {
		try {
			Field field = Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			unsafe = (Unsafe)field.get(null);
			addressFieldOffset = unsafe.objectFieldOffset(Buffer.class.getDeclaredField("address"));
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private ByteBuffer buffer;
	private final long address;
	private final int length;

	private IOBuffer(ByteBuffer buffer) {
		if (!buffer.isDirect()) {
			throw new IllegalArgumentException("buffer is not direct");
		}
		this.buffer = buffer;
		this.address = unsafe.getLong(buffer, addressFieldOffset);
		this.length = buffer.capacity();
	}

	/**
	 * @param buffer
	 *            a direct buffer, as allocated or mapped (not a slice or duplicate)
	 */
	public static IOBuffer wrap(ByteBuffer buffer) {
		return new IOBuffer(buffer);
	}

	public long getNativeAddress() {
		return address;
	}

	public int getLength() {
		return length;
	}

	/**
	 * @return a buffer over the whole of this one, positioned at 0, for channel reads and writes
	 */
	public ByteBuffer getByteBuffer() {
		return buffer.duplicate().clear();
	}

	/**
	 * Frees the native memory or unmaps the file region at once. The address must not be used
	 * afterwards; a second call does nothing.
	 */
	public void dispose() {
		if (buffer != null) {
			unsafe.invokeCleaner(buffer);
			buffer = null;
		}
	}

	public static void copy(long srcAddress, int srcOffset, long dstAddress, int dstOffset, int length) {
		unsafe.copyMemory(srcAddress + srcOffset, dstAddress + dstOffset, length);
	}

	public static byte getByte(long address, int offset) {
		return unsafe.getByte(address + offset);
	}

	public static void putByte(long address, int offset, byte value) {
		unsafe.putByte(address + offset, value);
	}

	public static int getInt(long address, int offset) {
		return unsafe.getInt(address + offset);
	}

	public static void putInt(long address, int offset, int value) {
		unsafe.putInt(address + offset, value);
	}

	public static long getLong(long address, int offset) {
		return unsafe.getLong(address + offset);
	}

	public static void putLong(long address, int offset, long value) {
		unsafe.putLong(address + offset, value);
	}
}
