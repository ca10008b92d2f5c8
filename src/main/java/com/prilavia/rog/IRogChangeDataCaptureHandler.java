/*
 * Declares callbacks for one log pass: its start, checkpoint start and completion, one call per
 * object change tagged with a ChangeType, waits, and a final completion that carries a reason and
 * an optional error.
 */
package com.prilavia.rog;

/**
 * A handler for RogMessageLog change data capture.
 */
public interface IRogChangeDataCaptureHandler
{
    enum ChangeType
    {
        Put, Update, Remove, Send, Noop;
    }

    enum LogCompletionReason
    {
        LogNotCheckpointed, MovedOntoNextLog, Closed, Error;
    }

    void onLogStart(int lastLogFileNum);

    void onCheckpointStart(long checkpointVn);

    /**
     * handleChange and onCheckpointComplete are the only callbacks that return a value to the
     * caller.
     */
    boolean handleChange(final com.eaio.uuid.UUID objectId, final ChangeType changeType, 
                         final java.util.List<IRogNode> nodeData);

    boolean onCheckpointComplete(long checkpointVn);
    
    void onWait();

    void onLogComplete(int fileNum, LogCompletionReason reason, Throwable error);            
}
