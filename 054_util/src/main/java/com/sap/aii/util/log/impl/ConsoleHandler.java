/*
 * Stream handler writing to standard output; close only flushes, leaving System.out open.
 */
package com.sap.aii.util.log.impl;

public class ConsoleHandler extends StreamHandler {

    public ConsoleHandler(String name) {
        super(name, System.out);
    }

    public ConsoleHandler() {
        super(System.out);
    }

    public void close() {
        System.out.flush();
    }
}
