package com.sap.aii.mdt.api.data;

import java.util.HashMap;

/**
 * The result of checking whether an administrative action (cancel, resend, lookup of the source
 * message) may be done, per message key.
 */
public class AdminCheckResultMap extends HashMap<String, AdminActionResult>
{
  /**
   * Stays at 1 while the serialized form remains compatible.
   */
  private static final long serialVersionUID = 1L;
}
