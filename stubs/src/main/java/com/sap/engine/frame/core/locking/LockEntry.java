// Stands in for the application server's description of one held lock.
package com.sap.engine.frame.core.locking;

public class LockEntry {

    private final String owner;
    private final String name;
    private final String argument;
    private final char mode;

    public LockEntry(String owner, String name, String argument, char mode) {
        this.owner = owner;
        this.name = name;
        this.argument = argument;
        this.mode = mode;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getArgument() {
        return argument;
    }

    public char getMode() {
        return mode;
    }
}
