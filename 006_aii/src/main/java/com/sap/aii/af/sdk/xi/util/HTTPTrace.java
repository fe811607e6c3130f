package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.httpclient.HttpClient;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

/**
 * Traces inbound and outbound HTTP traffic to a dedicated
 * log file. The files will be created in the <code>log/pi_http/</code> folder.
 */
public class HTTPTrace
{
  
  /**
   * Version ID string.
   */
  public final static String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/HTTPTrace.java#1 $";

  /**
   * Trace of this class.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Name of the distributed component.
   */
  public final static String DC_NAME = "com.sap.aii.af.sdk.lib";
  
  /**
   * Name of the CSN component.
   */
  public final static String CSN_COMPONENT = "BC-XI-CON-AFW";
  
 
  /**
   * Name of the party default.
   */
  public final static String NO_PARTY = "NoParty";
  
  /**
   * Name of the All party default.
   */
  public final static String ALL_PARTY = "AllParties";
  
  /**
   * Start of the trace file name.
   */
  public final static String FIXED_ROOT = "PI_HTTP";
  
  /**
   * HDR severity - prints only headers
   */
  public final static String SEVERITY_HEADERS = "headers";
  
  
  /**
   * HDR severity - prints headers and body in Hex format
   */
  public final static String SEVERITY_HEX = "hex";
  
  /**
   * HDR severity - prints headers and body in string without Hex format
   */
  public final static String SEVERITY_PLAIN = "plain";
  
  /**
   * Marks the blank line that ends an HTTP header block; trace(RecordableStream) splits headers
   * from body here, and the +4 offsets there equal this length.
   */
  public final static Binary END_HEADERS = new Binary("\r\n\r\n");
  
  /**
   * Matching is case-sensitive and includes the colon, so only headers written with exactly this
   * spelling are masked.
   */
  public final static String AUTORIZATION_HEADER = "Authorization:";
  
  public final static String PROXY_AUTH_HEADER = "Proxy-Authorization:";
  
  /**
   * Replaces everything between the header name and the following CRLF, so the trace shows neither
   * the scheme nor the credentials.
   */
  public final static String MASK = "*********";
  
  public final static String CRLF = "\r\n";
  
    // Codepage "UTF-8" to use in creating strings
  public final static String UTF8 = "UTF-8";


 

  // the target for the trace
  private Location channelLocation = null;
  /**
   * Owned by this instance: added to the location in the constructor and closed in finish().
   */
  private FileLog dest = null;

  // indicates the current trace severity. Valid values are: headers, hex, plain
  private String severity = SEVERITY_HEADERS;
  // indicates the ID of the client being traced.
  private int clientTraceID = 0;
  // used to compose the trace title
  private boolean isResponse = false;
  


  /**
   * Constructor.
   * 
   * @param channel   the name of the channel to trace.
   * @param service   the name of the delivery service of the message.
   * @param party     the party on one (any) of the sides of the channel.
   * @throws IOException if the trace location cannot be set up.
   */
  public HTTPTrace(String party, String service, String channel)
  throws IOException
  {
    // Only exiting() is traced for this signature; no entering() call is made.
    String SIGNATURE = "HTTPTrace()";
    try
    {
      // The party, service and channel all go into the name, so each combination gets its own
      // location and its own set of trace files.
      String locationName = constructLocName(party, service, channel);
      String workDir = "." + File.separator +
                       "log" + File.separator +
                       "pi_http" + File.separator;
      //file name for the trace file to open.
      String logFileName = workDir + locationName + ".%g.trc";
      // The same name always returns the same shared Location, so other instances for the same
      // channel change it too; every change to it is made under a lock on it.
      channelLocation = Location.getLocation(locationName);
      
        synchronized (channelLocation) {
            channelLocation.setCSNComponent(CSN_COMPONENT);
            channelLocation.setDCName(DC_NAME);
            // The %g in the file name is replaced by the rotation index: at most 10 files of about
            // 8,000,000 bytes each are kept per location.
            dest = new FileLog(logFileName, 8000000, 10, new ListFormatter());
            channelLocation.addLog(dest);
            // Starts at the least verbose level; setSeverity() and startTrace() lower it so that
            // the pathT and debugT output of the plain and hex modes is written.
            channelLocation.setEffectiveSeverity(300);
        }
    }

    catch (Exception e)
    {
      // Any setup failure, including a bad location name, reaches the caller as an IOException, so
      // no half-built instance is returned.
      throw new IOException(e);
    }
    
    TRACE.exiting(SIGNATURE);

  }

