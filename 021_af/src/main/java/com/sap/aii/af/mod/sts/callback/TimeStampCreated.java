/*
 * Returns the current time minus two minutes as a time stamp string: 60 * 2 * 1000 = 120000 ms are
 * subtracted from now.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;

/**
 * <code>TimeStampCreated</code> obtains time stamp
 */
class TimeStampCreated implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {

        long millis = System.currentTimeMillis();
        String stamp = Util.getTimeStamp(millis - (60 * 2 * 1000));

        return stamp;
    }
}
