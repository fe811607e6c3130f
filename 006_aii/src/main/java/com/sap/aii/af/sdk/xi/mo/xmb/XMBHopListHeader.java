/*
 * Keeps an ordered list of message hops for a message header, fills it by appending hops or by
 * reading a HopList XML element, and writes it back out as XML. Every lookup, neighbour search and
 * duplicate check treats two hops as the same hop when four values match: engine, engine type,
 * adapter and adapter namespace. Index 0 is the first hop, and later hops are appended after it.
 * setHopList only acts on an empty list, while addHop always appends. The mustUnderstand, actor
 * and encodingStyle values come from ItemObject and are carried through marshal, unmarshal and
 * clone.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * (See XMBHop() description)
 * 
 * <sap:HopList
 * xmlns:sap="http://sap.com/xi/XI/Message/30">
 *  <sap:Hop timestamp="2003-11-07T11:33:11Z" wasRead="true">
 *   <sap:Engine type="A">inbound_engine</sap:Engine>
 * 	 <sap:Adapter nid="AAEXBridge">service1</sap:Adapter>
 *   <sap:MessageId>0D0D45F3BBB10772E10080000357BF3C</sap:MessageId>
 *  </sap:Hop>
 *  <sap:Hop...>
 *  ...
 * </sap:HopList>
 * 
 * In this example, the message arrived at the inbound SAP Exchange Infrastructure Adapter
 * Framework at 2003-11-07T11:33:11Z.
 * The handler for the inbound service was service1 addressed at AAEXBridge ,
 * and read the message with message id 0D0D45F3BBB10772E10080000357BF3C.
 * $Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBHopListHeader.java#1 $
*/
public class XMBHopListHeader extends ItemObject implements Cloneable {

    /**
     * Holds XMBHop elements in insertion order. The forward and reverse searches and the index
     * arithmetic in the next-hop methods all depend on this order.
     */
    private Vector hopList = new Vector();

    // --------------------------------------------------------------------------------------
    // inner members 
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBHopListHeader.java#1 $";
    /**
     * Shared by every method of this class to trace entry and exit. Some methods check beLogged
     * first, so they only build the argument arrays when path tracing is enabled.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * These are public and not final, so assigning them changes the namespace and names used by
     * the public constructor, marshal and unmarshal for every instance. The marshal fallback
     * prefix is the literal "sap", not PREFIX.
     */
    public static String NSURI     = "http://sap.com/xi/XI/Message/30";
    public static String LCNAME    = "HopList";
    public static String PREFIX    = "sap";

