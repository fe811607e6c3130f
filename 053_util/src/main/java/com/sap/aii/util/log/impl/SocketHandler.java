package com.sap.aii.util.log.impl;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * This handler forwards all log messages to a Socket.
 * Also allows collaboration with the SocketListener.
 *
 */
public class SocketHandler extends Handler
{
  private Socket socket;
  private PrintStream out;

  /**
   * Constructor.
   * Opens the given port of the host.
   */
  public SocketHandler(String name, String host, int port) throws IOException
  {
    super(name);
    socket = new Socket(host, port);
    // With autoflush each println is sent at once. The socket is connected in the constructor, and
    // an unreachable host throws IOException.
    out = new PrintStream(socket.getOutputStream(), true); // autoflush
  }


  /** Constructor without name. */
  public SocketHandler(String host, int port) throws IOException
  {
    this(null, host, port);
  }


  @Override
  public void publish(String message)
  {
    out.println(message);
  }

  @Override
  public void close()
  {
    out.close();
    try {
      // close can run twice, once from the caller and once from finalize; errors on closing the
      // socket are ignored.
      socket.close();
    } catch (IOException ex) {
    }
  }

  @Override
  public void finalize() throws Throwable
  {
    close();
    super.finalize();
  }
}
