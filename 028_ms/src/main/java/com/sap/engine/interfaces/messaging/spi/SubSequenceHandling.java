package com.sap.engine.interfaces.messaging.spi;

/**
 * How a message split from an EOIO message takes its place in the sequence.
 */
public enum SubSequenceHandling {
    ParentMessage,
    ChildMessage
}
