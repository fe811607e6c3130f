package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.SimpleLog;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/** 
 * sends log-messages into a socket connection. 
 * 
 * typical application is to relay logging to a remote site 
 *
 */ 
public class SocketHandler extends Handler{
	private Socket socket;
  	private PrintStream out;
	  
  /**
   * create a SocketHandler with a given name, to connect to
   * a host and port.
   * @param name logging handler name
   * @param host remote host to connect to (-> {@link Socket})
   * @param port remote port to connect to (-> {@link Socket})
   * @throws IOException on socket connection problem.
   */  
  public SocketHandler(String name,String host, int port) throws IOException{
  	    super(name);
	  	// The connection is opened eagerly, so construction fails with IOException if the host is
	  	// unreachable.
	  	socket = new Socket(host,port);
		// Autoflush is on so each println reaches the socket immediately instead of waiting in a
		// buffer.
		out = new PrintStream(socket.getOutputStream(),true);
  }

  /** 
    * create SocketHandler to connect to
    * a host, port 
    */  
  public SocketHandler(String host, int port) throws IOException{
	  // A null name is passed on to the handler base class unchanged.
	  this(null,host,port);
  }
  /** 
    * publish a log record.
    */  
  public void publish(String message){
	out.println(message);
  }
  
  /** 
   * close a log handler  
   */  
  public void close(){
	  // The stream is closed before the socket; a close failure on the socket is only logged,
	  // never rethrown.
	  out.close();	  
	  try{
		  socket.close();
	  }catch(IOException e){
		  SimpleLog.error("cannot close SocketHandler :"+name,e);
	  }
  }
  /** 
   * close a log handler  
   */    
  public void finalize() throws Throwable{
	  // Calling close here as well as explicitly means close may run twice on the same handler.
	  close();
	  super.finalize();
  }
}
