/*
 * Keeps one shared registry that maps object type ids to header layouts, with an optional fallback
 * layout for unregistered types. registerLayoutsForIb fills the map and sets the fallback only
 * when the running application component is REPOSITORY; getLayout then looks a type up and falls
 * back when it is absent. Layouts must be registered before getLayout is asked, or every lookup
 * returns the fallback, which is null until set. A later registration for the same type replaces
 * an earlier one, which the PCK branch relies on.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.editor.layout.AlertRuleLCLayout;
import com.sap.aii.ib.gui.editor.layout.ArisConfigLCLayout;
import com.sap.aii.ib.gui.editor.layout.ArisModelLCLayout;
import com.sap.aii.ib.gui.editor.layout.ArisScriptlLCLayout;
import com.sap.aii.ib.gui.editor.layout.DirViewLCLayout;
import com.sap.aii.ib.gui.editor.layout.DocuLCLayout;
import com.sap.aii.ib.gui.editor.layout.IFlowLCLayout;
import com.sap.aii.ib.gui.editor.layout.InboundBindingLCLayout;
import com.sap.aii.ib.gui.editor.layout.MappingRelationLCLayout;
import com.sap.aii.ib.gui.editor.layout.NamespaceLCLayout;
import com.sap.aii.ib.gui.editor.layout.OutboundBindingLCLayout;
import com.sap.aii.ib.gui.editor.layout.PartyLCLayout;
import com.sap.aii.ib.gui.editor.layout.PrCompLCLayout;
import com.sap.aii.ib.gui.editor.layout.RoutingRelationLCLayout;
import com.sap.aii.ib.gui.editor.layout.RoutingRuleLCLayout;
import com.sap.aii.ib.gui.editor.layout.ServiceLCLayout;
import com.sap.aii.ib.gui.editor.layout.ServiceSubobjectLCLayout;
import com.sap.aii.ib.gui.editor.layout.UITextVariantsLCLayout;
import com.sap.aii.ib.gui.editor.layout.UsageProfileLCLayout;
import com.sap.aii.ib.gui.editor.layout.ValueMappingGroupLayout;
import com.sap.aii.ib.gui.editor.layout.WorkspaceLCLayout;
import com.sap.aii.ib.gui.editor.layout.pck.ImportedArchivesLCLayoutPCK;
import com.sap.aii.ib.gui.editor.layout.pck.InboundBindingLCLayoutPCK;
import com.sap.aii.ib.gui.editor.layout.pck.MessageMappingLCLayoutPCK;
import com.sap.aii.ib.gui.editor.layout.pck.PartyLCLayoutPCK;
import com.sap.aii.ib.gui.editor.layout.pck.ServiceLCLayoutPCK;
import com.sap.aii.ib.gui.editor.layout.pck.ServiceSubobjectLCLayoutPCK;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps object types to the layouts used for their editor headers.
 */
public final class HeaderLayoutProvider {
	/**
	 * Eagerly created singleton; the private constructor makes getInstance the only way to reach
	 * the registry.
	 */
	private final static HeaderLayoutProvider instance = new HeaderLayoutProvider();
	/**
	 * Keyed by type id; one layout instance may serve several keys, as with services and bindings.
	 */
	private final Map<XiTypeId, ILCLayout> registeredLayouts = new HashMap<XiTypeId, ILCLayout>();
	
	
	/**
	 * Returned for any type without an entry; it stays null unless the application is REPOSITORY.
	 */
	private ILCLayout defaultLayout = null;

	private HeaderLayoutProvider() {}
	
	public static HeaderLayoutProvider getInstance() {
		return instance;
	}
	
	private void registerLayoutAsDefault(ILCLayout pDefaultLayout) {
		defaultLayout = pDefaultLayout;
	}

	/**
	 * Replaces any layout already registered for the type, since HashMap.put overwrites the
	 * existing entry.
	 */
	public void registerLayout(XiTypeId typeId, ILCLayout layout) {
		registeredLayouts.put(typeId, layout);
	}
	
	/**
	 * containsKey is checked rather than testing get for null, so a type explicitly registered
	 * with a null layout yields null, not the default.
	 */
	public ILCLayout getLayout(XiTypeId typeId) {
		if (registeredLayouts.containsKey(typeId)) {
			return registeredLayouts.get(typeId);
		} else {
			return defaultLayout;
		}
	}
	
