/*
 * Collects the message keys of the rb_all bundle as KEY_ string constants. Each key sits next to
 * either a shared BabelMessage constant, for messages without arguments, or a static method that
 * builds a new BabelMessage with its arguments on every call. Every message spells out its full
 * key literally instead of joining RB and its KEY_ constant, so renaming a key or the prefix means
 * editing both places.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Message keys and messages of the resource bundle rb_all.
 */
public class RB_all {
  public static final String RB = "com.sap.aii.ib.bom.ifr.rb_all.";
    
  public static final String KEY_ILLEGAL_PATTERN = "ILLEGAL_PATTERN";
  /**
   * Wraps the single argument in a one-element array; a null argument becomes a null element, not
   * an empty array.
   */
  public static final  BabelMessage ILLEGAL_PATTERN (Object par) {
    return new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.ILLEGAL_PATTERN", new Object [] {par });
  }

  public static final String KEY_INVALID_KIND = "INVALID_KIND";
  public static final  BabelMessage INVALID_KIND (Object par) {
    return new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.INVALID_KIND", new Object [] {par });
  }

  public static final String KEY_NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
  /**
   * A shared constant with an empty argument array, since this message takes no arguments.
   */
  public static final  BabelMessage NOT_IMPLEMENTED =
    new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object [] {});

  public static final String KEY_NO_PATTERNS_ALLOWED = "NO_PATTERNS_ALLOWED";
  public static final  BabelMessage NO_PATTERNS_ALLOWED (Object par) {
    return new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NO_PATTERNS_ALLOWED", new Object [] {par });
  }

  public static final String KEY_OPNAMEEXCEPTION = "OPNAMEEXCEPTION";
  /**
   * Arguments are stored in call order: par at index 0 and par1 at index 1.
   */
  public static final  BabelMessage OPNAMEEXCEPTION (Object par, Object par1) {
    return new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.OPNAMEEXCEPTION", new Object [] {par, par1 });
  }

  public static final String KEY_OP_KEY_NULL = "OP_KEY_NULL";
  public static final  BabelMessage OP_KEY_NULL =
    new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.OP_KEY_NULL", new Object [] {});

  public static final String KEY_PATTERN_MISSING = "PATTERN_MISSING";
  public static final  BabelMessage PATTERN_MISSING =
    new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.PATTERN_MISSING", new Object [] {});

  public static final String KEY_SIF_KEY_NULL = "SIF_KEY_NULL";
  public static final  BabelMessage SIF_KEY_NULL =
    new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.SIF_KEY_NULL", new Object [] {});

  public static final String KEY_xmsg_INVALID_DOCUMENT = "xmsg_INVALID_DOCUMENT";
  public static final  BabelMessage xmsg_INVALID_DOCUMENT =
    new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.xmsg_INVALID_DOCUMENT", new Object [] {});

}
