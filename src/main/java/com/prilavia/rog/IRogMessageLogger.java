/*
 * Declares a named message log with open, isOpen and close for its lifecycle. Messages are written
 * with log and flush, and read back by passing each one to an IMessageReceiver. Errors go to a
 * handler that can be set. Stats reports counts of logged messages, commits and flushes, along
 * with file sizes, disruptor capacity and strategies, and offer-to-poll latencies.
 */
package com.prilavia.rog;

import com.prilavia.stats.IStats;

public interface IRogMessageLogger
{
    public interface IMessageReceiver
    {
        public void handleMessage(final IRogMessage message);
    }

    public interface ErrorHandler
    {
        public void onError(final Throwable error);
    }

    public interface Stats extends IStats
    {
        public long getNumMessagesLogged();

        public long getNumCommits();

        public long getNumFlushesImplicit();

        public long getNumFlushesExplicit();

        public boolean isDetached();

        public int getDisruptorCapacity();

        public int getDisruptorRemaining();

        public String getDisruptorClaimStrategy();

        public String getDisruptorWaitStrategy();

        public Latencies getOfferToPollLatencies();

        public long getFileSize();

        public long getFileSizeUsed();
    }

    public String getName();
    
    public void setErrorHandler(final ErrorHandler handler);

    public ErrorHandler getErrorHandler();

    public void open() throws Exception;

    public boolean isOpen();

    public boolean wasRepaired();
    
    public Stats getStats();

    public boolean isReadInProgress();
    
    public void read(final IMessageReceiver messageReceiver);
    
    /**
     * The three log overloads differ only in which of the trim, flush and sync flags the caller
     * supplies. The interface defines no defaults, so implementations decide what the shorter
     * forms use.
     */
    public void log(final IRogMessage message, final boolean trim, final boolean flush, final boolean sync);

    public void log(final IRogMessage message, final boolean trim, final boolean flush);
    
    public void log(final IRogMessage message);

    public void flush(final boolean sync);

    public void close();     
}
