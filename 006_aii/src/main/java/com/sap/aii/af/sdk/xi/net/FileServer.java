/*
 * Polls one directory in an endless loop, and for each key in the listeners table starts a
 * FileRequest thread for every matching file that is still writable. FilenameFilterImpl treats
 * each key as a file name pattern, and its value is the MessageListenerIn that receives the parsed
 * message. The table is read again on every poll, so entries added or removed elsewhere take
 * effect on the next pass. Any exception, including an interrupt during sleep, is logged and ends
 * the thread for good.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <code>FileServer</code> allows listening on a file directory.
 * 
 */
class FileServer extends Thread {

    private final static Location loc = Location
      .getLocation("com.sap.aii.af.sdk.xi.net.FileServer");

    private final static String MNCONSTRUCTOR = "FileServer(File baseDirectory, java.util.Hashtable listeners, int pollingInterval)"; 
    private final static String MNRUN = "run()";

    private File baseDirectory;
    private Hashtable listeners;
    private int pollingInterval;

    public FileServer(File baseDirectory, Hashtable listeners, int pollingInterval) {
      this.baseDirectory = baseDirectory;
      this.listeners = listeners;
      this.pollingInterval = pollingInterval;
    }

    public void run() {
      try {
        while (true) {
          if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, MNRUN, "... polling directory {0} ...", new Object[]{baseDirectory.toString()});
          }
          for (Enumeration listenerNames = listeners.keys(); listenerNames.hasMoreElements();) {
            String listenerName = (String) listenerNames.nextElement();
            File[] files = baseDirectory.listFiles(new FilenameFilterImpl(listenerName));
            // listFiles returns null when the directory is missing or cannot be read; it is then
            // skipped until the next poll.
            if (files == null) {
              continue;
            }
            for (int i = 0; i < files.length; i++) {
              // Only writable files are taken: FileRequest marks a file read-only when it is
              // created, so a file still in progress, or left behind after a failure, is skipped.
              if (files[i].canWrite()) {
                MessageListenerIn listener = (MessageListenerIn) listeners.get(listenerName);
                if (listener == null) {
                  throw new TransportException("no listener registed for file " + files[i].getName());
                }
                if (loc.beLogged(Severity.INFO)) {
                  loc.logT(300, MNRUN, "handle FileRequest for file {0} in new thread ...", new Object[]{files[i].toString()});
                }
                FileRequest fileRequest = new FileRequest(files[i], listener);
                fileRequest.start();
              }
            }
          }
          // pollingInterval is in milliseconds, as Thread.sleep takes it.
          sleep(pollingInterval);
        }
      } catch (Exception e) {
        StringWriter sr = new StringWriter();
        e.printStackTrace(new PrintWriter(sr));
        String traceText = sr.toString();
        loc.logT(500, MNRUN, "{0}", new Object[]{traceText});
      }
    }
  }
