/*
 * Models a scenario process, keyed by name and namespace, that owns a map of component views
 * indexed by IGUID, a current-view position, a model type and two flags. Views are handed out as a
 * list sorted by the views' own ordering. Both getCurrentComponentView and removeComponentView
 * work on that sorted list, so view positions and the stored current position are indexes into it.
 * receive hands this object to a scenario visitor.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Link : Integration Scenario <---> Process Step Caption : Component Links :
 * Components <---> Component Views
 * 
 * valid ComponentView positions: 0..n
 */
public class Process extends XiObject implements Serializable, ScenarioEntity {
    private static final Logger logger = Logger.getLogger(Process.class
            .getName());

    public static final String PVT_NAMESPACE_AP5 = "http://virtual";
    public static final String PVT_NAMESPACE_AP6 = "http://virtualpvt";

    public static final String PCIM_NAMESPACE_AP7 = "http://virtualpcim";

    /**
     * Values for modelType; a new Process starts as TYPE_INT_SCENARIO.
     */
    public static final int TYPE_INT_SCENARIO = 0;
    public static final int TYPE_PVT = 1;
    public static final int TYPE_COLLABORATION_SERVICE = 2;

    private static final long serialVersionUID = 42L;

    private boolean transported = false;
    /**
     * Map from view id (IGUID) to ComponentView; it keeps no insertion order, so ordering comes
     * only from the sort in getComponentViewList.
     */
    private HashMap componentViews;
    /**
     * Index into the sorted view list, not a view id; it starts at 0.
     */
    private int currentComponentView;
    private String descriptionText;
    private int modelType = TYPE_INT_SCENARIO;
    private boolean isBusinessSuitePCIM = false;

    public Process(XiKey key) {
        super(key);
        componentViews = new HashMap();
    }

    public String getName() {
        return getXiKey().getKeyElement(0);
    }

    public String getNamespace() {
        return getXiKey().getKeyElement(1);
    }

    /**
     * Element 0 holds the name and element 1 the namespace, matching getName and getNamespace.
     */
    public static XiKey createKey(final String name, final String namespace) {
        final String[] keyfields = new String[2];
        keyfields[0] = name;
        keyfields[1] = namespace;
        return XiKey.getInstance(XiTypeId.processID, keyfields);
    }

    public IGUID addComponentView(ComponentView cv) {
        final IGUID cvId = cv.getId();
        // A view whose id is already present is not replaced; the first one stays, and its id is
        // still returned.
        if (false == componentViews.containsKey(cvId))
            componentViews.put(cvId, cv);

        return cvId;
    }

    public ComponentView getComponentView(IGUID id) {
        return (ComponentView) componentViews.get(id);
    }

    public ArrayList getComponentViewList() {
        final Collection values = componentViews.values();
        // Copying into a TreeSet sorts by ComponentView's natural ordering; a fresh list is built
        // on each call, so changing it does not touch the map.
        final TreeSet sortedValues = new TreeSet(values);
        final ArrayList partnerList = new ArrayList(sortedValues);

        return partnerList;
    }

    public void removeComponentView(IGUID id) {
        ArrayList alComponentView = getComponentViewList();

        ComponentView removed = (ComponentView) componentViews.remove(id);

        int pos = 0;

        if (null != removed) {
            removed.clear();
            // When the id is unknown nothing is removed and pos stays 0, so the loop below
            // renumbers every view.
            pos = removed.getPosition();
        }

        alComponentView = getComponentViewList();
        /* keep ComponentView order in the ArrayList clean */
        
        for (int i = pos; i < alComponentView.size(); ++i) {
            ComponentView next = (ComponentView) alComponentView.get(i);
            next.setPosition(i);
        }
    }

    public boolean wasTransported() {
        return transported;
    }

    public void setTransported(boolean transportFlag) {
        transported = transportFlag;
    }

    public void receive(AScenarioVisitor visitor) {
        visitor.visitProcess(this);
    }

    public ComponentView getCurrentComponentView() {
        final ArrayList viewList = getComponentViewList();

        if (viewList.size() == 0)
            return null;

        // The stored position must be below the list size, or ArrayList.get throws
        // IndexOutOfBoundsException.
        final ComponentView view = (ComponentView) viewList
                .get(getCurrentComponentViewPosition());

        return view;
    }

    public int getCurrentComponentViewPosition() {
        return currentComponentView;
    }

    public void setCurrentComponentViewPosition(int position) {
        currentComponentView = position;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public  ScenarioEntity.Type getScenarioEntityType() { return ScenarioEntity.Type.PROCESS; }
    
    public boolean isBusinessSuitePCIM(){
        return isBusinessSuitePCIM;
    }
    
    public void setBusinessSuitePCIM(boolean isBusinessSuitePCIM){
        this.isBusinessSuitePCIM = isBusinessSuitePCIM;
    }
}
