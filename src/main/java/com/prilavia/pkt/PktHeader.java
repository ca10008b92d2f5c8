package com.prilavia.pkt;

import com.prilavia.io.IOBuffer;

/**
 * The header that starts a serialized packet: the packet's total length (int) and its number of
 * subheaders (byte). The subheaders follow it, each starting with its type and its own length
 * (a byte each), then the data.
 */
public final class PktHeader {

	public static final int LENGTH = 5;

	private PktHeader() {
	}

	/**
	 * @return the total length of the packet serialized at address + offset
	 */
	public static int getPacketLength(long address, int offset) {
		return IOBuffer.getInt(address, offset);
	}

	/**
	 * @return the offset from address of the subheader of the given type in the packet serialized
	 *         at address + offset, or -1 when the packet has none
	 */
	public static int getSubheaderOffset(long address, int offset, int type) {
		int numSubheaders = IOBuffer.getByte(address, offset + 4);
		int subheaderOffset = offset + LENGTH;
		for (int i = 0; i < numSubheaders; i++) {
			if (IOBuffer.getByte(address, subheaderOffset) == type) {
				return subheaderOffset;
			}
			subheaderOffset += IOBuffer.getByte(address, subheaderOffset + 1) & 0xff;
		}
		return -1;
	}
}
