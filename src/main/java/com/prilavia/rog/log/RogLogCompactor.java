/*
 * Compacts a RogLog on a background thread by rewriting its live log file into the next numbered
 * file. compact() snapshots the log's write pointer and sizes, sets InProgress and wakes the
 * Runner thread, which feeds the live file to a RogLogCompactingReader. The reader hands back
 * tables of compacted objects, and the read handler writes them through a Writer that memory-maps
 * the target file and stamps each packet's ODS subheader with transaction and commit markers. Once
 * the reader reaches the snapshot pointer, the Runner copies the remaining bytes verbatim under
 * the log's compaction lock, switches the log to the new file and scavenges old logs. Every state
 * change goes through setState on the compactor's monitor, which both the Runner and
 * waitForCompactionToComplete wait on.
 */
package com.prilavia.rog.log;

import com.prilavia.config.Config;
import com.prilavia.io.IOBuffer;
import com.prilavia.ods.impl.StorePersisterCompactionCompletedEvent;
import com.prilavia.ods.impl.StorePersisterCompactionErrorEvent;
import com.prilavia.ods.impl.StorePersisterCompactionStartedEvent;
import com.prilavia.pkt.PktHeader;
import com.prilavia.pkt.PktPacket;
import com.prilavia.pkt.PktSubheaderODS;
import com.prilavia.pkt.log.PktRecoveryLog;
import com.prilavia.pkt.log.PktRecoveryLog.FileOpenMode;
import com.prilavia.pkt.log.PktRecoveryLog.FilePosition;
import com.prilavia.rog.RogObject;
import com.prilavia.rog.log.RogLogCompactingReader.LogEntry;
import com.prilavia.rog.log.RogLogCompactingReader.LogObject;
import com.prilavia.rog.log.RogLogCompactingReader.LogObjectTable;
import com.prilavia.rog.log.RogLogCompactingReader.ReadHandler;
import com.prilavia.rog.log.RogLogCompactingReader.RunCompletionReason;
import com.prilavia.trace.Tracer;
import com.prilavia.trace.Tracer.Level;
import com.prilavia.util.UtlFile;
import com.prilavia.util.UtlLinkedHashMap;
import com.prilavia.util.UtlProps;
import com.prilavia.util.UtlThrowable;
import com.prilavia.util.UtlTime;
import com.prilavia.util.UtlUnit;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Log compactor for a {@link RogLog}
 */
public final class RogLogCompactor extends RogObject {

	/**
	 * Shared by every compactor; its level comes from configuration, and the debug, fine and
	 * verbose checks below gate the costlier messages.
	 */
	private final static Tracer tracer = Tracer.create(Config.getTraceLevel("nv.rog.compaction.trace"));

	static {
		tracer.bind("nv.rog.compaction");
	}

	/**
	 * Full dotted property name; Params.create uses only the part up to and including the last dot
	 * as the prefix that selects compactor properties.
	 */
	public static final String PROP_COMPACTION_THRESHOLD = "compaction.compactionThreshold";

	/**
	 * Moves bytes from the live (uncompacted) log file into the target (compacted) file through
	 * memory mappings, holding one mapped window per file.
	 */
	private final class Writer {

		private final UncompactedFile uncompacted = new UncompactedFile();

		private final CompactedFile compacted = new CompactedFile();

		/**
		 * A file plus a single mapped window: bufferFilePointer is the file offset where the
		 * window starts and bufferPos is the cursor inside it, so their sum is the next file
		 * offset to read or write.
		 */
		private abstract class MemoryMappedFile {
			String filename;
			RandomAccessFile raf;
			FileChannel channel;
			IOBuffer buffer;
			long bufferFilePointer;
			int bufferPos;

			protected void open(String dirname, String filename, boolean forWrite) throws IOException {
				this.filename = filename;
				this.raf = new RandomAccessFile(new File(dirname, filename), forWrite ? "rw" : "r");
				this.channel = raf.getChannel();
			}

			/**
			 * Returns 0 when nothing is mapped yet, which makes the first write in Writer.write
			 * always trigger a mapping.
			 */
			final int remainingInBuffer() {
				return buffer == null ? 0 : (buffer.getLength() - bufferPos);
			}

			/**
			 * Copies raw native memory into the window at the cursor with no bounds check; callers
			 * must remap first when len exceeds remainingInBuffer().
			 */
			final void write(long src, int srcOffset, int len) {
				IOBuffer.copy(src, srcOffset, buffer.getNativeAddress(), bufferPos, len);
				bufferPos += len;
			}

