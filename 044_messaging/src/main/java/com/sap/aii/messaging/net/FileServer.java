/*
 * Polls one directory forever on its own thread. Each round, it matches every listener name as a
 * file-name pattern and starts one FileRequest thread per matching writable file, then sleeps for
 * the polling interval. Any exception, including an interrupt during the sleep, is logged and ends
 * the thread, so polling stops.
 */
package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

class FileServer extends Thread {
  private static final Location loc = Location.getLocation(FileServer.class.getName());
  private static final String  MNCONSTRUCTOR = "FileServer(File baseDirectory, java.util.Hashtable listeners, int pollingInterval)";
  private static final String  MNRUN = "run()";

  private File                 baseDirectory;
  private Hashtable            listeners;
  private int                  pollingInterval;

  public FileServer(File baseDirectory, java.util.Hashtable listeners, int pollingInterval) {
    this.baseDirectory = baseDirectory;
    this.listeners = listeners;
    this.pollingInterval = pollingInterval;
  }

  public void run() {
    try {
      int calls = 0;
      for (;;) {
        if (((LogController)loc).beLogged(100))
          loc.logT(100, MNRUN, "... polling directory {0} ...", new Object[] {baseDirectory.toString()});

        // Keys are read fresh each round from the stored table, so the set of names is the one
        // present at that moment.
        Enumeration names = listeners.keys();
        while (names.hasMoreElements()) {
          String listenerName = (String)names.nextElement();
          // listFiles returns null when the directory is missing or cannot be read; it is then
          // skipped until the next poll.
          File[] files = baseDirectory.listFiles(new FilenameFilterImpl(listenerName));
          if (files == null)
            continue;

          for (int i = 0; i < files.length; i++) {
            // Read-only files are skipped, because FileRequest marks a file read-only when it
            // takes it.
            if (files[i].canWrite()) {
              MessageListenerIn listener = (MessageListenerIn)listeners.get(listenerName);
              // Raising this leaves the loop, so one missing listener stops all further polling.
              if (listener == null)
                throw new TransportException("no listener registed for file " + files[i].getName());

              if (((LogController)loc).beLogged(300))
                loc.logT(300, MNRUN, "handle FileRequest for file {0} in new thread ...", new Object[] {files[i].toString()});

              FileRequest fileRequest = new FileRequest(files[i], listener);
              fileRequest.start();
            }
          }
        }

        Thread.sleep(pollingInterval);
      }
    } catch (Exception e) {
      StringWriter sr = new StringWriter();
      e.printStackTrace(new PrintWriter(sr));
      loc.logT(500, MNRUN, "{0}", new Object[] {sr.toString()});
    }
  }
}
