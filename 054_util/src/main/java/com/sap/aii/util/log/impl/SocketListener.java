package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.SimpleLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Receive Logging messages and relay them to {@link Handler}s (default ConsoleHandler).
 * Synchronous, thus simple/small, but accepts sockets one by one.
 * 
 */
public class SocketListener{

 private ServerSocket serverSocket;
 private int port;
 private Vector handlers = new Vector();
 private static final String UTF_8 = "UTF-8";

 /** create a SocketListener on TCP port port. 
  * @throws IOException on socket connection problem. */
 public SocketListener(int port) throws IOException{
	 serverSocket = new ServerSocket(port);
	 this.port = port;
 }
 
 /**
  * add Handler to notify on incoming logging messages. 
  */
 public void addHandler(Handler handler){
	 handlers.addElement(handler);
 } 
 
 /**
  * Every handler receives each line in registration order; with no handlers added, lines are
  * discarded.
  */
 private void out(String s){
	for (int i=0; i<handlers.size(); i++){
		Handler w = (Handler)(handlers.get(i));
		w.publish(s);
	}
 }
 
 /** start reading socket 
  * NOT in a separate thread, but synchronous 
  */
 public void start(){
	 // Loops forever; only one client is served at a time, and later connections wait in the
	 // accept backlog until the current one ends.
	 while (true){
		try{		
  		 	Socket socket = serverSocket.accept();
  			out("[connection from " + socket.getInetAddress() + "]");
  			// Lines are decoded as UTF-8 regardless of the platform default charset.
  			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),UTF_8));
  			String s;
  			while ((s = in.readLine()) != null){
				out(s);
			}
  			in.close();
  			socket.close();
  			out("[connection closed]\n");  
	 	}catch(IOException e){
		 	SimpleLog.error("IOException from Logging Socket Listener ",e);
	 	}
	 }
 }

 /** start a ServerSocket for listening on a port (default 4711, or the single argument).
  * relays every line received from connected sockets to a ConsoleHandler.
  */
 public static void main(String[] args) throws Exception{
	 int port = 4711;
	 // Any other argument count keeps the default port; a non-numeric argument throws
	 // NumberFormatException.
	 if (args.length==1){
		port=(Integer.parseInt(args[0]));
 	 }
	 
	System.out.println("\n--- SocketListener ---\n");
	System.out.println("listening to port "+port+"\n");
	
	SocketListener listener = new SocketListener(port);
	listener.addHandler(new ConsoleHandler());
	listener.start();
}

};