			/**
			 * The finally block resets every field even if disposing or closing fails, so the same
			 * object can be opened again for the next run.
			 */
			final void close() {
				try {
					if (buffer != null) {
						buffer.dispose();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (Exception e) {
					tracer.log("[Compactor] Error encountered while closing compaction file ('" + filename + "')" + UtlThrowable.prepareStackTrace(e), Level.WARNING);
				} finally {
					this.raf = null;
					this.channel = null;
					this.buffer = null;
					this.bufferFilePointer = 0;
					this.bufferPos = 0;
				}
			}
		}

		private final class UncompactedFile extends MemoryMappedFile {

			final void open(String dirname, String filename) throws IOException {
				super.open(dirname, filename, false);
			}
		}

		private final class CompactedFile extends MemoryMappedFile {

			final void open(String dirname, String filename) throws IOException {
				super.open(dirname, filename, true);
			}
		}

		/**
		 * Replaces the window with a new one starting at the current cursor's file offset and
		 * running to the end of the file, capped at Integer.MAX_VALUE bytes. For example, with
		 * bufferFilePointer 9 and bufferPos 4,000 the new window starts at offset 4,009. A fresh
		 * file with pointer and cursor both at 0 maps from offset 9.
		 */
		private final void map(MemoryMappedFile file, MapMode mode) throws IOException {
			if (file.buffer != null) {
				file.buffer.dispose();
			}
			// mapping never starts before position 9 of the file
			long position = Math.max(9L, file.bufferFilePointer + file.bufferPos);
			long bytesRemaining = file.raf.length() - position;
			int bytesToMap = (int)Math.min(Integer.MAX_VALUE, bytesRemaining);
			if (tracer.debug) tracer.log("[Compactor] Mapped " + bytesToMap + " bytes at pos=" + position + " in '" + file.filename + "'", Level.DEBUG);
			file.bufferFilePointer = position;
			MappedByteBuffer mmap = file.channel.map(mode, position, bytesToMap);
			file.buffer = IOBuffer.wrap(mmap);
			file.bufferPos = 0;
		}

		/**
		 * Opens the live file read-only and the target file read-write; both must be opened before
		 * any write or copy.
		 */
		final void open(String dirname, String uncompactedFilename, String compactedFilename) throws IOException {
			this.uncompacted.open(dirname, uncompactedFilename);
			this.compacted.open(dirname, compactedFilename);
		}

		/**
		 * Grows the target file, never shrinks it, so everything from offset 9 on can hold all
		 * compacted entries. Later mappings then reach that far, because map always maps up to the
		 * file's end.
		 */
		final void ensureSpaceForCompactedEntries(long numBytes) throws IOException {
			if (tracer.debug) tracer.log("[Compactor] Ensuring compacted file has space for " + numBytes + " bytes of compacted entries.", Level.DEBUG);
			compacted.raf.setLength(Math.max(compacted.raf.length(), 9L + numBytes));
		}

		/**
		 * Extends the target only by the shortfall. For example, a length of 1,000 with the cursor
		 * at file offset 700 leaves 300 bytes; asking for 450 grows the file by 150 to 1,150.
		 */
		final void ensureSpaceForUncompactedEntries(long numBytes) throws IOException {
			// as in map, a file never mapped is written from position 9
			long bytesRemaining = compacted.raf.length() - Math.max(9L, compacted.bufferFilePointer + compacted.bufferPos);
			if (numBytes > bytesRemaining) {
				if (tracer.debug) tracer.log("[Compactor] Extending compacted file length by " + (numBytes - bytesRemaining) + " bytes.", Level.DEBUG);
				compacted.raf.setLength(compacted.raf.length() + (numBytes - bytesRemaining));
			}
		}

		/**
		 * Appends one serialized packet to the target and rewrites its ODS subheader in place. The
		 * packet's own stored values are replaced by the transaction id, stable transaction id and
		 * checkpoint version chosen by the handler.
		 */
		final void write(LogEntry logEntry, long transactionId, long stableTransactionId, long checkpointVersion, boolean commitStart, boolean commitEnd)
				throws Exception {

			int serializedLength = logEntry.getSize();
			// When the entry does not fit in the current window, the target is remapped from the
			// cursor to the end of the file; the space reserved by ensureSpaceForCompactedEntries
			// is what makes the new window large enough.
			if (serializedLength > compacted.remainingInBuffer()) {
				// remap compacted
				map(compacted, MapMode.READ_WRITE);
			}

			compacted.write(logEntry.getBuffer().getNativeAddress(), logEntry.getBufferPos(), serializedLength);

			long addr = compacted.buffer.getNativeAddress();
			// Start of the packet just copied, since write advanced bufferPos by its length.
			int offset = (compacted.bufferPos - serializedLength);
			int odsSubheaderOffset = PktHeader.getSubheaderOffset(addr, offset, PktSubheaderODS.TYPE);
			if (odsSubheaderOffset < 0) {
				throw new InternalError("ODS subheader now found in serialized form of packet");
			}
			// base flags plus commit start (2) and commit end (1) markers
			byte flags = 8;
			// For example, an entry that both opens and closes a commit gets 8 | 2 | 1 = 11.
			if (commitStart) flags |= 2;
			if (commitEnd) flags |= 1;

			PktSubheaderODS.setFlags(addr, odsSubheaderOffset, flags);
			PktSubheaderODS.setTransactionId(addr, odsSubheaderOffset, transactionId);
			PktSubheaderODS.setStableTransactionId(addr, odsSubheaderOffset, stableTransactionId);
			PktSubheaderODS.setCheckpointVersion(addr, odsSubheaderOffset, checkpointVersion);
		}

		/**
		 * Copies totalBytesToCopy bytes of the live file, starting at startPos, to the target's
		 * current cursor, one pair of mapped windows at a time.
		 */
		final void copyUncompacted(long startPos, long totalBytesToCopy) throws Exception {

			ensureSpaceForUncompactedEntries(totalBytesToCopy);

			// Positions the next read window at startPos, because map takes the read offset from
			// bufferFilePointer plus bufferPos.
			uncompacted.bufferFilePointer = startPos;

			while (totalBytesToCopy > 0) {
				map(uncompacted, MapMode.READ_ONLY);
				map(compacted, MapMode.READ_WRITE);
				// The copy writes as much as it reads from each window, so both windows must cover
				// the same number of bytes; this depends on the two files having equal bytes left
				// from their cursors.
				if (uncompacted.buffer.getLength() != compacted.buffer.getLength()) {
					throw new InternalError("uncompacted and compacted buffer lengths differ during uncompacted copy");
				}
				int bytesToCopy = (int)Math.min(totalBytesToCopy, uncompacted.buffer.getLength());
				compacted.write(uncompacted.buffer.getNativeAddress(), uncompacted.bufferPos, bytesToCopy);
				// Advances the read cursor so the next map call starts where this chunk ended. The
				// target cursor was already advanced by write.
				uncompacted.bufferPos += bytesToCopy;
				totalBytesToCopy -= bytesToCopy;
			}
		}

		/**
		 * Closes the target before the live file. Each close swallows and logs its own errors, so
		 * both are always attempted.
		 */
		final void close() {
			compacted.close();
			uncompacted.close();
		}
	}