  /**
   * Helper method.
   * 
   * @param channel   the name of the channel to trace.
   * @param service   the name of the delivery service of the message.
   * @param party     the party on one (any) of the sides of the channel.
   *   
   * @return String - location name
   */
  private String constructLocName(String party, String service, String channel)
  {
    String SIGNATURE = "constructLocName()";
    // Example: party "*", service "S1", channel "C1" gives "PI_HTTP.AllParties.S1.C1"; a null or
    // empty party gives "NoParty". A null service or channel is appended as the text "null".
    StringBuilder temp = new StringBuilder(FIXED_ROOT);
    if ((party == null) || party.equals(""))
    {
      party = NO_PARTY;
    } else if (party.equals("*"))
    {
      party = ALL_PARTY;
    }
    temp.append('.').append(party).append('.').append(service)
        .append('.').append(channel); 
    
    TRACE.exiting(SIGNATURE, temp.toString());
    return temp.toString();
    
  }

  /**
   * Starts the tracing of a new outbound client request. It only prints
   * the header information, no actual payload should be traced by now.
   * 
   * @param socket      the socket the request will be sent on.
   */   
  public void startTraceRequest(Socket socket)
  {
    // The local port is used as the client ID, so a request and its response on the same socket
    // carry the same ID in the trace.
    clientTraceID = socket.getLocalPort();

    channelLocation.infoT("CLIENT: " + clientTraceID + " ( " + 
                         socket.toString() + " )" + 
                         " REQUEST:");
	
  }


  /**
   * Starts the tracing of the HTTP client as a whole.
   * 
   * @param httpClient  The HTTP client to trace
   */   
  public void startTrace(HttpClient httpClient)
  {
	String SIGNATURE = "startTrace (HttpClient)";
	
	try
	{
	  // Opens the location fully, because the client library writes its own entries at levels that
	  // depend on the mode chosen below.
	  setTracingLocationSeverity(100);
 
      if (SEVERITY_HEX.equals(this.severity))
      {
	    // The mode numbers passed to the client library follow the order headers, plain, hex, from
	    // least to most output.
	    httpClient.setLogConfiguration(this.channelLocation, 3);
      } 
      else if (SEVERITY_PLAIN.equals(this.severity))
      {
	    httpClient.setLogConfiguration(this.channelLocation, 2);
      } 
      else
      {
	    httpClient.setLogConfiguration(this.channelLocation, 1);
      }
	}
	catch (Exception ex)
    {    
      // A failure here leaves the client untraced but never stops the caller.
      TRACE.errorT(SIGNATURE, "Failed to set HTTP trace on HTTP Client Library.", ex);
    }
  
  }
  
  public void setTracingLocationSeverity(int severityInt)
  {
    synchronized (channelLocation) {
		channelLocation.setEffectiveSeverity(severityInt);
    }
  }

  /**
   * Starts the tracing of a new inbound client response. It only prints
   * the header information, no actual payload should be traced by now.
   * 
   * @param socket      the socket the response comes in.  (Must be the same socket as the accompanying request)
   */   
  public void startTraceResponse(Socket socket)
  {
    clientTraceID = socket.getLocalPort();
    // Once set, this flag is never cleared, so later entries from this instance are titled
    // RESPONSE.
    isResponse = true; 
    channelLocation.infoT("CLIENT: " + clientTraceID + " ( " + 
                         socket.toString() + " )" + 
                         " RESPONSE:");	
  }

 
  /**
   * Starts the tracing of a new outbound client request. It only prints
   * the header information, no actual payload should be traced by now.
   * 
   * @param conn      the HTTP/HTTPS connection to trace.
   */   
  public void startTraceRequest(URLConnection conn)
  {
    // With no socket available, the connection's hash code links a request to its response. It is
    // unique only while both connections are alive.
    clientTraceID = conn.hashCode();

    channelLocation.infoT("CLIENT: " + clientTraceID + " REQUEST:");
  }

  /**
   * Starts the tracing of a new inbound client response. It only prints
   * the header information, no actual payload should be traced by now.
   * 
   * @param conn      the HTTP/HTTPS connection to trace.
   */   
  public void startTraceResponse(URLConnection conn)
  {
    clientTraceID = conn.hashCode();
    isResponse = true;
    channelLocation.infoT("CLIENT: " + clientTraceID + " RESPONSE:");
  }

