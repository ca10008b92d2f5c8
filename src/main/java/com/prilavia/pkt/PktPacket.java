package com.prilavia.pkt;

import com.eaio.uuid.UUID;
import com.prilavia.io.IOBuffer;
import com.prilavia.rog.IRogChangeDataCaptureHandler.ChangeType;

import java.nio.ByteBuffer;

/**
 * One log entry, serialized in a direct buffer: the {@link PktHeader}, one
 * {@link PktSubheaderODS ODS subheader}, then the data bytes. Tags attach transient values to the
 * packet, such as the file position a log records on write.
 */
public final class PktPacket {

	private final IOBuffer buffer;
	private final Object[] tags = new Object[8];

	private PktPacket(IOBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Builds a packet whose ODS subheader holds the object id and change type, with flags, ids
	 * and checkpoint version at 0.
	 */
	public static PktPacket create(UUID objectId, ChangeType changeType, byte[] data) {
		int dataOffset = PktHeader.LENGTH + PktSubheaderODS.LENGTH;
		ByteBuffer serialized = ByteBuffer.allocateDirect(dataOffset + data.length).put(dataOffset, data);
		PktPacket packet = new PktPacket(IOBuffer.wrap(serialized));
		long address = packet.buffer.getNativeAddress();
		IOBuffer.putInt(address, 0, serialized.capacity());
		IOBuffer.putByte(address, 4, (byte)1);
		PktSubheaderODS.init(address, PktHeader.LENGTH, changeType, objectId);
		return packet;
	}

	public IOBuffer getBuffer() {
		return buffer;
	}

	public Object getTag(int index) {
		return tags[index];
	}

	public void setTag(int index, Object tag) {
		tags[index] = tag;
	}
}
