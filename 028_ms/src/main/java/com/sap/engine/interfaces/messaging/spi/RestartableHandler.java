package com.sap.engine.interfaces.messaging.spi;

/**
 * An event handler whose messages can be restarted at a stage.
 */
public interface RestartableHandler {

    /**
     * These are the stages at which this handler's messages may be restarted.
     */
    String[] getRestartableStages();

    String[] getRestartableLegacyStages();

    String getStageName(String stage);
}
