package com.sap.aii.util.log.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * This class is intended to listen to a port that provides logging information.
 * We assume that loggers send to a SocketHandler that is connected to this
 * ServerSocket.
 * 
 *
 */
public class SocketListener
{
  private ServerSocket serverSocket;
  private int port;

  private Vector handlers = new Vector(); // out streams

  private void out(String s)
  {
    for (int i = 0; i < handlers.size(); i++) {
      Handler w = (Handler)handlers.get(i);
      w.publish(s);
    }
  }

  /**
   * Constructor.
   * Opens a server socket on the given port.
   */
  public SocketListener(int port) throws IOException
  {
    serverSocket = new ServerSocket(port);
    this.port = port;

  }


  /**
   * Adds a handler for the output.
   */
  public void addHandler(Handler handler)
  {
    handlers.addElement(handler);
  }


  /**
   * Listen on the given port.
   */
  public void start()
  {
    Socket socket = null;
    // Serves one connection at a time and never returns. Any I/O error drops the current
    // connection and waits for the next one, and after such an error the socket is not closed.
    while (true) {
      try {
        socket = serverSocket.accept();
        out("[connection from " + socket.getInetAddress() + "]");

        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String s = in.readLine();

        // Each received line is forwarded to every handler in the order the handlers were added.
        while (s != null) {
          out(s);
          s = in.readLine();
        }

        in.close();
        socket.close();

        out("[connection closed]\n");

      } catch (IOException ex) {
      }
    }

  }


  /**
   * The current output is the System.out stream.
   */
  public static void main(String[] args) throws Exception
  {
    // Port used when no single argument is given. With one argument, a value that is not a number
    // throws NumberFormatException.
    int port = 4711;
    if (args.length == 1) {
      port = Integer.parseInt(args[0]);
    }

    System.out.println("\n--- SocketListener ---\n");
    System.out.println("listening to port " + port + "\n");

    SocketListener listener = new SocketListener(port);

    listener.addHandler(new ConsoleHandler());

    listener.start();
  }
}
