package com.prilavia.pkt;

import com.eaio.uuid.UUID;
import com.prilavia.io.IOBuffer;
import com.prilavia.rog.IRogChangeDataCaptureHandler.ChangeType;

/**
 * The object data store (ODS) subheader of a packet: type, length, flags, change type,
 * transaction id, stable transaction id, checkpoint version and object id. Each accessor takes
 * the address and the subheader's offset from it.
 */
public final class PktSubheaderODS {

	public static final byte TYPE = 7;
	public static final int LENGTH = 44;

	private static final int FLAGS = 2;
	private static final int CHANGE_TYPE = 3;
	private static final int TRANSACTION_ID = 4;
	private static final int STABLE_TRANSACTION_ID = 12;
	private static final int CHECKPOINT_VERSION = 20;
	private static final int OBJECT_ID_TIME = 28;
	private static final int OBJECT_ID_CLOCK_SEQ_AND_NODE = 36;

	private PktSubheaderODS() {
	}

	/**
	 * Writes the type and length, the change type and the object id of a new subheader.
	 */
	public static void init(long address, int offset, ChangeType changeType, UUID objectId) {
		IOBuffer.putByte(address, offset, TYPE);
		IOBuffer.putByte(address, offset + 1, (byte)LENGTH);
		IOBuffer.putByte(address, offset + CHANGE_TYPE, (byte)changeType.ordinal());
		IOBuffer.putLong(address, offset + OBJECT_ID_TIME, objectId.getTime());
		IOBuffer.putLong(address, offset + OBJECT_ID_CLOCK_SEQ_AND_NODE, objectId.getClockSeqAndNode());
	}

	public static void setFlags(long address, int offset, byte flags) {
		IOBuffer.putByte(address, offset + FLAGS, flags);
	}

	public static void setTransactionId(long address, int offset, long transactionId) {
		IOBuffer.putLong(address, offset + TRANSACTION_ID, transactionId);
	}

	public static void setStableTransactionId(long address, int offset, long stableTransactionId) {
		IOBuffer.putLong(address, offset + STABLE_TRANSACTION_ID, stableTransactionId);
	}

	public static void setCheckpointVersion(long address, int offset, long checkpointVersion) {
		IOBuffer.putLong(address, offset + CHECKPOINT_VERSION, checkpointVersion);
	}

	public static ChangeType getChangeType(long address, int offset) {
		return ChangeType.values()[IOBuffer.getByte(address, offset + CHANGE_TYPE)];
	}

	public static long getTransactionId(long address, int offset) {
		return IOBuffer.getLong(address, offset + TRANSACTION_ID);
	}

	public static long getStableTransactionId(long address, int offset) {
		return IOBuffer.getLong(address, offset + STABLE_TRANSACTION_ID);
	}

	public static long getCheckpointVersion(long address, int offset) {
		return IOBuffer.getLong(address, offset + CHECKPOINT_VERSION);
	}

	public static UUID getObjectId(long address, int offset) {
		return new UUID(IOBuffer.getLong(address, offset + OBJECT_ID_TIME), IOBuffer.getLong(address, offset + OBJECT_ID_CLOCK_SEQ_AND_NODE));
	}
}
