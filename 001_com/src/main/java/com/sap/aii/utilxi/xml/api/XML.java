package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Interface for a class representing a XML document.
 * It works in both worlds with binary or String input/output.
 */
public abstract class XML
{
	public static final String MIMETYPE = "xml";

    /**
     * The blob is used to read and parse the content (and output of the same)
     */
	public abstract AIIBlob getBlob() throws ResourceException;
	
	/**
	 * Send the content of the document to the OutputStream
	 */
	public void sendToOutputstream( OutputStream out) throws ResourceException
	{
		try {
			IOUtil.copyStream( getBlob().getBinaryStream(), out);
		} catch (IOException e) {
			logger.error( "IBF.lib_cor.001530", "Exception when writing to the OutputStream: ", e);
			throw new ResourceException( e);
		}
	}

	/**
	 * This method <b>should only be used for debugging</b>
	 */
	public String toString()
	{
		try {
			// The blob length only sizes the initial buffer; the byte content is then decoded as
			// UTF-8 whatever its declared encoding.
			ByteArrayOutputStream	o = new ByteArrayOutputStream( getBlob().length());
			sendToOutputstream( o);
			return o.toString( "UTF-8");	// A XML document is normally encoded UTF-8
		} catch (ResourceException e) {
			// A read failure becomes the returned text so toString never throws for
			// ResourceException.
			return e.toString();
		} catch (UnsupportedEncodingException e) {
			logger.error( "IBF.lib_cor.001595", "Exception in toString(): Encoding not supported: ", e);
			throw new UnexpectedException( e);
		}
	}
	
    /**
     * This method sends the XML Document to the SAXHandler specified.
     * </br>
     * <p>
     * This parse method must only be used once. The SAXHandler specified must be
     * set to its initial state before parsing.
     * </p>
     * 
     *@param sh
     *            A valid SAXHandler.
     *            </br>
     *@throws ResourceException
     *            If a exception has occured during the parsing of the document or 
     *            during the close of the Stream over the XML document.
     * @throws org.xml.sax.SAXException
     *             If the parser is in a incorrect state or a fatal error occurs
     *             during the parsing of the document,the method throws a 
     *             SAXException.
     */
    public final void SAXparse( SAXHandler sh) throws ResourceException, SAXException
    {
		// A ControlledSAXHandler is parsed through its controller instead, so the controller
		// receives the events and this call returns without opening a stream.
		if (sh instanceof ControlledSAXHandler) {
			SAXparse( ((ControlledSAXHandler) sh).getControler());
			return;
		}
		//------

        SAXParser parser = null;
        try
        {
            parser = XMLServices.getParserFactory().newSAXParser();
        }
        catch ( Exception ex)
        {
            // rethrow always throws, so parser is never null past this point.
            rethrow( ex);
        }

        // handle Lexical Handler
        ManagingHandler mh	= new ManagingHandler( sh);
        // The lexical handler is registered only for comment-aware handlers; failing to set it is
        // wrapped as a ResourceException rather than logged as a parser error.
        if ( sh.isCommentAware())
        {
            try
            {
                // lexical handler
                parser.setProperty( "http://xml.org/sax/properties/lexical-handler", mh);  // $JL-EXC$
            }
            catch ( Exception ex)
            {
                throw new ResourceException( ex);
            }
        }

        // The stream is opened after parser setup so that a failure there cannot leave an open
        // stream behind.
        InputStream stream = getBlob().getBinaryStream();
        try
        {
            // Sax parsing
            parser.parse( stream, mh); 
        }
        catch( Exception ex)
        {
            rethrow( ex);
        }
        finally
        {
        	// mh is freed before the stream is closed, on both success and failure.
        	mh.free();
        	
        	SafeCloseUtil.close( stream);			
        }
    }
	
	/**
	 * Never returns normally; every path throws, which callers rely on.
	 */
	private static void rethrow( Exception ex) throws org.xml.sax.SAXException, com.sap.aii.utilxi.misc.api.ResourceException
	{
		// SAXExceptions are logged and rethrown, ResourceExceptions are rethrown,
		// everything else is wrapped in a ResourceException

        if ( ex instanceof org.xml.sax.SAXException)
        {
            SAXException	f = (org.xml.sax.SAXException) ex;
            logger.log( com.sap.aii.utilxi.log.api.Level.ERROR, (Category) null, "IBF.lib_cor.001529",
                        "SAXException from parser: {0}", f, f.getMessage());
            
            // In this case we do not want to add the exception to the stack trace
            // any more as we already have a XiSAXException in chain.
            if ( ! (f instanceof XiSAXException))
            {
            	// Plain SAXExceptions get a second log entry carrying their nested exception;
            	// XiSAXException already carries its chain.
            	logger.error( "SAXException from parser: " + f.getMessage(), f.getException());	// $JL-EXC$
            }
            throw f;
        }
        else if ( ex instanceof com.sap.aii.utilxi.misc.api.ResourceException)
        {
            throw (ResourceException) ex;
        }
        throw new ResourceException( ex);
	}

	private static final Logger logger = Logger.getLogger( XML.class.getName());
}
