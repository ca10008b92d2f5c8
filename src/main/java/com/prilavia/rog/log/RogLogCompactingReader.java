package com.prilavia.rog.log;

import com.eaio.uuid.UUID;
import com.prilavia.io.IOBuffer;
import com.prilavia.pkt.PktHeader;
import com.prilavia.pkt.PktSubheaderODS;
import com.prilavia.rog.IRogChangeDataCaptureHandler.ChangeType;
import com.prilavia.trace.Tracer;
import com.prilavia.trace.Tracer.Level;
import com.prilavia.util.UtlLinkedHashMap;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a log up to a marker and hands the latest entry of each object still live to a
 * {@link ReadHandler}. Entries are read in place from read-only mappings of the log file.
 */
final class RogLogCompactingReader {

	/**
	 * Why a run ended.
	 */
	enum RunCompletionReason {
		MaxFilePointerReached, EndOfFile, Closed;
	}

	/**
	 * Receives the compacted table of a run.
	 */
	interface ReadHandler {
		void handleCompacted(LogObjectTable objects) throws Exception;

		void onWait();
	}

	/**
	 * One serialized entry, at a position in a mapped buffer.
	 */
	static final class LogEntry {
		private final IOBuffer buffer;
		private final int bufferPos;
		private final int size;

		private LogEntry(IOBuffer buffer, int bufferPos, int size) {
			this.buffer = buffer;
			this.bufferPos = bufferPos;
			this.size = size;
		}

		final IOBuffer getBuffer() {
			return buffer;
		}

		final int getBufferPos() {
			return bufferPos;
		}

		final int getSize() {
			return size;
		}
	}

	/**
	 * The latest entry of one object, read through its ODS subheader.
	 */
	static final class LogObject {
		private LogEntry logEntry;
		private final long address;
		private final int odsSubheaderOffset;

		private LogObject(LogEntry logEntry) {
			this.logEntry = logEntry;
			this.address = logEntry.getBuffer().getNativeAddress();
			this.odsSubheaderOffset = PktHeader.getSubheaderOffset(address, logEntry.getBufferPos(), PktSubheaderODS.TYPE);
		}

		final LogEntry getLogEntry() {
			return logEntry;
		}

		final UUID getObjectId() {
			return PktSubheaderODS.getObjectId(address, odsSubheaderOffset);
		}

		final ChangeType getChangeType() {
			return PktSubheaderODS.getChangeType(address, odsSubheaderOffset);
		}

		final long getTransactionId() {
			return PktSubheaderODS.getTransactionId(address, odsSubheaderOffset);
		}

		final long getStableTransactionId() {
			return PktSubheaderODS.getStableTransactionId(address, odsSubheaderOffset);
		}

		final long getCheckpointVersion() {
			return PktSubheaderODS.getCheckpointVersion(address, odsSubheaderOffset);
		}

		/**
		 * Drops the entry; the mapping it lies in is released by {@link LogObjectTable#done()}.
		 */
		final void dispose() {
			this.logEntry = null;
		}
	}

	/**
	 * The live objects of a run by object id, in the order of their latest entries.
	 */
	static final class LogObjectTable extends UtlLinkedHashMap<UUID, LogObject> {
		private static final long serialVersionUID = 1L;

		private final List<IOBuffer> mappings = new ArrayList<IOBuffer>();
		private long lastTransactionId;
		private long lastStableTransactionId;

		private LogObjectTable() {
		}

		final long getCumulativeObjectSerializedSize() {
			long size = 0;
			for (LogObject object : values()) {
				size += object.getLogEntry().getSize();
			}
			return size;
		}

		final long getLastTransactionId() {
			return lastTransactionId;
		}

		final long getLastStableTransactionId() {
			return lastStableTransactionId;
		}

		/**
		 * Maps the file from position to its end, at most Integer.MAX_VALUE bytes.
		 */
		private IOBuffer map(FileChannel channel, long position, long fileLength) throws IOException {
			IOBuffer mapping = IOBuffer.wrap(channel.map(MapMode.READ_ONLY, position, Math.min(Integer.MAX_VALUE, fileLength - position)));
			mappings.add(mapping);
			return mapping;
		}

