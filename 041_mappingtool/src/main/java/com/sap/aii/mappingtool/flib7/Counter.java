/*
 * Produces consecutive numbers as text. Each getValue returns the current value and then adds the
 * step, so with "ini" 5 and "inc" 2 the reads give "5", "7", "9"; the defaults start at 1 with
 * step 1.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.utilxi.log.api.Logger;

public class Counter extends AResIterator{
    private int inc=1;
    private int val=1;
    private final static Logger logger= Logger.getLogger(Counter.class);

    public Counter(GlobalContainer _global) {
        super(_global);

    }
    public Object getValue() {
        // Reading advances the counter, so every getValue call counts, even repeated calls at the
        // same position.
        String ret=Integer.toString(val);
        val+=inc;
        return ret;
    }

    public void setParameter(String name, Object value) {
        try {
            if("ini".equals(name))
                val=Integer.parseInt(value.toString());
            else
                if("inc".equals(name))
                    inc=Integer.parseInt(value.toString());
                else
                    super.setParameter(name, value);
        } catch (NumberFormatException ex) {
            // A non-numeric "ini" or "inc" is only logged at debug level, and the previous value
            // stays.
            logger.debug("Unparseable string", ex);
        }
    }
}
