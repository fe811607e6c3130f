/*
 * Runs the XML of a URL through a fresh TParser in one or more passes, feeding the same listener
 * list each time. After each pass it checks the more flag, which setMorePassNeeded or reset can
 * set. When the flag is set, it resets the first IValueStorage listener and parses the stream
 * again. Parse errors go to the exception listener if one is set, and otherwise to the log.
 */
package com.sap.aii.mappingtool.tf.rt.xparser;

import com.sap.aii.mappingtool.tf.IValueStorage;
import com.sap.aii.mappingtool.tf.SynchroObject;
import com.sap.aii.mappingtool.tf.ValueListener;
import com.sap.aii.utilxi.log.api.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * The XParser is a SAX based parser thread that reads the XML data of a URL
 * and passes the values it finds to the registered ValueListeners, without
 * building a DOM tree.
 *
 */

public class XParser extends Thread implements IParserControl {

    private Logger logger = Logger.getLogger(XParser.class);

    private TParser tparser;

    Thread thread;

    private List listeners = new ArrayList(2);

    private URL url = null;
    private boolean more = true;
    // Listener to communicate exception occured in parser Thread to the
    // main thread
    private ExceptionListener exceptionListener;

    public XParser(URL url) {
        this.setURL(url);
    }

    public void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    private int passes = 0;

    public void run() {
        IValueStorage vs = null;
        // A pass repeats only if more is set true again while the previous pass runs; clearing it
        // first makes a single pass the default.
        while (more) {
            try {
                more = false;
                tparser = new TParser();
                if (passes != 0)
                    TParser.log = true;
                tparser.setValueListeners(listeners);
                // A new stream is opened for each pass, so each pass rereads the URL from the
                // start; a null URL fails here and is reported like a parse error.
                tparser.setInputSource(new InputSource(url.openStream()));
                Thread.currentThread().setName(SynchroObject.PARSER);
                try {
                    // A stop request surfaces here as an exception; it is dropped when its text
                    // contains "time to stop" and rethrown otherwise.
                    tparser.run();
                } catch (Exception ex) {
                    // a requested stop is not an error
                    if (ex.toString() != null
                        && ex.toString().indexOf("time to stop") < 0)
                        throw ex;
                }
                if (more) {
                    // Only the first IValueStorage listener is reset before the next pass, and vs
                    // keeps that choice for later passes.
                    Iterator iter = listeners.iterator();
                    while (iter.hasNext()) {
                        Object item = iter.next();
                        if (item instanceof IValueStorage) {
                            vs = (IValueStorage) item;
                            break;
                        }
                    }
                    if (vs != null) {
                        vs.reset();
                    }
                }
            } catch (Exception ex) {
                // An error ends the current pass; the loop goes on only if more was already set
                // true again.
                if (exceptionListener != null) {
                    exceptionListener.exceptionOccured(ex);
                } else {
                    logger.log(ex);
                }
            }
        }
    }

    public void halt() {
        // Takes effect at the parser's next end tag, not at once, and does nothing before the
        // first pass has started.
        if (tparser != null)
            tparser.stop();
    }

    /**
     * Calls run directly on the calling thread, so reset blocks until the repeated parsing ends.
     */
    public void reset() {
        if (tparser != null)
            tparser.stop();
        more = true;
        run();
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public void addValueListener(ValueListener vl) {
        listeners.add(vl);
    }

    public void removeValueListener(ValueListener vl) {
        listeners.remove(vl);
    }

    /**
     * Read by run after each pass; setting it true during a pass requests one more pass.
     */
    public void setMorePassNeeded(boolean morePassNeeded) {
        more = morePassNeeded;
    }
}
