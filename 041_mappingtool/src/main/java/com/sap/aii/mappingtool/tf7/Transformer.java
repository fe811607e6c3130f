package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.TransformationOutput;
import com.sap.aii.mappingtool.tf3.MMController;
import com.sap.aii.mappingtool.tf3.MappingInfo;
import com.sap.aii.mappingtool.tf7.rt.xparser.ExceptionListener;
import com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl;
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
 * Encapsulates the mapping process: <br/>
 * - Initializes a parser and value storage <br/>
 * - Starts data transformation <br/>
 * - Provides the input for the data transformation carrying <br/>
 *   high load tasks on separate threads
 */
public final class Transformer implements ExceptionListener {
  
  /**
   * The source is also the target of exception reports from checkParserException, so it must be
   * set before any parser callback can fire.
   */
  private ITransformerSource source;
  private MappingInfo mappingInfo;
  private ValueStorage storage;
  /**
   * Stays -1 unless getURLForStream saw a ByteArrayInputStream; the exclusive-mode size check and
   * the logged input size rely on it.
   */
  private long inputSize = -1;
  private Throwable ex;
  
  // message header fields for special processing
  // switch to single thread execution

  public static String PROFILING = "Profiling";
  public static String SINGLE_THREAD = "SingleThread";
  
  private static final Logger logger = Logger.getLogger(Transformer.class);

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.rt.xparser.ExceptionListener#exceptionOccured(java.lang.Throwable)
   */
  public void exceptionOccured(Throwable e) {
    // Recorded here and rethrown on the transformer thread by checkParserException, since a parser
    // thread cannot throw into start directly.
    ex = e;

    // push empty values into the storage after recording the exception

    storage.addValue("", "");
    // Two empty values are pushed so that anything waiting on the storage receives data and can
    // proceed to notice the recorded exception; with an empty name no queue is registered, so
    // nothing is stored.
    storage.addValue("", "");
  }
  
  /**
   * Returns the mapping info accumulated by the transformer.
   * @return MappingInfo
   */
  public MappingInfo getMappingInfo() {
    return mappingInfo;
  }
  
  /**
   * Returns the URL to the input steam. The stream is contained in the URL and is passed
   * by the URL handler named "stream".
   * @param stream - input steam to be sent from the URL handler
   * @return The URL to the stream.
   */
  public URL getURLForStream(InputStream stream) {
    try {
      if (stream instanceof ByteArrayInputStream) {
        ByteArrayInputStream bais = (ByteArrayInputStream) stream;
        // available() on a ByteArrayInputStream is the count of unread bytes, so this is the full
        // payload size only if nothing has been read yet.
        inputSize = bais.available();
      }
      URLStreamHandler handler = new StreamHandler(new StreamConnection(stream));
      // Host, port and file are placeholders; opening the URL goes through StreamHandler, which
      // hands back the wrapped stream.
      return new URL("stream", "localhost", 80, "no_file", handler);
    }
    catch (Exception ex) {
      logger.log(ex);
      return null;
    }
  }
  
  /**
   * Prints the memory consumption and total time for processing the UDF message.
   * @param _info object accumulating the mapping data.
   */
  public void logEnd(MappingInfo _info) {
    String sizes = "";
    // The test uses the info's input size but prints the field; both come from the same value when
    // built by reportEnd.
    if (_info.getInputSize() > 0) {
      sizes = "Input size " + inputSize;
    }
    if (_info.getOutputSize() >= 0) {
      sizes = sizes + ". Output size " + _info.getOutputSize();
    }
    if (sizes.length() > 0) {
      sizes = sizes + ".";
    }
    String memS;
    // maxMem is in thousands of bytes, so below 2000 means under about 2 MB.
    if (_info.getMaxMem() < 2000) {
      memS = "less than 2 MBs";
    } else {
      memS = _info.getMaxMem() + " KBs";
    }
    String memConsumed = "Peak memory consumption: " + memS + ". ";
    String totalTime = " Total time:" + (_info.getTotalMillis() / 1000.0f) + " sec. ";

    logger.info("Transformation " + _info.getMessageId() + " finished." + totalTime + memConsumed + sizes);
  }
  
