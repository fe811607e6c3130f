package com.sap.aii.utilxi.grmg;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Wraps a GRMG "scenario" element; name, version and instance are read from its child elements
 * through getText.
 */
public class GrmgScenario extends GrmgObject
{

    /** Definition of the element tag */
    protected static final String ELEMENT_TAG = "scenario";
    /** Definition of the Scenario name tag */
    protected static final String NAME_TAG = "scenname";
    /** Definition of the Scenario version tag */
    protected static final String VERSION_TAG = "scenversion";
    /** Definition of the Scenario instance tag */
    protected static final String INST_TAG = "sceninst";

    /** ArrayList containing the associated GrmgComponent objects */
    private ArrayList grmgComponents = null;

    /**
     * Constructor - Creates an empty scenario at the top of a GrmgDocument
     * object.
     * 
     * @param grmgDoc the GRMG document that "contains" the associated DOM fragment
     */
    public GrmgScenario(GrmgDocument grmgDoc)
    {
        super(grmgDoc);
    }

    /**
     * Constructor; Creates an object of this type for the given DOM structure
     * (Element) and the associated GrmgDocument.
     * 
     * @param grmgDoc the GRMG document that "contains" the associated DOM fragment
     * @param associatedElement the Scenario element
     */
    protected GrmgScenario(GrmgDocument grmgDoc, Element associatedElement)
    {
        super(grmgDoc, associatedElement);
    }

    /**
     * Gets all the components from the associated DOM tree.
     * 
     * @return a NodeList containing all the Component elements
     */
    private NodeList getComponentNodes()
    {
        // getElementsByTagName searches all descendants, so "component" elements nested at any
        // depth are returned, not only direct children.
        return associatedElement.getElementsByTagName("component");
    }

    /**
     * Gets the tag name of the underlying DOM element.
     * 
     * @return the tag of the associated DOM element
     */
    public String getTagName()
    {
        return ELEMENT_TAG;
    }

    /**
     * Gets the name of the scenario.
     * 
     * @return the name
     */
    public String getName()
    {
        return getText(NAME_TAG);
    }

    /**
     * Gets the version node associated with this scenario.
     * 
     * @return the version
     */
    public String getVersion()
    {
        return getText(VERSION_TAG);
    }

    /**
     * Gets the instance of the scenario.
     * 
     * @return the instance
     */
    public String getInstance()
    {
        return getText(INST_TAG);
    }

    /**
     * Gets a List of all the components associated with this scenario.
     * 
     * @return the components
     */
    public ArrayList getComponents()
    {
        // The component list is built once and cached; addComponent clears the cache so the next
        // call rebuilds it from the DOM.
        if (grmgComponents == null)
        {
            // A scenario created without an element has no components to read, so null is returned
            // rather than an empty list.
            if (associatedElement == null)
                return null;

            NodeList nodes = getComponentNodes();
            if (nodes == null)
                return null;

            int nLength = nodes.getLength();
            grmgComponents = new ArrayList(nLength);
            GrmgDocument ownerDoc = getOwnerDocument();

            for (int i = 0; i < nLength; i++)
            {
                // Each call after a cache reset creates new GrmgComponent wrappers, so wrappers
                // from an earlier call are different objects.
                grmgComponents.add(i,new GrmgComponent(ownerDoc,(Element) nodes.item(i)));
            }
        }
        return grmgComponents;
    }

    /**
     * Gets the first component in the List of components.
     * 
     * @return the first component
     */
    public GrmgComponent getFirstComponent()
    {
        ArrayList nodes = getComponents();
        if (nodes == null)
            return null;
        // An empty list and a missing element both give null here.
        return nodes.size() < 1 ? null : (GrmgComponent) nodes.get(0);
    }

    /**
     * Gets a named component from the List of components
     * 
     * @param compName the name of the component.
     * @return the associated component or <code>null</code> if not found.
     */
    public GrmgComponent getComponentByName(String compName)
    {
        ArrayList components = getComponents();
        // If getComponents returns null (no associated element), no component can match.
        if (components == null)
            return null;
        Iterator it = components.iterator();
        GrmgComponent comp;
        while (it.hasNext())
        {
            comp = (GrmgComponent) it.next();
            // A component whose name is null throws here; the first match in document order wins
            // when names repeat.
            if (comp.getName().equals(compName))
            {
                return comp;
            }
        }
        return null;
    }

    /**
     * Adds an existing component to the scenario. Caution: this does not create
     * any components and add's the component to the List, it just adds an
     * existing component to the List!
     * 
     * @param newComp the component to add
     */
    public void addComponent(GrmgComponent newComp)
    {
        // The component's element is appended as it is; it is not created or copied here.
        associatedElement.appendChild(newComp.getAssociatedElement());
        // Clearing the cache forces the next getComponents call to re-read the DOM and include the
        // new element.
        grmgComponents = null;
    }

}
