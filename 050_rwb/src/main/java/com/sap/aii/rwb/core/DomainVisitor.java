/*
 * Callbacks for walking a domain, its name and its components.
 */
package com.sap.aii.rwb.core;

public interface DomainVisitor
{

    public void visit( XIDomain domain );


    public void visit( String domainName );


    public void visit( XIComponent component );

}
