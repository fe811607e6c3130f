/*
 * Spreads the fields of records from the single argument across resn result queues, with field j
 * of each record going to queue j. Each cacheMore call first adds a context change to every queue,
 * then caches one context of the argument. Any value that is not an MTRecord stops it with
 * IllegalArgumentException.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.ib.bom.flib.types.MTRecord;
import com.sap.aii.mapping.api.StreamTransformationException;

import java.util.ArrayList;
import java.util.List;

public class Rec2Iter extends AMultiResIterator {

    public Rec2Iter(int _resCount, GlobalContainer _global) {
        super(1, _resCount, _global);
    }

    protected void cacheMore() throws StreamTransformationException {
        IResIterator arg = args[0];
        addCcToAll();
        List list = new ArrayList();
        cacheContext(arg, list);
        for (int i = 0; i < list.size(); i++) {
            Object value =  list.get(i);
            if(!(value instanceof MTRecord)) {
                throw new IllegalArgumentException("Argument of Rec2Iter is not an MTRecord");
            }
            MTRecord record = (MTRecord) value;
            for (int j = 0; j < resn; j++) {
                cache[j].addValue(record.getValue(j));
            }
        }
    }

}
