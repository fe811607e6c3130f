/*
 * Value listener that counts the characters of incoming values. When the count exceeds
 * bytesToRead, which defaults to 100000 and can be changed through setTimeout, it calls
 * synchro.switchThread and starts counting again from zero.
 */
package com.sap.aii.mappingtool.tf;

import com.sap.aii.mappingtool.tf.rt.xparser.IParserControl;

public class ParserBrakes implements ValueListener {

  protected IParserControl ps=null;
  protected int read=0;
  protected int bytesToRead=0;
  protected SynchroObject synchro=null;
  
  public ParserBrakes(IParserControl thread,SynchroObject synchro) {
    ps=thread;
    this.synchro=synchro;
    read=0;
    bytesToRead=100*1000;
  }

 public void setTimeout(int bytesToRead) {
   this.bytesToRead=bytesToRead;
 }
  
 public void addContext(String name, int valueID) {
  
 }
  public void addValue(String fullName, String value, int vid) {
    read+=value.length();
    // The comparison is strict. With the default limit, values of 60000 and then 50000 characters
    // reach 110000, which triggers a switch and resets read to 0.
    if (read>bytesToRead) {

      synchro.switchThread();
      read=0;
    }
  }
}