  /**
   * Set the severity of the trace. 
   * Valid values are SEVERITY_HEADERS, SEVERITY_HEX and SEVERITY_PLAIN
   * If the method is not called at all, the trace 
   * severity is SEVERITY_HEADERS
   *
   * @param newSeverity level of verbosity that should be put in the trace
   *                    file. 
   */ 
  public void setSeverity(String newSeverity)
  {
    // Any other value is stored as given; the headers mode is then used by traceHeaders(byte[]),
    // and tracePart() writes nothing.
    severity = newSeverity;
    if (SEVERITY_HEX.equals(newSeverity))
    {
        synchronized (channelLocation) {
			// Hex output is written with debugT, so the location must admit the most detailed
			// level.
			channelLocation.setEffectiveSeverity(100);
        }
    } else if (SEVERITY_PLAIN.equals(newSeverity))
    {
        synchronized (channelLocation) {
			// Plain output is written with pathT, one level less detailed than hex.
			channelLocation.setEffectiveSeverity(200);
        }
    }    
  }
  
  public String getSeverity() {
      return severity;
  }

  /**
   * Prints a sequence of bytes in the trace file. The way of the
   * representation depends on the severity setting.
   * 
   * @param msg      the message to be printed.
   * @param off      the start offset in the data.
   * @param len      the number of bytes that are valid to be printed.
   */
  public void trace(byte[] msg, int off, int len)
  {
      
    // Inputs under 100 KB are written as a single entry; larger ones are split into 100 KB entries
    // so that no single trace record grows too large.
    if (msg.length < 100*1024) {
        tracePart(msg,off,len);
    }
    else 
    {
        int currOff = off;
        int end = off + len;
        int segment = 100*1024;  
        while (currOff < end)
        {
            // The last piece is cut to fit. Example: len 250 KB gives pieces of 100, 100 and 50
            // KB.
            if (currOff+segment > end)
            {
                segment = end-currOff;
                tracePart(msg,currOff,segment);
                currOff = end;
            }
            else
            {
                tracePart(msg,currOff,segment);
                currOff += segment;
            }
        }
    }
  }
      
  private void tracePart(byte[] msg, int off, int len)
  {
    String SIGNATURE = "tracePart(byte[], int, int)";
    
    try
    {
    
      if (severity.equals(SEVERITY_HEX))
      {

        String traceHeader = "Hex Data for CLIENT: " + clientTraceID + 
                                (isResponse ? " RESPONSE:" : " REQUEST:");              
        
        ByteArrayOutputStream raw = new ByteArrayOutputStream();

        PrintStream temp = new PrintStream(raw);
        byte[] helper = null;
        // dumpHexData() always reads from index 0, so a slice that starts elsewhere is first
        // copied into its own array.
        if (off != 0)
        {
            helper = new byte[len];
            System.arraycopy(msg,off,helper,0,len);

            try
            {
                dumpHexData(temp, traceHeader, helper, len);
            }
            catch (UnsupportedEncodingException e)
            {
		        TRACE.warningT(SIGNATURE, e.getMessage());
                // Rethrown so the outer catch logs it as an error and nothing is written for this
                // piece.
                throw e;
            }
        } 
        else
        {
            try
            {
                dumpHexData(temp, traceHeader, msg, len);
            }
            catch (UnsupportedEncodingException e)
            {
		        TRACE.warningT(SIGNATURE, e.getMessage());
                throw e;
            }
        }
        String dump = "";
        try 
        {
            dump = new String (raw.toByteArray(),UTF8);
        }
        catch (UnsupportedEncodingException e)
        {
	        TRACE.warningT(SIGNATURE, e.getMessage());
        }
        channelLocation.debugT(dump);


      }
      else if (severity.equals(SEVERITY_PLAIN))
      {
        StringBuilder dump =
        new StringBuilder("CLIENT: ");
        dump.append(clientTraceID);
        dump.append(isResponse ? " RESPONSE:" : " REQUEST:");
        dump.append(" - " + len + " bytes:");
        dump.append(CRLF);
        dump.append(CRLF);
        try 
        {
            // Bytes that are not valid UTF-8 are replaced during decoding; the stated byte count
            // is the raw length, not the number of characters.
            dump.append(new String(msg,off,len,UTF8));
        }
        catch (UnsupportedEncodingException e)
        {
            TRACE.warningT(SIGNATURE, e.getMessage());
        }
        channelLocation.pathT(dump.toString());
      }
    }
    catch (Exception ex)
    {
      TRACE.errorT(SIGNATURE, "Tracing data failed.", ex);
    }
  
  }
  