	/**
	 * Compaction runner
	 */
	private final class Runner extends Thread {

		/**
		 * Receives every compacted object table the reader produces during reader.run and writes
		 * it out through writer.
		 */
		private final CompactionReadHandler handler = new CompactionReadHandler();
		private final RogLogCompactingReader reader;
		private final Writer writer;
		private final NumberFormat format;
		/**
		 * Set by shutdown under the compactor's monitor; volatile so the copy phase can see it
		 * without holding that monitor.
		 */
		private volatile boolean closed;

		private final class CompactionReadHandler implements ReadHandler {
			private final WriteStats writeStats = new WriteStats();

			/**
			 * Write counters: the t-fields run from start() and the d-fields from the last interim
			 * output. Times are nanosecond values from UtlTime.now().
			 */
			final class WriteStats {
				private final NumberFormat format;
				long start;
				long ts;
				long tcount, tbytes; // total since start
				long dcount, dbytes; // total since check

				WriteStats() {
					this.format = NumberFormat.getInstance();
					format.setMaximumFractionDigits(0);
				}

				final void start() {
					this.tcount = 0;
					this.tbytes = 0;
					this.dcount = 0;
					this.dbytes = 0;
					this.start = this.ts = UtlTime.now();
				}

				/**
				 * Rates are per second, computed from nanoseconds. For example, 2,000 entries in
				 * 500,000,000 ns give 2,000 × 1,000,000,000 / 500,000,000 = 4,000 entries per
				 * second. The final summary always logs, while interim output logs only at verbose
				 * level.
				 */
				final void outputStats(boolean endOfRun, long ts) {
					long elapsed = endOfRun ? ts - start : ts - this.ts;
					long prate = endOfRun ? ((tcount * 1000000000L) / elapsed) : ((dcount * 1000000000L) / elapsed);
					long brate = endOfRun ? ((tbytes * 1000000000L) / elapsed) : ((dbytes * 1000000000L) / elapsed);
					if (endOfRun) {
						tracer.log(
								"[Compaction Reader] WRITE STATS (T) [time=" + UtlUnit.formatDuration(elapsed, TimeUnit.NANOSECONDS) + ", prate=" + format.format(prate)
										+ ", brate=" + UtlUnit.readableBytesSize(brate) + ", count=" + format.format(tcount) + ", bytes="
										+ UtlUnit.readableBytesSize(tbytes) + "]", Level.INFO);
					} else if (tracer.verbose) {
						tracer.log(
								"[Compaction Reader] WRITE STATS (D) [time=" + UtlUnit.formatDuration(elapsed, TimeUnit.NANOSECONDS) + ", prate=" + format.format(prate)
										+ ", brate=" + UtlUnit.readableBytesSize(brate) + ", count=" + format.format(dcount) + ", bytes="
										+ UtlUnit.readableBytesSize(dbytes) + "]", Level.VERBOSE);
					}
					dcount = dbytes = 0;
					this.ts = UtlTime.now();
				}

