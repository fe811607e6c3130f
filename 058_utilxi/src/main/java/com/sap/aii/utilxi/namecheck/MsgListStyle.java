package com.sap.aii.utilxi.namecheck;

/**
* This class represents the different styles of error lists, i.e. display styles.
* It is intended for use with instances of <code>MsgListFormatter</code>.
* */

final class MsgListStyle {

  private final int id;
  
  public int getID() {
    // The id is passed to the MessageList constructor as its display style.
    return id;
  }
  
  private MsgListStyle(int value) {
    id = value;
  }

  /** Represents a flat structure. No sub levels are shown. */  
  public static final MsgListStyle FLAT = new MsgListStyle (0);
  /** Represents a numbered structure. Sub levels are numbered. */  
  public static final MsgListStyle NUMBERED = new MsgListStyle (1);
  /** Represents a bulleted structure. Sub levels may be bulleted. */  
  public static final MsgListStyle BULLETED = new MsgListStyle (2);
}