  /**
   * Prints a byte sequence in the trace file. The way of the
   * representation depends on the severity setting.
   * 
   * @param msg      the message to be printed.
   */
  public void trace(byte[] msg)
  {
    trace(msg, 0, msg.length);
  }
  
  /**
   * Prints a byte sequence in the trace file with headers severity
   * 
   * @param msg      the message to be printed.
   */
  public void traceHeaders(String msg) 
  {
    String SIGNATURE = "traceHeaders(byte[])";
    try 
    {
        traceHeaders(msg.getBytes(UTF8));
    }
    catch (Exception ex)
    {
        TRACE.errorT(SIGNATURE, "Tracing headers failed.", ex);

    }
  }
  /**
   * Prints a byte sequence in the trace file with headers severity
   * 
   * @param msg      the message to be printed.
   */  
  public void traceHeaders(byte[] msg)
  {
    String SIGNATURE = "traceHeaders(byte[])";
    try
    {
      // Masking happens before either branch, so the headers, plain and hex modes all print the
      // masked copy.
      byte[] masked = maskSensitiveData(msg);
      if (severity.equals(SEVERITY_HEADERS))
      {
        StringBuilder dump =
        new StringBuilder("CLIENT: ");
        dump.append(clientTraceID);
        dump.append(isResponse ? " RESPONSE:" : " REQUEST:");
        // The count is the length before masking, so it can differ from the length of the text
        // that follows.
        dump.append(" - " + msg.length + " bytes:");
        dump.append(CRLF);
        dump.append(CRLF);
        dump.append(new String(masked, UTF8));
        channelLocation.infoT(dump.toString());
      } else if (severity.equals(SEVERITY_PLAIN) || severity.equals(SEVERITY_HEX))
      {
        trace(masked);
      }
    }
    catch (Exception ex)
    {
      TRACE.errorT(SIGNATURE, "Tracing headers failed.", ex);
    }     
  
  }

  /**
   * Prints the header fields.
   * 
   * @param httpHeaders  HTTP headers sent 
   */
  public void traceHeaders(List<String> httpHeaders) 
  {
    String SIGNATURE = "traceHTTPRequestHeaders(URLConnection)";
    try
    {
      if (httpHeaders != null) {
        StringBuilder headers = new StringBuilder();
        
        Iterator<String> iter = httpHeaders.iterator();
        while (iter.hasNext()) {
          headers.append(iter.next());
          headers.append(CRLF);
        }
        traceHeaders(headers.toString());
      }
    }
    catch (Exception ex)
    {
      TRACE.errorT(SIGNATURE, "Tracing HTTP headers failed.", ex);
    }
  }
  
  /**
   * Prints the whole RecordableStream. If the severity is HEADERS then only the headers should be printed
   * 
   * @param stream      the stream to be printed.
   */
  
  public void trace(RecordableStream stream)
  {
    String SIGNATURE = "trace (RecordableStream)";
    
    try
    {
        Binary value = stream.getRecord();
        int endHeadersIndex = value.indexOf(END_HEADERS);
        int headersEnd = (endHeadersIndex > -1) ? endHeadersIndex+4 : value.length();
        // The slice ends after the blank line, so the headers include it and the body starts at
        // the first payload byte.
        Binary headers = value.substring(0, headersEnd);
        // Only the header part is masked; the body is printed unchanged.
        headers = maskSensitiveData(headers);
        Binary body = value.substring(headersEnd);
        if (severity.equals(SEVERITY_HEADERS))
        {
          StringBuilder dump =
          new StringBuilder("CLIENT: ");
          dump.append(clientTraceID);
          dump.append(isResponse ? " RESPONSE:" : " REQUEST:");
          dump.append(" - " + headers.length() + " bytes:");
          dump.append(CRLF);
          dump.append(headers.toString());
          channelLocation.infoT(dump.toString());
        } 
        else if (severity.equals(SEVERITY_HEX) || severity.equals(SEVERITY_PLAIN))
        {
          trace(headers);
          trace(body);
        }
    }
    catch (Exception ex)
    {
      TRACE.errorT(SIGNATURE, "Tracing recordable stream failed.", ex);
    }
          
    
  }
  
