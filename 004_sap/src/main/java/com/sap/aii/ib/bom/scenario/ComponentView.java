package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a container for a collection of ComponentProcesses. 
 */ 	
public class ComponentView 	implements Serializable, Comparable, ScenarioEntity {

	private static final long serialVersionUID = 42L;
	
	private final HashMap partners;
	private IGUID id;
	private final Process process;
	private int position;
	private boolean toBeConfigured;
    
    private IGUID pcimObjectId;
	private IGUID pcimSwcv;
	private XiReference pcimReference;
	private boolean forAdvancedAdapterEngine;

    
	/**
	 * Creates a ComponentView for the given Process.<br/>
	 * This action doesn't commit the content of the ComponentView.
	 */
	public ComponentView(Process process) {
		// ComponentView groups swimlanes by id; a new view gets a fresh id and is placed after the
		// views the Process already holds, for example position 3 when three exist.
		this.process = process;
		this.id = GUIDFactory.getInstance().createGUID();
		this.partners = new HashMap();
		this.position = process.getComponentViewList().size();
		this.toBeConfigured = true;	
		// The second constructor leaves this flag at its default of false.
		this.forAdvancedAdapterEngine = false;
	}
	
	public ComponentView(Process process,
						 IGUID id,
						 int position){
		this.process = process;
		this.id = id;
		this.position = position;
		this.partners = new HashMap();
		this.toBeConfigured = true;
	}
	
	/**
	 * Returns the IGUID of this ComponentView.
	 * 
	 * @return The IGUID of this ComponentView.
	 */
	public IGUID getId() {
		return id;
	}

	/**
	 * Returns the position within the owning Process.
	 * 
	 * @return 	The position within the Process (used to sort the ComponentViews).
	 */
	public int getPosition(){
		return position;
	}
	
	public void setPosition(int position){
		this.position = position;
	}

	/**
	 * Returns the Process in which this ComponentView is contained.
	 * 
	 * @return The Process in which this ComponentView is contained.
	 */
	public Process getProcess() {
		return this.process;
	}

	/**
	 * Adds a ComponentProcess to the ComponentView.
	 * 
	 * @param cp
	 *            The ComponentProcess that should be added to the ComponentView.
	 * @return The IGUID of the ComponentProcess.
	 */
	public IGUID addComponentProcess(ComponentProcess cp) {
		IGUID cpId = cp.getId();
		// Adding a swimlane whose id is already present keeps the existing instance.
		if (!this.partners.containsKey(cpId)) {
			this.partners.put(cpId, cp);
		}
		return cpId;
	}

	/**
	 * Returns the ComponentProcess with the given IGUID.
	 * 
	 * @param id
	 *            The IGUID of the ComponentProcess.
	 * @return The ComponentProcess with the given IGUID.
	 */
	public ComponentProcess getComponentProcess(IGUID id) {
		return (ComponentProcess) partners.get(id);
	}

	/**
	 * Returns a list of all ComponentProcess instances within this ComponentView.
	 * 
	 * @return A list of all ComponentProcesses.
	 */ 
	public ArrayList getComponentProcessList() {
		Collection values = partners.values();
    	// The list is sorted by swimlane position; swimlanes sharing a position collapse and only
    	// one of them is returned.
    	TreeSet sortedValues = new TreeSet(values);
    	ArrayList partnerList = new ArrayList(sortedValues);
    	
    	return partnerList;
    }

	/**
	 * Removes a ComponentProcess from this ComponentView.
	 * 
	 * @param id
	 *            The IGUID of the partner processes.
	 */ 
	public void removeComponentProcess(IGUID id) {
		ComponentProcess removed = (ComponentProcess) partners.remove(id);
		// An unknown id makes remove return null and clear throws a NullPointerException.
		removed.clear();
	}
	
	public int compareTo(Object o){
		if(o instanceof ComponentView){
			ComponentView cv = (ComponentView)o;
			return position - cv.getPosition();
		}else{
			return 0;
		}
	}
	
	public void clear(){
		// Removal runs over a sorted snapshot so the map can change while looping.
		ArrayList swimlanes = getComponentProcessList();
		for(int i=0;i<swimlanes.size();i++){
			ComponentProcess current = (ComponentProcess)swimlanes.get(i);
			removeComponentProcess(current.getId());
		}
	}
	
