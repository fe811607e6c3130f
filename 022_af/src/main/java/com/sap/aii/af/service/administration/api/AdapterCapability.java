package com.sap.aii.af.service.administration.api;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
Class encapsulating supported adapter capabilities.
*/
public class AdapterCapability implements Serializable {
  
  /**
   * Name of the capability; valueOf and readResolve map it back to one of the predefined
   * instances.
   */
  private String name_;

  private static final String _PUSH_CHANNEL_STATUS     = "PUSH_CHANNEL_STATUS";
  private static final String _PUSH_PROCESS_STATUS     = "PUSH_PROCESS_STATUS"; 

  /**
   * Private so that only the predefined constants exist, which lets callers compare capabilities
   * with ==.
   */
  private AdapterCapability(String name) { name_ = name; }

  public String toString()               { return name_; }

  /** Capability to push the channel status. */  
  public final static AdapterCapability PUSH_CHANNEL_STATUS     = new AdapterCapability(_PUSH_CHANNEL_STATUS);

  /** Capability to push the process status. */
  public final static AdapterCapability PUSH_PROCESS_STATUS     = new AdapterCapability(_PUSH_PROCESS_STATUS);

  /** Array that holds no capability objects. */
  public final static AdapterCapability[] NONE = new AdapterCapability[]{};

  /** Returns the predefined capability with the given name.
  @throws  IllegalArgumentException if there is no capability with the specified name
  @throws  NullPointerException if the argument is null */  
  public static AdapterCapability valueOf(String capability) {
    // A null name is rejected explicitly with a NullPointerException rather than failing inside
    // equals.
    if (null == capability) {
      throw new NullPointerException("Argument was null");
    }
    if (capability.equals(_PUSH_CHANNEL_STATUS)) {
      return PUSH_CHANNEL_STATUS;
    } if (capability.equals(_PUSH_PROCESS_STATUS)) {
      return PUSH_PROCESS_STATUS;
    } else {
      // Names are matched exactly and case-sensitively, so any other string is rejected here.
      throw new IllegalArgumentException("Unknown capability string: " + capability);
    }
  }
  
  /** Replaces a deserialized instance by the matching predefined instance, so
  that only the predefined capabilities exist and == checks on them work. */
  protected Object readResolve() 
    throws java.io.ObjectStreamException 
  {
    // Any failure from valueOf, null or an unknown name, is turned into the InvalidObjectException
    // that deserialization expects.
    try {
      Object o = valueOf(name_);
      return o;
    }
    catch (Exception e) {
      ObjectStreamException e_ = 
        new java.io.InvalidObjectException("Invalid value: " + name_);
      throw e_;
    }
  }
}
