/*
 * Builds a warning exception that carries a set of warning options for a caller to answer. The
 * constructor either extends the passed options or starts a new set, then appends each new option.
 * When the resulting list holds exactly one option, that option's question becomes the exception's
 * message, provided it is a BabelMessage.
 */
package com.sap.aii.ib.core.util;

import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.List;

public class WarnMessageException extends ObjectAccessException {
  private static final long serialVersionUID = 42L;

  WarnMessageOptions options;

  public WarnMessageException(WarnMessageOptions oldOptions,
    WarnMessageOption... newMessages) {
    super(BabelMessage.<BabelMessage> createFromString("WarnMessageException"),
        Level.WARNING);

    // Reusing oldOptions means the new options are added to the caller's own object rather than to
    // a copy.
    options = (oldOptions != null) ? oldOptions : new WarnMessageOptions();

    if ( (newMessages != null) && (newMessages.length > 0)) {
      for (WarnMessageOption option : newMessages) {
        options.addOption(option);
      }
    }

    List<WarnMessageOption> list = options.getAllOptions(true);
    // With zero or several options, the generic "WarnMessageException" message set in super stays
    // in place.
    if (list.size() == 1) {
      Message msg = list.get(0).getQuestion();
      if (msg instanceof BabelMessage) {
        super.setBabelMessage((BabelMessage) msg);
      }
    }
  }

  public WarnMessageOptions getOptions() {
    return options;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(this.getClass().getName());
    sb.append("\n");
    sb.append(getBabelMessage().toString());
    sb.append("\n");
    if (options != null)
      sb.append(options.toString());
    return sb.toString();
  }

}
