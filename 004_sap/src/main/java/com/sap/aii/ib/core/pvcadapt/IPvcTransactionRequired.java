package com.sap.aii.ib.core.pvcadapt;

/**
 * Marker interface for stateful Pvc enterprise bean interfaces to combine several requests to the same <code>IPvc</code>
 * object as long we have
 * a manual transaction. The transaction has to be established using the special method startTransaction on the
 * <b>IPvsTransaction</b>. The direct access to an IPvc is done on the <b>IPvcTransaction</b>.
 */
public interface IPvcTransactionRequired {
}
