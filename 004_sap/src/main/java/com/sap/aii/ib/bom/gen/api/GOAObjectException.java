package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * GOAObjectException
 */
public class GOAObjectException extends BaseException{

  /** base name of resource bundle properties file */
  private final static String RB = "com.sap.aii.ib.bom.gen.api.rb_all.";
  
  /**
   * Create new instance of this class.
   */
  public GOAObjectException(BabelMessage babelMessage, Throwable throwable) {
    // Every constructor sets severity ERROR after the superclass call, so that value is fixed
    // whichever is used.
    super(babelMessage, throwable);
    setSeverity(Level.ERROR);
  }

  /**
   * Create new instance of this class.
   */
  public GOAObjectException(Throwable throwable) {
    super(throwable);
    setSeverity(Level.ERROR);
  }

  /**
   * Create new instance of this class.
   */
  public GOAObjectException(BabelMessage babelMsg) {
    super(babelMsg);
    setSeverity(Level.ERROR);
  }
  
  // HERE COME THE MESSAGES 
  
  /**
   * Instance of BabelMessage indicating that a child object was not found.
   * @param superKey key of superobject 
   * @param inkey    key searched for in inner
   */
  public static BabelMessage createINNER_OBJECT_NOT_FOUND(
    XiKey superKey, XiKey inkey) {
      // Bundle arguments are the outer key first, then the key that was searched for.
      String rbFile = "INNER_OBJECT_NOT_FOUND";
      return new BabelMessage(
        RB + rbFile,
        new Object[] { superKey, inkey });
  }
  
  
}