	public ComponentView copy(){
		// The copy gets a fresh id and is placed at the end of the Process views, but nothing here
		// adds it to the Process.
		ComponentView view = new ComponentView(process);
		
		ArrayList swimlanes = getComponentProcessList();
		HashMap pspBuffer = new HashMap();
		for(int i=0;i<swimlanes.size();i++){
			ComponentProcess swimlane = (ComponentProcess)swimlanes.get(i);
			Map pspMap = swimlane.copy(view);
			pspBuffer.putAll(pspMap);
		}
		
		//connect ComponentProcesses
		Set keySet = pspBuffer.keySet();		
		Iterator iterator = keySet.iterator();
		while(iterator.hasNext()){
			ProcessStepProcess current = (ProcessStepProcess)iterator.next();
			ArrayList connections = current.getOutgoingConnectionList();
			for(int i=0;i<connections.size();i++){
				Connection conn = (Connection)connections.get(i);
				ProcessStepProcess oldIn = conn.getProcessStepIn();
				ProcessStepProcess newOut = (ProcessStepProcess)pspBuffer.get(current);
				// A target step outside this view has no copy, so the new connection receives null
				// as its incoming step.
				ProcessStepProcess newIn = (ProcessStepProcess)pspBuffer.get(oldIn);
				Connection newConn = conn.copy(newOut, newIn);
				newOut.addOutgoingConnection(newConn);
			}
		}
		
		return view;
	}
	
	public ArrayList getConnections(){
		ArrayList result = new ArrayList();
		ArrayList swimlanes = getComponentProcessList();
		for(int i=0;i<swimlanes.size();i++){
			ComponentProcess swimlane = (ComponentProcess)swimlanes.get(i);
			ArrayList connections = swimlane.getConnections();
			result.addAll(connections);
		}
		
		return result;
	}

    /**
     * @param description The description which is given to this ComponentView.
     */
    public void setIntegrationViewDescription(String description) {
        // The view description is stored under the bare hex id, while swimlane texts add a suffix,
        // so the two labels stay apart.
        String label = id.toHexString();
        getProcess().setText(label, description);
    }

    /**
     * @return Returns the description which is given to this ComponentView.
     */
    public String getIntegrationViewDescription() {
        String label = id.toHexString();
        return getProcess().getText(label);
    }
    
    public boolean equals(Object obj) {
        
        if (obj instanceof ComponentView) {
            ComponentView other = (ComponentView) obj;
            return id.equals(other.id);
        }
        return false;
    }
    
    public int hashCode() {
        return id.hashCode();
    }
    
    /**
     * Sets the ID of the ComponentView.
     * @param id The IGUID to set as this ComponentView's ID.
     */
    public void setID(IGUID id) {
        // Changing the id changes equals and hash code, so a view held in a hashed collection must
        // be taken out before this call; its description label also moves to the new id.
        this.id = id;
    }
    
    public String toString() {
        return getIntegrationViewDescription();
    }

    /**
	 * @return Whether this ComponentView is to be configured.
	 */
	public boolean isToBeConfigured() {
		return toBeConfigured;
	}

	/**
	 * @param b Whether this ComponentView is to be configured.
	 */
	public void setToBeConfigured(boolean b) {
		toBeConfigured = b;
	}
	
	/**
	 * B2B means that at least one of the component processes of the
	 * component view is an external component (as defined in the
	 * component processes).
	 */
	public boolean isB2BComponentView() {
		boolean b2b = false;
		
	    Iterator i = partners.values().iterator();
	    
	    while(i.hasNext() && !b2b) {
	    	ComponentProcess cp = (ComponentProcess) i.next();
	    	
	    	// The scan stops at the first external swimlane; an empty view is not B2B.
	    	b2b = cp.isExternalComponent();
	    }
	    return b2b;
	}
	
	/**
	 * A third-party component view contains at least one component process
	 * that is a third-party component.
	 */
	public boolean isThirdPartyComponentView() {
		boolean thirdParty = false;
		
	    Iterator i = partners.values().iterator();
	    
	    while(i.hasNext() && !thirdParty) {
	    	ComponentProcess cp = (ComponentProcess) i.next();
	    	
	    	thirdParty = cp.isThirdParty();
	    }
	    return thirdParty;
		
	}

    public IGUID getPcimObjectId() {
        return pcimObjectId;
    }

    public void setPcimObjectId(IGUID pcimObjectId) {
        this.pcimObjectId = pcimObjectId;
    }
    
    public void setPcimSwcv(IGUID pcimSwcv) {
    	this.pcimSwcv = pcimSwcv;
    }
    
    public IGUID getPcimSwcv() {
    	return pcimSwcv;
    }
    
    public void setPcimReference(XiReference pcimReference) {
    	this.pcimReference = pcimReference;
    }
    
    public XiReference getPcimReference() {
    	return pcimReference;
    }
    
	public Type getScenarioEntityType() {
		return ScenarioEntity.Type.COMPONENTVIEW;
	}

	public boolean isForAdvancedAdapterEngine() {
		return forAdvancedAdapterEngine;
	}

	public void setForAdvancedAdapterEngine(boolean forAdvancedAdapterEngine) {
		this.forAdvancedAdapterEngine = forAdvancedAdapterEngine;
	}

}
