package com.sap.aii.mappingtool.tf7.rt.xparser;

import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mappingtool.tf7.IValueStorage;
import com.sap.aii.mappingtool.tf7.SynchroObject;
import com.sap.aii.mappingtool.tf7.ValueListener;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parser thread that reads the input from a URL and feeds the registered
 * value listeners.
 */
public class XParser extends Thread implements IParserControl {
	/** Logger for this class. */
	private Logger logger = Logger.getLogger(XParser.class);

	private MTSaxHandler handler;

	Thread thread;

	private List listeners = new ArrayList(2);

	// set by public functions
	private URL url = null;

	// EntityResolver to be used to resolve external references
	private EntityResolver entityResolver;

	// Attachments to be used to resolve AttachmentReferences
	private InputAttachments inputAttachments;

	private boolean more = true;

	private Map uriMap;

	private ExceptionListener exlist;

	/**
	 * Creates a parser for the given input.
	 * 
	 * @param url
	 *            the location of the input
	 */
	public XParser(URL url) {

		setURL(url);
	}

	/**
	 * Creates a parser for the given input.
	 * 
	 * @param url
	 *            the location of the input
	 * @param resolver
	 *            Instance of an EntityResolver
	 * @param inAttachments
	 *            Container providing valid ContentId<->AttachmentId mappings
	 */
	public XParser(URL url, EntityResolver resolver, InputAttachments inAttachments) {
		this( url);

		entityResolver = resolver;
		inputAttachments = inAttachments;
	}

	/**
	 * Sets the URI Map features of the parser
	 * 
	 * @param uriMap
	 *            a map of URIs names and properties
	 */
	public void setUriMap(Map uriMap) {
		this.uriMap = uriMap;
	}

	/**
	 * Sets the exception listener of the parser
	 * 
	 * @see ExceptionListener
	 * @param listener
	 *            an exception listener
	 */
	public void setExceptionListener(ExceptionListener listener) {
		this.exlist = listener;
	}

	private int passes = 0;
	
	public void run() {
        IValueStorage    vs = null;
        
		// A pass is repeated only if something calls setMorePassNeeded(true) while the handler
		// runs; more is cleared first so that one pass is the default.
		while (more) {
			try {
				more = false;
				logger.log("Tracing for additional info - XParser:Beginning");
				handler = new MTSaxHandler(entityResolver, inputAttachments);
				logger.log("Tracing for additional info - handler created");
				// From the second pass on, MTSaxHandler logging is switched on for all handlers,
				// because the log flag is static.
				if (passes != 0) {
					MTSaxHandler.log = true;
				}
				handler.setValueListeners(listeners);
				logger.log("Tracing for additional info - handler setValueListeners");
				handler.setUriMap(uriMap);
				logger.log("Tracing for additional info - handler setUriMap");


				// open URL stream
				URLConnection connection = url.openConnection();

			logger.log("Tracing for additional info - openurlConnection");
				try {
					// Later passes need a new connection, so the stream must be readable again;
					// failing to connect is reported as an unresettable stream.
					if (passes != 0) {
						connection.connect();
					logger.log("Tracing for additional info - connected to url");
					}
				} catch (java.io.IOException ex1) {
					throw new java.io.IOException(
							"Stream provided is not resetable. Nevertheless several passes needed.");
				}
				catch (Throwable ext)
				{
					logger.log("Tracing for additional info - throwable while coonecting to url " + ext.getMessage());
				}


				handler.setInputSource(new InputSource(connection.getInputStream()));
				logger.log("Tracing for additional info - handler setInputSource");
				// Names the thread so that code which synchronises with the parser can recognise
				// it.
				Thread.currentThread().setName(SynchroObject.PARSER);
				logger.log("Tracing for additional info - named parser thread");
				// parse the stuff

				try {

				  logger.log("starting parser " + passes );
				  
					handler.run();
					logger.log("parser finished");
				} catch (Exception ex) {
					logger.error("Tracing for additional info -exception while parsing", ex);
					// A "time to stop" exception is how a halted parse ends, so it is swallowed;
					// any other exception stops the passes and is passed on to parserException.
					if ((ex.toString() != null)
							&& (ex.toString().indexOf("time to stop") < 0)) {
						logger.error("Tracing for additional info -exception while parsing condition met", ex);
						more = false;
						throw ex;
					}
				}catch (Throwable ext)
				{
					logger.log("Tracing for additional info - throwable while MTSaxhandler.run" + ext.getMessage());
					more = false;
					throw ext;
				}
				
				logger.log("Tracing for additional info -no exception");
				
				if (!more) {
					// parsing finished
					break; // we don't expect additional passes
				}
				logger.log("Tracing for additional info -no exception call not returned continuing...");
				// further passes needed

				// search for a value storage
				Iterator iter = listeners.iterator();
				while (iter.hasNext()) {
					logger.log("Tracing for additional info -no exception iterating through listeners");
					Object	item = iter.next();
	
					if (item instanceof IValueStorage) {
						vs = (IValueStorage) item;
						logger.log("Tracing for additional info -no exception got ValueStorage");
						break;
					}
				}
				logger.log("Tracing for additional info -finished iteration of listeners ");
				if (vs != null) {
					
				  	logger.log("Tracing for additional info -ValueStorage not null.. reseting... ");
					vs.reset();
					logger.log("Tracing for additional info -ValueStorage not null.. reset done ");
				}
				
				passes++;
			} catch (Exception ex) {
				logger.error("Tracing for additional info - Xparser base exception thrown", ex);
				parserException(ex);
			}
			catch (Throwable ext)
			{
				logger.error("Tracing for additional info - throwable XParser.run ",ext);
				parserException(ext);
			}

			logger.log("Tracing for additional info - XParser end of while loop");


		}// while(more)				

		logger.log("Tracing for additional info - XParser end of processing");
	}

  /**
   * Reports the exception to the listener, if there is one, and then gives every value listener an
   * empty context, so threads waiting on the parser wake up and do not block forever.
   */
  private void parserException(Throwable ex) 
  {
    /* We have to send the exception to the handlers */
    if (null != exlist) {
    	exlist.exceptionOccured(ex);
    	logger.error("Tracing for additional info - Xparser base exception thrown and added to listener", ex);
    }
    else {
    	logger.error("Tracing for additional info - exlist is null", ex);
    }
    /* Stop all threads waiting for the parser */
    Iterator iterator = listeners.iterator();
    
    while (iterator.hasNext()) {
      ValueListener vl = (ValueListener ) iterator.next();
      vl.addContext("");
    }
  }

	public void halt() {
		if (handler != null) {
			handler.stop();
		}
	}

	/**
	 * Runs the parse again on the calling thread, not as a new thread.
	 */
	public void reset() {
		if (handler != null) {
			handler.stop();
		}
		more = true;
		run();
	}

	// interface implementation
	/**
	 * @see IParserControl#setURL(URL)
	 */
	public void setURL(URL url) {
		this.url = url;
	}

	/**
	 * @see IParserControl#addValueListener(ValueListener)
	 */
	public void addValueListener(ValueListener vl) {
		listeners.add(vl);
	}

	/**
	 * @see IParserControl#removeValueListener(ValueListener)
	 */
	public void removeValueListener(ValueListener vl) {
		listeners.remove(vl);
	}

        /**
         * Read by run() after each pass; true asks for the whole input to be parsed once more.
         */
        public void setMorePassNeeded(boolean b) {
            more = b;
        }
}
