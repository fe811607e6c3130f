package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * This class represents a node in the scenario diagram.
 */
public class ComponentProcess implements Comparable, Serializable, ScenarioEntity{

    private static final long serialVersionUID = 42L;

    private static final String EXTDESCR = "EXTDESCR";
    private static final String ROLEDESCR = "ROLE";

    private static final int INDEX_INTEGRATIONPROCESS = 0;
    private static final int INDEX_PROCESSCOMPONENT = 1;

    public static final String NORMAL = "normal";
    public static final String ABSTRACT = "abstract";
    public static final String BPM = "bpm";
    public static final String MAIN_INSTANCE = "maininstance";

    public static final String EXTERNAL = "e";
    public static final String INTERNAL = "i";
    public static final String THIRD_PARTY = "p";

    private final IGUID id;
    private Product product;
    private int positionWithinCv;
    private final HashMap actions;
    private String wsciIfName = "";
    private String type = "";
    private final Process process;
    private final ComponentView componentView;
    private String roleName;
    private boolean externalComponent;
    private boolean thirdParty;

    /* this attribute is cached - never use it directly; access it through getTotalNumberOfIncidentConnections */
    private transient Integer numberOfConnections = null;

    /* this attribute is cached - never use it directly; access it through isConnectedWithB2BComponent */
    private transient Boolean connectedWithB2BComponent = null;
    
    /* this attribute is cached - never use it directly; access it through isConnectedWithA2AComponent */
    private transient Boolean connectedWithA2AComponent = null;
    
    private String maskingForHeaderMapping = null;
    
    /** 
	 * Creates a ComponentProcess of type NORMAL with a GUID provided by the GUIDFactory.
	 *  
     * @param componentView
    */
    public ComponentProcess(ComponentView componentView) {
    	this(componentView, ComponentProcess.NORMAL);
    }

    /** 
	 * Creates a ComponentProcess with a GUID provided by the GUIDFactory.
	 *  
     * @param componentView
     * @param type
    */
    public ComponentProcess(ComponentView componentView,
    						String type) {
        this.id = GUIDFactory.getInstance().createGUID();
        this.componentView = componentView;
        this.type = type;
        this.process = componentView.getProcess();
        this.actions = new HashMap();
    }

	public ComponentProcess(IGUID id, 
							ComponentView componentView, 
							int position, 
							String wsciIFName){
		this.id = id;
		this.componentView = componentView;
        this.positionWithinCv = position;
        this.wsciIfName = wsciIFName;
        this.process = componentView.getProcess();
        this.actions = new HashMap();
	}

	/**
	 * Get the IGUID of this swimlane
	 * 
	 * @return the IGUID of this swimlane
	 */
	public IGUID getId() {
		return id;
	}

    /**
     * Get the IGUID of the product of this swimlane
     * 
     * @return the IGUID of the product of this swimlane
     */
	public IGUID getProductId() {
		return product.getID();
	}

    public Product getProduct(){
    	return product;
    }
    
    public void setProduct(Product product){
    	this.product = product;
    }

    /**
     * Set the position of the swimlane within its container (ComponentView)
     * 
     * @param pos
     */
	public void setPositionWithinCv(int pos) {
		this.positionWithinCv = pos;
	}

    /**
     * Get the position of swimlane within its container (ComponentView)
     * 
     * @return the position of the swimlane within the ComponentView
     */
	public int getPositionWithinCv() {
		return positionWithinCv;
	}

    /**
     * Set the type of swimlane
     * 
     * @param type type of swimlane
     */
	public void setType(String type) {
		this.type = type;
	}

    /**
     * Get the type of swimlane
     * 
     * @return type of swimlane
     */
	public String getType() {
		return type;
	}

	/**
	 * Adds a ProcessStepProcess to this ComponentProcess without persisting
	 * the object.<br/>
	 * If the ProcessStepProcess is already added, it won't change anything. If the
	 * ProcessStepProcess isn't already added, it will add the ProcessStepProcess.<br/>
	 *
	 * @param action
	 *            The ProcessStepProcess that could be added to the ComponentProcess.
	 */
	IGUID addProcessStepProcess(ProcessStepProcess action) {
		IGUID actionKey = action.getId();

		if (!this.actions.containsKey(actionKey)) {
			this.actions.put(actionKey, action);
		}

		return actionKey;
	}

