/*
 * Parses an XML document read from a URL and feeds its element and attribute values to the
 * registered value listeners through an MTSaxHandler, possibly over several passes. Each pass of
 * run clears the more flag, builds a fresh handler with the listener list and prefix map, opens
 * the URL stream and parses synchronously under a temporary thread name. If
 * setMorePassNeeded(true) is called while a pass runs, the first IValueStorage listener is reset
 * and the URL is read again. halt stops the current handler, or remembers the request until a
 * handler exists. Failures go to the exception listener or the log, and each listener then
 * receives an empty context.
 */
package com.sap.aii.mappingtool.tf3.rt.xparser;

import com.sap.aii.mappingtool.tf3.IValueStorage;
import com.sap.aii.mappingtool.tf3.SynchroObject;
import com.sap.aii.mappingtool.tf3.ValueListener;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.threadutil.ThreadUtil_map;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Parser for data to be used as source document in the mapping tool transformations.
 */

public class XParser extends Thread implements IParserControl {

    //+------------------------------------------------------------------------------------------+
    //| ATTRIBUTES SCOPE
    //+------------------------------------------------------------------------------------------+
    
    Thread thread;
    /**
     * Starts true so the first run performs one pass; each pass clears it, and run loops again
     * only if it is set back to true while that pass is parsing.
     */
    private boolean more = true;
    private ExceptionListener exlist;
    /**
     * Zero means the first read, which neither switches on handler logging nor calls connect
     * explicitly.
     */
    private int passes = 0;
    private List listeners = new ArrayList(2);
    private Logger logger = Logger.getLogger(XParser.class);
    private Map uriMap; 
    private MTSaxHandler handler; 
    private URL url = null;
    /**
     * Records a halt that arrived before any handler existed, so run can stop the handler it
     * creates next.
     */
    private boolean setHandlerStopped = false;
    
    //+------------------------------------------------------------------------------------------+
    //| TYPICAL METHODS SCOPE
    //+------------------------------------------------------------------------------------------+
    
    /**
     * Parser class constructor just sets the source url.
     */
    
    public XParser(final URL _url) {
        setURL(_url);
    }

    /**
     * Name used for the parsing thread.
     */
    private String tname = null;
    
    /**
     * @see IParserControl#setThreadName(java.lang.String)
     */
    public void setThreadName(final String _tname) {
        this.tname = _tname;
    }
    
    /**
     * @see IParserControl#addValueListener(ValueListener)
     */
    public void addValueListener(final ValueListener _vl) {
        listeners.add(_vl);
    }

    /**
     * @see IParserControl#halt()
     */
    public void halt() {
      // handler.stop only sets a flag; parsing aborts at the next endElement, which throws a
      // SAXException carrying "time to stop".
      if (handler!=null){
        handler.stop();
        logger.log("Tracing for additional info - trying to stop handler");
      }
      else{
        setHandlerStopped=true;
        logger.log("Tracing for additional info - "+"handler is null ... setting setHandlerStopped to true");
      }
      
    }
    
    /**
     * @see IParserControl#removeValueListener(ValueListener)
     */
    public void removeValueListener(final ValueListener _vl) {
        listeners.remove(_vl);
    }

    /**
     * @see IParserControl#reset()
     * <p>
     * IMPORTANT: The operation should not be called within the parser thread.
     */
    public void reset() {
        // Stops any running pass and then runs the loop in the caller's thread, so the call blocks
        // until parsing ends.
        if (handler != null) {
            handler.stop();
        }
        more = true;
        run();
    }
    
    /**
     * Constructs the runnable context for the parser.
     */
    public void run() {
  	  IValueStorage vs=null;
  	  ThreadUtil_map.ThreadNameTicket threadNameTicket = null;
        
        while (more) {
            try {
                more = false;
                // A new handler per pass, because its tag stack, memory count and value cache must
                // start empty.
                handler = new MTSaxHandler();
                logger.log("Tracing for additional info - "+"handler created");
                if (setHandlerStopped){
                  handler.stop();
                  logger.log("Tracing for additional info - "+"trying to stop handler");                  
                }
                if (passes != 0) {
                    // The flag is static, so it affects every handler, not just this parser's.
                    MTSaxHandler.log = true;
                }
                handler.setValueListeners(listeners);
                handler.setUriMap(uriMap);
                URLConnection connection;
                connection = url.openConnection();
                try {
                    if (passes != 0) {
                        // Later passes need a fresh stream; if connecting fails, the source cannot
                        // be reread and the failure is reported as an IOException.
                        connection.connect();
                    }
                } catch (IOException ex1) {
                    throw new IOException("Stream provided is not resetable. Nevertheless several passes needed.");
                }
                handler.setInputSource(new InputSource(connection.getInputStream()));
                // The name is restored in finally, which also runs after the early return below.
                threadNameTicket = ThreadUtil_map.setUniqueThreadNamePO(SynchroObject.PARSER,tname );
                try {
                    logger.log("starting parser "+passes);
                    handler.run();
                    logger.log("parser finished");
                } catch (Exception ex) {
                  // A halt surfaces as an exception whose text contains "time to stop" and counts
                  // as normal completion; any other error ends the loop and reaches the outer
                  // catch.
                  if (ex.toString()!=null&&ex.toString().indexOf("time to stop")<0){
                    more = false;
                    throw ex;
                  }
                }
                // Returns unless another pass was requested during parsing.
                if (more == false) {
                    return;
                }
                for(Iterator iter = listeners.iterator();iter.hasNext();){
                  Object item = iter.next();
                  // Only the first IValueStorage listener is used; vs keeps it across passes, and
                  // resetting it lets the next pass refill it from the start.
                  if (item instanceof IValueStorage) {
                    vs = (IValueStorage)item;
                    break;
                  }
                }
                if (vs!=null) vs.reset();
                passes ++;
            } catch (Exception ex) {
              if (exlist!=null){
                exlist.exceptionOccured(ex);
              }
              else{
                logger.log(ex);
              }
              for(Iterator iterator = listeners.iterator();iterator.hasNext();){              
                ValueListener vl = (ValueListener)iterator.next();
                // Each listener gets an empty context, as endDocument would send at a normal end
                // of parsing.
                vl.addContext("");
              }
            }
            finally{
            	if (threadNameTicket!=null) threadNameTicket.restoreThreadName();
            }
        }
    }

    /**
     * Sets external exception listener.
     * @see IParserControl#setExceptionListener(ExceptionListener)
     */
    public void setExceptionListener(final ExceptionListener _el) {
      exlist = _el;
    }

    
    /**
     * Tells xparser that more in than one pass should be performed.
     * @see IParserControl#setMorePassNeeded(boolean)
     */
    public void setMorePassNeeded(final boolean _b) {
        more = _b;
    }

    
    /**
     * sets the source to be parsed.
     * @param _url
     */
    public void setURL(final URL _url) {
      this.url = _url;
    }

    /**
     * @param _uriMap
     * @see com.sap.aii.mappingtool.tf3.rt.xparser.IParserControl#setUriMap(java.util.Map)
     */
    public void setUriMap(final Map _uriMap) {
        uriMap = _uriMap;
    }
}
