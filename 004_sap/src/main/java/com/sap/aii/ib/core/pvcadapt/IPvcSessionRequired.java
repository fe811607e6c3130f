package com.sap.aii.ib.core.pvcadapt;

/**
 * Marker interface for stateful Pvc enterprise bean interfaces to combine several requests to the same <code>IPvc</code>
 * object as long we have
 * a session. The session is established using the special method getPvcObjectSession on the <b>IPvsSession</b>. The
 * direct access to an IPvc is done on the <b>IPvcSession</b>.
 */
public interface IPvcSessionRequired {
}