	/**
	 * Clears a ComponentProcess and all it's entities.
	 * 
	 * <p>
     * - The BusinessProcess link is removed<br/>
     * - All ProcessStepProcesses are cleared with their ProcessSteps<br/>
	 * </p>
	 */
	public void clear(){
		// The business process link is stored in the Process under a role keyed by this swimlane's
		// id, so it has to be removed explicitly or it outlives the swimlane.
		if(getBusinessProcess() != null){
			removeBusinessProcess();
		}

		// The loop runs over a sorted snapshot, so removing entries from the map while iterating
		// does not disturb it.
		ArrayList pspList = getProcessStepProcessList();
		for(int i=0;i<pspList.size();i++){
			ProcessStepProcess current = (ProcessStepProcess)pspList.get(i);
			removeProcessStepProcess(current.getId());
		}
	}

	/**
	 * Returns the ProcessStepProcess with the given IGUID
	 * 
	 * @param pspid
	 * @return The ProcessStepProcess with the given IGUID
	 */
	public ProcessStepProcess getProcessStepProcess(IGUID pspid) {
		return (ProcessStepProcess) actions.get(pspid);
	}

	/**
	 * Returns a List of all ProcessStepProcesses which are added to the
	 * ComponentProcess.
	 * 
	 * @return A List of all ProcessStepProcesses which are added to the
	 *         ComponentProcess.
	 */
	public ArrayList getProcessStepProcessList() {
    	Collection values = actions.values();
    	// The TreeSet orders steps by their compareTo, so the list comes back in that order; steps
    	// that compare equal collapse into one entry and are missing from the list.
    	TreeSet sortedValues = new TreeSet(values);
    	ArrayList valueList = new ArrayList(sortedValues);
    	
    	return valueList;
	}

	/**
	 * Removes a ProcessStepProcess from this ComponentProcess and clears/removes
	 * the object.<br/>
	 * 
	 * @param id
	 *            The IGUID of the ProcessStepProcess to remove.
	 */
    public void removeProcessStepProcess(IGUID id) {
		// The step is detached from this swimlane before being cleared; an id not held here makes
		// remove return null and the next call throws a NullPointerException.
		ProcessStepProcess psp = (ProcessStepProcess) actions.remove(id);
		
		psp.removeProcessStep();
    	psp.clear();
		psp.setComponentProcess(null);
    }

	/**
	 * Sets the name of the WSCI interface which is associated with this
	 * ComponentProcess.
	 * 
	 * @param name
	 *            Name of the interface
	 */
	public void setWSCIIfName(String name) {
		this.wsciIfName = name;
	}

	/**
	 * Returns the name of the WSCI interface which is associated with this
	 * ComponentProcess.
	 * 
	 * @return Name of the interface
	 */
	public String getWSCIIfName() {
		return wsciIfName;
	}

	/**
	 * Returns the process of the ComponentView this ComponentProcess belongs to.
	 * 
	 * @return The process of the ComponentView.
	 */
	public Process getProcess() {
		return process;
	}
	
	public ComponentView getComponentView(){
		return componentView;
	}

	/**
	 * Sets the description of the role the the swimlane represents in the
	 * integration scenario.
	 * 
	 * @param description
	 *            Description of the business role.
	 */
	public void setRoleDescription(String description) {
		String label = 	id.toHexString()+ROLEDESCR;
		process.setText(label, description);
	}

	/**
	 * Returns the role description which is given to this ComponentProcess.
	 * 
	 * @return Business role description.
	 */
	public String getRoleDescription() {
		String label = 	id.toHexString()+ROLEDESCR;
		return process.getText(label);
	}

	/**
	 * Sets the extended description of the ComponentProcess.
	 * 
	 * @param extDescription
	 *            The description.
	 */
	public void setExtendedDescription(String extDescription) {
		String label = 	id.toHexString()+EXTDESCR;
		process.setText(label, extDescription);
	}

	/**
	 * Returns the extended description which is given to this ComponentProcess.
	 * 
	 * @return The content of the description.
	 */
	public String getExtendedDescription() {
		String label = 	id.toHexString()+EXTDESCR;
		return process.getText(label);	
	}