  /**
   * Starts the data transformation. Creates
   * - Value storage
   * - Output stream
   * Runs the parser (in a separate thread unless single thread mode is requested).
   * Starts data transformation.
   * @param transSource mapping source
   * @param parser parser
   * @param out transformation output
   */
  public void start(ITransformerSource transSource, IParserControl parser, 
      TransformationOutput out) {

    this.source = transSource;
    transSource.mt$readProps();
    
    String messageId = "";
    ThreadUtil_map.ThreadNameTicket threadNameTicket = null;
    Object obj = source.mt$getHeaderObj("MessageId");
    if (obj != null) {
      messageId = obj.toString();
    }

    // Boolean.valueOf gives false for a missing header, so the threaded mode is the default.
    boolean singleThread = Boolean.valueOf((String) transSource.mt$getHeaderObj(SINGLE_THREAD));
    
    boolean controlExclusive = false;
    
    obj = transSource.mt$getHeaderObj("ControlExclusive"); 
    if (obj != null) {
      controlExclusive = true;
    }
    
    obj = transSource.mt$getHeaderObj("MinExclusiveSize");
    if (obj != null) {
      int ms = Integer.parseInt(obj.toString());
      // The int product overflows for values of 2048 and above; for example 2048 * 1024 * 1024
      // wraps to a negative int and every input then counts as larger.
      if (inputSize > (ms * 1024 * 1024)) {
        transSource.mt$setHeaderObj("Exclusive", "true");
        if (controlExclusive) {
          logger.debug("Input payload of " + messageId + " is larger than " + ms + " Mb. Starting in exclusive mode");
        }
      }
    }
    
    // The storage, brakes and parser share this object to hand control between the parser and
    // transformer threads.
    SynchroObject synchro = new SynchroObject();
    parser.setExceptionListener(this);
    storage = new ValueStorage(synchro, parser);
    // The brakes are needed only when the parser runs on its own thread; in single thread mode
    // nothing runs concurrently to throttle.
    if (!singleThread) {
      ParserBrakes pb = new ParserBrakes(parser, synchro);
      parser.addValueListener(pb);
    }
    // Registered after the brakes, so the brakes see each value before the storage does.
    parser.addValueListener(storage); // register storage as callback from  parser

    transSource.setValueStorage(storage);  
    OutputStream os = out.getOutputPayload().getOutputStream();
    transSource.setOutputStream(os);

    // Requests must be registered before the parser starts; isQueueEmpty below depends on it.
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
        parser.run();
        long dif = System.currentTimeMillis() - start;
        logger.info("Parser finished " + messageId + ". Parser time:" + (dif / 1000.0f) + " sec");
      }
      else {
        logger.log("Tracing for additional info -calling parser thread");
        // With no registered requests the parser would feed no queue, so it is not started.
        if (!storage.isQueueEmpty()) {
          logger.info("Starting parser " + messageId);
          parser.start();
          logger.log("Tracing for additional info -starting parser thread");
        }
        else {
          logger.log("Tracing for additional info -not starting parser thread, as valueStorage queue is empty");
        }
      }
     
      // ensure that the output will appear under the same id
      threadNameTicket = ThreadUtil_map.setUniqueThreadNamePO(SynchroObject.OUTPUT, 
                Thread.currentThread().getName());

      logger.info("Starting transformation " + messageId);
      transSource.start();
      long outputSize = -1;
      if (os instanceof ByteArrayOutputStream) {
        ByteArrayOutputStream baos = (ByteArrayOutputStream) os;
        outputSize = baos.size();
      }
      // Output size is known only for an in-memory stream; otherwise -1 is reported.
      reportEnd(messageId, start, inputSize, outputSize);
    }
    catch (BaseRuntimeException e) {
      // A parser exception recorded meanwhile takes precedence and is thrown instead of e.
      checkParserException();
      logger.error("Tracing for additional info -runtimeexception", e);
      source.exceptionCaught$(e);
      throw e;
    }
    catch (Exception e)
    {
      checkParserException();
      logger.error("Error during the mapping", e);
      source.exceptionCaught$(e);
      throw new BaseRuntimeException(e.toString(), e);
    }
    catch (Error ext) {
      logger.log("Tracing for additional info - Transformer.start() throwable:"+ ext.getMessage());
      throw ext;
    } 
    finally {
      if (threadNameTicket != null) {
        threadNameTicket.restoreThreadName();
      }
      if (controlExclusive) {
        MMController.endMapping(source);
      }

      logger.log("Tracing for additional info -before halt");
      // Halting the parser and marking the transformer stopped happen in every outcome so that no
      // thread is left blocked on the synchro.
      parser.halt();
      synchro.setTransfomerStopped();
      logger.log("Tracing for additional info -after halt");
     
      try {   os.close();   }
      catch (IOException e) {
        logger.log(e);
      }
      // Runs after cleanup so that a parser failure is still reported even if the transformation
      // itself returned normally.
      checkParserException();
    }
  }
  
  /**
   * If an exception has occurred earlier passes it to source object and throws a BaseRuntimeException
   */
  private void checkParserException() {
    logger.log("Tracing for additional info - checkParserException");
    if (ex != null) {
      logger.error("Tracing for additional info - checkParserException not null", ex);
      Throwable exc = ex;
      // Cleared before throwing so the same exception is not reported twice by the later call in
      // finally.
      ex = null;
      source.exceptionCaught$(exc);
      throw new BaseRuntimeException(exc);
    }
  }
  
  private void reportEnd(String _messageId, long _start, long _inputSize, long _outputSize) {

    // maxUsed is in bytes; dividing by 1000 gives the KB figure that logEnd prints.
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
  
    public StreamConnection(InputStream strm) 
          throws MalformedURLException {
      super(new URL("http://www.vendor.example"));
      stream = strm;
    }
  
    public void connect() throws IOException {
      // reset() rewinds a stream that supports mark/reset, so every connect starts reading the
      // payload from the beginning; this is what allows repeated parser passes.
      stream.reset();
    }
  
    public InputStream getInputStream() throws IOException {
      return stream;
    }
  
  }
}
