/*
 * Compiles the XSLT stylesheet file named by the "XSLTConversion.XSLTFileName" parameter into
 * reusable Templates during init, then in service reads each request's XML input stream and writes
 * the transformed result to the response's output stream. The TransformerFactory is static and
 * shared by all instances, so compiling locks on it. init must run before service, because service
 * uses the templates it sets. init logs its errors instead of throwing them, so templates can
 * still be unset when service runs.
 */
package com.sap.aii.messaging.adapter;

import com.sap.aii.messaging.adapter.trans.Transform;
import com.sap.aii.messaging.adapter.trans.TransformConfig;
import com.sap.aii.messaging.adapter.trans.TransformException;
import com.sap.aii.messaging.adapter.trans.TransformRequest;
import com.sap.aii.messaging.adapter.trans.TransformResponse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The class <code>XSLTConversion</code>
 */
public class XSLTConversion extends Transform 
{

    /**
     * Added to the init log messages to identify this converter.
     */
    private static final String version = "1.0.0610";

    Parameter parameter;

    /**
     * Created by the first constructor call that finds it unset, then reused by every later
     * instance.
     */
    private static TransformerFactory transformerFactory;
    Templates templates;

	public XSLTConversion () 
    {
		super();

        if (transformerFactory == null)
        {
            // create the factory with this class's loader as context class loader
            ClassLoader cl_this =Thread.currentThread().getContextClassLoader();
            ClassLoader cl_new= this.getClass().getClassLoader();
            // TransformerFactory.newInstance looks up its implementation through the thread's
            // context class loader, so it is switched to this class's loader for the lookup and
            // switched back afterwards.
            Thread.currentThread().setContextClassLoader(cl_new);
            transformerFactory = TransformerFactory.newInstance();
            // restore the previous context class loader
            Thread.currentThread().setContextClassLoader(cl_this);
        }
  	}

	public void init (TransformConfig config)	throws TransformException 
    {
		super.init(config);

		parameter = (Parameter) config.getParameters ("Parameter");

        try 
        {
            String xsltFileName = (String) parameter.get ("XSLTConversion.XSLTFileName");
            File file = new File(xsltFileName);

            // The thrown TransformException is caught below and only logged, which leaves
            // templates without a value.
            if (!file.exists()) {
                throw new TransformException("File " + xsltFileName + " not found");
            }

            StreamSource xslSource = new StreamSource(new File(xsltFileName));
            // Other instances may compile stylesheets on the same shared factory at the same time,
            // so access to it is serialized.
            synchronized (transformerFactory) 
            {
                //Use the parsed template for further transformations
                templates = transformerFactory.newTemplates(xslSource);
            }

        } catch (TransformException e) {
            config.getLog().log("Transformer Conversion" + version + " Error initializing XSLT Mode: " +e.toString());
        } catch (Exception e) {
            config.getLog().log("Transformer Conversion" + version + " Error initializing XSLT Mode:", e);	
        }

	}

	public void convertXSLT(InputStream xmlStream,	Templates templates, OutputStream res) throws TransformerException 
    {
        Transformer transformer = null;

        // Parsing through a SAXSource with its own reader applies the parser settings from
        // createMessageReader to the incoming message.
        SAXSource xmlSource = new SAXSource (createMessageReader (), new InputSource (xmlStream));
        StreamResult result = new StreamResult(res);

		result = new StreamResult (res);

        // Templates can be reused, but each transform gets its own new Transformer.
        transformer = templates.newTransformer ();
        transformer.transform (xmlSource, result);
	}

    private static XMLReader createMessageReader () throws TransformerException 
    {
        try 
        {
            SAXParserFactory spf = SAXParserFactory.newInstance ();
            spf.setNamespaceAware (true);
            // External general entities, external parameter entities and external DTD loading are
            // all turned off, so parsing reads only the message stream itself.
            spf.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return spf.newSAXParser ().getXMLReader ();
        } 
        catch (Exception e) 
        {
            throw new TransformerException (e);
        }
    }

    public void destroy() 
    {
        super.destroy();

        // templates is not cleared here.
        parameter = null;
    }

    public void service (TransformRequest request, TransformResponse response) throws TransformException 
    {
        try 
        {
            // The request message must be an InputStream; otherwise the ClassCastException is
            // reported through the general catch below.
            InputStream  inputStream  = (InputStream)request.getMessage();
            OutputStream outputStream = (OutputStream)response.getMessage (Transform.MT_OutputStream);

            convertXSLT (inputStream, templates, outputStream);
        } 
        catch (TransformerException e) 
        {
            // getMessageAndLocation adds the source location when the transformer reports one.
            throw new TransformException ("Error in XSLT Conversion: " + e.getMessageAndLocation());	
        } 
        catch (Exception eg) 
        {
            throw new TransformException ("Error converting Message", eg);	
        }
    }

}
