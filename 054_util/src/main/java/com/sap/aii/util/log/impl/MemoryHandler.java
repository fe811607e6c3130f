/*
 * Memory ring-buffer handler with the same constructors as MemLogHandler.
 */
package com.sap.aii.util.log.impl;

public class MemoryHandler extends MemLogHandler {

    public MemoryHandler(String name, int size) {
       super(name, size);
    }

    public MemoryHandler(int size) {
        super(size);
    }

}
