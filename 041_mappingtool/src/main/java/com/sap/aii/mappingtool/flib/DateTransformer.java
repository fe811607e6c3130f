package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.AResIterator;
import com.sap.aii.utilxi.log.api.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Leaf returns date formatted according to the specfied Template.
 */
public class DateTransformer extends AResIterator {

    /** <code>Logger</code> instance. */
    private static final Logger logger = Logger
            .getLogger(DateTransformer.class);

    /**
     * Constructor
     */
    public DateTransformer() {
        super();
    }

    public String getValue() {
        // Both patterns are read on every call and applied to the current value of argument 0.
        return convertDate((String) getParameter("iform"), (String)getParameter("oform"),
                argsiters[0].getValue());
    }

    /**
     * This Method takes three inputs and does formatting of the Date based on
     * the Input and Ouput Template format.
     *
     * @param inputPattern
     *                Input Formating Template
     * @param outputPattern
     *                OutputFormating Template
     * @param value
     *                Date/time value which has to be formated
     * @return <code>String</code> Date with the formated Output
     */
    private String convertDate(String inputPattern, String outputPattern,
            String value) {
        // The input format is built outside the try, so a null or invalid input pattern throws. A
        // bad output pattern is caught below.
        SimpleDateFormat myFormat = new SimpleDateFormat(inputPattern);
        String date = "";
        try {
            Date myDate = myFormat.parse(value);
            SimpleDateFormat outFormat = new SimpleDateFormat(outputPattern);
            date = outFormat.format(myDate);
        } catch (Exception ex) {
            // Any parse or format failure is logged and "" is returned.
            logger.log(ex);
        }
        return date;
    }
}
