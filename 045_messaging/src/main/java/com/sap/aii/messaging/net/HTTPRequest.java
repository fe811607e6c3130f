/*
 * Serves one HTTP POST connection on its own thread. run reads the request line, finds a
 * MessageListenerInOut in the shared listeners table by the endpoint's registry entry, and has
 * createMessage build a TransportMessage from the headers and the rest of the stream. It then
 * passes that message to the listener and writes an HTTP/1.0 response from the message the
 * listener returns. readLine reads both the request line and the headers, so the stream sits at
 * the body when it is handed over. Failures become error responses through httpError, and the
 * finally block closes the socket after a one-second pause.
 */
package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance handles exactly one accepted socket; start it so run executes on a separate
 * thread.
 */
class HTTPRequest extends Thread
{

    private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.HTTPRequest");


    ///////////////////////////////////////////////////////////////////////////
    // private data
    //

    private Socket socket;
    private boolean skipBytes;
    private String cmd;
    private String url;
    private String httpversion;
    private String service;
    /**
     * Maps registry-entry strings to listener objects; it is only read here, and values must be
     * MessageListenerInOut or the cast in run fails.
     */
    private Hashtable listeners;
    /**
     * May be null; its text is read only when an unexpected exception is logged, so whatever the
     * caller has written into it by then is included.
     */
    private StringWriter additionalErrorInfo;

    ///////////////////////////////////////////////////////////////////////////
    // constructors
    //

    public HTTPRequest(Socket socket, boolean skipBytes, Hashtable listeners, StringWriter info)
    {
        this.socket = socket;
        this.skipBytes = skipBytes;
        this.listeners = listeners;
        this.additionalErrorInfo = info;
    }

    ///////////////////////////////////////////////////////////////////////////
    // overridden Thread methods
    //

    private static final String MNCONSTRUCTOR = "HTTPRequest(Socket socket, Hashtable listeners)";
    private static final String MNCREATEMESSAGE = "createMessage(BufferedInputStream in)";
    private static final String MNRUN = "run()";
  
