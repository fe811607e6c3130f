/*
 * Contract for sequential XML output: callers emit start tags, attributes, text and end tags in
 * document order, and the STATE_ constants name which of these was written last.
 */
package com.sap.aii.security.impl.xml;

import java.io.IOException;

public interface XMLWriter {

  public static final int STATE_UNINITIALIZED = -1;
  public static final int STATE_INITIALIZED = 0;
  public static final int STATE_START_ELEMENT = 1;
  public static final int STATE_END_ELEMENT = 2;
  public static final int STATE_ATTRIBUTE = 3;
  public static final int STATE_CHARACTERS = 4;
  public static final int STATE_TERMINATED = 5;

  public void startElement(String qname) throws IOException;

  public void endElement(String qname) throws IOException;

  public void attribute(String qname, String value) throws IOException;

  public void characters(String string) throws IOException;
}