  public void trace (Binary value)
  {
    String SIGNATURE = "trace(Binary)";
    byte[] data = value.toByteArray();
    try 
    {
        trace(data);
    }

    catch (Exception ex)
    {
      TRACE.errorT(SIGNATURE, "Tracing Binary body failed.", ex);
    }
          
    
  }
  private Binary maskSensitiveData(Binary headers)
  {
    String SIGNATURE = "maskSensitiveData(Binary)";
    // The bytes are decoded as text to search them; the result is built again from that text, so
    // the returned bytes can differ from the input.
    StringBuilder helper = new StringBuilder(headers.toString());
    helper.trimToSize();
    try 
    {
        // The Proxy-Authorization position is found again after the Authorization edit, because
        // that edit can move the later header.
        int proxyPrefix = PROXY_AUTH_HEADER.length() - AUTORIZATION_HEADER.length();
        int authorizationIndex = helper.indexOf(AUTORIZATION_HEADER);
        while (authorizationIndex >= proxyPrefix
               && helper.substring(authorizationIndex - proxyPrefix,
                       authorizationIndex + AUTORIZATION_HEADER.length()).equals(PROXY_AUTH_HEADER))
        {
            authorizationIndex = helper.indexOf(AUTORIZATION_HEADER, authorizationIndex + 1);
        }
        int proxyAuthIndex = helper.indexOf(PROXY_AUTH_HEADER);
    
        if (authorizationIndex > -1)
        {
            // If no CRLF follows the header, indexOf returns -1, delete() throws, and the catch
            // below returns the text as it was.
            int endAuthHeader = helper.indexOf(CRLF,authorizationIndex);
            helper.delete(authorizationIndex+AUTORIZATION_HEADER.length(), endAuthHeader);
            helper.insert(authorizationIndex+AUTORIZATION_HEADER.length(), MASK);
        }   
        proxyAuthIndex = helper.indexOf(PROXY_AUTH_HEADER);
        if (proxyAuthIndex > -1)
        {
            int endAuthHeader = helper.indexOf(CRLF,proxyAuthIndex);
            helper.delete(proxyAuthIndex+PROXY_AUTH_HEADER.length(), endAuthHeader);
            helper.insert(proxyAuthIndex+PROXY_AUTH_HEADER.length(), MASK);
        }
    } 
    catch(Exception ex) 
    {
        TRACE.warningT(SIGNATURE, "Error masking sensitive data.", new Object[]{ex});
    }
    return new Binary(helper.toString());
  }
  
  /**
   * masks the sensitive data into the headers
   *
   * @param message   the raw headers to mask.
   * @return the masked headers, or the original message if masking fails.
   */
  private byte[] maskSensitiveData(byte[] message) 
  {
    String SIGNATURE = "maskSensitiveData(Binary)";
    Binary helper = null;
    // If wrapping or masking fails, the unmasked input is returned, so tracing continues.
    byte[] result = message;
    try
    {
        helper = new Binary(message);
        result = maskSensitiveData(helper).toByteArray();
    } catch(Exception ex) 
    {
        TRACE.warningT(SIGNATURE, "Error masking sensitive data.", new Object[]{ex});
    }
    return result;
  }
  
