package com.sap.aii.adapter.xi.routing.handler;

/**
 * Enum describing the different types or call-styles for receiver determination.
 */
public enum ReceiverDeterminationType {
  /**
   * Unknown is declared first, so its ordinal is 0.
   */
  Unknown,
  Operation_Dependent, 
  Operation_Independent,
  Extended,
  Default_Receiver;
}