				/**
				 * Counts one written entry; the clock is read on every call, and interim stats are
				 * printed once five seconds have passed since the last output.
				 */
				final void updateCheckAndOutputStats(int size) {
					this.dcount++;
					this.tcount++;
					this.dbytes += size;
					this.tbytes += size;
					long ts = UtlTime.now();
					// output interim stats every 5 seconds
					if (ts - this.ts >= 5000000000L) {
						outputStats(false, ts);
					}
				}
			}

			final WriteStats writeStats() {
				return writeStats;
			}

			@Override
			public final void handleCompacted(LogObjectTable objects) throws Exception {

				int numObjects = objects.size();
				long compactedSize = objects.getCumulativeObjectSerializedSize();
				long lastTransactionId = objects.getLastTransactionId();
				long lastStableTransactionId = objects.getLastStableTransactionId();

				if (tracer.debug)
					tracer.log("[Compactor] Received compacted set [objectCount=" + numObjects + ", compactedSize=" + compactedSize + ", lastTransactionId=" + lastTransactionId
							+ ", lastStableTransactionId=" + lastStableTransactionId + "]...", Level.DEBUG);

				try {

					long ts = System.currentTimeMillis();
					long calcCompactedSize = 0;
					// Sums entry sizes only so that the debug line can compare them with the
					// reported total; the pass runs at every trace level.
					UtlLinkedHashMap.FastIterator iterator = objects.fastIterator().toFirst();
					while (iterator.hasNext()) {
						calcCompactedSize += ((LogObject)iterator.next().getValue()).getLogEntry().getSize();
					}
					if (tracer.debug) {
						tracer.log("[Compactor] [reportedCompactedSize=" + compactedSize + ", calcCompactedSize=" + calcCompactedSize + ", time=" + (System.currentTimeMillis() - ts) + "]...",
								Level.DEBUG);
					}

					writeStats.start();

					// Reserves room for the reported total before writing, so remapping inside
					// write never runs past the file's end.
					writer.ensureSpaceForCompactedEntries(compactedSize);

					iterator = objects.fastIterator().toFirst();

					long previousTransactionId = 0;
					long previousStableTransactionId = 0;
					boolean inCommit = false;
					while (iterator.hasNext()) {

						LogObject logObject = (LogObject)iterator.next().getValue();

						// An object opens a commit exactly when the object before it closed one;
						// the first object always opens a commit.
						boolean commitStart = !inCommit;
						inCommit = true;

						long transactionId, stableTransactionId;
						boolean commitEnd;

						// Looks one object ahead and steps back with previous() in the finally
						// block, so the outer loop still visits the next object.
						if (iterator.hasNext()) {
							LogObject nextLogObject = (LogObject)iterator.next().getValue();
							try {
								transactionId = logObject.getTransactionId();
								// The stable id written always comes from the last closed commit:
								// if this object's stable id is at least that commit's transaction
								// id, that transaction id is used, otherwise that commit's stable
								// id. For example, with a previous commit of transaction 5 and
								// stable id 3, an object stable id of 6 gives 5 and one of 4 gives
								// 3. Both start at 0.
								stableTransactionId = logObject.getStableTransactionId() >= previousTransactionId ? previousTransactionId : previousStableTransactionId;
								// When the look-ahead object is the last in the table, its id is
								// taken as lastTransactionId, matching the else branch that gives
								// the last object that id.
								long nextTransactionId = iterator.hasNext() ? nextLogObject.getTransactionId() : lastTransactionId;
								// For example, ids 5, 5, 7 give commit ends false, true, true: the
								// third object both opens and closes a commit.
								commitEnd = transactionId != nextTransactionId;
							} finally {
								iterator.previous();
							}
						} else {
							transactionId = lastTransactionId;
							stableTransactionId = lastStableTransactionId >= previousTransactionId ? previousTransactionId : previousStableTransactionId;
							commitEnd = true;
						}

						long checkpointVersion = logObject.getCheckpointVersion();

						try {
							LogEntry logEntry = logObject.getLogEntry();
							writer.write(logEntry, transactionId, stableTransactionId, checkpointVersion, commitStart, commitEnd);
							writeStats.updateCheckAndOutputStats(logEntry.getSize());
						} finally {
							// Only a closed commit updates the values that the next stable id is
							// derived from. Each object is disposed even if the write throws.
							if (commitEnd) {
								previousTransactionId = transactionId;
								previousStableTransactionId = stableTransactionId;
							}
							inCommit = !commitEnd;

							logObject.dispose();
						}
					}

					writeStats.outputStats(true, UtlTime.now());

				} finally {
					// Always empties and releases the table, even when writing fails, so the
					// reader gets it back.
					objects.clear();
					objects.done();
				}
			}

