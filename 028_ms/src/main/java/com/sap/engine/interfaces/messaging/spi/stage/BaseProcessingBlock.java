package com.sap.engine.interfaces.messaging.spi.stage;

/**
 * A processing block with its name (the stage) and mode.
 */
public abstract class BaseProcessingBlock implements ProcessingBlock {

    private final String name;
    private final int mode;

    /**
     * The name and mode are fixed at construction; subclasses supply process.
     */
    protected BaseProcessingBlock(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }
}