    // --------------------------------------------------------------------------------------
    public XMBHopListHeader() {

        // Hands the HopList namespace, local name and prefix to ItemObject.
        super(	NSURI, LCNAME, PREFIX );
    }
    // --------------------------------------------------------------------------------------
    XMBHopListHeader(   XMBHop _hop ){
        // Uses ItemObject's no-argument constructor, so the three names are not passed here as
        // they are in the public constructor.
        super();
        // The list is still empty at this point, so the given hop becomes element 0 even when it
        // is null.
        this.setHopList( _hop );
    }
    // --------------------------------------------------------------------------------------
    public XMBHop createHop(  String _timestamp, boolean _wasRead, String _eng,
                                   String _engType, String _adapter, String _namespace, IGUID _messageId ){

        // Builds the hop only. The caller must pass the result to setHopList or addHop for it to
        // become part of the list.
        final String SIGNATURE = "createHop(String, boolean, String, String, String, String, IGUID";
        TRACE.entering( SIGNATURE, new Object[]{    _timestamp,
                                                    new Boolean(_wasRead),
                                                    _eng,
                                                    _engType,
                                                    _adapter,
                                                    _namespace,
                                                    _messageId } );

        XMBHop hop = new XMBHop( _timestamp,
                                _wasRead,
                                _eng,
                                _engType,
                                _adapter,
                                _namespace,
                                _messageId );
        TRACE.exiting( SIGNATURE, hop );
        return hop;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Sets the first Hop of the hopList. Does nothing if the hopList already
     * contains a Hop.
     */
    public void setHopList( XMBHop _hop ){

        final String SIGNATURE = "setHopList(XMBHop)";
        if( TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering( SIGNATURE, new Object[]{_hop} );
        }
        // Only the first call on an empty list has an effect, and later calls are silently
        // ignored. A null hop is stored as given, whereas addHop skips null.
        if( hopList.isEmpty() ){
            hopList.addElement( _hop );
        }
        if( TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting( SIGNATURE );
        }
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to add a Hop on the last position of HopList. This method can be used
     * if the hopList is not supposed to be empty, i.e. if the first Hop already
     * exists.
     */
    public void addHop( XMBHop _hop ){
        final String SIGNATURE = "addHop(XMBHop)";
        if( TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering( SIGNATURE, new Object[]{_hop});
        }

        // Null is ignored. There is no duplicate check, so adding an equal hop twice is allowed,
        // and hasDoubleHops or getDoubleHopsIndex will then report it.
        if( _hop != null ){
            hopList.addElement( _hop );
            TRACE.debugT( SIGNATURE, Categories.HOPLIST_HEADER,
                "XMBHop with Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' added to the XMBHopList",
                new Object[]{ _hop.getEngine(), _hop.getEngineType(), _hop.getAdapter(), _hop.getAdapterNamespace() } );
        }
        if( TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting( SIGNATURE );
        }
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to get XMBHop at given position.
     *
     * (Position beginns with 0 )
     */
    public XMBHop getHop(  int _position ){

        final String SIGNATURE = "getHop(int)";
        TRACE.entering( SIGNATURE, new Object[]{ new Integer( _position) } );

        // numberOfHops writes its own trace entries on top of the ones written here.
        int i = numberOfHops();
        XMBHop h = null;

        // Only the upper bound is checked. With 3 hops, position 3 returns null and position 2
        // returns the last hop. A negative position reaches elementAt, which throws
        // ArrayIndexOutOfBoundsException.
        if( !(_position >= i) ){
            h = (XMBHop) hopList.elementAt( _position );
            TRACE.exiting( SIGNATURE, h );
            return h;
        }
        TRACE.exiting(SIGNATURE, null);
        return h;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to get the number of Hops in the hopList.
     */
    public int numberOfHops(){
        final String SIGNATURE = "numberOfHops()";
        TRACE.entering( SIGNATURE );
        int i = hopList.size();
        TRACE.debugT( SIGNATURE, Categories.HOPLIST_HEADER, "number of hops = "+i );
        TRACE.exiting( SIGNATURE, new Integer(i) );
        return i;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to a get Hop from the hopList.
     */
    public XMBHop getHop(   String _eng,
                                String _engType,
                                String _adapter,
                                String _adapterNamespace ){

        final String SIGNATURE =  "getHop(String, String, String, String)";
        TRACE.entering( SIGNATURE, new Object[]{  _eng,
                                                    _engType,
                                                    _adapter,
                                                  _adapterNamespace } );
        XMBHop hopFromList = null;
        XMBHop thisHop = null;

        // Scans from index 0 and stops at the first match, so the earliest matching hop wins.
        // equals is called on the stored hop's values, so a null argument never matches.
        for( int j=0; j< hopList.size(); j++  ){
            hopFromList = (XMBHop) hopList.get( j );
            if( hopFromList.getEngine().equals( _eng ) &&
            hopFromList.getEngineType().equals(_engType ) &&
            hopFromList.getAdapter().equals(_adapter) &&
                hopFromList.getAdapterNamespace().equals( _adapterNamespace ) ){
                    thisHop=hopFromList;
                    break;
            }
        }// for

        TRACE.exiting( SIGNATURE, thisHop );
        return thisHop;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to a get Hop from the hopList in reversed order.
     */
    public XMBHop getHopReverseOrder(   String _eng,
                                            String _engType,
                                            String _adapter,
                                        String _adapterNamespace ){

        final String SIGNATURE =  "getHopReverseOrder(String, String, String, String)";
        if( TRACE.beLogged(Trace.SEVERITY_PATH) ){
            TRACE.entering( SIGNATURE, new Object[]{  _eng,
                                                        _engType,
                                                        _adapter,
                                                      _adapterNamespace } );
        }
        XMBHop hopFromList = null;
        XMBHop thisHop = null;

        // Scans from the end, so the most recently appended match wins. For the list A, B, A,
        // getHop finds index 0 while this method finds index 2.
        for( int j=(hopList.size()-1); j>=0; j--  ){
           hopFromList = (XMBHop) hopList.get( j );
           if( hopFromList.getEngine().equals( _eng ) &&
                hopFromList.getEngineType().equals(_engType ) &&
                hopFromList.getAdapter().equals(_adapter) &&
                hopFromList.getAdapterNamespace().equals( _adapterNamespace ) ){
                    thisHop=hopFromList;
                    TRACE.debugT(SIGNATURE , Categories.HOPLIST_HEADER,
                 "XMBHop Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' found",
                                            new Object[]{ thisHop.getEngine(),
                                                          thisHop.getEngineType(),
                                                          thisHop.getAdapter(),
                                                          thisHop.getAdapterNamespace()});
                    break;
            }
        }// for

        if( TRACE.beLogged(Trace.SEVERITY_PATH) ){
            TRACE.exiting( SIGNATURE, thisHop );
        }
        return thisHop;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to get the receiver Hop out of the list of Hops.
     */
    public XMBHop getNextHop( XMBHop _hop ){

        final String SIGNATURE = "getNextHop(XMBHop)";
        if( TRACE.beLogged(Trace.SEVERITY_PATH) ){
            TRACE.entering( SIGNATURE, new Object[]{ _hop });
        }

        XMBHop hopFromList = null;
        XMBHop nextHop = null;

        // Finds the first hop matching _hop and returns the element one position before it. With
        // X, Y, Z and _hop matching Y at index 1, the result is X. A null _hop throws
        // NullPointerException as soon as the list has an element.
        for( int j=0; j< hopList.size(); j++ ){
            hopFromList = (XMBHop) hopList.get( j );
            if( hopFromList.getEngine().equals( _hop.getEngine()) &&
                hopFromList.getEngineType().equals(_hop.getEngineType() ) &&
                hopFromList.getAdapter().equals(_hop.getAdapter()) &&
                hopFromList.getAdapterNamespace().equals( _hop.getAdapterNamespace() ) ){

                // A match at index 0 has no predecessor, so the result is null. The result is also
                // null when nothing matches at all.
                if( j > 0 ){
                    nextHop = (XMBHop) hopList.get( j-1 );
                    TRACE.debugT(SIGNATURE , Categories.HOPLIST_HEADER,
                 "XMBHop Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' found",
                                            new Object[]{ nextHop.getEngine(),
                                                          nextHop.getEngineType(),
                                                          nextHop.getAdapter(),
                                                          nextHop.getAdapterNamespace()});
                }
                else{
                    nextHop = null;
                }
                break;
            }// if
        }// for
        if( TRACE.beLogged(Trace.SEVERITY_PATH) ){
            TRACE.exiting( SIGNATURE,nextHop );
        }
       return nextHop;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to get the receiver Hop out of the list of Hops in reversed order.
     */
    public XMBHop getNextHopReverseOrder( XMBHop _hop ){

        final String SIGNATURE = "getNextHopReverseOrder(XMBHop)";
        if( TRACE.beLogged(Trace.SEVERITY_PATH) ){
            TRACE.entering( SIGNATURE, new Object[]{ _hop });
        }

        XMBHop hopFromList = null;
        XMBHop nextHop = null;

        // Same rule as getNextHop, but the match is searched from the end. For A, B, A with _hop
        // equal to A, the match is at index 2 and the result is B, whereas getNextHop matches
        // index 0 and returns null.
        for( int j=(hopList.size() - 1); j>= 0; j-- ){
           hopFromList = (XMBHop) hopList.get( j );
           if( hopFromList.getEngine().equals( _hop.getEngine()) &&
                hopFromList.getEngineType().equals(_hop.getEngineType() ) &&
                hopFromList.getAdapter().equals(_hop.getAdapter()) &&
                hopFromList.getAdapterNamespace().equals( _hop.getAdapterNamespace() ) ){

                // The returned hop is still the one at the lower index. Only the direction of the
                // search for the match is reversed.
                if( j > 0 ){
                    nextHop = (XMBHop) hopList.get( j-1 );
                    TRACE.debugT(SIGNATURE , Categories.HOPLIST_HEADER,
            "XMBHop Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' found",
                                            new Object[]{ nextHop.getEngine(),
                                                          nextHop.getEngineType(),
                                                          nextHop.getAdapter(),
                                                          nextHop.getAdapterNamespace()});
                }
                else{
                    nextHop = null;
                }
                break;
            }// if
        }// for
        if( TRACE.beLogged(Trace.SEVERITY_PATH) ){
            TRACE.exiting( SIGNATURE, nextHop );
        }
        return nextHop;
    }
    // --------------------------------------------------------------------------------------

    /**
     * Method to get the first Hop out of the list of Hops.
     */
    public XMBHop getFirstHop(){

        final String SIGNATURE = "getFirstHop()";
        TRACE.entering( SIGNATURE, new Object[0] );

        XMBHop hopFromList = null;

        // return the first hop if a first hop is existing
        if( hopList.size() > 0 ){
            // Returns null on an empty list. With one hop, this and getLastHop return the same
            // object.
            hopFromList = (XMBHop) hopList.get( 0 );
        }
        TRACE.exiting( SIGNATURE, hopFromList );
        return hopFromList;
    }

    // --------------------------------------------------------------------------------------
    /**
     * Method to get the last Hop out of the list of Hops.
     */
    public XMBHop getLastHop(){

        final String SIGNATURE = "getLastHop()";
        TRACE.entering( SIGNATURE, new Object[0] );

        XMBHop hopFromList = null;
        // return the last if a last hop is existing
        if( hopList.size() > 0 ){
            // size()-1 is only evaluated when the list is non-empty, so index -1 is never
            // requested.
            hopFromList = (XMBHop) hopList.get( (hopList.size()-1) );
        }
        TRACE.exiting( SIGNATURE, hopFromList );
        return hopFromList;
    }

    // --------------------------------------------------------------------------------------
    /**
     * A Hop within the list of Hops of the same type is defined by the content
     * of engine, engineType and Adapter and AdapterNamespace. If a hop with the
     * same content of these fields occurs more than once in the list of Hops then
     * a error occurs. This method looks for those hops wich appear more than one time
     * in the list of hops. If those appear then the indices of both identical hops are
     * saved in a vector wich is handed over back to the calling method.
     */
    public Vector getDoubleHopsIndex(){

        final String SIGNATURE = "getDoubleHopsIndex()";
        TRACE.entering( SIGNATURE, new Object[0] );

        // Filled with index pairs, the lower index first, so the size is always even. Empty means
        // no duplicates.
        Vector doubles = new Vector();
        XMBHop hopFromList = null;
        XMBHop nextHop = null;

        //compare the fields of each
        //hop of the vector with each other hop

        for( int i=0; i< hopList.size()-1;i++ ){
            hopFromList = (XMBHop) hopList.get( i );
            for( int j=i+1; j<hopList.size(); j++ ){
                nextHop = (XMBHop) hopList.get( j );
                if( hopFromList.getEngine().equals( nextHop.getEngine())       &&
                    hopFromList.getEngineType().equals(nextHop.getEngineType())&&
                    hopFromList.getAdapter().equals(nextHop.getAdapter())      &&
                    hopFromList.getAdapterNamespace().equals( nextHop.getAdapterNamespace() ) ){
                    // Each matching pair adds both its indices, so an index can appear several
                    // times. Three equal hops at 0, 1 and 2 give 0,1, 0,2, 1,2, which is six
                    // entries.
                    doubles.addElement( new Integer(i) );
                    doubles.addElement( new Integer(j));
                    TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER,
                        "double Hopsdetected at index {0} and {1}",
                            new Object[]{ new Integer(i), new Integer(j) });
                }
            }//inner for
        }//outer for
        TRACE.exiting( SIGNATURE, doubles );
        return doubles;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to find out if there are double hops in the HopList
     */
    public boolean hasDoubleHops(){

        final String SIGNATURE = "hasDoubleHops()";
        TRACE.entering( SIGNATURE, new Object[0] );

        boolean hasHop = false;
        XMBHop hopFromList = null;
        XMBHop nextHop = null;

        // Uses the same pairwise comparison as getDoubleHopsIndex, so this returns true exactly
        // when that vector would be non-empty.
        for( int i=0; i< hopList.size()-1;i++ ){
            hopFromList = (XMBHop) hopList.get( i );
            for( int j=i+1; j<hopList.size(); j++ ){
                nextHop = (XMBHop) hopList.get( j );
                if( hopFromList.getEngine().equals( nextHop.getEngine())       &&
                    hopFromList.getEngineType().equals(nextHop.getEngineType())&&
                    hopFromList.getAdapter().equals(nextHop.getAdapter())      &&
                    hopFromList.getAdapterNamespace().equals( nextHop.getAdapterNamespace() ) ){
                    // The loops do not stop after the first pair is found, so every pair is still
                    // compared.
                    hasHop = true;
                }
            }//inner for
        }//outer for
        TRACE.exiting( SIGNATURE,new Boolean(hasHop));
        return hasHop;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Method to find out if the first and the last Hop in the hoplist are equal.
     */
    public boolean firstEqualsLastHop(){

        final String SIGNATURE = "firstEqualsLastHop()";
        TRACE.entering( SIGNATURE, new Object[0] );

        boolean equals = false;

        // The hop count is checked first, and && short-circuits, so with zero or one hop the
        // getFirstHop result is never dereferenced and the answer is false. Hops between the first
        // and the last are not examined.
        if( !(numberOfHops()<=1) &&
            getFirstHop().getAdapter().equals(getLastHop().getAdapter()) &&
            getFirstHop().getAdapterNamespace().equals( getLastHop().getAdapterNamespace() )&&
            getFirstHop().getEngine().equals(getLastHop().getEngine()) &&
            getFirstHop().getEngineType().equals(getLastHop().getEngineType())){
            equals = true;
        }
        TRACE.exiting( SIGNATURE, new Boolean(equals) );
        return equals;
    }
    // --------------------------------------------------------------------------------------
    /**
     * Calls marshal of list member Objects, and marshals the Hop list root element.
     * @see com.sap.aii.af.sdk.xi.mo.ItemObject
     * @exception IOException From input/output operation
     */
    @Override
    public void marshal( XMLWriter _writer ) throws IOException {

        final String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering( SIGNATURE, new Object[]{_writer} );

        // Preparations to handle different prefixes which might be used for NSURIs
        String soapprefix;
        boolean soapnsdecl;
        String soappf;
        String xmbprefix;
        boolean xmbnsdecl;
        String xmbpf;
        Enumeration e;

        // Reuses a prefix the writer already has bound for the SOAP envelope namespace. If none is
        // bound, it falls back to "SOAP" and declares that namespace on this element.
        soapprefix = _writer.mapNamespaceURIToPrefix( "http://schemas.xmlsoap.org/soap/envelope/" );
        soapnsdecl = false;
        if( soapprefix == null ){
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        // An empty prefix means the namespace is the default one, so names are written without a
        // colon. For example, "SOAP" yields "SOAP:mustUnderstand", and "" yields "mustUnderstand".
        soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;

        // The same lookup is done for the HopList namespace, falling back to "sap" with its own
        // declaration. For example, a writer that has already bound NSURI to "ns0" produces
        // "ns0:HopList".
        xmbprefix = _writer.mapNamespaceURIToPrefix( NSURI );
        xmbnsdecl = false;
        if( xmbprefix == null ){
            xmbprefix = "sap";
            xmbnsdecl = true;
        }
        xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;

        // The namespace declarations and header attributes below must follow startElement and come
        // before any hop is written, so that they land on the HopList element itself.
        _writer.startElement( xmbpf + "HopList" );
        if( soapnsdecl )
            _writer.attribute( (soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns"),
                    "http://schemas.xmlsoap.org/soap/envelope/" );
        if( xmbnsdecl )
            _writer.attribute( (xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns"),
                    NSURI );
        // mustUnderstand is written as "1" only when it is set, and actor only when it is
        // non-null. encodingStyle is not written.
        if( mustUnderstand )
            _writer.attribute( soappf + "mustUnderstand", "1" );
        if( actor != null )
            _writer.attribute( soappf + "actor", actor );

        // Hops are written in list order, so a later unmarshal rebuilds the same index positions.
        e = hopList.elements();
        while( e.hasMoreElements() ){
            XMBHop hop = (XMBHop) e.nextElement();
            hop.marshal( _writer );
        }
        _writer.endElement( xmbpf + "HopList" );
        TRACE.exiting( SIGNATURE);
    }
    // --------------------------------------------------------------------------------------
    /**
     * Unmarshals the Hop list root element and its Hop elements into
     * SAP Exchange Infrastructure Adapter Development Kit JAVA data objects.
     * @param _scanner object of type XMLScanner
     * @exception XMLScanException  from parse exceptions
     */
    @Override
    public void unmarshal( XMLScanner _scanner ) throws XMLScanException {

        final String SIGNATURE = "unmarshal(XMLScanner)";
        TRACE.entering( SIGNATURE, new Object[]{_scanner} );
        XMBHop hop;
        XMLScanner.AttributeSet     attrs;
        int     ai;
        String  ansuri;
        String  alcname;
        String  avalue;

        // The scanner must be positioned on the HopList start tag. Otherwise an error is traced
        // and parsing stops with XMLScanException.
        if( ! _scanner.atStartElement( NSURI, LCNAME ) ){
            TRACE.errorT(   SIGNATURE, Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML"
                                    +" Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb."
                                    +" Action: Please contact SAP Support and provide the trace file."
                    );
            TRACE.errorT( SIGNATURE, "<sap:HopList> --- cannot open root element");
            throw new XMLScanException( "scanner not at start element" );
        }
        attrs = _scanner.getAttributes();
        for ( ai=0; ai < attrs.size(); ai++ ){
            ansuri = attrs.getNSURI(ai);
            alcname = attrs.getLCName(ai);
            avalue = attrs.getValue(ai);
            // Attributes with no namespace or with the HopList namespace are skipped. In the SOAP
            // envelope namespace only mustUnderstand is read, and any other attribute there,
            // including actor, is ignored.
            if ((ansuri.equals(""))||(ansuri.equals(NSURI))){
                continue;
            }
            else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")){
                if (alcname.equals("mustUnderstand")){
                    // Any value other than "1", such as "true", leaves mustUnderstand false.
                    mustUnderstand = (avalue.equals("1"));
                    continue;
                }
            }
        }
        // Moves past the HopList start tag so that the loop sees the first child element.
        _scanner.next();
        // The loop ends only when the scanner is no longer at a Hop start element, so it depends
        // on XMBHop.unmarshal moving the scanner forward.
        while( _scanner.atStartElement( NSURI, "Hop" ) ) {
            hop = new XMBHop();
            hop.unmarshal(_scanner);
            // Hops are appended to whatever the list already holds rather than replacing it.
            hopList.addElement( hop );
        }
        // After the hops, only the HopList end tag is accepted, so any other child element makes
        // parsing fail here.
        if( ! _scanner.takeEndElement( NSURI, "HopList" ) ){
            TRACE.errorT(   SIGNATURE, Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML"
                                    +" Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb."
                                    +" Action: Please contact SAP Support and provide the trace file."
            );
            TRACE.errorT(SIGNATURE, "<sap:HopList>: cannot close the root element");
            throw new XMLScanException( "Unexpected element in <SAP:HopList>" );
        }
        TRACE.exiting( SIGNATURE );
    }
    // --------------------------------------------------------------------------------------
    /**
     * method to clone an XMBHopListHeader
     */
     @Override
     public synchronized Object clone(){

         // The public constructor sets the namespace, local name and prefix. Its fresh list is
         // then replaced at the next assignment.
         XMBHopListHeader o = new XMBHopListHeader();
         o.mustUnderstand = this.mustUnderstand;
         o.actor = this.actor;
         o.encodingStyle = this.encodingStyle;
         // The copy gets its own Vector, and each hop is cloned into it in order, so adding hops
         // to the copy leaves this list unchanged.
         o.hopList = new Vector();

         for( int i=0; i<this.hopList.size(); i++  ){
             o.hopList.add( ((XMBHop)this.hopList.get(i)).clone() );
         }
         return o;
    }
}