			@Override
			public final void onWait() {
				// The compactor's reader is not expected to wait; reaching this aborts the run.
				throw new InternalError("should have never be invoked");
			}
		}

		/**
		 * Builds the thread, reader and writer but does not start the thread; start() on the
		 * compactor does that.
		 */
		Runner(RogLog log) {
			super("X-RogLogCompactor-" + log.getName());
			this.reader = RogLogCompactingReader.create(log, handler, tracer);
			this.writer = new Writer();
			this.format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(0);
		}

		/**
		 * Blocks on the compactor's monitor until compact() sets InProgress, returning true, or
		 * until shutdown or the log closing ends the loop, returning false. Interrupts are
		 * ignored. Because the state is checked before each wait, a notify sent before the thread
		 * began waiting is not lost.
		 */
		private final boolean waitForCompactionToBeTriggered() {
			synchronized (RogLogCompactor.this) {
				while (!closed && log.isOpen()) {
					if (state == RogLogCompactor.State.InProgress) {
						return true;
					} else {
						try {
							if (tracer.fine)
								tracer.log("[Compactor] Waiting to compact (state=" + RogLogCompactor.this.state + ")", Tracer.Level.FINE);
							RogLogCompactor.this.wait();
						} catch (InterruptedException e) {
						}
					}
				}
				if (tracer.fine)
					tracer.log("[Compactor] Exiting run (closed)...", Tracer.Level.FINE);
				return false;
			}
		}

		/**
		 * Creates the packet log for the given number with the live packet log's settings, adding
		 * tailing when the source supports it. With close true it only prepares the file and
		 * closes it again. With false the open log is returned to become the new live log.
		 */
		private final PktRecoveryLog createTargetLog(int logNumber, long startingPos, boolean close) {
			// copy source log params and open
			PktRecoveryLog sourceLog = log.getPacketLog();
			PktRecoveryLog targetLog = PktRecoveryLog.create(sourceLog.getDirname(), log.logFilename(logNumber)).setOpenMode(FileOpenMode.rw)
					.setInitialLength(sourceLog.getInitialLength()).setZeroOutInitial(sourceLog.isZeroOutInitial()).setPageSize(sourceLog.getPageSize())
					.setReadBufferSize(sourceLog.getReadBufferSize()).setWriteBufferSize(sourceLog.getWriteBufferSize())
					.setFlushUsingMappedMemory(sourceLog.isFlushUsingMappedMemory()).setFlushDirectFromPacket(sourceLog.isFlushDirectFromPacket());
			int flags = 0;
			if (sourceLog.supportsTailing()) {
				flags |= PktRecoveryLog.FLAG_TAILING;
			}
			targetLog.open(flags | 0x100, startingPos);
			if (close) {
				targetLog.close();
			}
			return targetLog;
		}

		/**
		 * Sets closed and closes the reader under the monitor, then notifies so a runner blocked
		 * in waitForCompactionToBeTriggered wakes and exits.
		 */
		final void shutdown() {
			synchronized (RogLogCompactor.this) {
				this.closed = true;
				reader.close();
				RogLogCompactor.this.notifyAll();
			}
		}

