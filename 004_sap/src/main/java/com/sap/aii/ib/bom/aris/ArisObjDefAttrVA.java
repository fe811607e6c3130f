/*
 * Calculated attribute for one named object-definition attribute. The constructor's name is its
 * only virtual column, and its id is the string form of ARIS_OBJDEF followed by that name.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

public class ArisObjDefAttrVA implements ICalculatedAttribute
{
	private String vAttrName;
	private Set<String> vacolNames; 
		
	public ArisObjDefAttrVA(String vAttrName)
	{
		this.vAttrName = vAttrName;
		vacolNames = new HashSet<String>(3);
		vacolNames.add(vAttrName);
	}
	
	public Set<String> getVirtualColumnNames()
	{
		return vacolNames;
	}
	
	public String getVirtualAttrName()
	{
		return vAttrName;
	}

	public String getId() {
		return XiTypeId.ARIS_OBJDEF+vAttrName;
	}

}
