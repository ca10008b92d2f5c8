package com.prilavia.rog.log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The live log number and its last validated position, kept in a small file beside the logs and
 * written again whenever either is set.
 */
final class RogLogMetadata {

	private final File file;
	private int liveLogNumber = 1;
	private long lastValidatedPosition;

	private RogLogMetadata(File file) {
		this.file = file;
	}

	/**
	 * Reads the metadata file; a missing one gives live log 1 at position 0.
	 */
	static RogLogMetadata load(File file) throws IOException {
		RogLogMetadata metadata = new RogLogMetadata(file);
		if (file.exists()) {
			ByteBuffer contents = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
			metadata.liveLogNumber = contents.getInt();
			metadata.lastValidatedPosition = contents.getLong();
		}
		return metadata;
	}

	/**
	 * Writes a new file and moves it over the old one, so a crash leaves one or the other whole.
	 */
	private void save() throws IOException {
		Path temp = new File(file.getPath() + ".tmp").toPath();
		Files.write(temp, ByteBuffer.allocate(12).putInt(liveLogNumber).putLong(lastValidatedPosition).array());
		Files.move(temp, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	final int getLiveLogNumber() {
		return liveLogNumber;
	}

	final void setLiveLogNumber(int liveLogNumber) throws IOException {
		this.liveLogNumber = liveLogNumber;
		save();
	}

	final long getLastValidatedPosition() {
		return lastValidatedPosition;
	}

	final void setLastValidatedPosition(long lastValidatedPosition) throws IOException {
		this.lastValidatedPosition = lastValidatedPosition;
		save();
	}
}
