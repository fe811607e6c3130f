/*
 * Client proxy for two remote functions, a sub tree request and a rough size request. The static
 * descriptor links each operation to its input and output types, and the constructor hands it and
 * the generation info to the base class. Each method passes its input, a new empty output object,
 * the namespace, the port type and the operation name to the inherited send$. It then routes any
 * ApplicationFaultException through createExceptionWrongExceptionType$, checks the result's type
 * and returns it cast.
 */
package com.sap.tc.xi.ccbpm.steptree.rfc;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * Generated class implementing Swf_xi_nwa_steptree_PortType
**/

public class Swf_xi_nwa_steptree_PortType extends AbstractProxy {
	
	/**
	 * Each operation entry lists the operation name, the Java method name and the name again, then
	 * pairs the input message type with its class and the output message type with its class.
	 */
	private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor("urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_steptree.PortType", 
		new Object[][][] {{{"SWF_XI_NWA_STEPTREE_SUB_TREE", "swf_Xi_Nwa_Steptree_Sub_Tree", "SWF_XI_NWA_STEPTREE_SUB_TREE"},
		 {"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPTREE_SUB_TREE.Input", "com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Sub_Tree_Input"}, 
		 {"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPTREE_SUB_TREE.Output", "com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Sub_Tree_Output"} 
		}, 
		{{"SWF_XI_NWA_STEPTREE_ROUGH_SIZE", "swf_Xi_Nwa_Steptree_Rough_Size", "SWF_XI_NWA_STEPTREE_ROUGH_SIZE"},
		 {"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPTREE_ROUGH_SIZE.Input", "com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Rough_Size_Input"}, 
		 {"urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_STEPTREE_ROUGH_SIZE.Output", "com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Rough_Size_Output"} 
		}
	}, 1, Swf_xi_nwa_steptree_PortType.class);
	
	private static final GenerationInfo staticGenerationInfo = new GenerationInfo("2.0", 1246437837350L);
	
	public Swf_xi_nwa_steptree_PortType() {
		super(staticDescriptor, staticGenerationInfo, 1);
	}
	
	public Swf_Xi_Nwa_Steptree_Sub_Tree_Output swf_Xi_Nwa_Steptree_Sub_Tree(Swf_Xi_Nwa_Steptree_Sub_Tree_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType result = null;
		try {
			// The output instance is only a new empty object of the expected class. The operation
			// string must match an operation name in the descriptor above.
			result = this.send$(input,            "urn:sap-com:document:sap:rfc:functions",            "swf_xi_nwa_steptree.PortType",            "SWF_XI_NWA_STEPTREE_SUB_TREE",            new Swf_Xi_Nwa_Steptree_Sub_Tree_Output()        );
		}
		catch (ApplicationFaultException e) {
			throw this.createExceptionWrongExceptionType$(e);
		}
		// A null result passes this check and is returned as null. Only a non-null result of
		// another class is turned into an exception.
		if (result != null && !(result instanceof Swf_Xi_Nwa_Steptree_Sub_Tree_Output)) {
			throw this.createExceptionWrongType$(result);
		}
		return ((Swf_Xi_Nwa_Steptree_Sub_Tree_Output) result);
	}
	
	public Swf_Xi_Nwa_Steptree_Rough_Size_Output swf_Xi_Nwa_Steptree_Rough_Size(Swf_Xi_Nwa_Steptree_Rough_Size_Input input) throws SystemFaultException, ApplicationFaultException {
		BaseType result = null;
		try {
			result = this.send$(input,            "urn:sap-com:document:sap:rfc:functions",            "swf_xi_nwa_steptree.PortType",            "SWF_XI_NWA_STEPTREE_ROUGH_SIZE",            new Swf_Xi_Nwa_Steptree_Rough_Size_Output()        );
		}
		catch (ApplicationFaultException e) {
			throw this.createExceptionWrongExceptionType$(e);
		}
		// Same check as the sub tree call, against the rough size output class.
		if (result != null && !(result instanceof Swf_Xi_Nwa_Steptree_Rough_Size_Output)) {
			throw this.createExceptionWrongType$(result);
		}
		return ((Swf_Xi_Nwa_Steptree_Rough_Size_Output) result);
	}
	
}
