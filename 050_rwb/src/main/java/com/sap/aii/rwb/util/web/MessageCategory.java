/*
 * Shared int codes for message and filter operations. In the operation codes the tens digit names
 * the operation and the units digit is 0 for error and 1 for success. The filter codes reuse the
 * message values, for example DELETE_FILTER_ERROR equals SEND_MSG_ERROR (30), so a value alone
 * does not tell the two sets apart.
 */
package com.sap.aii.rwb.util.web;

public interface MessageCategory
{
    public static final int SAVE_MSG_ERROR = 10;
    public static final int OPEN_MSG_ERROR = 20;
    public static final int SEND_MSG_ERROR = 30;
    public static final int DELETE_MSG_ERROR = 40;

    public static final int SAVE_MSG_SUCCESS = 11;
    public static final int OPEN_MSG_SUCCESS = 21;
    public static final int SEND_MSG_SUCCESS = 31;
    public static final int DELETE_MSG_SUCCESS = 41;

    public static final int SAVE_FILTER_ERROR = 10;
    public static final int OPEN_FILTER_ERROR = 20;
    public static final int DELETE_FILTER_ERROR = 30;
    
    public static final int SAVE_FILTER_SUCCESS = 11;
    public static final int OPEN_FILTER_SUCCESS = 21;
    public static final int DELETE_FILTER_SUCCESS = 31;

    public static final int DEFAULT = 0;
    public static final int WARNING = 50;
    public static final int FATAL = 100;
}
