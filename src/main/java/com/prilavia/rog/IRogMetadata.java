package com.prilavia.rog;

public interface IRogMetadata
{
    public int getGraphId();

    /**
     * The parent is identified by a com.eaio UUID rather than by a node reference.
     */
    public com.eaio.uuid.UUID getParentId();

    /**
     * Transaction sequence numbers are int, while getMessageSequenceNumber is long.
     */
    public int getTransactionInSequenceNumber();

    public int getTransactionOutSequenceNumber();

    /**
     * Each timestamp has a plain getter and a Micros getter, both long. Callers must pick the one
     * matching the unit they expect.
     */
    public long getPreProcessingTs();

    public long getPreProcessingTsMicros();

    public long getOutTs();

    public long getOutTsMicros();

    public long getEnqueueTs();

    public long getEnqueueTsMicros();

    public boolean getIsInternal();

    public boolean getIsLastTransaction();

    public boolean getIsMessage();

    public boolean getIsInboundMessage();

    public boolean getIsOutboundMessage();

    public boolean getIsReplayedMessage();

    public boolean getInMsgsInTransaction();

    public boolean getOutMsgsInTransaction();

    /**
     * Read through isPossibleDuplicate, not a get-prefixed name like the other flags.
     */
    public boolean isPossibleDuplicate();

    public String getMessageBus();

    public String getMessageChannel();

    public String getMessageKey();

    public int getMessageSender();

    public int getMessageFlow();
    
    public long getMessageSequenceNumber();

    public String getRequestorId();
    
    public long getRequestId();
    
    /**
     * Activate and or return the message transport headers for this RogNode.
     * 
     * @return the activated message headers
     */
    public com.prilavia.sma.MessageTransportHeaders activateMessageTransportHeaders();

    /**
     * @return the current message transport headers for this RogNode
     */
    public com.prilavia.sma.MessageTransportHeaders getMessageTransportHeaders();
    
    /**
     * Produces a string containing the meta data in this rognode meta data 
     * 
     * @return the metadata string
     */
    public String metadataToString();
    
    /**
     * Produces json string containing the meta data in this rognode meta data 
     * 
     * @param pretty whether to render pretty (vs embedded) json string format
     * @return the metadata json string
     */
    public String metadataToJsonString(final boolean pretty);
    
    /**
     * The no-argument form leaves the pretty choice to the implementation.
     */
    public String metadataToJsonString();    
}
