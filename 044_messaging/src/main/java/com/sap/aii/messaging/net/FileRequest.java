/*
 * Handles one incoming file on its own thread: it marks the file read-only, reads it whole, turns
 * it into a TransportMessage and passes it to the listener, then deletes it. Because FileServer
 * starts requests only for writable files, the read-only mark keeps later polls from handling the
 * same file again while it is in progress, or after it fails.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.messaging.lang.Binary;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

class FileRequest extends Thread {
  private static final Location loc = Location
    .getLocation(FileRequest.class.getName());
  private static final String MNCONSTRUCTOR = "FileRequest(File file, MessageListenerIn listener)";
  private static final String MNRUN = "run()";
  private File                file;
  private MessageListenerIn   listener;

  public FileRequest(File file, MessageListenerIn listener) {
    this.file = file;
    this.listener = listener;
    // The result of setReadOnly is not checked; the log line is written in any case.
    this.file.setReadOnly();
    if (((LogController)loc).beLogged(300))
      loc.logT(300, MNCONSTRUCTOR, "file {0} was locked", new Object[] { this.file.toString() });
  }

  public void run() {
    if (((LogController)loc).beLogged(200))
      loc.entering(MNRUN);
    try {
      synchronized (file) {
        if (((LogController)loc).beLogged(300))
          loc.logT(300, MNRUN, "handle FileRequest for file {0} in new thread ...", new Object[] { file.toString() });

        // The length cast to int limits files to 2 GB; reads repeat until the whole array is
        // filled.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
          if (in.readNBytes(data, 0, data.length) < data.length)
            throw new EOFException(file.toString());
        }

        Binary bin = new Binary(data);
        if (((LogController)loc).beLogged(100))
          loc.logT(100, MNRUN, "Data readed from file:\r\n{0}", new Object[] {bin.toString() });

        TransportMessage messageIn = new TransportMessage();
        messageIn.readFrom(bin);

        if (((LogController)loc).beLogged(300))
          loc.logT(300, MNRUN, "call listener ...");
        listener.onMessage(messageIn);

        // If the first delete fails, the file is made writable and deleted again; if that also
        // fails it is set read-only again so polling still skips it.
        boolean deleted = file.delete();
        if (!deleted && file.setWritable(true)) {
          deleted = file.delete();
          if (!deleted)
            file.setReadOnly();
        }
        if (!deleted)
          loc.logT(500, MNRUN, "file {0} could not be deleted", new Object[] {file.toString() });
        else if (((LogController)loc).beLogged(300))
          loc.logT(300, MNRUN, "file {0} was deleted", new Object[] {file.toString() });
      }
    } catch (Exception e) {
      // Any failure, including one from the listener, is logged at level 500 with its stack trace,
      // and the file is left read-only and in place.
      StringWriter sr = new StringWriter();
      e.printStackTrace(new PrintWriter(sr));
      loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() });
    }
    if (((LogController)loc).beLogged(200))
      loc.exiting();
  }
}
