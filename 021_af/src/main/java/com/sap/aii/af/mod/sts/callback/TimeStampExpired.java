/*
 * Returns an expiry time stamp of now plus the TTL parameter in milliseconds; with the default of
 * 300000 ms that is five minutes after the current time.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Defaults;

/**
 * <code>TimeStampExpired</code> obtains time stamp expiration
 */
public class TimeStampExpired implements ParameterGetter, ConfigParams, Defaults {

    public Object getValue(STSRequest request) throws Exception {

        int expired = Util.getParameterAsInt(request, "TTL", 300000);

        long millis = System.currentTimeMillis();
        String stamp = Util.getTimeStamp(millis + expired);

        return stamp;
    }
}
