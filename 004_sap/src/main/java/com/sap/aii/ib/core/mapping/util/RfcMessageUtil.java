package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.ArrayList;

/**
 * Convenience-functions for the handling of classic rfc-functions and their
 * messages (request,response,exception)
 */
public class RfcMessageUtil {
  /**
   * A request message name is the rfc name unchanged, and only response and fault messages carry a
   * suffix.
   */
  public final static String REQUEST_SUFFIX = "";

  public final static String RESPONSE_SUFFIX = ".Response";

  public final static String EXCEPTION_SUFFIX = ".Exception";

  private RfcMessageUtil() {
  }

  /**
   * Getting the messages(request,response,exception) of an rfc-function
   */
  public static XiReference[] getMessageLinks(XiObject rfc) {
    if (rfc == null)
      return null;

    if (!XiTypeId.CLASSIC_FUNCTION.equals(rfc.getXiKey().getTypeId()))
      return null;

    ILinkRole[] roles = rfc.getLinkRoles();

    if (roles == null || roles.length < 1)
      return null;

    ArrayList list = new ArrayList();

    for (int i = 0; i < roles.length; i++) {
      XiReference link = rfc.getLink(roles[i]);
      // Assumes getLink returns non-null for every role the function reports. Links of other types
      // are skipped.
      if (XiTypeId.CLASSIC_FUNCTION_MSG.equals(link.getTypeId())) {
        list.add(link);
      }
    }

    if (list.isEmpty())
      return null;

    return (XiReference[]) list.toArray(new XiReference[list.size()]);
  }

  /**
   * Determining the message link by request, respons, exception
   */
  public static XiReference getReqestResponseOrFaultMessageLink(XiObject rfc,
      Direction direction) {

    String suffix = getSuffix(direction);
    XiReference[] links = getMessageLinks(rfc);
    if (links == null || links.length < 1)
      return null;

    // Message subnames are the rfc name plus the direction suffix. Example: "F" with RESPONSE
    // matches "F.Response".
    String name = rfc.getXiKey().getName() + suffix;

    for (int i = 0; i < links.length; i++) {
      XiReference link = links[i];
      if (name.equals(getSubname(link.getKey()))) {
        return link;
      }
    }

    return null;
  }

  /**
   * Build a reference for a classic rfc-function from a link of one of the
   * messages (request, response, exception)
   */
  public static XiReference createRfcLink(XiReference rfcMessLink) {
    if (rfcMessLink == null) {
      throw new InvalidArgumentException("rfcMessLink", "null");
    }

    XiKey key = createRfcKey(rfcMessLink.getKey());

    return XiReference.Factory.getInstance(key, rfcMessLink.getContext());
  }

  /**
   * create a rfc key for a rfc message key
   */
  public static XiKey createRfcKey(XiKey rfcMessKey) {
    // The type is not checked here. The message key's name and namespace are reused, since message
    // keys carry the rfc's name.
    return XiKey.getNameInstance(XiTypeId.CLASSIC_FUNCTION, rfcMessKey.getName(),
        rfcMessKey.getNamespace());
  }

  /**
   * Determine the direction of the specified rfc-message link: request,
   * response or exception
   */
  public static Direction getDirection(XiReference rfcMessLink) {
    if (rfcMessLink == null) {
      throw new InvalidArgumentException("rfcMessLink", "null");
    }

    return getDirection(rfcMessLink.getKey());
  }

  public static Direction getDirection(XiKey rfcMessKey) {
    String name = getSubname(rfcMessKey);

    // A subname that ends in neither suffix counts as a request, because the request suffix is
    // empty.
    if (name.endsWith(RESPONSE_SUFFIX))
      return Direction.RESPONSE;

    if (name.endsWith(EXCEPTION_SUFFIX))
      return Direction.FAULT;

    return Direction.REQUEST;
  }

  /**
   * get subname-element from the key
   */
  public static String getSubname(XiKey rfcMessKey) {
    if (rfcMessKey == null) {
      throw new InvalidArgumentException("rfcMessKey", "null");
    }

    if (!XiTypeId.CLASSIC_FUNCTION_MSG.equals(rfcMessKey.getTypeId())) {
      throw new InvalidArgumentException(RB_map_util.MESS_NOT_A_RFC_MESS(rfcMessKey));
    }

    XiTypeInformation xiTypeInfo = TypeServiceProvider.getTypeService()
        .getTypeInformation(XiTypeId.CLASSIC_FUNCTION_MSG);

    // The subname element is found by the index that the type service reports for "SUBNAME", not
    // by a fixed position.
    return rfcMessKey.getKeyElement(xiTypeInfo.getKeyElementIndex("SUBNAME"));
  }

