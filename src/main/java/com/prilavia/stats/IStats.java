package com.prilavia.stats;

/**
 * Statistics reported by a component.
 */
public interface IStats
{
    /**
     * Latency statistics.
     */
    interface Latencies
    {
    }
}
