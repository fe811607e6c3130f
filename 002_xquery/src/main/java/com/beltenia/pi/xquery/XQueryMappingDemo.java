/*
 * Runs an XQuery stored as a classpath resource against an incoming XML payload and streams the
 * result as XML to the mapping output. The query is read and prepared once, when the class loads,
 * on one shared Saxon XQJ connection, and every later call reuses that prepared expression. Each
 * call binds the input document to the external variable d, executes the query and writes the
 * result, holding the class lock the whole time.
 */
package com.beltenia.pi.xquery;

import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQDataSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;
import javax.xml.xquery.XQStaticContext;

import net.sf.saxon.xqj.SaxonXQDataSource;

public class XQueryMappingDemo extends AbstractTransformation {

	/**
	 * The leading slash makes getResourceAsStream resolve this from the classpath root, not from
	 * the package.
	 */
	private final static String XQUERY_FILE = "/xquery/POQuery.xquery";
	private static XQDataSource ds;
	private static XQConnection conn;	
	private static XQPreparedExpression exp;
	/**
	 * Becomes true only once the expression is prepared; runXQueryMapping refuses to run while it
	 * is false.
	 */
	private static boolean queryLoaded = false;

	static {  
		// Runs once per class load, so the query is read and prepared before any instance is used.
		initQuery();
	}

	@Override
	public void transform (final TransformationInput input, final TransformationOutput output) throws StreamTransformationException {
		runXQueryMapping(input.getInputPayload().getInputStream(), output.getOutputPayload().getOutputStream());
	}

	public void runXQueryMapping (InputStream inputStream, OutputStream outputStream) throws StreamTransformationException {

		try {

			// This is caught below and rethrown as StreamTransformationException, so callers only
			// ever see that type.
			if (!queryLoaded) throw new MissingResourceException("Could not load XQJ API into context.", this.getClass().getName(), XQUERY_FILE);
 
			// The prepared expression is static and shared, so binding and executing must happen
			// together under one lock or concurrent payloads would overwrite each other's binding.
			synchronized (XQueryMappingDemo.class) {
			exp.bindDocument(new QName("d"), new StreamSource(inputStream), null);

			// Execute the query
			long time1 = System.currentTimeMillis();
			XQResultSequence resultSequence = exp.executeQuery();
			long time2 = System.currentTimeMillis();
			System.out.println("Total time = " + (time2-time1));
			Properties props = new Properties();
			props.setProperty(OutputKeys.METHOD, "xml");
			resultSequence.writeSequence(outputStream, props) ;
			}

		} catch (Exception e) {
			throw new StreamTransformationException("An unexpected error occurred while trying to apply the mapping.", e);
		}

	}

	private static void initQuery() {
		
    BufferedReader bufferedReader = null;
    InputStream inputStream = null;
    
    if (queryLoaded) return;
    
		try {
			inputStream = XQueryMappingDemo.class.getResourceAsStream(XQUERY_FILE);
			bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
			StringBuffer xquery = new StringBuffer();
			String line=null;
			while (null!=(line=bufferedReader.readLine())) xquery.append(line).append('\n');

			ds = new SaxonXQDataSource();
			conn = ds.getConnection();
			XQStaticContext ctx = conn.getStaticContext();
			// Deferred binding lets a bound stream be consumed as the query runs instead of being
			// read fully when bound.
			ctx.setBindingMode(XQConstants.BINDING_MODE_DEFERRED);
			conn.setStaticContext(ctx);

			exp = conn.prepareExpression(xquery.toString());
			queryLoaded = true;

		} catch (IOException ioe) { queryLoaded = false; 
		} catch (XQException xqe) { queryLoaded = false; 
		} finally {
			try {
				if (bufferedReader!=null) bufferedReader.close();
				if (inputStream!=null) inputStream.close();
			} catch (IOException ioe) {}
		}

	}

	/**
	 * Runs the mapping on a sample XML resource from the classpath and prints the result to
	 * standard output.
	 */
	public static void main (String args[]) {

		XQueryMappingDemo xq = new XQueryMappingDemo ();
		try {
		 xq.runXQueryMapping (XQueryMappingDemo.class.getResourceAsStream("/xquery/PORDCR102.xml"), System.out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
