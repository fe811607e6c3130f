/*
 * Throttles the parser by summing the character lengths of the values it is told about. Once the
 * total passes bytesToRead (100000 unless setTimeout changes it), it calls switchThread on the
 * shared SynchroObject and restarts the count from zero. Context events do not count.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.xparser.IParserControl;

public class ParserBrakes implements ValueListener {
  protected IParserControl ps = null;
  protected int read = 0;
  protected int bytesToRead = 0;
  protected SynchroObject synchro = null;

  public ParserBrakes(IParserControl _thread, SynchroObject _threads_sync) {
    ps = _thread;
    synchro = _threads_sync;
    read = 0;
    bytesToRead = 100000;
  }
  /**
   * @param _bytesToRead
   */
  public void setTimeout(int _bytesToRead) {
    bytesToRead = _bytesToRead;
  }

  public void addValue(String fullName, String value) {
    read += value.length();
    if (read > bytesToRead) {
      // let the transformer transform
      synchro.switchThread();
      read = 0;
    }
  }

  public void addContext(String fullName) {}

}
