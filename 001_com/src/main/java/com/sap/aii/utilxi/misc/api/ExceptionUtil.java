package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.SimpleLog;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;

public class ExceptionUtil {

	private static String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	/**
	 * Recursively strips wrapper exceptions down to their innermost cause; a null cause ends as
	 * null.
	 */
	private static Throwable unwrap(Throwable e) {
		if (e instanceof ResourceException) {
			return unwrap(((ResourceException) e).getRootCause());
		}
		if (e instanceof UnexpectedException) {
			return unwrap(((UnexpectedException) e).getRootCause());
		}
		if (e instanceof RemoteException) { // pre-J2EE 1.4 exceptions
			return unwrap(((RemoteException) e).detail);
		}
		if (e instanceof ServletException) { 
			return unwrap(((ServletException) e).getRootCause());
		}
		return e;
	}

	/**
	 * Returns a string obtained from a exception object. This method is intended
	 * to be used as a means for logging an exception.
	 *
	 * @param t exception to extract information from.
	 * @return string representation of the given exception.
	 */
	public static String getStacktrace(Throwable t) {
		// An Error while building the text is logged and gives "", so logging never throws.
		try {
			StringBuffer buf = new StringBuffer("Thrown:" + LINE_SEPARATOR);
			appendException(buf, t, new StackTraceElement[0]);
			return buf.toString();
		} catch (Error e) {
			SimpleLog.error("Unexpected Error during Trace output");
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Prints one full trace per level of the IBaseException root-cause chain, stopping after
	 * maxDepth traces or when the chain ends.
	 */
	public static String getStacktrace(Throwable t, int maxDepth) {
		String trace = "";
		
		int i = 0;
		for(;;) {
			trace += getStacktrace(t)+"\n";
			if(!(t instanceof IBaseException))
				break;
			t = ((IBaseException)t).getRootCause();
			if(t == null)
				break;
			i++;
			if(i >= maxDepth) 
				break;
		}
		return trace;
	}

    private static void appendException(StringBuffer buf, Throwable t, StackTraceElement[] previousTrace)
	{
		buf.append(t.getClass().getName())
			.append(": ");

        // IBaseException messages are rendered in English, so log output is the same for every
        // locale.
        if (t instanceof IBaseException) {
            buf.append(((IBaseException)t).getMessage(DEFAULT_LOCALE));
        } else {
            buf.append(t.getMessage());
        }

		buf.append(LINE_SEPARATOR);
		
		StackTraceElement[] trace = t.getStackTrace();
		
        appendStackTrace(buf, trace, previousTrace);
        
		if (t instanceof RemoteException) { // pre-J2EE 1.4

			appendRootCause(buf, ((RemoteException) t).detail, trace);

	    } 
		else if (t instanceof ClientServerException) {
	        
	        ClientServerException cse = (ClientServerException) t;
	        Throwable rootCause = cse.getRootCause();
			// A root cause that is the exception itself is skipped so the recursion ends; the
			// serialized nested information is printed instead.
			if (rootCause != null && rootCause != cse ) {// if root cause exist
	            appendRootCause(buf, rootCause, trace);
	        } else {
	            appendServerExceptionInfoList(buf, cse.getNestedInformation(), trace);
	        }
            
        } 
		else { // JDK 1.4 logic
            appendRootCause(buf, t.getCause(), trace);
		}

	}

    private static void appendStackTrace(StringBuffer buf, StackTraceElement[] trace, StackTraceElement[] previousTrace) {
        
		// skip the trailing frames shared with the previous trace
		int m = trace.length-1;
		int n = previousTrace.length-1;
		while (m >= 0 && n >= 0 && trace[m].equals(previousTrace[n])) {
			m--; n--;
		}
		// Example: 10 frames with the last 7 shared leaves m=2, so 3 frames are printed, then "...
		// 7 more".
		int framesInCommon = trace.length - 1 - m;

		for(int i=0; i <= m; i++) {
			buf.append("\tat ")
				.append(trace[i])
				.append(LINE_SEPARATOR);
		}
		if (framesInCommon != 0) {
			buf.append("\t... ")
				.append(framesInCommon)
				.append(" more")
				.append(LINE_SEPARATOR);
		}
    }
	
	private static void appendRootCause(StringBuffer buf, Throwable t, StackTraceElement[] previousTrace) {
        
        if (t == null) {
            return;
        }
	    
	    // append header and recursion for root cause
        buf.append("Caused by: ");
        appendException(buf, t, previousTrace);
    }

    private static void appendServerExceptionInfoList(StringBuffer buf, List serverExceptionInfos, StackTraceElement[] previousTrace) {
        Iterator iter = serverExceptionInfos.iterator();
        while (iter.hasNext()) {
            
            ServerExceptionInfo exceptionInfo = (ServerExceptionInfo) iter.next();

            // append exception header
            buf.append("Serialized cause: ");
            buf.append(exceptionInfo.getExceptionName());
            buf.append(": ");
            buf.append(exceptionInfo.getMessage(DEFAULT_LOCALE));
            buf.append(LINE_SEPARATOR);
            
            // append stack trace
            StackTraceElement[] trace = exceptionInfo.getStackTrace();
            appendStackTrace(buf, trace, previousTrace);
            
            // Each serialized cause is trimmed against the one before it, not against the outer
            // exception.
            previousTrace = trace;
        }
    }


	/**
	 * Serializes an exception to XML. This one simply takes into account
	 * attributes and stack traces to get a decent amount of detail information.
	 *
	 * @param xml XML output stream to write serialized exception to
	 * @param t exception to serialize
     * @throws IOException
     * @throws XMLException
     */
	public static void serializeExceptionToXML(XMLStream xml, Throwable t) throws XMLException, IOException {
		xml.openTag("exception");
		serializeExceptionDetails(xml, t);
		// Causes are nested inside the single exception element.
		serializeRootCauses(xml, t);
		xml.closeTag();
	}

	private static void serializeExceptionDetails(XMLStream xml, Throwable t) throws XMLException, IOException {
		xml.addAttr("class", t.getClass().getName());
		xml.addAttr("msg", t.getMessage());
		serializeStackTrace(xml, t.getStackTrace());
	}

	private static void serializeRootCauses(XMLStream xml, Throwable t) throws XMLException, IOException {
		if (t instanceof ClientServerException) {
			
			ClientServerException cse = (ClientServerException) t;
			for (Iterator i = cse.getNestedInformation().iterator(); i.hasNext();) {
				ServerExceptionInfo sei = (ServerExceptionInfo) i.next();
				xml.openTag("cause");
				serializeExceptionDetails(xml, sei);
				xml.closeTag();
			}
		} else {
            // Walks the getCause chain only; a cause that refers to itself would recurse without
            // end.
            t = t.getCause();
            if (t != null) {
                xml.openTag("cause");
                serializeExceptionDetails(xml, t);
                xml.closeTag();
                serializeRootCauses(xml, t);
            }
        }
	}

	private static void serializeExceptionDetails(XMLStream xml, ServerExceptionInfo info) throws XMLException, IOException {
		xml.addAttr("class", info.getExceptionName());
		xml.addAttr("msg", info.getMessage());
		// Server info carries a severity, written here; it must not be null.
		xml.addAttr("severity", info.getSeverity().toString());
		serializeStackTrace(xml, info.getStackTrace());
	}
	
	/**
	 * Reads the exception details from a serialized XML element.
	 * 
	 * @param elem element from serialized XML
	 * @return ServerExceptionInfo
	 */
	private static ServerExceptionInfo deserializeExceptionDetails(XElement elem) {
		String className = elem.getAttributeValue("class");
		String msg       = elem.getAttributeValue("msg");
		String sev       = elem.getAttributeValue("severity");
		// A missing severity attribute gives a null level, not a default.
		Level severity = (sev == null ? null : Level.getLevel(sev));
		StackTraceElement[] trace = deserializeStackTrace(elem);
		return new ServerExceptionInfo(className, msg, null, severity, trace);
	}

	private static void serializeStackTrace(XMLStream xml, StackTraceElement[] trace) throws XMLException, IOException {
		//store all stack trace element as xml tag - that is more readable
		//but allocates more memory and takes a while
		for(int i=0; i<trace.length; i++) {
			xml.openTag("at");
			xml.addAttr("class", trace[i].getClassName());
			xml.addAttr("method", trace[i].getMethodName());
			xml.addAttr("file", trace[i].getFileName());
			xml.addAttr("line", Integer.toString(trace[i].getLineNumber()));
			xml.closeTag();		
		}
		
		//store whole stack trace as serialized object - that is compact and does
		//not allocate a lot of memory but is not human readable
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The trace array is also Java-serialized and stored as Base64 in lines of 80, beside the
		// readable "at" tags.
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(trace);
		oos.close();
		
		//write serialized object into xml stream
		xml.addTextTag("trace", Base64.encode(baos.toByteArray(), 80));
	}

	/**
	 * Always returns an empty array; the stored trace is not read back.
	 */
	private static StackTraceElement[] deserializeStackTrace(XElement root) {
		return new StackTraceElement[0];
	}

	/**
	 * this method should be called if you want to ignore an exception.
	 * It currently does nothing.
	 * @param pThrowable
	 */
	public static void handleIgnoredException(Throwable pThrowable) {
	}
}
