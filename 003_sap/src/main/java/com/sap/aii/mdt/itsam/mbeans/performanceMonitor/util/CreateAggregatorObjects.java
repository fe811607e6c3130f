/*
 * Converts between the jco partner and component structure types and CommunicationPartnerKey and
 * ComponentKey, using static methods only. Partner fields follow one of two conventions: either
 * the marker "$$empty$$" stands for an empty field, or values are plain.
 * createCommPartnerKeyFromR3(Sxi_FromortoType) reads the marker form and pairs with
 * createSxi_FromortoTypFromKeyWithEmptyFlag. The DB variant and createSxi_FromortoTypFromKey use
 * plain values.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType;
import com.sap.aii.rwb.util.CommunicationPartnerKey;
import com.sap.aii.rwb.util.ComponentKey;
import com.sap.aii.utilxi.core.strings.StringUtil;

public class CreateAggregatorObjects
{
    public static CommunicationPartnerKey createCommPartnerKeyFromR3(Sxi_FromortoType x)
    {
        // Arguments go to valueOf in the order party, type, agency, service, interface name,
        // namespace, each with the marker turned back into an empty string.
        return CommunicationPartnerKey.valueOf(fromEmptyFlag(x.getParty()), fromEmptyFlag(x.getPartytype()), fromEmptyFlag(x.getPartyagency()), fromEmptyFlag(x.getService()), fromEmptyFlag(x.getName()), fromEmptyFlag(x.getNamespace()));
    }

    private static String fromEmptyFlag(String value)
    {
    	// Comparing from the literal keeps a null value as null instead of throwing.
    	return "$$empty$$".equals(value) ? "" : value;
    }

    public static CommunicationPartnerKey createCommPartnerKeyFromR3DB(Sxi_FromortoType x)
    {
    	// no $$empty$$ conversion
        return CommunicationPartnerKey.valueOf(x.getParty(), x.getPartytype(), x.getPartyagency(), x.getService(), x.getName(), x.getNamespace());
    }
    
    public static CommunicationPartnerKey createCommPartnerKeyFromR3(SxmspfaddressType x)
    {
        // This structure type is read as plain values, with no marker conversion.
        return CommunicationPartnerKey.valueOf(x.getParty(), x.getPartytype(), x.getPartyagency(), x.getService(), x.getName(), x.getNamespace());
    }
    
    public static ComponentKey createComponentKeyFromR3(SxmspfcompType x)
    {
        return ComponentKey.valueOf(x.getComptype(), x.getCompname(), x.getCompdirection());
    }
    
    public static ComponentKey createComponentKeyFromR3(SxmspfcomponentType sxmspfcomponent)
    {
        return ComponentKey.valueOf(sxmspfcomponent.getComptype(), sxmspfcomponent.getCompname(), sxmspfcomponent.getCompdirection());
    }

    /**
     * Copies type, name and direction one to one, the inverse of createComponentKeyFromR3.
     */
    public static SxmspfcompType createSxmspfcompTypeFromKey(ComponentKey key)
    {
    	SxmspfcompType x = new SxmspfcompType();
    	x.setComptype(key.getType());
    	x.setCompname(key.getName());
    	x.setCompdirection(key.getDirection());
    	return x;
    }
    

    private static String asTrimmedStringWithEmptyFlag(String value)
    {
    	String result = StringUtil.asTrimmedString(value);
    	
    	// A value that trims to nothing, such as "  ", is sent as the marker; a non-empty value is
    	// sent trimmed.
    	if( result.isEmpty() )
    	{
    		result = "$$empty$$";
    	}
    	
    	return result;
    }
    
    public static Sxi_FromortoType createSxi_FromortoTypFromKeyWithEmptyFlag(CommunicationPartnerKey key)
    {
    	// empty fields are set to $$empty$$
    	Sxi_FromortoType x = new Sxi_FromortoType();
    	// Setter order differs from the valueOf argument order in the readers, so match getter to
    	// setter by name: getPartyName feeds setParty and getInterfaceName feeds setName.
    	x.setPartyagency(asTrimmedStringWithEmptyFlag(key.getPartyAgency()));
    	x.setPartytype(asTrimmedStringWithEmptyFlag(key.getPartyType()));
    	x.setParty(asTrimmedStringWithEmptyFlag(key.getPartyName()));
    	x.setService(asTrimmedStringWithEmptyFlag(key.getService()));
    	x.setName(asTrimmedStringWithEmptyFlag(key.getInterfaceName()));
    	x.setNamespace(asTrimmedStringWithEmptyFlag(key.getInterfaceNamespace()));
    	return x;
    }

    /** 
     * Returns Sxi_FromortoType of key, without converting empty fields to $$empty$$
     */
	public static Sxi_FromortoType createSxi_FromortoTypFromKey(CommunicationPartnerKey key)
	{
		Sxi_FromortoType x = new Sxi_FromortoType();
		
		// Values are copied untrimmed, so empty fields stay empty and surrounding spaces are kept.
		x.setPartyagency(key.getPartyAgency());
		x.setPartytype(key.getPartyType());
		x.setParty(key.getPartyName());
		x.setService(key.getService());
		x.setName(key.getInterfaceName());
		x.setNamespace(key.getInterfaceNamespace());
		
		return x;
	}

}