    public void run()
    {
        // Entry and exit tracing are both guarded by level 200, so they appear as a pair.
        if (loc.beLogged(200))
        {
            loc.entering(MNRUN);
        }
        BufferedInputStream  in  = null;
        BufferedOutputStream out = null;
        TransportMessage     messageIn = null;
        Hashtable            endpointsIn = new Hashtable();

        try
        {
            in  = new BufferedInputStream(socket.getInputStream());
            out = new BufferedOutputStream(socket.getOutputStream());
            int    contentLength = 0;

            // At end of stream the line is empty, and nextToken then throws
            // NoSuchElementException, which the generic catch answers with status 500.
            ByteArrayOutputStream lineBytes = readLine(in);
            String   firstline = lineBytes.toString();
            if (loc.beLogged(300))
            {
                loc.logT(300, MNRUN,
                         "HTTP request received, first line dropped: {0}",
                         new Object[] {firstline});
            }

            String   command = null;
            String   service = null;
            StringTokenizer st = new StringTokenizer(firstline);
            command = st.nextToken();

            // first line must be a POST command
            if (!command.equalsIgnoreCase("POST"))
            {
                throw new TransportException("HTTP", "501", "not implemented");
            }

            // fetch destination service name and the right listener
            EndpointHTTPImpl httpEndpoint = new EndpointHTTPImpl(st.nextToken()) ;
            // The second token of the request line, the request target, is parsed by
            // EndpointHTTPImpl; its registry entry is the lookup key into listeners.
            service = httpEndpoint.getRegistryEntry();
            MessageListenerInOut listener = (MessageListenerInOut)listeners.get(service);
            if (listener == null)
            {
                throw new TransportException("HTTP", "503",
                                             "no listener registered for service " + service);
            }
            
            // Consumes all header lines; the stream that is passed on is positioned at the first
            // body byte.
            messageIn = createMessage(httpEndpoint, in) ;
            // Captured before the listener runs and used only in the non-streaming branch below to
            // choose a response content encoding.
            String acceptEncoding = (String)messageIn.getBinding().get("accept-encoding") ;

            // call the message listener
            if (loc.beLogged(300))
            {
                loc.logT(300, MNRUN, "call listener ...");
            }
            // A null result yields a response that holds only the status and Server lines.
            TransportMessage messageOut = listener.onMessage(messageIn);

            // send message to the output stream

            // first line
            int     code = 200; // the code as integer for response analysis
            String  descr = "OK"; // the description of the code
            // The status is fixed at 200 whenever the listener returns without throwing.
            String s = "HTTP/1.0 " + code + " " + descr + "\r\n";
            out.write(s.getBytes());

            if (loc.beLogged(300))
            {
                loc.logT(300, MNRUN,
                     "first line written to socket: {0} ", new Object[] { s });
            }

            // the server name
            String server = "Server: SAP-Messaging-API-com.sap.aii.messaging/2.1010\r\n";
            out.write(server.getBytes());

            if (loc.beLogged(300))
            {
                loc.logT(300, MNRUN,
                    "headerline written to socket : {0} ", new Object[] { server });
            }

            if (messageOut != null)
            {
                // write HTTP headers
		        if (messageOut.binding != null)
		        {
		            // Each binding entry becomes one header line; Hashtable enumeration order is
		            // unspecified, so header order can vary.
		            Enumeration headerNames = messageOut.binding.keys();
		            if (headerNames != null)
		            {
		                while (headerNames.hasMoreElements())
		                {
		                    // Keys and values are cast to String, so any other type ends in the
		                    // 500 handler.
		                    String hname = (String)headerNames.nextElement();
		                    String hvalue = (String)messageOut.binding.get(hname);
		                    String line = hname + ": " + hvalue + "\r\n";
		                    out.write(line.getBytes());
		                    if (loc.beLogged(300))
		                    {
		                        loc.logT(300, MNRUN,
		                             "headerline written to socket: {0}", new Object[] {line});
		                    }
		                }
		            }
		        }
		        
		        // Streaming branch: the blank line ends the headers, then the body is copied in
		        // 4096-byte chunks until read returns -1; no content encoding is negotiated here.
		        if (messageOut.getInputStream() != null)
		        {
		        	out.write("\r\n".getBytes()) ;
		        	byte[] buf = new byte[4096] ;
		        	int uh = 0;
		        	InputStream body = messageOut.getInputStream() ;
		        	while ((uh = body.read(buf, 0, buf.length)) >= 0)
		        	{		        		
		        		out.write(buf, 0, uh) ;
		        	}
		        }
		        else
		        {                
			        // An encoding is chosen only if the client sent accept-encoding and the
			        // listener set none. The checks are substring tests in this order, so "gzip,
			        // deflate" selects gzip and "deflate" alone selects deflate.
			        if (acceptEncoding != null && messageOut.getContentEncoding() == null)
			        {
			        	if (acceptEncoding.indexOf("gzip") >= 0) 
			        		messageOut.setContentEncoding("gzip") ;
			        	else if (acceptEncoding.indexOf("x-gzip") >= 0) 
			        	    messageOut.setContentEncoding("x-gzip") ;
			        	else if (acceptEncoding.indexOf("deflate") >= 0) 
			        	    messageOut.setContentEncoding("deflate") ;
			        }        
			        
			        out.write(messageOut.writeTo());
		        }
        
                out.flush();
                // At level 100, writeTo() is called a second time just to build the log text.
                if (loc.beLogged(100))
                {
                     loc.logT(100, MNRUN, 
                            "Message written to socket:\r\n{0}{1}", 
                            new Object[] {new String(s.getBytes()), new String(messageOut.writeTo())}); 
    
                }
            }
            else
            {
                 if (loc.beLogged(300))
                 {
                     loc.logT(300, MNRUN,
                        "no response Message received from listener");
                 }
            }
        }
        catch (TransportException e)
        {
            StringWriter sr = new StringWriter();
            e.printStackTrace(new PrintWriter(sr));
            loc.logT(500, MNRUN, "{0}", new Object[] {sr.toString()}); 

            // A null category gives a generic 400, while a non-null category other than "HTTP"
            // writes no response at all.
            if (e.category != null)
            {
                if (e.category.equals("HTTP"))
                {
                    // e.id must be a decimal status code for parseInt; a non-null
                    // e.transportMessage is sent in place of the HTML error page.
                    httpError(out, Integer.parseInt(e.id), e.text, e.transportMessage);
                }
            }
            else
            {
                httpError(out, 400, "bad request");
            }
        }
        catch (Exception e)
        {
            StringWriter sr = new StringWriter();
            e.printStackTrace(new PrintWriter(sr));
            // With no extra diagnostics, only the stack trace is logged.
            if (additionalErrorInfo == null)
                loc.logT(500, MNRUN, "{0}", new Object[] {sr.toString()}); 
            else
            {
            	StringBuffer outText = new StringBuffer() ;
            	outText.append(sr.toString()).
            	append("\nAdditiobal SSL layer info:\n").
            	append(additionalErrorInfo.toString()) ;

	        	loc.logT(500, MNRUN, "{0}", new Object[] {outText.toString()}); 
            }
            // out is still null if the socket streams could not be opened, and httpError then
            // writes nothing.
            httpError(out, 500, "internal server error: " + e.toString());
        }
        finally
        {
            try
            {
                if (socket != null)
                {
                    if (out != null)
                    {
                        // Flushing before close pushes any buffered response bytes to the client;
                        // closing first would discard them.
                        out.flush();
                    }
                    // The connection stays open for one second after the final flush before it is
                    // closed.
                    Thread.sleep(1000);
                    socket.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (loc.beLogged(200))
        {
            loc.exiting();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //

    /**
     * create a new Message
     */
    private TransportMessage createMessage(EndpointHTTPImpl httpEndpoint, BufferedInputStream in)
    	throws TransportException, IOException
    {
        // read stream line-by-line
        HeaderField headerField = null;
        Vector header = new Vector(10);
        Hashtable binding = new Hashtable();
        // The query part of the request target is exposed to listeners under the "$Query_String"
        // binding key.
        if (httpEndpoint.getQuery() != null)
        	binding.put("$Query_String", httpEndpoint.getQuery()) ;

        int contentLength = 0;
        while (true)
        {
            // read a line from body
            ByteArrayOutputStream lineBytes = readLine(in);

            String headername;

            // test for end of header
            if (lineBytes.size() == 0)
            {
                // An empty line, whether a real CRLF or end of stream, ends the header block.
                if (loc.beLogged(300))
                {
                    loc.logT(300, MNCREATEMESSAGE, 
                            "content-length: {0}", 
                            new Object[] {Integer.toString(contentLength)});
                }
                // A missing, zero or negative Content-Length rejects the request with 400;
                // otherwise the value is only logged, and the body is not limited to it here.
                if (contentLength <= 0)
                    throw new TransportException("HTTP", "400", "illegal content-length");
                // The body is not read here; the still-open stream goes into the TransportMessage.
                TransportMessage messageIn = new TransportMessage(binding, in);
                return messageIn;
            }

            // no end, header data
            String headerline = lineBytes.toString();
            if (loc.beLogged(300))
            {
                loc.logT(100, MNCREATEMESSAGE, "Headerline: {0}", new Object[] { headerline });
            }
            // A line that starts with a space or tab continues the previous field. If it comes
            // first, headerField is still null, and the NullPointerException leads to a 500.
            if (headerline.startsWith(" ") || headerline.startsWith("\t"))
            {
                headerField.addValue(headerline);
            }
            else
            {
                headerField = new HeaderField(headerline);
                headername = headerField.getName();

                // A repeated header name overwrites the earlier value in binding, so the last
                // occurrence wins.
                binding.put(headername, headerField.valuesToString());

                if (headerField.getName().equalsIgnoreCase("content-length"))
                    contentLength = Integer.parseInt(headerField.getValues()[0]);
                header.addElement(headerField);
            }
        } // while (true)
    }


    /**
     * print HTTP error
     */
    private void httpError(OutputStream stream, int code, String description)
    {
        // With no message, the HTML error page is produced.
        httpError(stream, code, description, null);
    }

    /**
     * print HTTP error
     */
    private void httpError(OutputStream stream, int code, String description, TransportMessage transportMessage)
    {
        // A null stream means the socket streams were never opened, so nothing is written.
        if (stream != null)
        {
            PrintWriter out = new PrintWriter(stream);
            String CR_CL = "\r\n";
            out.print("HTTP/1.0 " + code + " " + description + CR_CL);
            if (transportMessage == null)
            {
                // Content-type and an empty line end the header block before the HTML body.
                out.print("Content-type: text/html" + CR_CL + CR_CL);
                out.println("<html>" + CR_CL);
                out.println("<head>" + CR_CL);
                out.println("<title>Transport Service Error</title>" + CR_CL);
                out.println("</head>" + CR_CL);
                out.println("<body>" + CR_CL);
                out.println("<h1>HTTP/1.0 " + code + "</h1>" + CR_CL);
                // The description can carry exception text from run, so it is escaped before it
                // goes into the page.
                out.println("<h3>" + escapeHtml(description) + "</h3>" + CR_CL);
                out.println("</body>" + CR_CL);
                out.println("</html>" + CR_CL);
                out.flush();
            }
            else
            {
                // The status line is flushed through the PrintWriter first, so it precedes the
                // message bytes written straight to the underlying stream.
                out.flush();
                try
                {
                    transportMessage.writeTo(stream);                        
                    stream.flush();
                }
                catch (Exception ignore) { }
            }
        }
    }

    /**
     * escape characters with a special meaning in HTML
     */
    private static String escapeHtml(String text)
    {
        // A null description yields null, and the page then shows the text "null".
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            // For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;; all other characters pass
            // through unchanged.
            switch (ch)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }


    /**
     * read one line from an InputStream.
     * an empty line means end of the HTTP header
     * @returns a ByteOutputStream object
     * @exceptions IOException
     */
    private ByteArrayOutputStream readLine(BufferedInputStream in)
        throws IOException
    {
        // Accepts LF, CRLF or a lone CR as the terminator and never stores it; end of stream
        // returns the bytes read so far, possibly none.
        ByteArrayOutputStream cw = new ByteArrayOutputStream();
        int c;
        while ((c=in.read()) != -1)
        {
            if (c == '\n')
            {
                break;
            }
            if (c != '\r')
            {
                cw.write(c);
            }
            else
            {
                // After a CR, one byte is peeked: an LF is consumed as part of CRLF, and any other
                // byte is pushed back by reset. So "A\rB" returns "A" and leaves "B" for the next
                // read.
                in.mark(1);
                int c1 = in.read();
                if (c1 != '\n')
                {
                    in.reset();
                }
                break;
            }
        }
        return cw;
    }


}
