/*
 * Turns calls on annotated Audit interface methods into message audit-log entries and matching
 * trace lines. The method name becomes the resource key: mangleKey prefixes it by direction and
 * converts camel case to upper snake case. The Localizer resolves the text with the call's
 * arguments, and auditState writes it under the message id and direction given at construction.
 * The ERROR, FATAL, WARNING and OK annotations choose the audit status.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.ERROR;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.FATAL;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.OK;
import com.sap.aii.adapter.rest.ejb.common.logging.annotation.WARNING;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class AuditHandler implements InvocationHandler {

  private XIMessage message_;
  private Direction direction_;
  private MessageTrace TRACE = new MessageTrace(AuditHandler.class.getName());
  private Localizer localizer_;
  private static final String IN_PREFIX = "RESTIN_";
  private static final String OUT_PREFIX = "RESTOUT_";

  public AuditHandler(XIMessage message, Direction direction) {
    message_ = message;
    direction_ = direction;
    localizer_ = new Localizer(AuditHandler.class.getClassLoader(), "com.sap.aii.adapter.rest.localization.rb_RESTAdapter");
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    // The Java method name is the unmangled key, e.g. messageSent.
    String messageKey = method.getName();

    // Each recognised annotation produces one entry, so a method carrying two gets two entries and
    // a method carrying none is ignored. FATAL is recorded with ERROR status.
    for (Annotation a  : method.getAnnotations()) {
      if(a instanceof ERROR)
        auditError(messageKey, args);
      else if(a instanceof FATAL)
        auditError(messageKey, args);
      else if(a instanceof WARNING)
        auditWarning(messageKey, args);
      else if(a instanceof OK)
        auditSuccess(messageKey, args);
    }

    // The proxy returns null as the call's result, which fits void audit methods.
    return null;
  }

  public void auditSuccess(String key, Object... args) {
    auditState(AuditLogStatus.SUCCESS, key, args);
  }

  public void auditWarning(String key, Object... args) {
    auditState(AuditLogStatus.WARNING, key, args);
  }

  public void auditError(String key, Object... args) {
    auditState(AuditLogStatus.ERROR, key, args);
  }

  /**
   * Writes to the audit log first and then to trace; the text is localized separately for each.
   */
  public void auditState(AuditLogStatus status, String key, Object... args) {
    // A CPA Direction of INBOUND maps to messaging INBOUND, and every other value maps to
    // OUTBOUND.
    NWPIApiFactory.getInstance().getAudit().addAuditLogEntry(
        new MessageKey(message_.getMessageId(), direction_ == Direction.INBOUND ? MessageDirection.INBOUND : MessageDirection.OUTBOUND),
        status,
        localize(makeKey(key), args),
        args);

    trace(status, key, args);
  }

  private String makeKey(String key) {
    return mangleKey(direction_, key);
  }


  /**
   * Example: INBOUND and "messageSent" give "RESTIN_MESSAGE_SENT". An underscore goes in only when
   * an uppercase letter follows at least one non-uppercase character, so runs of capitals stay
   * together: outbound "HTTPError" gives "RESTOUT_HTTPERROR". The key is cut off once the result
   * passes 30 characters, or 28 before an underscore, so the result is never longer than 31
   * characters.
   */
  public static String mangleKey(Direction direction, String key) {
    String prefix = direction.equals(Direction.INBOUND) ? IN_PREFIX : OUT_PREFIX;
    String result = prefix;
    int lower = 0;

    for (int i = 0; i < key.length(); ++i) {
      char c = key.charAt(i);
      if (Character.isUpperCase(c)) {
        if (lower > 0) {
          if (result.length() > 28)
            break;
          result += "_";
        }
        lower = 0;
      } else {
        ++lower;
      }
      if (result.length() > 30)
        break;
      result += Character.toUpperCase(c);
    }
    return result;
  }

  /**
   * Maps SUCCESS to info, WARNING to warning, ERROR to error and any other status to debug.
   */
  private void trace(AuditLogStatus status, String key, Object... args) {
    // SIG tags each trace line with the message id.
    String SIG = "trace(" + message_.getMessageId()+ ")";
    String message = localize(makeKey(key), args);
    if (status == AuditLogStatus.SUCCESS) {
      TRACE.infoT(SIG, message);
    } else if (status == AuditLogStatus.WARNING) {
      TRACE.warningT(SIG, message);
    } else if (status == AuditLogStatus.ERROR) {
      TRACE.errorT(SIG, message);
    } else {
      TRACE.debugT(SIG, message);
    }
  }

  private String localize(String key, Object... args) {
    return localizer_.message(key, args);
  }
}
