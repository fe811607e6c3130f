/*
 * Runs one mapping. It wires an XParser to a ValueStorage that receives the parsed values and lets
 * the transformation source register the values it needs. The parser then runs either inline
 * before the transformation or on its own thread beside it, coordinated through a SynchroObject.
 * Parser errors arrive through exceptionOccured and are rethrown by checkParserException, and the
 * size, time and estimated memory of each run are recorded in a MappingInfo and logged.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.xparser.ExceptionListener;
import com.sap.aii.mappingtool.tf3.rt.xparser.XParser;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.threadutil.ThreadUtil_map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Class responsible for invoking parser and source transformer and linking these
 * two components.
 *
 */
final public class Transformer implements ExceptionListener {

	public static String SINGLE_THREAD="SingleThread";

	private static final Logger logger = Logger.getLogger(Transformer.class);
	private ITransformerSource source;
	private long inputSize = -1;
	private MappingInfo mappingInfo;
	private Throwable ex;
	private ValueStorage storage;

	/**
	 * Stores the parser exception and flushes the event buffers.
	 *
	 * @param e
	 */
	public void exceptionOccured(Throwable e) {
		ex = e;
		storage.addValue("", "");// just any unused value - flushing the event
		// buffers
		storage.addValue("", "");
	}

	public MappingInfo getMappingInfo() {
		return mappingInfo;
	}

	/**
	 * Module interface
	 *
	 * @return a new transformer
	 */
	public static Transformer getTransformer() {
		return new Transformer();
	}

	/**
	 * Method to use for Transformer API
	 *
	 * @param stream
	 * @return a URL reading from the given stream, or null on error
	 */
	public URL getURLForStream(InputStream stream) {
		// The input size is known only for a ByteArrayInputStream, where available() gives the
		// unread byte count. For other streams inputSize stays -1, so the size check in start
		// never sets exclusive mode.
		try {
			if (stream instanceof ByteArrayInputStream) {
				ByteArrayInputStream bais = (ByteArrayInputStream)stream;
				inputSize = bais.available();
			}
			// The custom handler makes opening this URL return the given stream.
			URLStreamHandler handler = new StreamHandler(new StreamConnection(stream));
			URL url = new URL("stream", "localhost", 80, "no_file", handler);
			return url;
		} catch (Exception ex) {
			logger.log(ex);
		}
		return null;
	}

	/**
	 * Internal util method
	 *
	 * @param _info
	 */
	public void logEnd(MappingInfo _info) {
		String sizes = "";
		// The size is printed only when the info reports a positive input size, but the number
		// printed is this transformer's inputSize field.
		if (_info.getInputSize() > 0) {
			sizes = "Input size " + inputSize;
		}
		if (_info.getOutputSize() >= 0) {
			sizes += ". Output size " + _info.getOutputSize();
		}
		if (sizes.length() > 0) {
			sizes += ".";
		}
		String memS;
		// Memory is in thousands of bytes as computed in reportEnd: a maxUsed of 3,500,000 prints
		// 3500 KBs, and anything under 2000 prints as less than 2 MBs.
		if (_info.getMaxMem() < 2000) {
			memS = "less than 2 MBs";
		} else {
			memS = _info.getMaxMem() + " KBs";
		}
		String memConsumed = "Peak memory consumption: " + memS + ". ";
		String totalTime = " Total time:" + _info.getTotalMillis() / 1000f + " sec. ";

		logger.info("Transformation " + _info.getMessageId() + " finished." + totalTime + memConsumed + sizes);
	}