  /**
   * Extract from the Name of a rfc-message the name of the corresponding rfc:
   * the suffixes ".Response" and ".Exception" are taken away.
   */
  public static String getRfcName(String rfcMessName) {
    if (rfcMessName == null)
      return null;

    // Only one suffix is removed. Example: "F.Response" gives "F", and a plain name is returned
    // unchanged.
    if (rfcMessName.endsWith(RESPONSE_SUFFIX))
      return rfcMessName.substring(0, rfcMessName.length() - RESPONSE_SUFFIX.length());

    if (rfcMessName.endsWith(EXCEPTION_SUFFIX))
      return rfcMessName.substring(0, rfcMessName.length()
          - EXCEPTION_SUFFIX.length());

    return rfcMessName;
  }

  /**
   * get logical part from a rfc message key
   */
  public static String getMessagePart(XiKey rfcMessKey) {
    if (rfcMessKey == null) {
      throw new InvalidArgumentException("rfcMessKey", "null");
    }

    if (!XiTypeId.CLASSIC_FUNCTION_MSG.equals(rfcMessKey.getTypeId())) {
      throw new InvalidArgumentException(RB_map_util.MESS_NOT_A_RFC_MESS(rfcMessKey));
    }

    Direction direction = getDirection(rfcMessKey);

    if (Direction.REQUEST == direction) {
      return "REQUEST";
    }

    if (Direction.RESPONSE == direction) {
      return "RESPONSE";
    }

    if (Direction.FAULT == direction) {
      return "FAULT";
    }

    // This is reached only if getDirection returns a value other than the three handled above.
    throw new BaseRuntimeException(RB_map_util.MESS_NOT_A_MAP_DIRECTION(direction));
  }

  /**
   * Constructing a reference for a rfc message(request, response, exception) by
   * a rfc-link and a direction
   */
  public static XiReference createRfcMessageLink(XiReference rfcLink,
      Direction direction) {
    if (rfcLink == null) {
      throw new InvalidArgumentException("rfcLink", "null");
    }

    XiKey newKey = createRfcMessageKey(rfcLink.getKey(), direction);

    return XiReference.Factory.getInstance(newKey, rfcLink.getContext());
  }

  /**
   * Constructing a key for a classic-rfc-message(request, response, exception)
   * by a rfc key and a direction
   */
  public static XiKey createRfcMessageKey(XiKey rfcKey, Direction direction) {
    if (rfcKey == null) {
      throw new InvalidArgumentException("rfcKey", "null");
    }

    if (!XiTypeId.CLASSIC_FUNCTION.equals(rfcKey.getTypeId())) {
      throw new InvalidArgumentException(RB_map_util.MESS_NOT_A_RFC(rfcKey));
    }

    String name = rfcKey.getName() + getSuffix(direction);

    // The name stays the rfc name and the suffixed string is stored as the subname. Example: rfc
    // "F" with FAULT gives subname "F.Exception".
    return XiKey.getInstance(XiTypeId.CLASSIC_FUNCTION_MSG, rfcKey.getName(), rfcKey
        .getNamespace(), name);
  }

  /**
   * Delivers for a direction the corresponding Suffix of the classical
   * rfc-messages.
   */
  public static String getSuffix(Direction direction) {
    if (direction == null) {
      throw new InvalidArgumentException("direction", "null");
    }

    String suffix = null;

    if (direction == Direction.REQUEST) {
      suffix = REQUEST_SUFFIX;
    } else if (direction == Direction.RESPONSE) {
      suffix = RESPONSE_SUFFIX;
    } else if (direction == Direction.FAULT) {
      suffix = EXCEPTION_SUFFIX;
    } else {
      // Directions other than request, response and fault are rejected, not mapped to an empty
      // suffix.
      throw new InvalidArgumentException("direction", direction);
    }

    return suffix;
  }

}
