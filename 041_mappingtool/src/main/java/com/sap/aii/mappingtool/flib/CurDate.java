/*
 * Produces the current time as a leaf value, formatted by the SimpleDateFormat pattern in the
 * "oform" parameter; a failure while formatting yields an empty string.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.AResIterator;
import com.sap.aii.utilxi.log.api.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Leaf returns the current date formatted according to the specified
 * Template.
 */
public class CurDate extends AResIterator {

    /** <code>Logger</code> instance */
    private static final Logger logger = Logger.getLogger(CurDate.class);

    public CurDate() {
    }

    @Override
    public String getValue() {
        // The pattern is read on every call, so each value reflects the clock at that moment and
        // any later change to "oform".
        return this.convertDate((String) this.getParameter("oform"));
    }

    private String convertDate(String outputPattern) {
        String date = "";
        SimpleDateFormat outFormat = new SimpleDateFormat(outputPattern);
        try {
            date = outFormat.format(new Date());
        } catch (Exception ex) {
            logger.log(ex);
        }
        return date;
    }

}
