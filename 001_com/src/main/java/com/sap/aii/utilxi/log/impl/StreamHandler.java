/*
 * Sends each published message as one line to an output stream, wrapping any target that is not a
 * PrintStream in an auto-flushing PrintStream so that publish can always go through pout.
 */
package com.sap.aii.utilxi.log.impl;

import java.io.OutputStream;
import java.io.PrintStream;

/** 
 * Stream Handler - wraps around an output stream. 
 */ 
public class StreamHandler extends Handler { 
   private OutputStream out; 
   private PrintStream pout; 
    
   public StreamHandler( String name, OutputStream out ) 
    { 
        super( name ); 
      setOutputStream( out ); 
    } 
   public StreamHandler( OutputStream out ) 
    { 
        this( null, out ); 
    } 
   public void publish( String message ) 
    { 
      pout.println( message ); 
    } 
   public void close() 
    { 
        // Closes only a PrintStream this handler created, which also closes the wrapped stream; a
        // PrintStream passed in directly is left open for its owner.
        if (pout != out) 
           pout.close(); 
    } 
   protected void setOutputStream( OutputStream out ) 
    { 
      if (out instanceof PrintStream) { 
         this.out = out; 
         pout = (PrintStream)out; 
      } 
      else { 
         this.out = out; 
         pout = new PrintStream( out, true ); 
      } 
    } 

   protected OutputStream getOutputStream() { 
      return out; 
   } 
}