		private void drop(UUID objectId) {
			LogObject previous = remove(objectId);
			if (previous != null) {
				previous.dispose();
			}
		}

		/**
		 * Unmaps what the run read. The table's entries must not be used afterwards.
		 */
		final void done() {
			for (IOBuffer mapping : mappings) {
				mapping.dispose();
			}
			mappings.clear();
		}
	}

	/**
	 * Statistics of the last run.
	 */
	static final class ReadStats {
		private long tcount;

		/**
		 * @return the number of entries read
		 */
		final long tcount() {
			return tcount;
		}
	}

	private final RogLog log;
	private final ReadHandler handler;
	private final Tracer tracer;
	private final ReadStats readStats = new ReadStats();
	private volatile boolean closed;

	private RogLogCompactingReader(RogLog log, ReadHandler handler, Tracer tracer) {
		this.log = log;
		this.handler = handler;
		this.tracer = tracer;
	}

	static RogLogCompactingReader create(RogLog log, ReadHandler handler, Tracer tracer) {
		return new RogLogCompactingReader(log, handler, tracer);
	}

	final ReadStats readStats() {
		return readStats;
	}

	/**
	 * Makes a run in progress, and every later one, end as Closed.
	 */
	final void close() {
		this.closed = true;
	}

	/**
	 * Reads log #logNumber from its header up to maxFilePointer, then hands the table to the
	 * handler, even when it is empty.
	 */
	final RunCompletionReason run(int logNumber, long maxFilePointer) throws Exception {
		readStats.tcount = 0;
		LogObjectTable table = new LogObjectTable();
		try (FileChannel channel = FileChannel.open(new File(log.getPacketLog().getDirname(), log.logFilename(logNumber)).toPath())) {
			RunCompletionReason reason = read(channel, table, maxFilePointer);
			if (reason == RunCompletionReason.MaxFilePointerReached) {
				tracer.log("[Compaction Reader] READ STATS (T) [count=" + readStats.tcount + ", liveObjects=" + table.size() + "]", Level.INFO);
				handler.handleCompacted(table);
			}
			return reason;
		} finally {
			// The handler clears and releases the table itself; this covers runs that end otherwise.
			table.clear();
			table.done();
		}
	}

	private RunCompletionReason read(FileChannel channel, LogObjectTable table, long maxFilePointer) throws IOException {
		long length = channel.size();
		IOBuffer mapping = null;
		long mappingStart = 0;
		long pos = 9;
		while (pos < maxFilePointer) {
			if (closed) {
				return RunCompletionReason.Closed;
			}
			if (pos + PktHeader.LENGTH > length) {
				return RunCompletionReason.EndOfFile;
			}
			int offset = (int)(pos - mappingStart);
			// Maps again from this entry when its header or its body runs past the mapping.
			if (mapping == null || offset + PktHeader.LENGTH > mapping.getLength()
					|| offset + (long)PktHeader.getPacketLength(mapping.getNativeAddress(), offset) > mapping.getLength()) {
				mapping = table.map(channel, pos, length);
				mappingStart = pos;
				offset = 0;
			}
			int size = PktHeader.getPacketLength(mapping.getNativeAddress(), offset);
			if (size < PktHeader.LENGTH || pos + size > length) {
				return RunCompletionReason.EndOfFile;
			}
			LogObject object = new LogObject(new LogEntry(mapping, offset, size));
			readStats.tcount++;
			table.lastTransactionId = object.getTransactionId();
			table.lastStableTransactionId = object.getStableTransactionId();
			switch (object.getChangeType()) {
				case Put:
				case Update:
					// Put again, so the object moves to the end of the table.
					table.drop(object.getObjectId());
					table.put(object.getObjectId(), object);
					break;
				case Remove:
					table.drop(object.getObjectId());
					break;
				default:
					break;
			}
			pos += size;
		}
		return RunCompletionReason.MaxFilePointerReached;
	}
}