		@Override
		public final void run() {

			// Performs one compaction per trigger; after Complete or Failed the state is no longer
			// InProgress, so the thread waits until the next compact() call.
			while (waitForCompactionToBeTriggered()) {
				RogLogMetadata metadata = log.getMetadata();
				int liveLogNumber = metadata.getLiveLogNumber();

				if (tracer.debug) {
					tracer.log("[Compactor] Starting compaction (log #" + liveLogNumber + "->#" + (liveLogNumber + 1) + ") [size: "
							+ format.format(logSizeAtCompactStartTime) + ", marker=" + format.format(logPosAtCompactStartTime) + "] ...", Tracer.Level.DEBUG);
				} else {
					tracer.log("[Compactor] Starting compaction (log #" + liveLogNumber + "->#" + (liveLogNumber + 1) + ") [size: "
							+ UtlFile.readableFileSize(logSizeAtCompactStartTime) + "] ...", Tracer.Level.INFO);
				}

				PktRecoveryLog compactedPacketLog = null;
				try {
					log.dispatchEvent(StorePersisterCompactionStartedEvent.create(null, log, logSizeAtCompactStartTime, logFileSizeAtCompactStartTime));
					// Backs up whatever file already holds the next log number before
					// createTargetLog opens that number as the target.
					log.backupLog(liveLogNumber + 1, true);
					compactedPacketLog = createTargetLog(liveLogNumber + 1, -1, true);
					writer.open(log.getPacketLog().getDirname(), log.logFilename(liveLogNumber), log.logFilename(liveLogNumber + 1));

					try {
						long start = System.currentTimeMillis();

						// Reads the live log from the start up to the write pointer captured by
						// compact(), calling the handler for each compacted table; the result
						// tells whether that pointer was reached.
						RunCompletionReason completionReason = reader.run(liveLogNumber, logPosAtCompactStartTime);

						switch (completionReason) {
							case MaxFilePointerReached:
								// Compacted still counts as in progress, so compact() rejects new
								// requests, but waiters are not woken.
								setState(RogLogCompactor.State.Compacted);
								// Held while the residual copy runs and the log switches files;
								// released in the finally block whatever happens.
								log.getCompactionSynchronizer().lock();
								long newSize;
								long newFileSize;
								try {
									// copy residual from uncompacted log
									final long uncompactCopyStart = UtlTime.now();
									log.doFlush(false);
									if (closed)
										throw new Exception("compactor was closed before run completed");
									// Bytes in the log size beyond the start marker at snapshot
									// time. For example, a size of 1,000,000 and a marker of
									// 970,000 give 30,000 bytes, to which the bytes written since
									// compact() are added.
									long eofSize = (logSizeAtCompactStartTime - logPosAtCompactStartTime);
									long numUncompactedBytes = numBytesWrittenDuringCompaction + eofSize;
									if (tracer.debug)
										tracer.log("[Compactor] Copying " + format.format(numUncompactedBytes) + " uncompacted bytes (entryCount="
												+ format.format(numEntriesWrittenDuringCompaction) + ", entryBytes=" + format.format(numBytesWrittenDuringCompaction) + ")",
												Level.DEBUG);
									writer.copyUncompacted(logPosAtCompactStartTime, numUncompactedBytes);

									// set new compacted log info
									long lastValidatedPosition = 9L + handler.writeStats().tbytes + numUncompactedBytes;
									// Ends after the 9-byte offset, the compacted bytes and the
									// residual copied: 9 + 400,000 + 30,000 = 430,009.
									compactedPacketLog = createTargetLog(liveLogNumber + 1, lastValidatedPosition, false);
									// The metadata moves to the new log number, and its validated
									// position is taken from the reopened log's next write
									// pointer.
									metadata.setLiveLogNumber(liveLogNumber + 1);
									metadata.setLastValidatedPosition(compactedPacketLog.getNextWritePointer());

									log.setPacketLog(compactedPacketLog);

									long uncompactCopyTime = UtlTime.now() - uncompactCopyStart;
									long brate = (numUncompactedBytes * 1000000000L) / uncompactCopyTime;
									tracer.log("[Compaction Reader] COPY STATS (T) [time=" + UtlUnit.formatDuration(uncompactCopyTime, TimeUnit.NANOSECONDS) + ", brate="
											+ UtlUnit.readableBytesSize(brate) + ", bytes=" + UtlUnit.readableBytesSize(numUncompactedBytes) + "]", Level.INFO);

									tracer.log("[Compactor] Switched live log to '" + log.logFilename(), Level.INFO);

									// get current log size & file size
									newSize = log.getSize();
									newFileSize = log.getAllocatedSize();
								} finally {
									log.getCompactionSynchronizer().unlock();
								}

								// output new stats
								long startEntryCount = reader.readStats().tcount();
								long endEntryCount = handler.writeStats().tcount + numEntriesWrittenDuringCompaction;

								if (tracer.debug)
									tracer.log("[Compactor] Compaction complete (log #" + liveLogNumber + "->#" + (liveLogNumber + 1) + ") [entries: "
											+ format.format(startEntryCount) + "->" + format.format(endEntryCount) + ", size: " + format.format(logSizeAtCompactStartTime)
											+ "->" + format.format(newSize) + ", fileSize:" + format.format(logFileSizeAtCompactStartTime) + "->"
											+ format.format(newFileSize) + ")].", Level.INFO);
								else
									tracer.log("[Compactor] Compaction complete (log #" + liveLogNumber + "->#" + (liveLogNumber + 1) + ") [entries: "
											+ format.format(startEntryCount) + "->" + format.format(endEntryCount) + ", size: "
											+ UtlUnit.readableBytesSize(logSizeAtCompactStartTime) + "->" + UtlUnit.readableBytesSize(newSize) + ", fileSize:"
											+ UtlUnit.readableBytesSize(logFileSizeAtCompactStartTime) + "->" + UtlUnit.readableBytesSize(newFileSize) + ")].", Level.INFO);

								setState(RogLogCompactor.State.Complete);
								log.dispatchEvent(StorePersisterCompactionCompletedEvent.create(null, log, logSizeAtCompactStartTime, logFileSizeAtCompactStartTime, newSize,
										newFileSize));

								// remove stale logs
								log.scavenge();

								break;

							// Each of these paths throws, so the catch below records the error,
							// sets Failed and dispatches the error event.
							case EndOfFile:
								throw new Exception("end of file reached during compaction run");
							case Closed:
								throw new Exception("compactor was closed before run completed");
							default:
								throw new IllegalStateException("Received unknown error from compaction reader [" + completionReason + "]");
						}
					} finally {
						writer.close();
					}
				} catch (Exception e) {
					tracer.log("[Compactor] Error encountered in compaction " + UtlThrowable.prepareStackTrace(e), Tracer.Level.WARNING);
					// Stored before setState(Failed) wakes waiters, so waitForCompactionToComplete
					// rethrows this exception.
					compactionCompletionStatus = e;
					setState(RogLogCompactor.State.Failed);
					log.dispatchEvent(StorePersisterCompactionErrorEvent.create(null, log, compactionCompletionStatus));
				} finally {
					if (tracer.verbose)
						tracer.log("[Compactor] Finished compaction run.", Level.VERBOSE);
				}

			}
			tracer.log("[Compactor] Shutting down...", Tracer.Level.INFO);
		}
	}

