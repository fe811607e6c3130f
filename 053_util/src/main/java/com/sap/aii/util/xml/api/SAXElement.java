package com.sap.aii.util.xml.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Element of a SAX stream as seen by the SAX parser. An instance either holds
 * the element data itself or delegates to a wrapped SAXElement.
 * 
 */
public abstract class SAXElement {

	private SAXElement element ;
	private StringBuffer content ; // content of the element (all the stuff between the tags)
    private boolean closed = false; // to trace if the element is closed ;
	private SAXElement father;
	private String uri; // the part of the name pointing to a namespace
	private String localName; // the local part of the name
	Map namespaces; // map of the prefixes local to the node (key: prefix, value: uri)
	private String path = null; // path of the node locally to the root
	private int level = 0; // level of the node (root is considered level 1 )
	private Map prefixMapping = null; // prefix mapping considering all the namespaces defined at the upper level
	
	/**
	 * Builds an element holding its own data; namespaces is left null and must be set before the
	 * prefix or namespace methods are used.
	 */
	SAXElement(SAXElement father,String localName) {
		this.father = father;
        this.localName = localName;
        content = new StringBuffer(); 
	}
	
	/**
	 * Wrapper form: every accessor forwards to the wrapped element.
	 */
	protected SAXElement(SAXElement element) {
		this.element = element;
	}

	/**
	 * Returns the name of the current node, ie without any prefix
	 */
	public String getName() {
		if ( element == null ) {
			return localName;
		} else {
			return element.getName() ;
		}
	}

	/**
	 * Returns the path of the node from the root 
	 */
	public String getPath() {
		if ( element == null ) {
			// Path and level are computed once from the parent chain and cached, e.g. root "a"
			// with child "b" gives path "a/b" and level 2.
			if (path == null) {
				if ( father == null ) {
					path = localName;
				} else {
					path = father.getPath() + '/' + localName;
				}
			}
			return path;
		} else {
			return element.getPath();
		}
		
	}

	/**
	 * Returns the parent of a node. NULL if the root. 
	 */
	public SAXElement getParent() {
		if ( element == null ) {
			return father;
		} else {
			return element.getParent();
		}
	}

	/**
	 * Returns the level of a node. 1 for the root node. 
	 */
	public int getLevel() {
		if ( element == null ) {
			if (level == 0) {
				if (father == null) {
					level = 1;
				} else {
					level = father.getLevel()+1;
				}
			}
			return level;
		} else {
			return element.getLevel();
		}
	}

	/**
	 * Returns the content of the node  ie the stuff between the tags. 
	 */
	public String getText() {
		if ( element == null ) {
			return content.toString();
		} else {
			return element.getText();
		}
	}

	/**
	 * Returns true if the end tag of this element has been closed 
	 */
	public boolean isClosed() {
		if ( element == null ) {
			return closed; 
		} else {
			return element.isClosed();
		}
	}

	/**
	 * Returns the namespace of the element 
	 */
	public String getNamespace() {
		if ( element == null ) {
			return null;
		} else {
			return element.getNamespace();
		}
	}
	
	/**
	 * Returns a map made of the prefixes key -> value uri of current element 
	 * @param allLevels if true all the prefixes applying to the element are returned (+the ones of the parent elements) 
	 */
	public Map getPrefixMapping( boolean allLevels ) {
		if ( element == null ) {
	        if (father != null && allLevels) {
	            if (prefixMapping == null ) {
                    // The merged map is cached, so this element's prefixes override inherited ones
                    // with the same prefix.
                    prefixMapping = new HashMap(father.getPrefixMapping(true));
                    prefixMapping.putAll(namespaces);
                }
	            return java.util.Collections.unmodifiableMap(prefixMapping);
	        } else {
	            return java.util.Collections.unmodifiableMap(namespaces);    
	        }
		} else {
			return element.getPrefixMapping(allLevels);
		}
	}

	/**
	 * Returns the uri of a namespace.
	 */
	public String getUri(String prefix) {
		// In wrapper form the lookup is forwarded to the wrapped element.
		if ( element != null ) {
			return element.getUri(prefix);
		}
		String ret = (String) namespaces.get(prefix);
        if (ret == null && father != null) {
            ret = (String) getPrefixMapping(true).get(prefix);
        }
        return ret;
	}
	
	/**
	 * Returns the default namespace of the element 
	 */
	public String getDefaultNamespace() {
		if ( element == null ) {
			return (String) getPrefixMapping(true).get("");
		} else {
			return element.getDefaultNamespace();
		}
	}
	
	/**
	 * return true if the element is located 
	 * @param path path of the possible ancestor element (path from Root)
	 * @param depth take the nth parent element.
     *               if depth is 0, checks if the current element is path
	 *               if depth is 1, checks if the parent element is path
	 *               ...
	 *               a negative depth returns false
	 * 
	 */
	public boolean isLocated(String path, int depth) {
		if ( element == null ) {
			if (depth == 0 ) {
				return getPath().equals(path);
			} else if (depth > 0) {
				SAXElement parent = getParent() ;
				return (parent != null) && parent.isLocated(path,depth -1);
			} else {
				return false;
			}
		} else {
			return element.isLocated(path, depth);
		}
	}
	
    /**
     * Returns the attributes of the element 
     */
    public Attributes getAttributes() {
        if ( element == null ) {
            return null;
        } else {
            return element.getAttributes();
        }
    }
	// Following methods are used by the SAX parser to fill the SAXElement object
	
	void setClosed() {
		closed = true;
	}

	void addContent(char[] chars,int start,int length) {
		content.append(chars,start,length);
	}
	
	void addContent(String text) {
		if (text != null) {
		    content.append(text);
		}
	}

	void addNamespace(String prefix, String uri) throws XMLException {
        // Declaring the same prefix twice on one element is an error.
        if (namespaces.containsKey(prefix)) {
            throw new XMLException(XMLException.createMsg_DUPL_NAMESP(prefix));
        }
        namespaces.put(prefix, uri);
        // Keeps an already cached merged map in step with the new declaration.
        if (prefixMapping != null) {
            prefixMapping.put(prefix, uri);
        }
    }
}