	/**
	 * Attaches a business process to the ComponentProcess.<br/>
	 * 
	 * The link is resolved relatively for abstract swimlanes and absolutely
	 * otherwise.
	 * 	
	 * @param processReference The XiReference to a business process.
	 */
	public void setBusinessProcess(XiReference processReference) {
		// The role is this swimlane's hex id plus slot 0, so each swimlane owns one business
		// process link and one process component link (slot 1) in the shared Process.
		ILinkRole role = ILinkRole.Factory.getInstance(getId().toHexString(), INDEX_INTEGRATIONPROCESS);
		ObjectLink olink = getProcess().getObjectLink(role);
	
		// An existing link is reused and retargeted, so calling this twice leaves one link rather
		// than two.
		if(olink == null){
			olink = getProcess().createLink(role, processReference);
		}
		
		ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, processReference);
		
		// The resolve mode follows the type at the time of the call; changing the type later does
		// not update a link that was already set.
		ObjectLink.ResolveMode resolveMode = 	type.equals(ComponentProcess.ABSTRACT)
		  							? ObjectLink.ResolveMode.RELATIVE 
		  							: ObjectLink.ResolveMode.ABSOLUTE;
		  							
		((ObjectLinkImpl)olink).setResolveMode(resolveMode);
	}

	/**
	 * Returns the business process which is attached to the ComponentProcess.
	 * 
	 * @return A XiReference to the business process of this ComponentProcess.
	 */
	public XiReference getBusinessProcess() {
		ILinkRole role = ILinkRole.Factory.getInstance(getId().toHexString(), INDEX_INTEGRATIONPROCESS);
		return this.getProcess().getLink(role);
	}

	public void removeBusinessProcess() {
		ILinkRole role = ILinkRole.Factory.getInstance(getId().toHexString(), INDEX_INTEGRATIONPROCESS);
		this.getProcess().removeLink(role);
	}

	/**
	 * Sets the link to a process component.
	 * 
	 * @param processReference
	 *            A XiReference to a process component.
	 */
	public void setProcessComponent(XiReference processReference) {
		ILinkRole role = ILinkRole.Factory.getInstance(getId().toHexString(), INDEX_PROCESSCOMPONENT);
		this.getProcess().setLink(role, processReference);
	}

	public XiReference getProcessComponent() {
		ILinkRole role = ILinkRole.Factory.getInstance(getId().toHexString(), INDEX_PROCESSCOMPONENT);
		return this.getProcess().getLink(role);
	}

	public void removeProcessComponent() {
		ILinkRole role = ILinkRole.Factory.getInstance(getId().toHexString(), INDEX_PROCESSCOMPONENT);
		this.getProcess().removeLink(role);
	}

	public int compareTo(Object o) {
		if(o instanceof ComponentProcess){
			ComponentProcess cp = (ComponentProcess) o;
			// Ordering is by position only, so two swimlanes at the same position compare equal
			// and a TreeSet keeps just one of them, although equals would still tell them apart by
			// id. The subtraction can overflow for positions far apart in sign.
			return positionWithinCv - cp.getPositionWithinCv();
		}
		else{
			// Any other object compares as equal rather than throwing.
			return 0;
		}
	}

	public void receive(AScenarioVisitor visitor) {
		 visitor.visitComponentProcess( this );
	}

   /**
	* Scenario Configuration
	* 
	* Collects all IDs of the software component, according to their type.
	* Abstract IDs are considered to stay abstract and are just taken as is.
	* 
	* @return All abstract or concrete software component IDs according to the
	*         type of this ComponentProcess.
	*/		
	public ArrayList getSoftwareComponentIds() {
		// Normal and main instance swimlanes take their components from the product, which must be
		// set; every other type returns the single software component of the scenario's own
		// version context.
		if( type.equals( NORMAL ) || type.equals( MAIN_INSTANCE )) {
			return getProduct().getSoftwareComponentIds();
		}
		else {
			ArrayList result = new ArrayList();
			SwcContext scenarioSwcv = (SwcContext) getProcess().getVersionContext();
			IGUID guid = scenarioSwcv.getSwcGuid();
			result.add( guid );
			return result;
		}
	}

	public Map copy(ComponentView view){
		IGUID cpGuid = GUIDFactory.getInstance().createGUID();
		// The copy gets a fresh id, so its descriptions and links are stored under new labels and
		// roles and are copied value by value below.
		ComponentProcess clone = new ComponentProcess(cpGuid, view, positionWithinCv, new String(wsciIfName));
		// The copy is registered in the target view before its descriptions are set, because those
		// setters write through that view's Process.
		view.addComponentProcess(clone);
		clone.setRoleName(this.roleName);
		clone.setType(type);
		clone.setExtendedDescription(getExtendedDescription());
		clone.setRoleDescription(getRoleDescription());
		clone.setProduct(getProduct());
		// The external and third party flags are both carried over, so the copy keeps the role
		// classification of this swimlane.
		clone.setExternalComponent(externalComponent);
		clone.setThirdParty(thirdParty);

		
		if(getBusinessProcess() != null){
			clone.setBusinessProcess(getBusinessProcess());
		}
		
		ArrayList actions = getProcessStepProcessList();
		Map pspMap = new HashMap();
		for(int i=0;i<actions.size();i++){
			ProcessStepProcess psp = (ProcessStepProcess)actions.get(i);
			// The returned map pairs each original step with its copy, so the caller can rebuild
			// connections between copies.
			ProcessStepProcess clonePsp = psp.copy(clone);
			clone.addProcessStepProcess(clonePsp);
			pspMap.put(psp, clonePsp);
		}
		
		return pspMap;
	}
	
	public ArrayList getConnections(){
		ArrayList result = new ArrayList();
		ArrayList pspList = getProcessStepProcessList();
		for(int i=0;i<pspList.size();i++){
			ProcessStepProcess psp = (ProcessStepProcess)pspList.get(i);
			ArrayList connections = psp.getOutgoingConnectionList();
			for(int j=0;j<connections.size();j++){
				Connection conn = (Connection)connections.get(j);
				// Connections whose communication is "I" are left out; the call throws if a
				// connection has no communication value.
				if(!conn.getCommunication().equals("I")){
					result.add(conn);
				}
			}
		}
		
		return result;
	}

    public String getRoleName(){
    	return roleName;
    }
    
    public void setRoleName(String name){
    	roleName = name;
    }
    
    public boolean isExternalComponent(){
    	return externalComponent;
    }
    
    public void setExternalComponent(boolean external){
    	externalComponent = external;
    	if(externalComponent){
    		// External and third party exclude each other: setting one clears the other. Clearing
    		// only ever passes false, so the two setters never recurse more than one level.
    		setThirdParty(false);
    	}
    }
    
    /**
     * @return Returns the thirdParty.
     */
    public boolean isThirdParty() {
        return thirdParty;
    }
    /**
     * @param thirdParty The thirdParty to set.
     */
    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
        if(this.thirdParty){
        	setExternalComponent(false);
        }
    }
    
	/**
	 * The count is cached on first call and never reset, so connections added or removed
	 * afterwards are not reflected. It is transient, so a deserialized object recomputes it.
	 */
	public int getTotalNumberOfIncidentConnections() {
		if (numberOfConnections != null) {
			return numberOfConnections.intValue();
		}
		
		ArrayList allConnections = getComponentView().getConnections();
		int number = 0;

		for (int i = 0, n = allConnections.size(); i < n; i++) {
			Connection conn = (Connection) allConnections.get(i);
			
			// Identity comparison is used, so a connection counts once even if both of its ends
			// lie in this swimlane.
			if((conn.getProcessStepOut().getComponentProcess() == this) || (conn.getProcessStepIn().getComponentProcess() == this)) {
				number++;
			}
		}

		numberOfConnections = new Integer(number);

    	return number;
    }

    /**
     * The result is cached without invalidation, like the connection count; changing the external
     * flag of this or another swimlane later does not update it.
     */
    public boolean isConnectedWithB2BComponent() {
		if (connectedWithB2BComponent != null) {
			return connectedWithB2BComponent.booleanValue();
		}
		      
        // check if we have outgoing connections to external components
    	boolean found = false;

		// An external swimlane is never treated as connected to a B2B component, and this early
		// return does not fill the cache.
		if (externalComponent) {
			return false;
		}
    	
    	Iterator i = actions.values().iterator();

    	while(i.hasNext() && !found) {
    		ProcessStepProcess psp = (ProcessStepProcess) i.next();
    		ArrayList connections = psp.getOutgoingConnectionList();

    		for(int j = 0, n = connections.size(); j < n && !found; j++) {
    			Connection conn = (Connection) connections.get(j);

    			found = conn.getProcessStepIn().getComponentProcess().isExternalComponent();
    		}
		}
            
        // if not, check if we have incoming connections from external components
        if(!found){
        	ArrayList cps = getComponentView().getComponentProcessList();
        	
        	// Incoming connections are found by scanning outgoing connections of the other
        	// external swimlanes, since steps here only list their outgoing ones.
        	for(int cpIndex = 0, n = cps.size(); cpIndex < n && !found; cpIndex++){
        		ComponentProcess cp = (ComponentProcess)cps.get(cpIndex);
        		
        		if((cp != this) && cp.isExternalComponent()){
        			ArrayList psps = cp.getProcessStepProcessList();
        			
        			for(int j = 0, pspCount = psps.size(); j < pspCount && !found; j++){
        				ProcessStepProcess psp = (ProcessStepProcess)psps.get(j);
        				ArrayList conns = psp.getOutgoingConnectionList();
        				
        				for(int k = 0, connCount = conns.size(); k < connCount && !found; k++){
        					Connection conn = (Connection)conns.get(k);
        					
        					found = conn.getProcessStepIn().getComponentProcess() == this;
        				}
        			}
        		}
        	}
        }

		connectedWithB2BComponent = new Boolean(found);
        return found;
    }

    public boolean isConnectedWithA2AComponent() {
		if (connectedWithA2AComponent != null) {
			return connectedWithA2AComponent.booleanValue();
		}
		      
        // check if we have outgoing connections to internal components
    	boolean found = false;

    	Iterator i = actions.values().iterator();

    	while(i.hasNext() && !found) {
    		ProcessStepProcess psp = (ProcessStepProcess) i.next();
    		ArrayList connections = psp.getOutgoingConnectionList();

    		for(int j = 0, n = connections.size(); j < n && !found; j++) {
    			Connection conn = (Connection) connections.get(j);

    			// A connection between two steps of this same swimlane counts here when it is not
    			// external.
    			found = !conn.getProcessStepIn().getComponentProcess().isExternalComponent();
    		}
		}
            
        // if not, check if we have incoming connections from internal components
        if(!found){
        	ArrayList cps = getComponentView().getComponentProcessList();
        	
        	for(int cpIndex = 0, n = cps.size(); cpIndex < n && !found; cpIndex++){
        		ComponentProcess cp = (ComponentProcess)cps.get(cpIndex);
        		
        		// Only other internal swimlanes are searched for connections pointing at this one.
        		if((cp != this) && !cp.isExternalComponent()){
        			ArrayList psps = cp.getProcessStepProcessList();
        			
        			for(int j = 0, pspCount = psps.size(); j < pspCount && !found; j++){
        				ProcessStepProcess psp = (ProcessStepProcess)psps.get(j);
        				ArrayList conns = psp.getOutgoingConnectionList();
        				
        				for(int k = 0, connCount = conns.size(); k < connCount && !found; k++){
        					Connection conn = (Connection)conns.get(k);
        					
        					found = conn.getProcessStepIn().getComponentProcess() == this;
        				}
        			}
        		}
        	}
        }

		connectedWithA2AComponent = new Boolean(found);
        return found;
    }

    public String getBusinessRoleColorAsString (){
    	String values;
    	int[] rgb;
    	// Abstract swimlanes use the default colors; all others need a product set. The result is
    	// three numbers joined by commas, for example "255,128,0".
    	if (type.equals(ComponentProcess.ABSTRACT)){
    		rgb = BusinessRoleColor.getDefaultColors(); // abstract roles use the default colors
    	} else {
    		rgb = new int[3];
    		rgb[0] = product.getBusinessRoleColorRed();
    		rgb[1] = product.getBusinessRoleColorGreen();
    		rgb[2] = product.getBusinessRoleColorBlue();
    	}
    	
    	values = rgb[0] + "," + rgb[1] + "," + rgb[2];
    	
    	return values;
    }
    
    public boolean equals(Object obj){
    	if(obj == this){
    		return true;
    	}
    	
    	if(obj instanceof ComponentProcess){
    		ComponentProcess cp = (ComponentProcess)obj;
    		
    		// Equality and hash code depend on the id only, while sorting depends on position.
    		return id.equals(cp.id);
    	}
    	
    	return false;
    }
    
    public int hashCode(){
    	return id.hashCode();
    }
    
	public Type getScenarioEntityType() {
		return ScenarioEntity.Type.COMPONENT_PROCESS;
	}
	
	public String getMaskingForHeaderMapping(){
		return maskingForHeaderMapping;
	}
	
	public void setMaskingForHeaderMapping(String maskingForHeaderMapping){
		this.maskingForHeaderMapping = maskingForHeaderMapping;
	}
}
