package com.sap.engine.interfaces.messaging.spi;

/**
 * A message that can be restarted at the processing stage it reached.
 */
public interface RestartableEntity {

    /**
     * This is the stage the message reached, where a restart would resume.
     */
    String getStage();

    void setSticky(boolean sticky);
}
