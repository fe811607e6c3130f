package com.sap.aii.utilxi.xml.xdom;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Context info about which XNamespaces are declared in the XML. 
 * Each context holds the declarations of one element and refers to
 * the context of its parent element.
 * 
 * </p> 
 *
 */
public final class NSContext {
    
    // Pointers to parent contexts.
    private final NSContext parent;
    private final XElement element;

    /**
     * Holds only this element's declarations; outer declarations are reached through parent.
     */
    private Map declared = new HashMap(); // prefix -> XNamespace
    
    /**
     * Constructor for the root element.
     */
    public NSContext() {
        // NO_NAMESPACE is approved by isDeclared method.
        element = null;
        parent = null;
    }
    
    /**
     * Constructor.
     * @param parent XNamespace context of parent.
     * @param elem the element that triggers creation of the given context
     */
    public NSContext(NSContext parent, XElement elem) {
        element = elem;
        this.parent = parent;

        Iterator nss = element.getDeclaredNamespaces();

        Set declaredTwice = null;
        while (nss.hasNext()) {
            XNamespace ns = (XNamespace)nss.next();
            // For a repeated prefix the later declaration wins in the map.
            if (declared.get(ns.getPrefix()) != null) {
                if (declaredTwice == null) declaredTwice = new HashSet(2);
                declaredTwice.add(ns);
            }
            declared.put(ns.getPrefix(), ns);
        }
        
        // Namespaces whose prefix is declared twice are removed and added again.
        if (declaredTwice != null) {
            Iterator iterator = declaredTwice.iterator();
            while (iterator.hasNext()) {
                XNamespace ns = (XNamespace)iterator.next();
                // Removing and re-adding moves the namespace to the end of the element's content.
                element.remove(ns);
                element.add(ns);
            }
        }
    }

    private String getName() {
        if (parent == null) return element.getName();

        return parent.element.getName() + '/' + element.getName();
    }
    
    /**
     * Checks, if the given XNamespace is declared in this XContext.
     * 
     * @param ns - XNamespace to check.
     * @return true only if is declared at this context or on some parent context, false otherwise.
     */
    public boolean isDeclared(XNamespace ns) {
        // The nearest declaration of a prefix hides outer ones. A URI mismatch here returns false
        // without asking the parent.
        XNamespace ns2 = (XNamespace)declared.get(ns.getPrefix());

        if (ns2 != null) {
            String uri = ns2.getUri();
            if (uri.equals(ns.getUri())) return true;

            return false;
        }

        if (parent == null) {
            // Past the root, only NO_NAMESPACE counts as declared.
            if (ns.equals(XDOMFactory.NO_NAMESPACE)) return true;
            return false;
        }
        return parent.isDeclared(ns);
    }

    /**
     * Registers new declaration of XNamespace. A previous declaration with
     * the same prefix on the current element is replaced.
     * @param ns - XNamespace declaration.
     */
    public void addDeclaration(XNamespace ns) {
        XNamespace decl = (XNamespace)declared.get(ns.getPrefix());

        // moving declaration to the bottom
        if (decl != null) element.remove(decl);
        element.add(ns);

        declared.put(ns.getPrefix(), ns);
    }
    
    /**
     * Checks, if the given XNamespace is declared on current element in this XContext.
     * 
     * @param ns - XNamespace to check.
     * @return true when is declared at this context, false otherwise.
     */
    public boolean isDeclaredAtCurrentElement(XNamespace ns) {
        // Unlike isDeclared, parent contexts are never consulted.
        XNamespace ns2 = (XNamespace)declared.get(ns.getPrefix());
        if (ns2 != null) {
            String uri = ns2.getUri();
            if (uri.equals(ns.getUri())) return true;

            return false;
        }
        return false;
    }

    /**
     * Get nearest declared XNamespace for given prefix.
     * 
     * @param prefix - XNamespace prefix to find.
     * @return declared XNamespace with given prefix or null, if no such XNamespace
     * declared in the given or parent contexts.
     */    
    public XNamespace getDeclaredNSByPrefix(String prefix) {
        XNamespace ns2 = (XNamespace)declared.get(prefix);
        if (ns2 != null) {
            return ns2;
        }
        if (parent == null) {
            // At the root, the NO_NAMESPACE prefix resolves to NO_NAMESPACE itself.
            if (XDOMFactory.NO_NAMESPACE.getPrefix().equals(prefix))
                return XDOMFactory.NO_NAMESPACE;
            return null;
        }
        
        return parent.getDeclaredNSByPrefix(prefix);
    }    

}
