package com.sap.aii.mappingtool.tf.rt.xparser;

import com.sap.aii.mappingtool.tf.ValueListener;

import java.net.URL;

/**
 * This interface provides access to the parser controls.
 *
 */

public interface IParserControl {

    /**
     * Associates the parser with a new resource.
     */

    void setURL(URL url);

    /**
     * This method is used to start the parser.
     */

    void start();

    /**
     * This method stops the parser
     */

    void halt();

    /* stops the parser and parses the resource again */

    void reset();

    /**
     * Registers the target for all value events created by this parser.
     */

    void addValueListener(ValueListener vl);

    /**
     * Removes the given ValueListener from the parser.
     */

    void removeValueListener(ValueListener vl);

    /**
     * When set to true during a pass, the parser reads the resource once more after the current
     * pass ends.
     */
    void setMorePassNeeded(boolean morePassNeeded);

    /**
     * When set, parser exceptions go to this listener instead of only to the log.
     */
    void setExceptionListener(ExceptionListener exceptionListener);

}
