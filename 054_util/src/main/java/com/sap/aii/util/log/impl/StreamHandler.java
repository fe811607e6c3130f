package com.sap.aii.util.log.impl;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * sends log-messages into an output stream.
 * 
 */

public class StreamHandler extends Handler{
  private OutputStream out;
  private PrintStream pout;

  /**
    * create a StreamHandler with a given name, to write into a given
    * output stream.
    */
  public StreamHandler(String name, OutputStream out){
	  super(name);
	  // Shared with subclasses so they can swap the target stream after construction.
	  setOutputStream(out);
  }

  /**
   * create a StreamHandler, to write into a given
   * output stream.
   */
  public StreamHandler(OutputStream out){
	this(null, out);
  }
  
  /**
    * publish a log record.
    */
  public void publish(String message){	
	// println appends the platform line separator, which the formatted message itself lacks.
	pout.println(message);
  }

  /**
   * close a log handler.
   */  
  public void close(){
	// Closing the PrintStream also closes the underlying output stream.
	pout.close();
  }

  /**
    * change outputStream to write log output into
    */
  protected void setOutputStream(OutputStream out){
	this.out = out;
	// Autoflush is on so every published line is written through at once.
	pout = new PrintStream(out,true);
  }

  /**
   * get OutputStream to write log output into
   */
  protected OutputStream getOutputStream(){
	return out;
  }
}
