package com.sap.aii.mappingtool.tf;

import com.sap.aii.mappingtool.tf.rt.xparser.ExceptionListener;
import com.sap.aii.mappingtool.tf.rt.xparser.IParserControl;
import com.sap.aii.mappingtool.tf.rt.xparser.XParser;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

//////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Use this classes instances to transform one xml document to another.
 */
public final class Transformer implements ExceptionListener {
    private static final Logger logger = Logger.getLogger( Transformer.class );
    /**
     * This is the exception received from parser.
     */
    private Exception ex;
    /**
     * This method receives the exceptions thrown by the parser
     * and store it in field 'ex'.
     */
    public void exceptionOccured( Exception ex ){
        // The parser's exception is only stored here; start rethrows it after the mapping has
        // finished.
        ex.printStackTrace();
        this.ex = ex;
    }
    
    /**
     * Start pocessing transformation.
     * @param transSource is the source of all tranformation objects, and logic.
     * @param url is the source of data information
     * @param os is the output specification
	 */
    public void start( ITransformerSource transSource, URL url, OutputStream os ) {
         // this shall be created always first
        SynchroObject synchro = new SynchroObject();
        
        //1. Creating parser
        IParserControl parser = new XParser( url );
        parser.setExceptionListener(this);

        //2. Creating value storage with parser inside to control parser
        ValueStorage storage = new ValueStorage(synchro,parser);        
        ParserBrakes   pb      = new ParserBrakes(parser,synchro);
        
        //2.1 Proper listeners registration
        parser.addValueListener(pb);
        // ParserBrakes is registered before the storage, so it sees each value first.
        parser.addValueListener(storage);

        transSource.setValueStorage(storage);
        transSource.setOutputStream(os);
        
        //3. Mapping need all this objects to write to them
        transSource.registerNeededValues();
        try {    
            //4. Start parsing
            parser.start();
            //5. Inform synchro object about output thread
            Thread.currentThread().setName(SynchroObject.OUTPUT);
            //6. Run the mapping
            transSource.start();
        } catch ( BaseRuntimeException ex) {
            // Halting the parser releases its thread, which may be asleep in the synchro object
            // and would otherwise never end.
            parser.halt(); //release parser thread
            throw ex;
        } catch ( Exception ex) {
            parser.halt(); //release parser thread
            throw new BaseRuntimeException(ex);
        } finally {
            try {
                os.close();
            } catch ( IOException ex ) {logger.log(ex);}
            // A parser exception takes precedence and replaces any normal return, and it is
            // cleared so that the instance can be reused.
            if (this.ex != null) {
                Exception e = this.ex;
                this.ex = null;
                throw new BaseRuntimeException(e);
            }
        }       
    }
    
    
    public static Transformer getTransformer() {
        return new Transformer();
    }
    
    public static URL getURLForStream(InputStream stream) {
        try {
            URLStreamHandler handler = new StreamHandler(new StreamConnection(stream));
            // The host, port and path are not used; the handler always returns the one connection
            // that wraps the stream.
            URL url = new URL("stream", "localhost", 80,"no_file", handler);
            return url;
        }
        catch(Exception ex) {
            logger.log(ex);
        }
        return null;
    }
    
    static class StreamHandler extends URLStreamHandler {
        URLConnection conect;
        public StreamHandler( URLConnection con ) {
            conect = con;
        }
        
        protected URLConnection openConnection(java.net.URL u) throws java.io.IOException {
             return conect;
        }
    }
    
    static class StreamConnection extends URLConnection {
        
        InputStream stream;
        public StreamConnection(InputStream strm) throws MalformedURLException {
            // URLConnection requires a URL, but this one is never contacted; reads come from the
            // wrapped stream.
            super( new URL("http://www.vendor.example"));
            stream = strm;
        }
        /**
         * @return java.io.InputStream
         */
        public InputStream getInputStream() throws java.io.IOException {
            return stream;
        }
        
        public void connect() throws IOException{
            try {
                // Rewinding lets each pass over the document read from the start again; a stream
                // without mark support only logs the failure.
                stream.reset();
            }
            catch(Exception ex) {
                logger.log(ex);
            }
        }
    }
}
