package com.sap.engine.interfaces.messaging.spi.stage;

/**
 * Makes processors from blocks.
 */
public interface ProcessorFactory {

    /**
     * The given blocks become the stages of the processor.
     */
    Processor createProcessor(ProcessingBlock[] blocks);
}
