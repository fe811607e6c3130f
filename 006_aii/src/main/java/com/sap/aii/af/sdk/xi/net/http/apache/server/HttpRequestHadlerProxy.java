/*
 * Bridges HttpCore server requests to a MessageListenerInOut. handle turns a POST into a
 * TransportMessage (a header table plus the body stream), passes it to the listener, drains the
 * request body, and writes the listener's reply with status 200. Any exception on that path goes
 * to handleTrasportException. It sets the status from a TransportException id, or 500 otherwise,
 * and writes either the exception's own transport message or an HTML error page. Non-POST methods
 * reach that same path as a 501.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.server;

import com.sap.aii.af.sdk.xi.adapter.Log;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

/**
 * This HttpHandler serves as proxy between the TransportService and
 * Messagelistener objects
 */
public class HttpRequestHadlerProxy implements HttpRequestHandler {

	/**
	 * Location
	 */
	private static final Location loc = Location
			.getLocation("com.sap.aii.af.sdk.xi.net.http.apache.server.HttpRequestHadlerProxy");
	
	/**
	 * MessageListenerInOut
	 */
	private final MessageListenerInOut messageProcessor;

	/**
	 * Log
	 */
	private final Log log;

	public HttpRequestHadlerProxy(final MessageListenerInOut messageProcessor,
			final Log log) {
		this.messageProcessor = messageProcessor;
		this.log = log;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		
		try
		{
			TransportMessage requestTrMessage = convertRequest(request); 
			
			// The body stream inside requestTrMessage is still the live request entity; it is
			// drained only after onMessage returns.
			TransportMessage responseTrMessage = this.messageProcessor.onMessage(requestTrMessage);
			
			// Any body bytes left unread by the listener are read and discarded here, before the
			// response is written.
			cleanUpRequest(request);
			
			convertResponse(responseTrMessage, response);
		}
		catch(Exception e)
		{
			// Catching Exception means any failure, including a runtime one from the listener,
			// becomes an error response instead of reaching HttpCore.
			handleTrasportException(e, response);
						
		}


	}
	
	/**
	 * Create a {@link TransportMessage} from a {@link HttpRequest} 
	 * 
	 * @param request
	 * @return
	 * @throws TransportException
	 * @throws IOException
	 */
	
	private TransportMessage convertRequest(HttpRequest request) throws TransportException, IOException
	{
		RequestLine reqLine = request.getRequestLine();
		
		// The method check ignores case; a GET, for example, raises a TransportException with id
		// "501", which handleTrasportException turns into status 501.
		if ( !reqLine.getMethod().equalsIgnoreCase("POST") )
		{
			throw new TransportException("HTTP", Integer.toString(501),"not implemented");
		}
		
		Hashtable<String,String> headersTable = new Hashtable<String,String>();
		Header[] headers = request.getAllHeaders();
		for(int i=0; i < headers.length; i++)
		{
			// The Hashtable keeps one value per header name, so for a repeated header only the
			// last value survives; lookups by name are case-sensitive.
			headersTable.put(headers[i].getName(), headers[i].getValue());
			loc.debugT("HTTP Request Header received from {0} [{1}:{2}]",new Object[]{messageProcessor,headers[i].getName(),headers[i].getValue()});
		}
		
		InputStream postBodyStream = null;
		
		// A request without an entity gets an empty stream, so the listener always receives a
		// non-null body.
		if (request instanceof HttpEntityEnclosingRequest)
		{
			// HTTP POST request contains body 
			HttpEntity postBody = ((HttpEntityEnclosingRequest) request).getEntity();			
			postBodyStream = postBody.getContent();		
		} 
		else
		{
		// this is strange 
		// HTTP POST request contains NO body 
		postBodyStream = new ByteArrayInputStream(new byte[0]);
		loc.warningT("HTTP POST request conatins no body!");
		}
		
		return new TransportMessage(headersTable, postBodyStream);
		
	}
	