  /**
   * Write the first numBytes bytes of a byte buffer
   * to the given PrintStream (hex/ASCII dump)
   *
   * @param out       the PrintStream where to dump the buffer to
   * @param title     the title of this buffer dump
   * @param buf       the buffer
   * @param numBytes   number of bytes to dump from buffer
   */
  public static void dumpHexData(PrintStream out, String title, byte[] buf,
                                 int numBytes) throws UnsupportedEncodingException
  {

    int hexVal;

    byte[] save_buf = new byte[18];
    byte[] hex_buf = new byte[4];
    byte[] idx_buf = new byte[8];

    byte[] hex_chars = new byte[20];

    hex_chars[0] = 0x30;
    hex_chars[1] = 0x31;
    hex_chars[2] = 0x32;
    hex_chars[3] = 0x33;
    hex_chars[4] = 0x34;
    hex_chars[5] = 0x35;
    hex_chars[6] = 0x36;
    hex_chars[7] = 0x37;
    hex_chars[8] = 0x38;
    hex_chars[9] = 0x39;
    hex_chars[10] = 0x41;
    hex_chars[11] = 0x42;
    hex_chars[12] = 0x43;
    hex_chars[13] = 0x44;
    hex_chars[14] = 0x45;
    hex_chars[15] = 0x46;

    String saveStr;
    String idxStr;
    
    // The layout is a 4-digit hex offset, 16 bytes in hex split into groups of four, then the
    // printable characters between bars.
    out.println(title + " - " + numBytes + " bytes.");

    // Example: 37 bytes gives 2 full rows and a last row of 5 bytes.
    int rows = (numBytes >> 4);
    int residue = (numBytes & 0x0F);
    int i;
    int j;

    for (i = 0; i < rows; i++)
    {
      hexVal = i * ROW_BYTES;
      // Only the low 16 bits of the offset are printed, so offsets in longer buffers start again
      // from 0000.
      idx_buf[0] = hex_chars[(hexVal >> 12) & 0xF];
      idx_buf[1] = hex_chars[(hexVal >> 8) & 0xF];
      idx_buf[2] = hex_chars[(hexVal >> 4) & 0xF];
      idx_buf[3] = hex_chars[hexVal & 0xF];

      idxStr = new String(idx_buf, 0, 4, UTF8);
      out.print(idxStr + ": ");

      for (j = 0; j < ROW_BYTES; j++)
      {
        save_buf[j] = buf[i * ROW_BYTES + j];
        hex_buf[0] = hex_chars[(save_buf[j] >> 4) & 0xF];
        hex_buf[1] = hex_chars[save_buf[j] & 0xF];
        out.print((char) hex_buf[0]);
        out.print((char) hex_buf[1]);
        out.print(' ');

        // An extra space after bytes 3, 7 and 11 splits the row into four groups.
        if ( (j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2))
        {
          out.print(" ");
        }
        // Control characters are shown as '.' in the character column, so the dump keeps its
        // layout.
        if ( (save_buf[j] < 0x20) || (save_buf[j] > 0x7F))
        {
          save_buf[j] = 0x2e;
        }
      }
      saveStr = new String(save_buf, 0, j, UTF8);
      out.println(" | " + saveStr + " |");
    }
    // fill the remainder of the memory structure.
    if (residue > 0)
    {
      hexVal = i * ROW_BYTES;
      idx_buf[0] = hex_chars[(hexVal >> 12) & 0xF];
      idx_buf[1] = hex_chars[(hexVal >> 8) & 0xF];
      idx_buf[2] = hex_chars[(hexVal >> 4) & 0xF];
      idx_buf[3] = hex_chars[hexVal & 0xF];

      idxStr = new String(idx_buf, 0, 4, UTF8);
      out.print(idxStr + ": ");

      for (j = 0; j < residue; j++)
      {
        save_buf[j] = buf[i * ROW_BYTES + j];
        hex_buf[0] = hex_chars[(save_buf[j] >> 4) & 0xF];
        hex_buf[1] = hex_chars[save_buf[j] & 0xF];
        out.print((char) hex_buf[0]);
        out.print((char) hex_buf[1]);
        out.print(' ');
        if ( (j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2))
        {
          out.print(" ");
        }
        if ( (save_buf[j] < 0x20) || (save_buf[j] > 0x7F))
        {
          save_buf[j] = 0x2e;
        }
      }
      // Missing bytes are padded with blanks, so the character column of the last row lines up
      // with the rows above.
      for (; j < ROW_BYTES; j++)
      {
        save_buf[j] = 0x20;
        out.print("   ");
        if ( (j == ROW_QTR1) || (j == ROW_HALF) || (j == ROW_QTR2))
        {
          out.print(" ");
        }
      }
      saveStr = new String(save_buf, 0, j, UTF8);
      out.println(" | " + saveStr + " |");
    }
  }


  /**
   * Ends the trace. Frees the resources.
   */
  public void finish()
  {
    String SIGNATURE = "finish()";
    try 
    {
        // removeLog() takes this instance's log off the shared location before the file is closed,
        // so other users of the location do not write to a closed log.
        synchronized (channelLocation) {
			channelLocation.removeLog(dest);
	        dest.close();
        }
    }
    catch (Exception ex)
    {
       TRACE.errorT(SIGNATURE, "Releasing resources failed.", ex);
    }
        
  }

  // data constants.
  private static final int ROW_BYTES = 16;
  /**
   * These are column indexes 3, 7 and 11, the last byte of each group of four.
   */
  private static final int ROW_QTR1 = ROW_BYTES / 4 - 1;
  private static final int ROW_HALF = ROW_BYTES / 2 - 1;
  private static final int ROW_QTR2 = ROW_BYTES * 3 / 4 - 1;
  
}
