package com.sap.aii.mdt.api.data;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;

/**
 * A party together with its interface and interface namespace.
 */
public class Party
  implements Serializable
{
   private static final Logger LOGGER = Logger.getLogger(Party.class.getName());

    public static final String CRLF = "\r\n";
    
    private XMBParty xMBParty           = null;
    
    private String iface                = null;
    
    private String ifaceNamespace       = null;
    
    /**
     * Constructor for a party.
     * @param xMBParty An XMBParty instance filled with party and service:
     * @param iface The Interface.
     * @param ifaceNamespace The namespace of the Interface.
     */
    
    public Party( XMBParty xMBParty,
                  String   iface,
                  String   ifaceNamespace )
    {
      final String SIGNATURE = "Party: ( XMBParty, String, String )";

      LOGGER.debug( "Party: ( XMBParty, String, String ). Entered with XMBParty: " +
                    xMBParty + "; Interface: " + iface + "; Interface Namespace: " +
                    ifaceNamespace + "." );
      
      // All three values are stored as given, without null checks.
      this.xMBParty      = xMBParty;
      this.iface         = iface;
      this.ifaceNamespace = ifaceNamespace;
    }

    /**
     * @return The XMBParty instance filled with party and service.
     */
    public XMBParty getXMBParty()
    {
      return this.xMBParty;
    }

    /**
     * @return The Interface.
     */
    public String getInterface()
    {
      return this.iface;
    }

    /**
     * @return The namespace of the Interface.
     */
    public String getInterfaceNamespace()
    {
      return this.ifaceNamespace;
    }
    /**
     * @return this object in string representation.
     */
    public String toString()
    {
      // Null fields print as "null". Lines are separated by CRLF.
      return "XMBParty: " + this.xMBParty + CRLF +
             "Interface: " + this.iface + CRLF +
             "Interface Namespace: " + this.ifaceNamespace;
    }

} // end of class Party