	public static final class Params {

		/** Compaction threshold property name */
		public static final String PROP_COMPACTION_THRESHOLD = "compactionThreshold";

		/** Default compaction threshold (in megabytes) */
		public static final String PROP_COMPACTION_THRESHOLD_DEFAULT = "0";

		/** Perform compaction on store start? */
		public static final String PROP_COMPACT_ON_START = "compactOnStart";

		/** Default perform compaction on store start? */
		public static final boolean PROP_COMPACT_ON_START_DEFAULT = false;

		/**
		 * Threshold in bytes, parsed from a value given in megabytes; the default "0" yields 0.
		 */
		long compactionThreshold;

		boolean compactOnStart;

		private Params(Properties props) {
			this.compactionThreshold = (long)UtlUnit.parseBytes(UtlProps.getValue(props, PROP_COMPACTION_THRESHOLD, PROP_COMPACTION_THRESHOLD_DEFAULT),
					UtlUnit.ByteUnit.Megabytes, UtlUnit.ByteUnit.Bytes);
			this.compactOnStart = UtlProps.getValue(props, PROP_COMPACT_ON_START, PROP_COMPACT_ON_START_DEFAULT);

		}

		public static Params create(Properties props) {

			// For the full name "compaction.compactionThreshold" the prefix is "compaction.", so a
			// key "compaction.compactOnStart" is stored as "compactOnStart". Keys without the
			// prefix are dropped.
			String prefix = RogLogCompactor.PROP_COMPACTION_THRESHOLD.substring(0, RogLogCompactor.PROP_COMPACTION_THRESHOLD.lastIndexOf('.') + 1);

			Properties compactorProps = new Properties();
			for (Map.Entry<Object, Object> prop : props.entrySet()) {
				String key = String.valueOf(prop.getKey());
				if (key.startsWith(prefix)) {
					compactorProps.put(key.substring(prefix.length()), prop.getValue());
				}
			}

			return new Params(compactorProps);
		}

		/**
		 * Appends a brace-delimited block with one line per setting, each indented by prefix plus
		 * "...", and shows the threshold both raw and in readable form.
		 */
		void dump(String prefix, StringBuilder sb) {
			sb.append(prefix).append("compactor {\n");
			sb.append(prefix).append("...").append(PROP_COMPACTION_THRESHOLD).append("=").append(compactionThreshold).append(" (")
					.append(UtlUnit.readableBytesSize(compactionThreshold)).append(")\n");
			sb.append(prefix).append("...").append(PROP_COMPACT_ON_START).append("=").append(compactOnStart).append("\n");
			sb.append(prefix).append("}\n");
		}
	}

