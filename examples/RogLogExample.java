import com.eaio.uuid.UUID;
import com.prilavia.rog.IRogChangeDataCaptureHandler.ChangeType;
import com.prilavia.rog.log.RogLog;
import com.prilavia.rog.log.RogLogCompactor;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a RogLog in the folder given as argument, appends changes to a few objects over several
 * transactions, compacts it and prints the result.
 */
public class RogLogExample {

	public static void main(String[] args) throws Exception {
		RogLog log = new RogLog("example", args[0], new Properties());
		List<String> events = new CopyOnWriteArrayList<String>();
		log.setEventHandler(event -> events.add(event.getClass().getSimpleName()));
		log.open();

		UUID[] objects = { new UUID(), new UUID(), new UUID(), new UUID() };
		long transactionId = 0;
		// each object is put, then updated twice, one change per transaction
		for (int round = 0; round < 3; round++) {
			for (UUID object : objects) {
				transactionId++;
				ChangeType changeType = round == 0 ? ChangeType.Put : ChangeType.Update;
				log.append(object, changeType, ("round " + round).getBytes(), transactionId, transactionId - 1, 0, true, true);
			}
		}
		// the last object is removed
		transactionId++;
		log.append(objects[3], ChangeType.Remove, new byte[0], transactionId, transactionId - 1, 0, true, true);
		System.out.println("Log size before compaction: " + log.getSize() + " bytes");

		RogLogCompactor compactor = log.compact();
		compactor.waitForCompactionToComplete();

		System.out.println("Compaction state: " + compactor.getState());
		System.out.println("Log size after compaction: " + log.getSize() + " bytes");
		// closing stops the compactor's thread, after it has dispatched its last event
		log.close();
		System.out.println("Events received: " + events);
	}
}