	public final void registerLayoutsForIb() {
		// ALL_IN_ONE uses the routing relation layout class, but with its own instance.
		registerLayout(XiTypeId.ALL_IN_ONE, new RoutingRelationLCLayout());
		registerLayout(XiTypeId.MAPPING_RELATION, new MappingRelationLCLayout());
		registerLayout(XiTypeId.ROUTING_RELATION, new RoutingRelationLCLayout());
		registerLayout(XiTypeId.ROUTING_RULE, new RoutingRuleLCLayout());
		registerLayout(XiTypeId.PARTY,new PartyLCLayout());
		registerLayout(XiTypeId.DIR_PROCESS_COMPONENT,new PrCompLCLayout());
		// One instance serves both SERVICE and BUSINESSSERVICE.
		ServiceLCLayout serviceLCLayout = new ServiceLCLayout();
		registerLayout(XiTypeId.SERVICE, serviceLCLayout);
		registerLayout(XiTypeId.BUSINESSSERVICE, serviceLCLayout);
		// The subobject layout is built with the argument CHANNEL; the PCK branch passes the same
		// value to its own variant.
		registerLayout(XiTypeId.CHANNEL, new ServiceSubobjectLCLayout("CHANNEL"));
		// P2P and inbound bindings share one instance.
		InboundBindingLCLayout bindingLayout = new InboundBindingLCLayout();
		registerLayout(XiTypeId.P2P_BINDING, bindingLayout);
		registerLayout(XiTypeId.INBOUND_BINDING, bindingLayout);
		registerLayout(XiTypeId.OUTBOUND_BINDING, new OutboundBindingLCLayout());
		registerLayout(XiTypeId.DIRECTORY_VIEW, new DirViewLCLayout());
		registerLayout(XiTypeId.IFLOW, new IFlowLCLayout());
		registerLayout(XiTypeId.ALERTRULE, new AlertRuleLCLayout());
		registerLayout(XiTypeId.VAL_MAP, new ValueMappingGroupLayout());
		
		// Each ARIS type below gets its own new instance. Model, object and connection definitions
		// use the model layout, the configuration types use the config layout, and reports, macros
		// and common files use the script layout.
		registerLayout(XiTypeId.ARIS_MODEL, new ArisModelLCLayout());
		registerLayout(XiTypeId.ARIS_OBJDEF, new ArisModelLCLayout());
		registerLayout(XiTypeId.ARIS_CXNDEF, new ArisModelLCLayout());
		
		registerLayout(XiTypeId.ARIS_FILTER, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_TEMPLATE, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_USERDEF_ATTRIBUTE, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_USERDEF_ATTRGROUP, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_USERDEF_MODELTYPE, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_USERDEF_SYMBOL, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_USERDEF_MINISYMBOL, new ArisConfigLCLayout());
		registerLayout(XiTypeId.ARIS_FSSHEET, new ArisConfigLCLayout());
		
		registerLayout(XiTypeId.ARIS_REPORT, new ArisScriptlLCLayout());
		registerLayout(XiTypeId.ARIS_MACRO, new ArisScriptlLCLayout());
		registerLayout(XiTypeId.ARIS_COMMONFILE, new ArisScriptlLCLayout());
		
		registerLayout(XiTypeId.USAGE_PROFILE, new UsageProfileLCLayout());
		registerLayout(XiTypeId.UI_TEXT_VARIANTS, new UITextVariantsLCLayout());
		
		// The fallback is set only for REPOSITORY; in any other application, unregistered types
		// get null from getLayout.
		if ((ApplicationComponent.getApplicationId()).equals("REPOSITORY")) 
			registerLayoutAsDefault(new RepositoryLCLayout());

		//docu instead of default instance
        registerLayout(XiTypeId.DOCU, new DocuLCLayout());
		//workspace
        registerLayout(XiTypeId.WORKSPACE, new WorkspaceLCLayout());
        
        registerLayout(XiTypeId.NAMESPACE_DECL, new NamespaceLCLayout());
        
        // PCK
        if (ApplicationComponent.getApplicationId().equals("PCK")) {
        		// In PCK these entries overwrite the party, business service, channel and inbound
        		// binding layouts put in earlier, while SERVICE and P2P_BINDING keep the shared
        		// instances registered above.
        		registerLayout(XiTypeId.PARTY, new PartyLCLayoutPCK());
	    		registerLayout(XiTypeId.BUSINESSSERVICE, new ServiceLCLayoutPCK());
	    		registerLayout(XiTypeId.CHANNEL, new ServiceSubobjectLCLayoutPCK("CHANNEL"));
	    		registerLayout(XiTypeId.INBOUND_BINDING, new InboundBindingLCLayoutPCK());
	    		// The outbound binding is replaced with a fresh instance of the same class, so its
	    		// layout type is unchanged.
	    		registerLayout(XiTypeId.OUTBOUND_BINDING, new OutboundBindingLCLayout());
	    		// The two transformation types are registered only under PCK, so in other
	    		// applications they fall back to the default.
	    		registerLayout(XiTypeId.XI_TRANSFORMATION, new MessageMappingLCLayoutPCK());
	    		registerLayout(XiTypeId.TRANSFORMATION_JAR, new ImportedArchivesLCLayoutPCK());
        }
	}
	
}
