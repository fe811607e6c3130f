/*
 * Maps a boolean string to an empty value when true, otherwise to the suppression marker.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;

public class NodeFunctions {

    public String createIf(String arg, Context context) {
        return Bool.toBoolean(arg) ? "" : "_sUpPresSeD_";
    }
}
