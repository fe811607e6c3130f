/*
 * Kinds of receiver determination, including Unknown and a default receiver.
 */
package com.sap.aii.adapter.xi.routing;

public enum ReceiverDeterminationType {
  Unknown,
  Operation_Dependent,
  Operation_Independent,
  Default_Receiver
}