	/**
	 * Compactor states
	 */
	public enum State {
		NotStarted, InProgress, Compacted, // compacted entries written, switching to the new log
		Complete, // new log active & success
		Failed; // error occurred
	}

	private final RogLog log;
	private final Params params;
	/**
	 * Volatile so getState and isCompactionInProgress can read it without the monitor; writes go
	 * through setState.
	 */
	private volatile State state;
	private Exception compactionCompletionStatus;
	/**
	 * Snapshot taken by compact(): the reader stops at this pointer, and the residual copy starts
	 * here.
	 */
	private long logPosAtCompactStartTime;
	private long logSizeAtCompactStartTime;
	private long logFileSizeAtCompactStartTime;
	/**
	 * Counters for packets written to the live log while a run is under way; compact() resets
	 * them, and they size the residual copy.
	 */
	private int numEntriesWrittenDuringCompaction;
	private long numBytesWrittenDuringCompaction;
	private Runner runner;

	RogLogCompactor(RogLog log, Params params) {
		this.log = log;
		this.params = params;
		this.state = State.NotStarted;
		this.runner = new Runner(log);
	}

	/**
	 * Notifies only on states somebody waits for: InProgress wakes the runner, and Complete or
	 * Failed wake waitForCompactionToComplete. Compacted is set silently.
	 */
	final void setState(State state) {
		synchronized (this) {
			this.state = state;
			switch (state) {
				case InProgress:
				case Complete:
				case Failed:
					notifyAll();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Replaces the runner when it has never been started or has exited, so a compactor can be
	 * started again after stop().
	 */
	final void start() {
		if (this.runner == null || !this.runner.isAlive()) {
			tracer.log("[Compactor] starting up.", Tracer.Level.INFO);
			this.runner = new Runner(this.log);
			this.runner.start();
		}
	}

	/**
	 * Collects stats on a packet written to the log during a compaction run.
	 *
	 * @param packet
	 *            the packet written
	 */
	final void onPacketWrittenDuringCompaction(PktPacket packet) {
		this.numEntriesWrittenDuringCompaction++;
		// Tag 4 of the packet must hold a FilePosition; its size is added to the residual byte
		// count.
		this.numBytesWrittenDuringCompaction += ((FilePosition)packet.getTag(4)).getSize();
	}

	public final State getState() {
		return this.state;
	}

	/**
	 * Starts a compaction run asynchronously on the log.
	 *
	 * @throws IllegalStateException
	 *             if the log is not open or a compaction is already in progress
	 */
	public final RogLogCompactor compact() {
		// check log open
		if (!log.isOpen()) {
			throw new IllegalStateException("log is not open");
		}

		// check state
		switch (state) {
			case InProgress:
			case Compacted:
				throw new IllegalStateException("compaction in progress (state='" + state + "')");
		}

		// run compaction
		tracer.log("[Compactor] Compacting log '" + log.getName() + "'...", Level.INFO);
		this.logPosAtCompactStartTime = log.getNextWritePointer();
		this.logSizeAtCompactStartTime = log.getSize();
		this.logFileSizeAtCompactStartTime = log.getAllocatedSize();
		this.numEntriesWrittenDuringCompaction = 0;
		this.numBytesWrittenDuringCompaction = 0;
		this.compactionCompletionStatus = null;
		// The thread is started before InProgress is set; the notify from setState, or the state
		// check in waitForCompactionToBeTriggered, then begins the run.
		start();
		setState(State.InProgress);
		return this;
	}

	/**
	 * Returns whether or not compaction is in progress
	 *
	 * @return true if compaction is in progress
	 */
	public final boolean isCompactionInProgress() {
		switch (state) {
			case InProgress:
			case Compacted:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Waits for the current compaction run to complete.
	 *
	 * @throws Exception
	 *             the error that caused the compaction run to fail
	 */
	public final void waitForCompactionToComplete() throws Exception {
		synchronized (this) {
			if (this.state == State.NotStarted) {
				throw new IllegalStateException("compact not started");
			} else {
				// Interrupts are ignored. A Failed state, found on entry or after a wake, rethrows
				// the stored error.
				while (this.state != State.Complete && this.state != State.Failed) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
				if (state == State.Failed) {
					throw this.compactionCompletionStatus;
				}
			}
		}
	}

	/**
	 * Stops compaction.
	 */
	public final void stop() {
		// shutdown runner
		if (this.runner != null) {
			runner.shutdown();
			// Keeps joining until the runner thread has exited, ignoring interrupts; joining a
			// thread that was never started returns at once.
			while (true) {
				try {
					runner.join();
					break;
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
