/*
 * Wraps an XiTypeId to say what kind of content a transport carries, such as an object list, a
 * workspace, namespaces, texts or external data. Fixed constants cover the known kinds, and
 * factory methods wrap any other type id in a new instance. Equality and hashing depend only on
 * the wrapped type, so compare instances with equals, not ==. getCaption turns a content type into
 * a display label, first from its own message bundle and otherwise from the registered type
 * information.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.util.QuerySerialisationUtil;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

public class TransportContentType implements Serializable {
  public final static TransportContentType OBJECTLIST;
  public final static TransportContentType WORKSPACE;
  public final static TransportContentType ONLY_WS_AND_NS_DEF;
  public final static TransportContentType NAMESPACE;
  public final static TransportContentType VERI_TEST;
  public final static TransportContentType COMPLETE_DIR_CONTENT;
  public final static TransportContentType TEXTS;
  public final static TransportContentType EXTERNAL;
  public final static TransportContentType XI30_SWCV;
  public final static TransportContentType TRANSLIST;
  public final static TransportContentType NS_INCLUDE_SWC_DEF;
  public final static TransportContentType OBJECTLIST_INCLUDE_SWC_DEF;

  private final static String                            MSG_PREFIX = "com.sap.aii.ib.core.transport.api.rb_" + TransportCsException.class.getSimpleName() + '.';
  private static final long serialVersionUID = 42;

  /** Type-ID */
  private XiTypeId     type = null;

  static {
    OBJECTLIST = new TransportContentType(XiTypeId.CHANGELIST);
    WORKSPACE = new TransportContentType(XiTypeId.WORKSPACE);
    ONLY_WS_AND_NS_DEF = new TransportContentType(XiTypeId.ONLY_WS_AND_NS_DEF);
    NAMESPACE = new TransportContentType(XiTypeId.NAMESPACE);
    // VERI_TEST wraps the same CHANGELIST type as OBJECTLIST, so equals treats the two constants
    // as equal and getCaption labels both as an object list.
    VERI_TEST = new TransportContentType(XiTypeId.CHANGELIST);
    COMPLETE_DIR_CONTENT = new TransportContentType(XiTypeId.DIRECTORY_CONTENT_EXT_TYPE);
    TEXTS = new TransportContentType(XiTypeId.DOCU);
    EXTERNAL = new TransportContentType(XiTypeId.VIRTUAL_EXTERN_DATA);
    // The type id is looked up by the string "swc" instead of a predefined XiTypeId constant.
    XI30_SWCV = new TransportContentType(XiTypeId.getInstance("swc"));
    TRANSLIST = new TransportContentType(XiTypeId.PROPAGATIONLIST);
    NS_INCLUDE_SWC_DEF = new TransportContentType(XiTypeId.NS_INCLUDE_SWC_DEF);
    OBJECTLIST_INCLUDE_SWC_DEF = new TransportContentType(XiTypeId.OBJECTLIST_INCLUDE_SWC_DEF);
  }
  
  //~ Constructors -------------------------------------------------------------------------------

  private TransportContentType(final XiTypeId pType) {
    type = pType;
  }

  //~ Methods ------------------------------------------------------------------------------------

  public static TransportContentType createExportTypeId(final XiTypeId pTypeId) {
    // A new instance is made each time, so a result never matches a constant by ==, only by
    // equals.
    return new TransportContentType(pTypeId);
  }

  public static TransportContentType createExportTypeId(final String pTypeId) {
    //1.) Workspace is a special case
    if(QuerySerialisationUtil.OLD_SWC_ID.toString().equals(pTypeId) || XiTypeId.WORKSPACE.toString().equals(pTypeId)) {
      return WORKSPACE;
    }
    //2.) No special Id
    return new TransportContentType(XiTypeId.getInstance(pTypeId));
  }

  public static String getCaption(final TransportContentType pTransportContentType) {
    if(pTransportContentType == null) {
      return new BabelMessage(MSG_PREFIX + "NOT_AVAILABLE", new Object[] {}).toString();
    }
    // NAMESPACE and NS_INCLUDE_SWC_DEF share the same "NAMESPACES" caption.
    if(XiTypeId.NAMESPACE.equals(pTransportContentType.type) || XiTypeId.NS_INCLUDE_SWC_DEF.equals(pTransportContentType.type) ) {
      return new BabelMessage(MSG_PREFIX + "NAMESPACES", new Object[] {}).toString();
    }
    if(XiTypeId.CHANGELIST.equals(pTransportContentType.type)) {
      return new BabelMessage(MSG_PREFIX + "OBJECTLIST", new Object[] {}).toString();
    }
    if(XiTypeId.DIRECTORY_CONTENT_EXT_TYPE.equals(pTransportContentType.type)) {
      return new BabelMessage(MSG_PREFIX + "COMPLETE_DIR_CONTENT", new Object[] {}).toString();
    }
    if(XiTypeId.VIRTUAL_EXTERN_DATA.equals(pTransportContentType.type)) {
      return new BabelMessage(MSG_PREFIX + "EXTERN_DATA", new Object[] {}).toString();
    }
    if(XiTypeId.DOCU.equals(pTransportContentType.type)) {
      return new BabelMessage(MSG_PREFIX + "TEXTS", new Object[] {}).toString();
    }
    if(XiTypeId.WORKSPACE.equals(pTransportContentType.type)) {
      return new BabelMessage(MSG_PREFIX + "WORKSPACE", new Object[] {}).toString();
    }

    XiTypeInformation xiTypeInformation;

    try {
      // Types without a fixed caption use the label from the type service's registered
      // information.
      xiTypeInformation = TypeServiceProvider.getTypeService().getTypeInformation(pTransportContentType.type);

      return xiTypeInformation.getLabel().toString();
    } catch(TypeNotRegisteredException exception) {
      return new BabelMessage(MSG_PREFIX + "NOT_AVAILABLE", new Object[] {}).toString();
    }
  }

  public boolean equals(final Object pObj) {
    if(type == null) {
      // An instance with a null type equals only null.
      return pObj == null;
    } else {
      if(pObj instanceof TransportContentType) {
        return type.equals(((TransportContentType) pObj).type);
      } else {
        // A String argument is compared directly with the wrapped type id; any other object is
        // never equal.
        return (pObj instanceof String) ? type.equals((String) pObj) : false;
      }
    }
  }

  public int hashCode() {
    if(type == null) {
      return -1;
    } else {
      return type.hashCode();
    }
  }

  public String toString() {
    if(type == null) {
      return "";
    } else {
      return type.toString();
    }
  }

  public static boolean isNSType(TransportContentType pTransportContentType) {
    // A null argument throws NullPointerException because equals is called on it.
    if(pTransportContentType.equals(TransportContentType.NAMESPACE) || pTransportContentType.equals(TransportContentType.NS_INCLUDE_SWC_DEF) ) return true;
    return false;
  }

  public static boolean isObjectType(TransportContentType pTransportContentType) {
    // VERI_TEST also counts as an object type here, because it equals OBJECTLIST.
    if(pTransportContentType.equals(TransportContentType.OBJECTLIST) || pTransportContentType.equals(TransportContentType.OBJECTLIST_INCLUDE_SWC_DEF) ) return true;
    return false;
  }
}
