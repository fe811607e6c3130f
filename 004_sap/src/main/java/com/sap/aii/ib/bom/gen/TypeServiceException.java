/*
 * Builds fatal runtime exceptions for identifiers that exceed a length limit, each tagged with a
 * subtype id that callers can test through getSubtypeId. The static factories are the only way to
 * create one, because the constructor is private. Each factory picks its subtype and builds a
 * localized message whose key combines the bundle id, the "TSX_" prefix and the subtype. The
 * message arguments are the offending id, its length and the limit: 32 for attribute and link role
 * ids, 16 for type ids.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class TypeServiceException extends BaseRuntimeException
{

  private static final long serialVersionUID = 420L;

  private static final String sResourceBundleId = "com.sap.aii.ib.bom.gen.rb_all";
  private static final String sPrefixOfKey = "TSX_";

	private String iSubtypeId; 

  public interface SubtypeIds
  {
    public static final String AttributeIdIsTooLong = "ATTRIBUTE_ID_IS_TOO_LONG";
    public static final String LinkRoleIdIsTooLong = "LINK_ROLE_ID_IS_TOO_LONG";
    public static final String TypeIdIsTooLong = "TYPE_ID_IS_TOO_LONG";
  }

  public String getSubtypeId()
  {
    return iSubtypeId;
  }

  private static String getResourceId(String aSubtypeId)
  {
    // For example, the subtype "TYPE_ID_IS_TOO_LONG" gives the key
    // "com.sap.aii.ib.bom.gen.rb_all.TSX_TYPE_ID_IS_TOO_LONG".
    return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
  }

	private TypeServiceException(
	  String aSubtypeId, 
	  Level aSeverity, 
	  BabelMessage aMessage)
	{
		super(aMessage);
		setSeverity(aSeverity);
		iSubtypeId = aSubtypeId;
	}

  public static TypeServiceException newAttributeIdIsTooLong(String aOffendingTypeId)
  {
    String lSubtypeId = SubtypeIds.AttributeIdIsTooLong;
    BabelMessage lMessage = 
      new BabelMessage(
        getResourceId(lSubtypeId),
        new Object[]{ aOffendingTypeId, new Integer(aOffendingTypeId.length()), new Integer(32) });
    return new TypeServiceException(lSubtypeId, Level.FATAL, lMessage);
  }

	public static TypeServiceException newLinkRoleIdIsTooLong(String aOffendingTypeId)
	{
		String lSubtypeId = SubtypeIds.LinkRoleIdIsTooLong;
		BabelMessage lMessage = 
			new BabelMessage(
				getResourceId(lSubtypeId),
				new Object[]{ aOffendingTypeId, new Integer(aOffendingTypeId.length()), new Integer(32) });
		return new TypeServiceException(lSubtypeId, Level.FATAL, lMessage);
	}

	public static TypeServiceException newTypeIdIsTooLong(String aOffendingTypeId)
	{
		String lSubtypeId = SubtypeIds.TypeIdIsTooLong;
		BabelMessage lMessage = 
			new BabelMessage(
				getResourceId(lSubtypeId),
				new Object[]{ aOffendingTypeId, new Integer(aOffendingTypeId.length()), new Integer(16) });
		return new TypeServiceException(lSubtypeId, Level.FATAL, lMessage);
	}

}