	/**
	 * Cleans up the underlying inputstream if available.
	 * 
	 * @param request
	 */
	private void cleanUpRequest(HttpRequest request)
	{
		// Only entity-enclosing requests have a body to drain; other requests need no cleanup.
		if (request instanceof HttpEntityEnclosingRequest)
		{
			HttpEntity postBody = ((HttpEntityEnclosingRequest) request).getEntity();
			EntityUtils.consumeQuietly(postBody);
		}
	}
	
	/**
	 * Writes a {@link TransportMessage} into a {@link HttpResponse}
	 * 
	 * @param responseTrMessage
	 * @param response
	 * @throws IOException
	 * @throws TransportException
	 */
	private void convertResponse(TransportMessage responseTrMessage, HttpResponse response) throws IOException, TransportException
	{
		// report HTTP OK status
		response.setStatusCode(HttpStatus.SC_OK);
		// A null reply from the listener still produces status 200, just with no entity set here.
		if (responseTrMessage != null) {
			TransportMessageWrapper tmw = new TransportMessageWrapper(
					responseTrMessage);
			tmw.writeToHttpResponse(response);
		} 
		else
		{
			loc.warningT("TransportMessage from " + messageProcessor + " is null");
		}
	}
	
	private void handleTrasportException(Exception e, HttpResponse response)
	{
		// The log record is created first so its bookmark can be printed on the HTML page, tying
		// the page to this trace entry.
		LogRecord lr = loc.traceThrowableT(Severity.ERROR, "Error occured!", e);

		// Send "ordinary" error response
		TransportMessage trMsg = null;
		String id;
		String text;
		if (e instanceof TransportException)
		{
			TransportException tre = (TransportException) e;
			// When the exception carries its own transport message, that message becomes the
			// response body instead of the HTML page.
			trMsg = tre.transportMessage;
			id = tre.id;
			text = tre.text;
			// 500 is the fallback for a non-numeric id: id "501" gives status 501, while id "HTTP"
			// keeps 500 and logs an info trace.
			int statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR ; // 500
			try
			{
				statusCode = Integer.parseInt(id);
			} 
			catch (NumberFormatException e1) 
			{
				loc.infoT("TransportException id {0} is not integer!", new Object[]{id});
			}
			response.setStatusCode(statusCode); 
		} 
		else
		{
			// For other exceptions the id is toString(), e.g. "java.lang.NullPointerException",
			// and the text is getMessage(), which may be null.
			response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR); // server error
			id = e.toString();
			text = e.getMessage();
		}
		// A failure while building either body is only traced; the status code already set stays
		// in place.
		try 
		{
			if (trMsg == null) 
			{
				response.addHeader("Content-type", "text/html");
				String CR_CL = "\r\n";
				StringWriter stringWriter = new StringWriter();
				PrintWriter out = new PrintWriter(stringWriter);
				out.println("<html>" + CR_CL);
				out.println("<head>" + CR_CL);
				out.println("<title>Transport Service Error</title>" + CR_CL);
				out.println("</head>" + CR_CL);
				out.println("<body>" + CR_CL);
				// The id and text come from exception data, so they are escaped; '<' in a message
				// appears on the page as &lt;.
				out.println("<h1>" + escapeHtml(id) + "</h1>" + CR_CL);
				out.println("<h3>" + escapeHtml(text) + "</h3>" + CR_CL);
				out.println("<h3> LogRecord id is " + lr.getBookMark() + "</h3>" + CR_CL);
				out.println("</body>" + CR_CL);
				out.println("</html>" + CR_CL);
				out.flush();
				response.setEntity(new StringEntity(stringWriter.toString()));
			} else
			{ // write TransportMessage to response
				TransportMessageWrapper trMsgWrap = new TransportMessageWrapper(trMsg);
				trMsgWrap.writeToHttpResponse(response);
			}

		} catch (Exception eE)
		{
			// unable to send the error message
			loc.traceThrowableT(Severity.ERROR, "Cannot send error response!!!",eE);
		}

	}
	
	/**
	 * Escapes HTML special characters; null is rendered as "null".
	 */
	private static String escapeHtml(String value)
	{
		// A null input, such as an exception with no message, is rendered as the literal text
		// "null".
		if (value == null)
		{
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// Five characters are replaced; e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
			// Everything else is copied unchanged.
			switch (c)
			{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
