/*
 * Exercises RogLog compaction against a temporary folder. Each test opens logs through open,
 * appends fixed-size entries for five object ids, starts or triggers a run, then checks the
 * compactor's state, the events dispatched, the metadata and the surviving entries. Event handlers
 * let a test act at the started event, while the run is in progress. readLiveLog re-reads the live
 * log with the compacting reader, and reopening a log checks what reached disk.
 */
package com.prilavia.rog.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eaio.uuid.UUID;
import com.prilavia.ods.impl.StorePersisterCompactionCompletedEvent;
import com.prilavia.ods.impl.StorePersisterCompactionErrorEvent;
import com.prilavia.ods.impl.StorePersisterCompactionStartedEvent;
import com.prilavia.ods.impl.StorePersisterEvent;
import com.prilavia.rog.IRogChangeDataCaptureHandler.ChangeType;
import com.prilavia.rog.log.RogLogCompactingReader.LogObject;
import com.prilavia.rog.log.RogLogCompactingReader.LogObjectTable;
import com.prilavia.rog.log.RogLogCompactingReader.RunCompletionReason;
import com.prilavia.trace.Tracer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class RogLogCompactorTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	// a compactor thread that dies leaves waitForCompactionToComplete waiting for good
	@Rule
	public final Timeout timeout = Timeout.seconds(60);

	/**
	 * Events can be added on the compactor's thread while the test thread reads them, so the list
	 * is copy-on-write.
	 */
	private final List<StorePersisterEvent> events = new CopyOnWriteArrayList<StorePersisterEvent>();
	private final List<RogLog> logs = new ArrayList<RogLog>();
	/**
	 * Tests name objects by index into this array, and readLiveLog maps each id back to its index.
	 */
	private final UUID[] ids = { new UUID(), new UUID(), new UUID(), new UUID(), new UUID() };

	@After
	public void closeLogs() {
		// Closes each log still open when a test ends, including logs reopened during the test.
		for (RogLog log : logs) {
			if (log.isOpen()) {
				log.close();
			}
		}
	}

	private RogLog open(String... settings) throws IOException {
		Properties props = new Properties();
		// Settings come as key, value pairs; an odd count fails on settings[i + 1].
		for (int i = 0; i < settings.length; i += 2) {
			props.setProperty(settings[i], settings[i + 1]);
		}
		RogLog log = new RogLog("test", folder.getRoot().getPath(), props);
		logs.add(log);
		log.setEventHandler(events::add);
		log.open();
		return log;
	}

	private void append(RogLog log, int object, ChangeType changeType, long transactionId) {
		// The stable transaction id is always one below the transaction id, so transaction 5 is
		// written as 5/4.
		log.append(ids[object], changeType, new byte[100], transactionId, transactionId - 1, 0, true, true);
	}

	/**
	 * @return the live log's entries as "object changeType transactionId/stableTransactionId",
	 *         read with the compaction reader, after checking that it holds no other entries
	 */
	private List<String> readLiveLog(RogLog log) throws Exception {
		List<String> entries = new ArrayList<String>();
		RogLogCompactingReader reader = RogLogCompactingReader.create(log, new RogLogCompactingReader.ReadHandler() {
			@Override
			public void handleCompacted(LogObjectTable objects) {
				for (LogObject object : objects.values()) {
					entries.add(Arrays.asList(ids).indexOf(object.getObjectId()) + " " + object.getChangeType() + " " + object.getTransactionId() + "/" + object.getStableTransactionId());
				}
			}

			@Override
			public void onWait() {
			}
		}, Tracer.create(Tracer.Level.WARNING));
		// The reader runs over the live log up to its current size and must stop because that
		// position was reached.
		assertEquals(RunCompletionReason.MaxFilePointerReached, reader.run(log.getMetadata().getLiveLogNumber(), log.getSize()));
		assertEquals(entries.size(), reader.readStats().tcount());
		return entries;
	}

	private List<Class<?>> eventTypes() {
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (StorePersisterEvent event : events) {
			types.add(event.getClass());
		}
		return types;
	}

	@Test
	public void compactionKeepsTheLatestEntryOfEachLiveObjectAndWhatIsAppendedDuringTheRun() throws Exception {
		// Object 1 is removed at transaction 3 and drops out; objects 0 and 2 keep only their last
		// entries, and object 3 keeps its single Put.
		RogLog log = open();
		append(log, 0, ChangeType.Put, 1);
		append(log, 1, ChangeType.Put, 1);
		append(log, 0, ChangeType.Update, 2);
		append(log, 2, ChangeType.Put, 2);
		append(log, 1, ChangeType.Remove, 3);
		append(log, 3, ChangeType.Put, 3);
		append(log, 2, ChangeType.Update, 4);
		long sizeBefore = log.getSize();
		// The replacement handler still records events and, when the started event arrives,
		// appends object 4 while the run is in progress.
		log.setEventHandler(event -> {
			events.add(event);
			if (event instanceof StorePersisterCompactionStartedEvent) {
				append(log, 4, ChangeType.Put, 5);
			}
		});

		log.compact().waitForCompactionToComplete();
		// waiters are woken before the completed event is dispatched; close joins the compactor
		log.close();

		assertEquals(RogLogCompactor.State.Complete, log.getCompactor().getState());
		assertEquals(Arrays.asList(StorePersisterCompactionStartedEvent.class, StorePersisterCompactionCompletedEvent.class), eventTypes());
		// The completed event's new size must match the live log's size as compaction left it.
		assertEquals(log.getSize(), ((StorePersisterCompactionCompletedEvent)events.get(1)).getNewSize());
		// A finished run moves the live log from number 1 to 2 and deletes file 1.
		assertEquals(2, log.getMetadata().getLiveLogNumber());
		assertFalse(new File(folder.getRoot(), log.logFilename(1)).exists());
		assertTrue(log.getSize() < sizeBefore);
		// compacted stable ids are capped by the previous commit's id; the appended entry is copied as written
		List<String> expected = Arrays.asList("0 Update 2/0", "3 Put 3/2", "2 Update 4/3", "4 Put 5/4");
		// Kept entries come out in the order their last versions were written, at positions 3, 6
		// and 7 of the old log, then the appended one.
		assertEquals(expected, readLiveLog(log));

		// A fresh RogLog over the same folder reads the same entries, so the switch to log 2
		// survives a reopen.
		assertEquals(expected, readLiveLog(open()));
	}

	@Test
	public void entriesAppendedDuringARunThatCompactsToNothingAreKept() throws Exception {
		RogLog log = open();
		// Object 0 is put and then removed, so the run has nothing of its own to keep.
		append(log, 0, ChangeType.Put, 1);
		append(log, 0, ChangeType.Remove, 2);
		log.setEventHandler(event -> {
			if (event instanceof StorePersisterCompactionStartedEvent) {
				append(log, 1, ChangeType.Put, 3);
			}
		});

		log.compact().waitForCompactionToComplete();

		// Only the entry appended during the run survives, with its stable id 2 as written.
		assertEquals(Arrays.asList("1 Put 3/2"), readLiveLog(log));
	}

	@Test
	public void paramsReadThePrefixedSettingsInMegabytesUnlessTheValueCarriesAUnit() {
		Properties props = new Properties();
		props.setProperty("compaction.compactionThreshold", "2");
		props.setProperty("compaction.compactOnStart", "true");
		RogLogCompactor.Params params = RogLogCompactor.Params.create(props);
		// A bare number is read as megabytes: 2 gives 2 << 20 = 2,097,152 bytes.
		assertEquals(2L << 20, params.compactionThreshold);
		assertTrue(params.compactOnStart);

		props.setProperty("compaction.compactionThreshold", "1.5kb");
		// A unit on the value wins: 1.5kb gives 1.5 × 1024 = 1,536 bytes.
		assertEquals(1536, RogLogCompactor.Params.create(props).compactionThreshold);

		Properties unprefixed = new Properties();
		unprefixed.setProperty("compactionThreshold", "2");
		unprefixed.setProperty("compactOnStart", "true");
		params = RogLogCompactor.Params.create(unprefixed);
		// Keys without the compaction. prefix are ignored, leaving threshold 0 and compactOnStart
		// false.
		assertEquals(0, params.compactionThreshold);
		assertFalse(params.compactOnStart);
	}

	@Test
	public void compactOnStartCompactsWhenTheLogOpens() throws Exception {
		RogLog log = open();
		append(log, 0, ChangeType.Put, 1);
		append(log, 0, ChangeType.Update, 2);
		log.close();

		// With compactOnStart the reopened log starts a run during open, so the test waits on the
		// compactor without calling compact.
		log = open("compaction.compactOnStart", "true");
		log.getCompactor().waitForCompactionToComplete();

		assertEquals(Arrays.asList("0 Update 2/0"), readLiveLog(log));
	}

	@Test
	public void reachingTheThresholdStartsACompaction() throws Exception {
		RogLog log = open("compaction.compactionThreshold", "1k");
		long transactionId = 0;
		// The state is checked after each append, so transactionId stops at the append that
		// started the run.
		while (log.getCompactor().getState() == RogLogCompactor.State.NotStarted) {
			append(log, 0, ChangeType.Update, ++transactionId);
		}
		// 149-byte entries after the 9-byte header reach 1,024 bytes with the 7th
		assertEquals(7, transactionId);

		log.getCompactor().waitForCompactionToComplete();

		assertEquals(Arrays.asList("0 Update 7/0"), readLiveLog(log));
	}

	@Test
	public void compactRefusesALogNotOpenARunInProgressAndAWaitBeforeAnyRun() throws Exception {
		RogLog log = open();
		try {
			// Waiting before any compact call throws rather than blocking.
			log.getCompactor().waitForCompactionToComplete();
			fail("waited for a compaction never started");
		} catch (IllegalStateException e) {
			assertEquals("compact not started", e.getMessage());
		}

		List<Exception> refusals = new CopyOnWriteArrayList<Exception>();
		// Calling compact from the started event meets the run in progress; each refusal is
		// recorded instead of escaping the handler.
		log.setEventHandler(event -> {
			try {
				if (event instanceof StorePersisterCompactionStartedEvent) {
					log.compact();
				}
			} catch (IllegalStateException e) {
				refusals.add(e);
			}
		});
		log.compact().waitForCompactionToComplete();
		// The started event arrives once per run, so exactly one refusal is expected.
		assertEquals(1, refusals.size());
		assertEquals("compaction in progress (state='InProgress')", refusals.get(0).getMessage());

		log.close();
		try {
			log.compact();
			fail("compacted a closed log");
		} catch (IllegalStateException e) {
			assertEquals("log is not open", e.getMessage());
		}
	}

	@Test
	public void aRunOverEntriesThatEndBeforeTheMarkerFails() throws Exception {
		RogLog log = open();
		append(log, 0, ChangeType.Put, 1);
		append(log, 1, ChangeType.Put, 2);
		// Cutting the last byte leaves the second entry ending past the end of the file.
		try (RandomAccessFile file = new RandomAccessFile(new File(folder.getRoot(), log.logFilename()), "rw")) {
			file.setLength(file.length() - 1);
		}

		RogLogCompactor compactor = log.compact();

		// the error is thrown to every wait, also to one that starts after the run failed
		for (int i = 0; i < 2; i++) {
			try {
				compactor.waitForCompactionToComplete();
				fail("waited through a failed compaction");
			} catch (Exception e) {
				assertEquals("end of file reached during compaction run", e.getMessage());
			}
		}
		log.close();
		assertEquals(RogLogCompactor.State.Failed, compactor.getState());
		assertEquals(Arrays.asList(StorePersisterCompactionStartedEvent.class, StorePersisterCompactionErrorEvent.class), eventTypes());
		assertEquals("end of file reached during compaction run", ((StorePersisterCompactionErrorEvent)events.get(1)).getError().getMessage());
		// A failed run leaves the live log at number 1.
		assertEquals(1, log.getMetadata().getLiveLogNumber());

		// reopened, the log cuts the torn entry off and goes on from the last whole one
		RogLog reopened = open();
		// The reopened log's size matches the file's length on disk after the cut.
		assertEquals(new File(folder.getRoot(), reopened.logFilename()).length(), reopened.getSize());
		assertEquals(Arrays.asList("0 Put 1/0"), readLiveLog(reopened));
	}
}
