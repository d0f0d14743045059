/*
 * Lets callers register a queue state listener and query idleness.
 */
package com.lanleto.logic.externalsources.interfaces;

public interface QueueController {
    void setStateListener(QueueStateListener listener);
    boolean isIdle();
}
