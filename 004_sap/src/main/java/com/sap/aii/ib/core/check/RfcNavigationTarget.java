package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.util.TreeSet;

/**
 * This target goes to an RFC message.
 */
public class RfcNavigationTarget implements NavigationTarget
{
  /**
   * Fault as navigation target
   */
  public static final String FAULT = "FAULT";

  /**
   * Response as navigation target
   */
  public static final String RESPONSE = "RESPONSE";

  /**
   * Request as navigation  target
   */
  public static final String REQUEST = "REQUEST";
  /**
   * Fixed serial version; keep it unchanged so serialized targets still deserialize.
   */
  private static final long serialVersionUID = 42;

  /**
   * The RFC message part this target points to
   */
  private String rfcMessage;
  /**
   * Holds the only values the String constructor accepts; filled once in the static block below.
   */
  private static TreeSet allowedTargets = 
    new TreeSet();

  static
  {
    allowedTargets.add(RfcNavigationTarget.REQUEST);
    allowedTargets.add(RfcNavigationTarget.RESPONSE);
    allowedTargets.add(RfcNavigationTarget.FAULT);
  }

  /**
   * Constructs a target for the given RFC message part.
   */
  public RfcNavigationTarget(final String target)
  {
    // Null is reported as an invalid argument, apart from an unknown value.
    if (target == null)
    {
      throw new InvalidArgumentException("target", "null");
    }

    // Any string other than REQUEST, RESPONSE or FAULT is rejected, so rfcMessage is always one of
    // them.
    if (!(allowedTargets.contains(target)))
    {
      throw new InvalidCallException("target", target);
    }

    rfcMessage = target;
  }

  /**
   * Constructs a RfcNavigationTarget representing an XiObject.
   * @param ref an object 
   */
  public RfcNavigationTarget(XiReference ref)
  {
    // Assumes the key has at least three elements and that element 2 is not null; otherwise this
    // throws.
    XiKey key = ref.getKey();
    String keyValue = key.getKeyElement(2);

    // Suffix decides the part, e.g. a name ending in ".Response" gives RESPONSE; the match is
    // case-sensitive.
    if (keyValue.endsWith(".Exception"))
    {
      rfcMessage = RfcNavigationTarget.FAULT;
    }
    else if (keyValue.endsWith(".Response"))
    {
      rfcMessage = RfcNavigationTarget.RESPONSE;
    }
    else
    {
      // Any name without either suffix falls back to REQUEST, including names with other endings.
      rfcMessage = RfcNavigationTarget.REQUEST;
    }
  }

  /**
   * Returns the RFC message part this target is referring to.
   * @return this rfc message
   */
  public String getMessage()
  {
    return rfcMessage;
  }
}
