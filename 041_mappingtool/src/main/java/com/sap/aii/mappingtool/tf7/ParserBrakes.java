/*
 * Counts characters of parsed text values and, once more than bytesToRead have accumulated since
 * the last switch, hands control to the other thread through SynchroObject.switchThread. By
 * default parsing therefore advances in slices of about 100000 characters.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl;

import java.util.List;

public class ParserBrakes  implements ValueListener {
    /*Number of characters read after which control switches to another thread*/
    protected int bytesToRead = 0;
    /*Number of characters read since the last switch*/
    protected int read = 0;
    protected IParserControl ps = null;
    protected SynchroObject synchro = null;

    public ParserBrakes(IParserControl thread, SynchroObject synchro){
        ps = thread;
        this.synchro = synchro;
        this.read = 0;
        this.bytesToRead = 100000;
    }

    public void addContext(String name) {
    }

    public void addValue(String _fullName, Object _val) {
        // Values that are not CharSequences do not count toward the threshold.
        if(_val instanceof CharSequence){
            CharSequence value = (CharSequence)_val;
            read += value.length();
            if(read > bytesToRead){
                synchro.switchThread();
                read = 0;
            }
        }
    }

    public void elementClosed(String name) {

    }

    public List<String> getAsXmlPaths() {
     return null;
    }
   /**
    * The argument is a character count, not a time.
    */
   public void setTimeout(int _bytesToRead){
    bytesToRead = _bytesToRead;
   }
}
