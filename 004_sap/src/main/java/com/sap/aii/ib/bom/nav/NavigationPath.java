package com.sap.aii.ib.bom.nav;

import com.sap.aii.ib.core.nav.INavigationNode;
import com.sap.aii.ib.core.nav.INavigationPath;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Stores the path as an ordered list of navigation nodes.
 *
 */
public class NavigationPath implements INavigationPath, Serializable {

	/**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * list containing the path.
	 */
	private List<INavigationNode> navigationPath;

	/**
	 * default constructor.
	 */
	public NavigationPath() {
		super();
	}

	/**
	 * constructor accepting the node list as the
	 * parameter.
	 * @param navigationPath
	 */
    public NavigationPath(final List<INavigationNode> navigationPath){
    	// The given list is wrapped, not copied; changes to it by the caller show through the
    	// wrapper, and a null list throws.
    	setNavigationPath(navigationPath);
    }
    
	/**
	 * The list of nodes which this comprises of. The retreived list
	 * would be unmodifiable. Navigation node would be the individul
	 * navigation nodes present in this path.
	 */
	public List<INavigationNode> getNavigationPath() {
		// Null if the default constructor was used and no path set yet.
		return this.navigationPath;
	}

	/**
	 * sets the navigation path. 
	 * Navigation nodes appearing in the array list
	 * at a lower index appear before those at higher
	 * index. 
	 * @param navigationPath
	 */
	public void setNavigationPath(List<INavigationNode> navigationPath) {
		// Callers cannot modify the path through this wrapper.
		this.navigationPath = Collections.unmodifiableList(navigationPath);
	}

}
