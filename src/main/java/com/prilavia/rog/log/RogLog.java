package com.prilavia.rog.log;

import com.eaio.uuid.UUID;
import com.prilavia.config.Config;
import com.prilavia.ods.impl.StorePersisterEvent;
import com.prilavia.pkt.PktHeader;
import com.prilavia.pkt.PktPacket;
import com.prilavia.pkt.PktSubheaderODS;
import com.prilavia.pkt.log.PktRecoveryLog;
import com.prilavia.rog.IRogChangeDataCaptureHandler.ChangeType;
import com.prilavia.trace.Tracer;
import com.prilavia.trace.Tracer.Level;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * A log of object changes in a folder. The live log is file '&lt;name&gt;.&lt;number&gt;.log'; a
 * compaction writes the next number and switches to it. The live log number is kept in the file
 * '&lt;name&gt;.metadata' beside the logs.
 */
public final class RogLog {

	private final static Tracer tracer = Tracer.create(Config.getTraceLevel("nv.rog.trace"));

	static {
		tracer.bind("nv.rog");
	}

	private final String name;
	private final String dirname;
	private final RogLogCompactor.Params params;
	private final RogLogCompactor compactor;
	private final Lock compactionSynchronizer = new ReentrantLock();
	private volatile Consumer<StorePersisterEvent> eventHandler;
	private volatile boolean open;
	private RogLogMetadata metadata;
	private PktRecoveryLog packetLog;

	/**
	 * @param props
	 *            the compaction settings, see {@link RogLogCompactor.Params#create(Properties)}
	 */
	public RogLog(String name, String dirname, Properties props) {
		this.name = name;
		this.dirname = dirname;
		this.params = RogLogCompactor.Params.create(props);
		this.compactor = new RogLogCompactor(this, params);
	}

	/**
	 * Opens the live log, creating the folder and the first log when they are missing, and starts
	 * a compaction when compactOnStart is set.
	 */
	public final void open() throws IOException {
		new File(dirname).mkdirs();
		this.metadata = RogLogMetadata.load(new File(dirname, name + ".metadata"));
		PktRecoveryLog packetLog = PktRecoveryLog.create(dirname, logFilename());
		packetLog.open(0, metadata.getLastValidatedPosition());
		this.packetLog = packetLog;
		this.open = true;
		StringBuilder sb = new StringBuilder("[RogLog] Opened '" + logFilename() + "' [size=" + getSize() + "]\n");
		params.dump("", sb);
		tracer.log(sb.toString().trim(), Level.INFO);
		if (params.compactOnStart) {
			compact();
		}
	}

	public final boolean isOpen() {
		return open;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Receives the compaction events, on the compactor's thread.
	 */
	public final void setEventHandler(Consumer<StorePersisterEvent> eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Appends one change of an object. The commit flags mark the first and last change of a
	 * transaction. Compacts when the log reaches the compaction threshold.
	 */
	public final void append(UUID objectId, ChangeType changeType, byte[] data, long transactionId, long stableTransactionId, long checkpointVersion,
			boolean commitStart, boolean commitEnd) {
		PktPacket packet = PktPacket.create(objectId, changeType, data);
		long address = packet.getBuffer().getNativeAddress();
		int odsSubheaderOffset = PktHeader.getSubheaderOffset(address, 0, PktSubheaderODS.TYPE);
		PktSubheaderODS.setFlags(address, odsSubheaderOffset, (byte)(8 | (commitStart ? 2 : 0) | (commitEnd ? 1 : 0)));
		PktSubheaderODS.setTransactionId(address, odsSubheaderOffset, transactionId);
		PktSubheaderODS.setStableTransactionId(address, odsSubheaderOffset, stableTransactionId);
		PktSubheaderODS.setCheckpointVersion(address, odsSubheaderOffset, checkpointVersion);
		compactionSynchronizer.lock();
		try {
			packetLog.write(packet);
			if (compactor.isCompactionInProgress()) {
				compactor.onPacketWrittenDuringCompaction(packet);
			} else if (params.compactionThreshold > 0 && getSize() >= params.compactionThreshold) {
				compactor.compact();
			}
		} finally {
			compactionSynchronizer.unlock();
		}
	}

	/**
	 * Starts a compaction run. No append comes between the run's marker and its start.
	 *
	 * @see RogLogCompactor#compact()
	 */
	public final RogLogCompactor compact() {
		compactionSynchronizer.lock();
		try {
			return compactor.compact();
		} finally {
			compactionSynchronizer.unlock();
		}
	}

	public final RogLogCompactor getCompactor() {
		return compactor;
	}

	/**
	 * @return the size of the live log in bytes
	 */
	public final long getSize() {
		return packetLog.getNextWritePointer();
	}

	/**
	 * Stops the compactor, then closes the live log.
	 */
	public final void close() {
		compactor.stop();
		packetLog.close();
		this.open = false;
	}

	final long getNextWritePointer() {
		return packetLog.getNextWritePointer();
	}

	final long getAllocatedSize() {
		return new File(dirname, logFilename()).length();
	}

	final PktRecoveryLog getPacketLog() {
		return packetLog;
	}

	/**
	 * Makes packetLog the live log and closes the one it replaces.
	 */
	final void setPacketLog(PktRecoveryLog packetLog) {
		PktRecoveryLog replaced = this.packetLog;
		this.packetLog = packetLog;
		replaced.close();
	}

	final String logFilename(int logNumber) {
		return name + "." + logNumber + ".log";
	}

	final String logFilename() {
		return logFilename(metadata.getLiveLogNumber());
	}

	final RogLogMetadata getMetadata() {
		return metadata;
	}

	final Lock getCompactionSynchronizer() {
		return compactionSynchronizer;
	}

	final void doFlush(boolean sync) {
		packetLog.flush(sync);
	}

	final void dispatchEvent(StorePersisterEvent event) {
		Consumer<StorePersisterEvent> handler = this.eventHandler;
		if (handler != null) {
			handler.accept(event);
		}
	}

	/**
	 * Moves an existing log file of that number aside to '&lt;file&gt;.bak'.
	 */
	final void backupLog(int logNumber, boolean replaceExisting) throws IOException {
		File file = new File(dirname, logFilename(logNumber));
		if (file.exists()) {
			CopyOption[] options = replaceExisting ? new CopyOption[] { StandardCopyOption.REPLACE_EXISTING } : new CopyOption[0];
			Files.move(file.toPath(), new File(dirname, file.getName() + ".bak").toPath(), options);
		}
	}

	/**
	 * Deletes the log files below the live one, down to the first that is already gone.
	 */
	final void scavenge() {
		for (int logNumber = metadata.getLiveLogNumber() - 1; logNumber > 0 && new File(dirname, logFilename(logNumber)).delete(); logNumber--) {
		}
	}
}