	public void start(ITransformerSource transSource, URL url, OutputStream os) {
		source = transSource;
		source.mt$readProps();

		String messageId = "";
		ThreadUtil_map.ThreadNameTicket threadNameTicket = null;

		Object obj = source.mt$getHeaderObj("MessageId");
		if (obj != null) {
			messageId = obj.toString();
		}
		boolean singleThread = transSource.mt$getHeaderObj(SINGLE_THREAD) != null;
		boolean controlExclusive = false;
		Object val = transSource.mt$getHeaderObj("ControlExclusive");
		if (val != null) {
		    controlExclusive = true;
		}

		val = transSource.mt$getHeaderObj("MinExclusiveSize");
		if (val != null) {
			int ms = Integer.parseInt(val.toString());
			// The header value is in megabytes, so 10 sets the Exclusive header once the input
			// exceeds 10,485,760 bytes.
			if (inputSize > ms * 1024 * 1024) {
				transSource.mt$setHeaderObj("Exclusive", "true");
		        if(controlExclusive) {
		            logger.debug("Input payload of " + messageId + " is larger than " + ms + " Mb. Starting in exclusive mode");
		        }
			}
		}
		SynchroObject synchro = new SynchroObject();
		XParser parser = new XParser(url);
		parser.setThreadName(Thread.currentThread().getName());
		parser.setExceptionListener(this);
		storage = new ValueStorage(synchro, parser);
		// ParserBrakes, built on the parser and the shared SynchroObject, is attached only in
		// multi-threaded mode.
		if (!singleThread) {
			ParserBrakes pb = new ParserBrakes(parser, synchro);
			parser.addValueListener(pb);
		}
		parser.addValueListener(storage);

		transSource.setValueStorage(storage);
		transSource.setOutputStream(os);
		// Requests must be registered before the parser starts so that incoming values find their
		// queues. With no registered request, the multi-threaded branch below does not start the
		// parser at all.
		transSource.registerNeededValues();
		parser.setUriMap(transSource.getUriMappings());

		try {
		    if (controlExclusive) {
		        MMController.startMapping(source);
		    }

			logger.debug("Starting parser " + messageId);
			long start = System.currentTimeMillis();
			if (singleThread) {
				logger.info("Starting in single thread mode");
				// In single-thread mode the whole input is parsed on this thread before
				// transSource.start runs.
				parser.run();
				long dif = System.currentTimeMillis() - start;
                logger.debug("Parser finished " + messageId + ". Parser time:" + dif / 1000f + " sec");
			} else {
				logger.log("Tracing for additional info -calling parser thread");  
				if (!(storage.isQueueEmpty()))
				{
					logger.info("Starting parser " + messageId);	
					parser.start(); // start stream parser
					logger.log("Tracing for additional info -starting parser thread");
				}
				else 
				{
					logger.log("Tracing for additional info -not starting parser thread, as valueStorage queue is empty");
				}			
			}
			// The calling thread carries the OUTPUT tag in its name while the transformation runs,
			// and the ticket restores the old name in finally.
			threadNameTicket = ThreadUtil_map.setUniqueThreadNamePO(SynchroObject.OUTPUT, Thread.currentThread().getName());
			logger.info("Starting transformation " + messageId);
			transSource.start();
			long outputSize = -1;
			if (os instanceof ByteArrayOutputStream) {
				ByteArrayOutputStream baos = (ByteArrayOutputStream)os;
				outputSize = baos.size();
			}
			reportEnd(messageId, start, inputSize, outputSize);
		} catch (BaseRuntimeException e) {
			source.exceptionCaught$(e);
			// A parser exception recorded during the run is thrown in place of e.
			checkParserException();
			throw e;
		} catch (Exception e) {
			logger.log(Level.ERROR, null, "IBF.mrtlib.000601", "Error during the mapping", e, new Object[0]);
			source.exceptionCaught$(e);
			checkParserException();
			throw new BaseRuntimeException(e.toString(), e);
		} finally {
			if (threadNameTicket != null) {
				threadNameTicket.restoreThreadName();
			}
            if (controlExclusive) {
                MMController.endMapping(source);
            }
			// Halting the parser and marking the transformer stopped releases any thread waiting
			// in switchThread. storage.cleanUp drops its references, so it must follow every other
			// use of storage.
			parser.halt();
			synchro.setTransfomerStopped();
			source.mt$cleanUp();
			storage.cleanUp();

            try {
                os.close();
            } catch (IOException exc) {
                logger.log(exc);
            }
			// Even after a successful run, a parser error recorded by exceptionOccured is thrown
			// here.
			checkParserException();
		}
	}

	private void checkParserException() {
		if (ex != null) {
			Throwable exc = ex;
			// The field is cleared before throwing so that the call in finally does not throw the
			// same exception again.
			ex = null;
			source.exceptionCaught$(exc);
			throw new BaseRuntimeException(exc);

		}
	}

	private void reportEnd(String _messageId, long _start, long _inputSize, long _outputSize) {
		long mem = storage.maxUsed / 1000;
		long totalMillis = System.currentTimeMillis() - _start;
		mappingInfo = new MappingInfo(_inputSize, _outputSize, totalMillis, mem, _messageId);
		logEnd(mappingInfo);
	}

	static class StreamHandler extends URLStreamHandler {

		URLConnection conect;

		public StreamHandler(URLConnection con) {
			conect = con;
		}

		protected URLConnection openConnection(URL u) throws IOException {
			return conect;
		}
	}

	static class StreamConnection extends URLConnection {

		InputStream stream;

		public StreamConnection(InputStream strm) throws MalformedURLException {
			super(new URL("http://www.vendor.example"));
			stream = strm;
		}

		/**
		 * Each connect rewinds the stream with reset, so the stream must support reset and reading
		 * restarts from its mark.
		 */
		public void connect() throws IOException {
			stream.reset();
		}

		public InputStream getInputStream() throws IOException {
			return stream;
		}
	}
}
