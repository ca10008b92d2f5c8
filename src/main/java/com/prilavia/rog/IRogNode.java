/*
 * Declares the base graph node, combining a store object, a map message view, metadata and
 * validation. On top of the inherited metadata getters, it adds setters for message and
 * transaction flags, transaction sequence numbers and the parent id. It also adds read-only and
 * priority markers, an attachment slot, access to the parent container, and a dump into a
 * StringBuilder.
 */
package com.prilavia.rog;

public interface IRogNode extends com.prilavia.ods.IStoreObject, com.prilavia.sma.MapMessageView, IRogMetadata, IRogValidatable
{
    public short getNodeType();

    public IRogContainerNode getParent();

    public void setParentId(final com.eaio.uuid.UUID parentId);

    public void setAttachment(final Object object);

    public Object getAttachment();

    public void setAsReadOnly();

    @Override
    public boolean getIsReadOnly();

    public boolean getIsLiveInboundMessage();

    public void setAsPriority();

    public boolean getIsPriority();

    public void setInMsgsInTransaction(final boolean inMsgInTransaction);

    public void setOutMsgsInTransaction(final boolean outMsgInTransaction);

    /**
     * These two setters return IRogNode rather than void, so calls to them can be chained.
     */
    public IRogNode setTransactionInSequenceNumber(final int transactionInSequenceNumber);

    public IRogNode setTransactionOutSequenceNumber(final int transactionOutSequenceNumber);

    public void setAsMessage(final boolean isMessage);
    
    public void setAsInboundMessage(final boolean isInboundMessage);

    public void setAsOutboundMessage(final boolean isOutboundMessage);

    public void setAsReplayedMessage(final boolean isReplayedMessage);

    public void setAsLastTransaction(final boolean isLastTransaction);

    public void setAsInternal(final boolean isInternal);
    
    @Override
    public int dispose();
    
    public void dump(final StringBuilder builder, final String key, final String indent);
    
    @Override
    public String metadataToJsonString();
    
    public IRogMetadata getMetadata();
}
