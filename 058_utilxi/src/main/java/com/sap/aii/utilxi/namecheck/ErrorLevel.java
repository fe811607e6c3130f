package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.MessageIcon;

/**
* This class represents the different levels of error results arising with checks
* and is intended for use with instances of <code>MsgListFormatter</code>.
* */
 
public final class ErrorLevel {

  /** The <code>MessageIcon</code> that is used by the toplevel paragraph. */
  private MessageIcon icon;
  
  /** The single private constructor. This way no other instances can be created. */
  private ErrorLevel(MessageIcon icon) {
  // NEUTRAL carries a null icon, so callers of getIcon must allow for null.
  this.icon = icon;
  }

  /** Returns the icon belonging to this error level. */
  public MessageIcon getIcon() {
   return icon;
  }
  
  /** Represents neutral level. No errors are passed. */  
  public static final ErrorLevel NEUTRAL = new ErrorLevel(null);
    /** Represents info level. Errors with info weight are passed. */
  public static final ErrorLevel INFO = new ErrorLevel(MessageIcon.INFO);  
  /** Represents warning level. Errors with warning weight are passed. */  
  public static final ErrorLevel WARNING = new ErrorLevel(MessageIcon.WARNING);
  /** Represents error level. Errors with error weight are passed. */  
  public static final ErrorLevel ERROR = new ErrorLevel(MessageIcon.ERROR);
  /** Represents fatal level. Errors with fatal weight are passed. */  
  public static final ErrorLevel FATAL = new ErrorLevel(MessageIcon.FATAL);

}
