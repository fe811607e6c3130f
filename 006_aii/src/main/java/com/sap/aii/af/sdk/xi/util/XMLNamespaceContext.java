package com.sap.aii.af.sdk.xi.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/***
 * XML marshalling library support class
 *
 * Keeps track of prefix <-> namespace uri bindings declared at a particular
 * point in a document.
 */

class XMLNamespaceContext
{
   /***********************************************************
    *****                 attributes                      *****
    ***********************************************************
    */
    
    /***
     * Instance Variables
     ***/

    private Stack nsdeclstack = new Stack();

    /**
     * Maps each prefix to its current binding.
     */
    private Hashtable nsuritable = new Hashtable();

    /**
     * Maps each URI to a binding. After a prefix is rebound, an entry here can point at a binding
     * for a different URI, and mapURIToPrefix reads that as no prefix.
     */
    private Hashtable nsprefixtable = new Hashtable();

    /***
     * Constants
     ***/

    private static final Object SCOPE_BOUNDARY = new Object();

    private static final String XML_PREFIX = "xml";
    private static final String XML_NSURI = "http://www.w3.org/XML/1999/namespace";

    private static final String XMLNS_PREFIX = "xmlns";
    private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

   /***********************************************************
    *****        P U B L I C   M E T H O D S               *****
    ***********************************************************
    */

   /***
    * Bindings
    ***/

    public String mapPrefixToURI (String prefix)
    {
        // check reserved namespaces
        if ( prefix.equals(XML_PREFIX) )
        {
            return XML_NSURI;
        }
        else if ( prefix.equals(XMLNS_PREFIX) )
        {
            return XMLNS_NSURI;
        }

        // return actual namespace uri binding
        XMLNamespaceBinding found = (XMLNamespaceBinding) nsuritable.get(prefix);
        // Returns null when the prefix is unbound; "xml" and "xmlns" never reach the table. prefix
        // must not be null.
        return found != null ? found.getURI() : null;
    }
    
    public String mapURIToPrefix (String uri, boolean nonempty)
    {
        // check reserved namespaces
        if ( uri.equals(XML_NSURI) )
        {
            return XML_PREFIX;
        }
        else if ( uri.equals(XMLNS_NSURI) )
        {
            return XMLNS_PREFIX;
        }

        String prefix = null;

        // search for active prefix binding for non-empty uri
        XMLNamespaceBinding found = (XMLNamespaceBinding) nsprefixtable.get(uri);
        // The URI check rejects a stale entry left by setBinding after this URI's prefix was
        // rebound.
        if ( found != null && uri.equals(found.getURI()) )
        {
            prefix = found.getPrefix();
            // When nonempty is set and the URI is the default namespace, look back through earlier
            // bindings of the same URI for a prefix that still maps to it. If none qualifies, the
            // empty prefix is returned, so nonempty is only a preference.
            if ( nonempty && prefix.length() <= 0 )
            {
                // search for a non-empty alternative
                XMLNamespaceBinding alt = found;
                for ( ; ; )
                {
                    alt = alt.getURIAncestor();
                    if ( alt == null )
                    {
                        break;
                    }
                    String altPrefix = alt.getPrefix();
                    // An ancestor's prefix may since have been rebound to another URI. Only a
                    // prefix whose current binding has this URI is usable.
                    if ( altPrefix.length() > 0 && uri.equals(((XMLNamespaceBinding)nsuritable.get(altPrefix)).getURI()) )
                    {
                        prefix = altPrefix;
                        break;
                    }
                }
            }
        }
        return prefix;
    }

    public String mapURIToPrefix (String uri)
    {
        return mapURIToPrefix(uri,true);
    }

    Enumeration getBindings ()
    {
        return nsuritable.elements();
    }
    
    public Enumeration getPrefixes ()
    {
        return nsuritable.keys();
    }
    
   /***
    * Setup
    ***/                

    public void setBinding (String prefix, String uri)
    {
        XMLNamespaceBinding binding = new XMLNamespaceBinding(prefix,uri);

        // new prefix may conflict with previous uri bindings
        XMLNamespaceBinding oldprefixbinding = (XMLNamespaceBinding) nsuritable.get(prefix);
        XMLNamespaceBinding olduribinding = (XMLNamespaceBinding) nsprefixtable.get(uri);

        // record old prefix binding being replaced by this one
        if ( oldprefixbinding != null )
        {
            // Keep the replaced binding so up() can restore it.
            binding.setPrefixAncestor(oldprefixbinding);

            // if this prefix also bound as uri, the new binding replaces it
            String olduri = oldprefixbinding.getURI();
            // If olduri was reached through this prefix, its entry now points at the new binding.
            // Because that binding's URI differs, mapURIToPrefix(olduri) returns null. Example:
            // binding "a" to u1 and then to u2 leaves u1 -> (a, u2).
            if ( prefix.equals(((XMLNamespaceBinding)nsprefixtable.get(olduri)).getPrefix()) )
            {
                nsprefixtable.put(olduri,binding);
            }
        }

        // new uri may conflict with a previous reverse binding
        if ( olduribinding != null )
        {
            binding.setURIAncestor(olduribinding);
        }

        // declare binding
        nsuritable.put(prefix,binding);
        nsprefixtable.put(uri,binding);
        // Pushed after both tables are updated, so up() undoes declarations in reverse order.
        nsdeclstack.push(binding);
    }

   /***
    * Scope
    ***/
                                    
    public void down ()
    {
        // Marks the start of a scope; bindings set after this are undone by the matching up().
        nsdeclstack.push(SCOPE_BOUNDARY);
    }

    /**
     * Pops back to the last boundary, or empties the stack if down() was never called, restoring
     * both tables as they were before each popped setBinding.
     */
    public void up ()
    {
        // pop declarations from current scope
        for ( ; ; )
        {
            // pop from declaration stack
            if ( nsdeclstack.empty() )
            {
                break;
            }
            else
            {
                Object top = nsdeclstack.pop();
                if ( SCOPE_BOUNDARY == top )
                {
                    break;
                }
                XMLNamespaceBinding binding = (XMLNamespaceBinding)top;
                String bindingprefix = binding.getPrefix();
                String bindinguri = binding.getURI();

                XMLNamespaceBinding prefixancestor = binding.getPrefixAncestor();
                XMLNamespaceBinding uriancestor = binding.getURIAncestor();

                // restore previous uri binding for declared prefix
                if ( prefixancestor != null )
                {
                    nsuritable.put(bindingprefix,prefixancestor);

                    // revert reverse uri->prefix if not rebound
                    String olduri = prefixancestor.getURI();
                    // Revert the olduri entry only if it still goes through this prefix; otherwise
                    // a later binding has taken it over.
                    if ( bindingprefix.equals(((XMLNamespaceBinding)nsprefixtable.get(olduri)).getPrefix()) )
                    {
                        nsprefixtable.put(olduri,prefixancestor);
                    }
                }
                else 
                {
                    // remove binding if no ancestor
                    nsuritable.remove(bindingprefix);
                }

                // revert reverse uri->prefix for declared uri (which is being popped)
                if ( uriancestor != null )
                {
                    nsprefixtable.put(bindinguri,uriancestor);
                }
                else
                {
                    // remove reverse binding if no ancestor
                    nsprefixtable.remove(bindinguri);
                }
            }
        }
    }

    public void clear ()
    {
        // Drops all scopes and their boundaries together.
        nsdeclstack.clear();
        nsuritable.clear();
        nsprefixtable.clear();
    }    
}
