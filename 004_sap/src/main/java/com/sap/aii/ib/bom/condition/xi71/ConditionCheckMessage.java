/*
 * Wraps a localizable message as a CheckMessage and adds condition-specific details: error
 * category, offending token, expected tokens, and line and column positions. Severity, error
 * location, text and HTML rendering are delegated to the wrapped CheckMessage, which getMessage
 * exposes for appending to a check result.
 */
package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.AbstractMessage;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.net.URL;
import java.util.Locale;

public class ConditionCheckMessage extends AbstractMessage {

  public ConditionCheckMessage(
    String cat,
    String token,
    String[] expectedTokens,
    int[] lineIndex,
    int[] columnIndex,
    BabelMessage msg) {

    this.cat = cat;
    this.token = token;
    this.expectedTokens = expectedTokens;
    this.lineIndex = lineIndex;
    this.columnIndex = columnIndex;
    this.msg = new CheckMessage(msg);

    // getDefaultLevel, ERROR here, is called from the constructor, so an overriding subclass must
    // not depend on its own fields, which are not yet set at that point.
    setSeverity(getDefaultLevel());
  }

  protected Level getDefaultLevel() {
    return Level.ERROR;
  }

  public void setErrorLocation(NavigationTarget target) {
    msg.setErrorLocation(target);
  }

  public void setSeverity(Level level) {
    msg.setSeverity(level);
  }

  public String toString(Locale loc) {
    return msg.toString(loc);
  }

  public String toHTML(Locale locale, RenditionContext rc, URL url) {
    return msg.toHTML(locale, rc, url);
  }

  public void finallyLocalize(Locale locale) {
    msg.finallyLocalize(locale);
  }

  public String getCategory() {
    return cat;
  }

  public String getToken() {
    return token;
  }

  public String[] getExpectedTokens() {
    return expectedTokens;
  }

  public int[] getLineIndex() {
    return lineIndex;
  }

  public int[] getColumnIndex() {
    return columnIndex;
  }

  public CheckMessage getMessage() {
    return msg;
  }

  private CheckMessage msg;

  private String token;

  private String[] expectedTokens;

  private int[] lineIndex;

  private int[] columnIndex;

  private String cat;

  private static final long serialVersionUID = 1L;

}
