/*
 * Handles one inbound file on its own thread: the constructor marks the file read-only, then run
 * reads all its bytes, parses them into a TransportMessage, hands it to the listener and deletes
 * the file. FileServer checks this read-only flag with canWrite, so a file already taken by a
 * request is not handed out again on later polls. Any exception is logged as a stack trace and the
 * thread ends; the file then stays read-only and is left in place.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

class FileRequest extends Thread {
  
    private final static Location loc = Location
        .getLocation("com.sap.aii.af.sdk.xi.net.FileRequest");

    private final static String MNCONSTRUCTOR = "FileRequest(File file, MessageListenerIn listener)"; 
    private final static String MNRUN = "run()";

    private File file;
    private MessageListenerIn listener;

    public FileRequest(File file, MessageListenerIn listener) {
      this.file = file;
      this.listener = listener;
      // lock file so no other FileRequest-object can deal with it
      this.file.setReadOnly();
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, MNCONSTRUCTOR, "file {0} was locked", new Object[]{this.file.toString()});
      }
    }

    public void run() {
      if(loc.beLogged(Severity.PATH)) {
        loc.entering(MNRUN);
      }
      FileInputStream in = null;
      try {
        synchronized (file) {
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(300, MNRUN, "handle FileRequest for file {0} in new thread ...", new Object[]{file.toString()});
          }
          // The whole file is read into one array sized from its current length, so the content
          // must fit in an int-sized array.
          byte[] data = new byte[(int) file.length()];
          in = new FileInputStream(file);
          // Reads repeat until the whole array is filled.
          if (in.readNBytes(data, 0, data.length) < data.length) {
            throw new EOFException(file.toString());
          }
          Binary bin = new Binary(data);
          if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNRUN, "Data readed from file:\r\n{0}", new Object[]{bin.toString()});
          }
          TransportMessage messageIn = new TransportMessage();
          messageIn.readFrom(bin);
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(300, MNRUN, "call listener ...");
          }
          listener.onMessage(messageIn);
          in.close();
          in = null;
          // If deletion fails, the file is made writable and deletion is tried once more; if that
          // also fails, it is set read-only again so the poller keeps skipping it.
          boolean deleted = file.delete();
          if (!deleted && file.setWritable(true)) {
            deleted = file.delete();
            if (!deleted) {
              file.setReadOnly();
            }
          }
          if (!deleted) {
            loc.logT(500, MNRUN, "file {0} could not be deleted", new Object[]{file.toString()});
          } else if (loc.beLogged(Severity.INFO)) {
            loc.logT(300, MNRUN, "file {0} was deleted", new Object[]{file.toString()});
          }
        }
      } catch (Exception e) {
        // Errors from reading, parsing or the listener all end here, and in that case the file is
        // not deleted.
        StringWriter sr = new StringWriter();
        e.printStackTrace(new PrintWriter(sr));
        String traceText = sr.toString();
        loc.logT(500, MNRUN, "{0}", new Object[]{traceText});
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (Exception e) {
            loc.catching(e);
          }
        }
      }
      if(loc.beLogged(Severity.PATH)) {
        loc.exiting();
      }
    }
  }
