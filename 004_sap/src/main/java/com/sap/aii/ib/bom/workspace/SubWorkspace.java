package com.sap.aii.ib.bom.workspace;

import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Object used internally in a {@link IWorkspace} and defining the relationship of the workspace to other workspaces.
 */
public class SubWorkspace implements Serializable, Comparable {

    private static final long serialVersionUID = 42L;

    public static final int STANDARD_DEPENDENCY_TYPE = 0;

    public static final int BASED_ON_ORDERED_LIST_DEPENDENCY_TYPE = 1;

    private EWorkspaceType wsType;

    private WorkspaceId id;

    private String name;

    private int depType = STANDARD_DEPENDENCY_TYPE;

    private List<SubWorkspace[]> nextLevel = new ArrayList<SubWorkspace[]>();

    private int level = 0;

    private boolean exists = true;
    
    private String componentName = null;
    
    private String version = "";
    
    private int order = -1;

    public SubWorkspace(WorkspaceId wsId, String wsName, int depType, SubWorkspace[] subWorkspaces) {
        this(wsId, null, wsName, depType, subWorkspaces, 0, true);
    }

    public SubWorkspace(WorkspaceId wsId, EWorkspaceType type, String wsName, int depType, SubWorkspace[] subWorkspaces, int level, boolean exists) {

        this.id = wsId;
        this.wsType = type;
        this.name = wsName;
        this.depType = depType;
        // Each child is wrapped in its own one-element array; a null array means no children.
        for (int i = 0; ((subWorkspaces != null) && (i < subWorkspaces.length)); i++) {
            this.nextLevel.add(new SubWorkspace[] { subWorkspaces[i] });
        }
        this.level = level;
        this.exists = exists;

    }

    public WorkspaceId getWorkspaceId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getDepType() {
        return this.depType;
    }

    /**
     * Get the next level of sub workspaces
     * @return returns the list of subworkspaces
     */
    public SubWorkspace[] getSubWorkspaces() {
        // nextLevel is null only after setNextLevelSubWorkspace(null).
        if (nextLevel != null) {
            List<SubWorkspace> ret = new ArrayList<SubWorkspace>();
            for (int i = 0; i < nextLevel.size(); i++) {
                SubWorkspace[] subwk = nextLevel.get(i);
                // Alternatives of one slot: only the first that exists is returned, and none if
                // all are missing. A one-element slot is returned even when it does not exist.
                if (subwk.length > 1) {
                    for (int j = 0; j < subwk.length; j++) {
                        if (subwk[j].exists()) {
                            ret.add(subwk[j]);
                            break;
                        }
                    }
                } else if (subwk.length > 0) {
                    ret.add(subwk[0]);
                }
            }
            return ret.toArray(new SubWorkspace[0]);
        }
        return new SubWorkspace[0];
    }

    public boolean equals(Object o) {
        // Equality and hashCode use only id and depType; name, level and type are ignored. A null
        // id throws NullPointerException.
        if (o != null && o instanceof SubWorkspace)
            return (id.equals(((SubWorkspace) o).getWorkspaceId()) && (depType == ((SubWorkspace) o).getDepType()));
        else
            return false;
    }

    /**
     * Get the list of way beyond level one... returns a List of SubWorkspace[] for each level!
     * @return returns the list of subworkspaces
     */
    public List<SubWorkspace[]> getNextLevelSubWorkspaceWithOrder() {
        // The live list is returned; changes by the caller change this object.
        return this.nextLevel;
    }

    public int hashCode() {
        return id.hashCode() ^ depType;
    }

    public void setNextLevelSubWorkspace(List<SubWorkspace[]> n) {
        this.nextLevel = n;
    }

    public String toString() {
        String s = "SubWorkspace: " + name + "(" + id.toString() + "), Dependency Type: " + depType + ",  exists:" + exists;
        // getSubWorkspaces() rebuilds the array on every call, so this loop builds it up to twice
        // per element.
        if (getSubWorkspaces().length > 0) {
            s += ", List of subworkspaces: ";
            for (int i = 0; i < getSubWorkspaces().length; i++) {
                s += getSubWorkspaces()[i].toString() + " ";
            }
        } else {
            s += ", no subworkspaces";
        }
        return s;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Note that this implementation only orders by id, as the name is translatable.
     * @param o
     * @return compare value
     */
    public int compareTo(Object o) {
        if (o == null || !(o instanceof SubWorkspace)) {
            return 1;
        } else {
            SubWorkspace swk = (SubWorkspace) o;
            // swk is never null here after the instanceof check; a null id on the other object
            // throws in the final comparison.
            if (this.id == null && swk == null) {
                return 0;
            } else if (this.id == null) {
                return -1;
            } else if (swk == null) {
                return 1;
            }
            // Orders by the hex string of the id, not by name, which is translatable.
            return this.id.getId().toHexString().compareTo(swk.getWorkspaceId().getId().toHexString());
        }
    }

    public EWorkspaceType getWorkspaceType() {
        return this.wsType;
    }

    public boolean exists() {
        return this.exists;
    }

    /**
     * Just in case the workspace type status can be changed
     * @param type
     */
    public void setWorkspaceType(EWorkspaceType type) {
        this.wsType = type;
    }

    /**
     * @param componentName the componentName to set
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * @return the componentName
     */
    public String getComponentName() {
        return this.componentName;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the order
     */
    public int getOrder() {
        return this.order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }
    
    /**
     * @param exist the exists to set
     */
    public void setExist(boolean exist) {
        this.exists = exist;
    }
    
    /**
     * @param depType the depType to set
     */
    public void setDepType(int depType) {
        this.depType = depType;
    }
    
}
