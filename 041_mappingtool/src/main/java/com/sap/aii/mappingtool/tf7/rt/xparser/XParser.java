/*
 * Parses the document at url with a fresh MTSaxHandler on each pass, passing it the registered
 * listeners, the URI map and the optional entity resolver and attachments. run repeats passes
 * while more is true. A pass asks for another by calling setMorePassNeeded(true) before it ends,
 * and the first IValueStorage listener is then reset before the next one. Failures other than a
 * requested stop go to the exception listener, and every listener gets an empty context. start
 * runs the loop on a new thread, while reset runs it on the caller's thread.
 */
package com.sap.aii.mappingtool.tf7.rt.xparser;

import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mappingtool.tf7.IValueStorage;
import com.sap.aii.mappingtool.tf7.SynchroObject;
import com.sap.aii.mappingtool.tf7.ValueListener;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.threadutil.ThreadUtil_map;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XParser implements Runnable , IParserControl {
	// Fields ..........................................................
	
	private Logger logger = Logger.getLogger(XParser.class);
	
	/**
	 * Handler of the pass in progress, replaced at the start of each pass; halt and reset stop
	 * whichever one is current.
	 */
	private MTSaxHandler handler; Thread thread;
	
	/**
	 * Handed to each pass' handler in registration order; run resets only the first entry that is
	 * also an IValueStorage.
	 */
	private List listeners = new ArrayList(2);
	
	/**
	 * more is cleared at the start of every pass, so another pass runs only if something sets it
	 * back to true, as setMorePassNeeded does, before that pass ends.
	 */
	private URL url = null; private boolean more = true;
	
	private Map uriMap;
	
	private EntityResolver entityResolver;
	
	private InputAttachments inputAttachments;
	
	/**
	 * Holds a halt that came before any handler existed; it is never cleared, so every handler
	 * created afterwards is stopped right after construction.
	 */
	private boolean setHandlerStopped=false;
	
	// Construction ....................................................
	
	public XParser(URL url) {
		super(); setURL(url);
	}
	
	private String tname = null;
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#setThreadName(java.lang.String)
	 */
	public void setThreadName(String tname) {
		this.tname = tname;
	}
	
	// Construction ....................................................
	
	public XParser(URL url, EntityResolver entityResolver, InputAttachments inAttachments){
		this(url);
		this.entityResolver = entityResolver;
		this.inputAttachments = inAttachments;
	}
	
	// Public interface : Define Ctrl ..................................
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#setUriMap(java.util.Map)
	 */
	public void setUriMap(Map uriMapP) { this.uriMap = uriMapP; }
	
	// Exception listener ..............................................
	
	private ExceptionListener exlist;
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#setExceptionListener(com.sap.aii.mappingtool.tf7.rt.xparser.ExceptionListener)
	 */
	public void setExceptionListener(ExceptionListener listener) {
		exlist = listener;
	}
	
	/**
	 * Counts passes that finished and asked for another; nonzero means the connection is reopened
	 * explicitly and MTSaxHandler.log is switched on.
	 */
	private int passes=0;

	public void run() {
		IValueStorage vs = null;
		// ThreadName
		ThreadUtil_map.ThreadNameTicket threadNameTicket = null;
		while (more) {
		  try {

			// Cleared first, so a pass ends the loop unless it requests another; a failure before
			// the parse also ends it.
			more = false;
			logger.log("Tracing for additional info - XParser:Beginning");
			handler = new MTSaxHandler( entityResolver , inputAttachments );
			logger.log("Tracing for additional info - handler created");
			if (setHandlerStopped){
				handler.stop();
				logger.log("Tracing for additional info - trying to stop handler");
			}
			// MTSaxHandler.log is static, so from the second pass on it is set for all handlers.
			if (passes != 0) MTSaxHandler.log = true;
			handler.setValueListeners( listeners );
			logger.log("Tracing for additional info - handler setValueListeners");
			handler.setUriMap(uriMap);
			logger.log("Tracing for additional info - handler setUriMap");
			URLConnection connection = url.openConnection();
			logger.log("Tracing for additional info - openurlConnection");
			// on later passes the stream has to be opened again
			try {
				// Only later passes call connect; an IOException there is replaced by one saying
				// the stream cannot be read again, while other throwables are only logged and the
				// pass goes on.
				if( passes != 0 ) { connection.connect();
				logger.log("Tracing for additional info - connected to url");
				}
			} catch (IOException e) {
				throw new IOException("Stream provided is not resetable. Nevertheless several passes needed.");
			} catch (Throwable ext) {
				logger.log("Tracing for additional info - throwable while coonecting to url " + ext.getMessage() ) ;
			}
			handler.setInputSource(new InputSource( connection.getInputStream() ) );
			logger.log("Tracing for additional info - handler setInputSource");
			
			// Set nice thread name
			threadNameTicket = ThreadUtil_map.setUniqueThreadNamePO( SynchroObject.PARSER , this.tname );
			logger.log("Tracing for additional info - named parser thread");
			try {
				logger.log( "starting parser " + passes );
				handler.run();
			    logger.log( "parser finished");
			} catch ( Exception ex ) {
			  	logger.error("Tracing for additional info -exception while parsing" , ex);
				// Exceptions whose text contains "time to stop" count as a requested stop and are
				// swallowed; any other one ends the loop and is rethrown to the outer catch, which
				// reports it.
				if (ex.toString() != null && ex.toString().indexOf( "time to stop" )  < 0) {
			  		logger.error("Tracing for additional info -exception while parsing condition met" , ex);
					more = false; throw ex;
				}
			} catch (Throwable ext) {
				logger.log("Tracing for additional info - throwable while MTSaxhandler.run" + ext.getMessage() ) ;
				more = false; throw ext;
			} 
			logger.log("Tracing for additional info -no exception");
			// With no request for another pass the loop exits here; the finally block still
			// restores the thread name, and passes stays unchanged.
			if( !more ) break;
			logger.log("Tracing for additional info -no exception call not returned continuing...");
			Iterator iter = listeners.iterator();
			while ( iter.hasNext() ) {
				logger.log("Tracing for additional info -no exception iterating through listeners");
				Object item = iter.next();
				// vs is declared outside the loop, so once a storage is found it is reset after
				// every later pass as well.
				if( item instanceof IValueStorage ) {
					vs = (IValueStorage)item;
					logger.log("Tracing for additional info -no exception got ValueStorage");
                    break;
				}
			}
			logger.log("Tracing for additional info -finished iteration of listeners ");
			if( vs!= null ) {
				logger.log("Tracing for additional info -ValueStorage not null.. reseting... ");
				vs.reset();
				logger.log("Tracing for additional info -ValueStorage not null.. reset done ");
			}
			passes ++;
		  } catch (Exception ex) {
			logger.error("Tracing for additional info - Xparser base exception thrown" , ex);
			parserException(ex);
		  } catch (Throwable ext) {
			logger.error("Tracing for additional info - throwable XParser.run " , ext);
				parserException(ext);	
		  } finally {
			if (threadNameTicket != null)  threadNameTicket.restoreThreadName();
		  }
		  logger.log("Tracing for additional info - XParser end of while loop");
		} // while
		logger.log("Tracing for additional info - XParser end of processing");
	}
	
	/**
	 * Hands the failure to the exception listener if one is set, then calls addContext("") on each
	 * listener.
	 */
	private void parserException(Throwable ex){
		if (exlist != null) {
			exlist.exceptionOccured(ex);
			logger.error("Tracing for additional info - Xparser base exception thrown and added to listener" , ex);
		}
		else {
			logger.error("Tracing for additional info - exlist is null" , ex);
		}
	//get all listeners and call addContext for them
		Iterator iterator = listeners.iterator();
		ValueListener vl;
		while(iterator.hasNext()){
			vl = (ValueListener)iterator.next();
			vl.addContext("");
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#start()
	 */
	public void start() {
		(new Thread(this)).start();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#halt()
	 */
	public void halt() { 
		// Before the first handler exists, the flag makes run stop the next handler it creates.
		if (handler != null){
			handler.stop();
			logger.log("Tracing for additional info - trying to stop handler");
		}
		else {
			setHandlerStopped=true;
			logger.log("Tracing for additional info - handler is null ... setting setHandlerStopped to true");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#reset()
	 */
	public void reset() { 
		// Runs the loop again synchronously on the caller's thread; passes is not reset, so a
		// reconnect follows if earlier passes were counted.
		if (handler != null) handler.stop();
		more = true;
		run();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#setURL(java.net.URL)
	 */
	public void setURL(URL url) {
		this.url = url;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#addValueListener(com.sap.aii.mappingtool.tf7.ValueListener)
	 */
	public void addValueListener(ValueListener vl) {
		listeners.add(vl);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#removeValueListener(com.sap.aii.mappingtool.tf7.ValueListener)
	 */
	public void removeValueListener(ValueListener vl) {
		listeners.remove(vl);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl#setMorePassNeeded(boolean)
	 */
	public void setMorePassNeeded(boolean b) {
		// Only takes effect when set after a pass has begun, since each pass clears more at its
		// start.
		more = b;
	}

}
