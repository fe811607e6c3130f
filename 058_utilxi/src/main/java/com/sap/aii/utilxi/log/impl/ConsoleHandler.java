package com.sap.aii.utilxi.log.impl;

/**
 * Handler that prints to System.out.
 */
public class ConsoleHandler extends Handler {
    /**
     * Creates a ConsoleHandler with the given name.
     */
    public ConsoleHandler(String name) {
        super(name);
    }

    /**
     * Creates a ConsoleHandler with no name.
     */
    public ConsoleHandler() {
        super(null);
    }

    public void publish(String message) {
        System.out.println(message);
    }

    public void close() {
        // Only flushes; System.out stays open for the rest of the program.
        System.out.flush();
    }

}
