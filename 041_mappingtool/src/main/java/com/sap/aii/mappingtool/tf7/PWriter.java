/*
 * Collects text in a StringBuffer and writes it to the stream encoded with the given charset, or
 * UTF-8 when none is given, once more than 2000 chars are pending or autoflush is on. I/O failures
 * are never thrown: they set the error flag and the exception, which callers read through isError
 * and getException.
 */
package com.sap.aii.mappingtool.tf7;

import java.io.IOException;
import java.io.OutputStream;

public class PWriter {
  private OutputStream stream;
  private String enc;
  private boolean trouble=false;
  private Exception exc;//cause of an error
  private StringBuffer sb;
  private static final int FLUSH_SIZE = 2000;
  public boolean autoflush = false;
  public PWriter(OutputStream stream){
	  this(stream, null);
  }
  public PWriter(OutputStream ous, String encoding){
    if (ous == null) {throw new NullPointerException("Stream is null");}
    stream=ous;
    enc=encoding;
    sb = new StringBuffer();
    if(enc==null){
      enc="UTF-8";
    }
  }
  public void println(String s){
	  print(s + '\n');
  }
  public void print(String s) {
	  sb.append(s);
	  if(autoflush || sb.length() > FLUSH_SIZE){
		  flush();
	  }
  }
    public void flush(){
    try{
    	if(sb.length() > 0){
    		// Encoding happens before the buffer is cleared, so an unknown charset leaves the text
    		// buffered; after a successful encode the buffer is emptied before the write.
    		byte[] ar = sb.toString().getBytes(enc);
    		sb.setLength(0);
    		stream.write(ar, 0, ar.length);
    	}
    }catch(Exception ex){
      trouble=true;
      exc=ex;
    }
   }
  public boolean isError(){
    return trouble;
  }

  /**
   *
   * @return {@link Exception} non null if an error happend before (see {@link #isError()})
   */
  public Exception getException(){
    return exc;
  }
  public OutputStream getStream(){
    return stream;
  }
  public void setExc(Exception _exc){
    exc=_exc;
  }
  public void write(byte[] array){
    try{
      // Pending text is written first so that raw bytes stay in call order after it.
      this.flush();
      stream.write(array);
    }catch(IOException ex){
      trouble=true;
      exc=ex;
    }
  }
/**
 * @param autoflush the autoflush to set
 */
public void setAutoflush(boolean autoflush) {
	this.autoflush = autoflush;
}
public void close(){
	try{
		this.flush();
		stream.close();
	}catch(IOException e){
		trouble = true;
		exc = e;
	}
}
}
