package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <P>The instances of <code>XMBHopListHeader</code> represent the <b>sap:HopList</b> SOAP header element
 *    in an XML message.</P>
 * <P>To serialize an <code>XMBHopListheader</code> to an XML message, the <code>marshal()</code> method can be used. 
 *    To rebuild an <code>XMBHopListheader</code> from a XML tokenized message, the <code>unmarshal()</code> method should be used.</P>
 * <P>To create many instances of <code>XMBHopList</code> header types, one can simply use the <code>clone()</code> method.</P>

 * <P>This class also provides some helper methods.</P>
 */
public class XMBHopListHeader extends ItemObject implements Cloneable{

	
	/**
	 * Hop object list.
	 */
	 private Vector hopList = new Vector();
	
	
  /**Version ID*/
  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBHopListHeader.java#1 $";

  /**Trace variable for the class*/
  private static final Trace TRACE = new Trace(VERSION_ID);
    
  /**Name Space*/
  public static String NSURI 	= "http://sap.com/xi/XI/Message/30";

  /**Local Name*/
  public static String LCNAME 	= "HopList";

  /**Prefix used by default for the Name Space*/
  public static String PREFIX 	= "sap";
  
    /**
  * Constructor. Builds an empty XMBHopListHeader object.
  * <P>The instances of <code>XMBHopListHeader</code> represent the sap:HopList SOAP header element 
  *    in an XML message. The XMBHopList can contain one or many XMBHop objects.</P>
  */  
  public XMBHopListHeader()
  { 
    super(NSURI, LCNAME, PREFIX); 
  }//Constructor
  
  /**
   * Creates a <code>XMBHopListHeader </code> object containing the given hop.
   * @param hop hop to be added to the list
   */
  XMBHopListHeader(XMBHop hop)
  {
    setHopList(hop);

  }
  
  
  /**
   * Create an XMBHop object with specified properties and return it.
   *
   * @param timeStamp String
   * @param wasRead boolean
   * @param engine String
   * @param type String
   * @param adapter String
   * @param namespace String
   * @param messageId IGUID
   * @return XMBHop
   */
      public XMBHop createHop( String  timeStamp, boolean wasRead , String engine, String type, String adapter, String namespace, IGUID messageId)
      {
          final String SIGNATURE = "createHop(String, boolean, String, String, String, String, IGUID";
          TRACE.entering(SIGNATURE, new Object[]{timeStamp , new Boolean(wasRead) , engine , type, adapter, namespace, messageId} );

          XMBHop hop = new XMBHop(timeStamp ,wasRead , engine , type, adapter, namespace, messageId);

          TRACE.exiting(SIGNATURE, hop);

          return hop;

    }

    /**
        * set the hopList contained in this XMBHopListHeader. Add a hop to the list if it hasn't already been set
        * @param hop hop to be added
        */
     public void setHopList(XMBHop hop)
     {
      String SIGNATURE = "setHopList(XMBHop)";
      TRACE.entering(SIGNATURE, new Object[]{hop});

      // A hop is stored only when the list is empty. Otherwise the call does nothing, and it never
      // replaces an existing hop. Use addHop to append.
      if(hopList.isEmpty()){
        hopList.addElement(hop);
      }

      TRACE.exiting(SIGNATURE);
    }
   
      /**
       * adds a hop to the hop list; a null hop is ignored
       *
       * @param hop XMBHop to be added to the list
       */
      public void addHop(XMBHop hop){
          final String SIGNATURE = "addHop(XMBHop)";
          TRACE.entering(SIGNATURE, new Object[]{hop} );

          // Null hops are never stored by addHop, but setHopList does not check for null.
          if(hop != null){
                hopList.addElement(hop);
          TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER, "XMBHop with Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' added to the XMBHopList", new Object[]{hop.getEngine(),hop.getEngineType(),hop.getAdapter(),hop.getAdapterNamespace()} );
        }
         TRACE.exiting(SIGNATURE);

    }
    /**
     * returns a hop object contained in the hopList
     *
     * @param index int
     * @return XMBHop
     */
        public XMBHop getHop(int index) {
            final String SIGNATURE = "getHop(int)";
            TRACE.entering(SIGNATURE, new Object[]{new Integer(index)} );

            int i = numberOfHops();
        // Only the upper bound is checked, so an index at or past the size returns null. A
        // negative index still goes to Vector.elementAt, which throws
        // ArrayIndexOutOfBoundsException.
        if(index<i)
        {
            XMBHop h =  (XMBHop) hopList.elementAt(index);
                        TRACE.exiting(SIGNATURE, h);
            return h;
        }
        else
        {
                        TRACE.exiting(SIGNATURE, null);
                        return null;
                }
    }
     /**
      * returns the number of hops in the HopList
      *
      * @return int
      */
          public int numberOfHops() {
              final String SIGNATURE = "numberOfHops()";
              TRACE.entering(SIGNATURE);

              int i = hopList.size();
              TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER, "number of hops = " + i);
              TRACE.exiting(SIGNATURE, new Integer(i));

              return i;
      }
/**
  * Returns the first hop in the list matching the input parameters.
  *
  * @param  engineName
  * @param  engineType
  * @param  adapter
  * @param  adapterNamespace
  * @return XMBHop
  */
    public XMBHop getHop(String engineName, String engineType, String adapter, String adapterNamespace)
  {
      final String SIGNATURE = "getHop(String, String, String, String)";
      TRACE.entering(SIGNATURE, new Object[]{engineName, engineType, adapter, adapterNamespace} );

      XMBHop hopFromList = null , thisHop = null;

      // Hops are compared field by field with equals, so every listed hop must have non-null
      // engine, engine type, adapter and adapter namespace. Null arguments just fail to match. The
      // first match in list order wins.
      for(int j=0;j<hopList.size();j++)
      {
         hopFromList = (XMBHop)hopList.get(j);
         if((hopFromList.getEngine()           .equals(engineName))
          && (hopFromList.getEngineType()      .equals(engineType))
          && (hopFromList.getAdapter()         .equals(adapter))
          && (hopFromList.getAdapterNamespace().equals(adapterNamespace)))
         {
              thisHop = hopFromList;
              break;
          }
      }
      TRACE.exiting(SIGNATURE, thisHop);
      return thisHop;
  }

  /**
   * Returns the hop with the requested engine, engineType, adapter, adapterNS from the list of hops in the last to first order of hops.
   *
   * @param engineName String
   * @param engineType String
   * @param adapter String
   * @param adapterNamespace String
   * @return XMBHop
   */
    public XMBHop getHopReverseOrder(String engineName, String engineType, String adapter, String adapterNamespace)
    {
        final String SIGNATURE = "getHopReverseOrder(String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[]{engineName, engineType, adapter, adapterNamespace} );
        
        XMBHop hopFromList = null , thisHop = null;

        // This scans from the last hop back to index 0 and returns the most recently appended
        // match.
        for(int j=hopList.size()-1;j>=0;j--){
            hopFromList = (XMBHop)hopList.get(j);
            if((hopFromList.getEngine().equals(engineName))&&(hopFromList.getEngineType().equals(engineType))&&(hopFromList.getAdapter().equals(adapter))&&(hopFromList.getAdapterNamespace().equals(adapterNamespace))){
                thisHop = hopFromList;
                TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER, "XMBHop Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' found", new Object[]{thisHop.getEngine(),thisHop.getEngineType(),thisHop.getAdapter(),thisHop.getAdapterNamespace()} );
                break;
            }
        }
        TRACE.exiting(SIGNATURE, thisHop);
        return thisHop;

    }

  /**
   * Returns the hop in the list immediately preceding the first hop matching the specified hop,
   * or null if there is none.
   *
   * @param hop XMBHop
   * @return XMBHop
   */
     public XMBHop getNextHop(XMBHop hop) {
    // The result is the hop at index j-1, which comes before the first match in list order, not
    // after it. A match at index 0, or no match at all, returns null. The hop argument must not be
    // null, since its getters are called on every pass.
    final String SIGNATURE = "getNextHop(XMBHop)";
    TRACE.entering(SIGNATURE, new Object[]{hop});
    
    XMBHop hopFromList = null , nextHop = null;
    
    for(int j=0;j<hopList.size();j++){
        hopFromList = (XMBHop)hopList.get(j);
        if((hopFromList.getEngine().equals(hop.getEngine()))&&(hopFromList.getEngineType().equals(hop.getEngineType()))&&(hopFromList.getAdapter().equals(hop.getAdapter()))&&(hopFromList.getAdapterNamespace().equals(hop.getAdapterNamespace()))){
            if(j>0){
                nextHop = (XMBHop) hopList.get(j-1);
                TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER, "XMBHop Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' found", new Object[]{nextHop.getEngine(),nextHop.getEngineType(),nextHop.getAdapter(),nextHop.getAdapterNamespace()} );

            }
            else{
                nextHop = null;
            }
             break;
        }
    }
     TRACE.exiting(SIGNATURE, nextHop);
          return nextHop;

  }//getNextHop()
  
  /**
   * Returns the hop in the list immediately preceding the last hop matching the specified hop,
   * or null if there is none.
   *
   * @param hop XMBHop
   * @return XMBHop
   */
   public XMBHop getNextHopReverseOrder(XMBHop hop) {
      // This works like getNextHop but scans from the end, so the match is the last one in the
      // list. The returned hop is still the one at index j-1 of that match.
      final String SIGNATURE = "getNextHopReverseOrder(XMBHop)";
      TRACE.entering(SIGNATURE, new Object[]{hop});
    
      XMBHop hopFromList = null , nextHop = null;

      for(int j=hopList.size()-1;j>=0;j--){
          hopFromList = (XMBHop)hopList.get(j);
          if((hopFromList.getEngine().equals(hop.getEngine()))&&(hopFromList.getEngineType().equals(hop.getEngineType()))&&(hopFromList.getAdapter().equals(hop.getAdapter()))&&(hopFromList.getAdapterNamespace().equals(hop.getAdapterNamespace()))){
              if(j>0){
                  nextHop = (XMBHop)hopList.get(j-1);
                  TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER, "XMBHop Engine Name ''{0}'' Type ''{1}'' Interface ''{2}'' NameSpace ''{3}'' found", new Object[]{nextHop.getEngine(),nextHop.getEngineType(),nextHop.getAdapter(),nextHop.getAdapterNamespace()} );
              }
              else{
                  nextHop = null;
              }
               break;
          }
      }
        TRACE.exiting(SIGNATURE, nextHop);
        return nextHop;

  }//getNextHopReverseOrder()
  
  /**
   * Returns the first hop in the list of hops.
   * @return XMBHop
   */
    public XMBHop getFirstHop()  {
        final String SIGNATURE = "getFirstHop()";
        TRACE.entering(SIGNATURE, new Object[0]);

        XMBHop hopFromList = null;
        // An empty list returns null rather than throwing.
        if(hopList.size()>0)
        {
            hopFromList = (XMBHop)hopList.get(0);
        }

        TRACE.exiting(SIGNATURE, hopFromList);
      
      return hopFromList;

  }//getFirstHop()
  

  /**
   * Returns the last hop in the list of hops.
   * @return XMBHop
   */
    public XMBHop getLastHop()
  {
    final String SIGNATURE = "getLastHop()";
    TRACE.entering(SIGNATURE, new Object[0]);

      XMBHop hopFromList = null;
      // An empty list returns null. Otherwise this is the most recently appended hop.
      if(hopList.size()>0)
      {
        hopFromList = (XMBHop)hopList.get(hopList.size()-1);
      }
    

    TRACE.exiting(SIGNATURE, hopFromList);

    return hopFromList;
  }//getLastHop()
  
   /**
    * Returns a Vector of Integer index of the hops where hops with same values exist.
    * @return Vector
    */
      public Vector getDoubleHopsIndex()
        {
            final String SIGNATURE = "getDoubleHopsIndex()";
            TRACE.entering(SIGNATURE, new Object[0]);

            Vector doubles = new Vector();
            XMBHop hopFromList = null , nextHop = null;

            // Every pair (i, j) with i < j that matches on engine, engine type, adapter and
            // adapter namespace adds both indexes, so an index can appear more than once. For hops
            // A, B, A, A the result is 0,2, 0,3, 2,3. An empty or one-hop list skips the loop and
            // returns an empty Vector.
            for(int i = 0; i < hopList.size()-1; i ++)
            {
               hopFromList = (XMBHop) hopList.get(i);
               for(int j=i+1;j< hopList.size();j++){
                     nextHop = (XMBHop) hopList.get(j);
                       if((hopFromList.getEngine() .equals(nextHop.getEngine()))
                        &&(hopFromList.getEngineType().equals(nextHop.getEngineType()))	
                        &&(hopFromList.getAdapter() .equals(nextHop.getAdapter()))
                        &&(hopFromList.getAdapterNamespace().equals(nextHop.getAdapterNamespace())))
                                {
                                    // Two entries are added per matching pair, so callers read the
                                    // Vector two entries at a time.
                                    doubles.addElement(new Integer(i));
                                    doubles.addElement(new Integer(j));
                                    TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER, "double Hopsdetected at index {0} and {1}", new Object[]{new Integer(i),new Integer(j)} );

                             } //Hop == nextHop
                 }//nextHop comparison Loop

            }//for:Hop comparison Loop

            TRACE.exiting(SIGNATURE, doubles);

            return doubles;

    } //getDoubleHopsIndex

  /**
	 * Checks if the hopList contains duplicate Hops.
	 * @return boolean true if duplicate hops exist
	 */
	  public boolean hasDoubleHops()
	{
            final String SIGNATURE = "hasDoubleHops()";
            TRACE.entering(SIGNATURE, new Object[0]);

            boolean hasHop = false;
            XMBHop hopFromList = null , nextHop = null;

            // This uses the same four-field match as getDoubleHopsIndex. The result is true when
            // at least one pair matches, and false for zero or one hop.
            for(int i = 0; i < hopList.size()-1; i ++)
            {
               hopFromList = (XMBHop) hopList.get(i);
               for(int j=i+1;j< hopList.size();j++){
                     nextHop = (XMBHop) hopList.get(j);
                       if(   (hopFromList.getEngine() .equals(nextHop.getEngine()))
                          && (hopFromList.getEngineType().equals(nextHop.getEngineType()))
                          && (hopFromList.getAdapter() .equals(nextHop.getAdapter()))
                          && (hopFromList.getAdapterNamespace().equals(nextHop.getAdapterNamespace())))
                                {
                                    hasHop = true;
                             } //Hop == nextHop
                 }//nextHop comparison Loop

             }//for:Hop comparison Loop

        TRACE.exiting(SIGNATURE, new Boolean(hasHop));

        return hasHop;
  }
  
  /**
   * Checks if the first hop in the list is the same as the last hop. This will return true
   * only if the first and last hops are the same and there are multiple hops in the list,
   * ie number of hops is greater than one.
   * @return true if first and last hops are equal and there are multiple hops
   */
    public boolean firstEqualsLastHop(){
      final String SIGNATURE = "firstEqualsLastHop()";
      TRACE.entering(SIGNATURE, new Object[0]);
      
      boolean equals = false;
      // The size check must come first. With zero hops, getFirstHop and getLastHop return null,
      // and with one hop both are the same element, which would always compare equal.
      if( (numberOfHops()>1)&&
          (getFirstHop().getAdapter()            .equals(getLastHop().getAdapter()))&& 
          (getFirstHop().getAdapterNamespace()   .equals(getLastHop().getAdapterNamespace()))&&
          (getFirstHop().getEngine()          .equals(getLastHop().getEngine()))&&
          (getFirstHop().getEngineType()      .equals(getLastHop().getEngineType()))){
             equals = true;
          }
                        
          TRACE.exiting(SIGNATURE, new Boolean(equals));
          return equals;
  }


     /**
   * <P>Serialize to an XML message what the <code>XMBHopListHeader</code> contains
   *      (header elements, childrens and attributes). </P>
   * @param writer the writer of XML document
   * @exception  IOException if the writing fails.
   */
    public void marshal(XMLWriter writer) throws IOException {

        String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering(SIGNATURE,new Object[] {writer});

        // If the writer has no prefix bound for the SOAP envelope namespace, the prefix "SOAP" is
        // used and declared on this element. An empty prefix means the default namespace, so no
        // colon is added.
        String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
        boolean soapnsdecl = false;
        if(soapprefix == null) {
          soapprefix = "SOAP";
          soapnsdecl = true;
        }
        String soappf = soapprefix.length()>0? soapprefix + ":" : soapprefix;

        // The same fallback applies to the header's own namespace, using "sap". This literal is
        // separate from PREFIX, which only goes to the superclass.
        String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean xmbnsdecl = false;
        if(xmbprefix == null) {
          xmbprefix = "sap";
          xmbnsdecl = true;
        }
        String xmbpf = xmbprefix.length()>0? xmbprefix + ":" : xmbprefix;

        writer.startElement(xmbpf + "HopList");

        if( soapnsdecl ) writer.attribute((soapprefix.length()>0? "xmlns:" + soapprefix : "xmlns"), "http://schemas.xmlsoap.org/soap/envelope/");
        if( xmbnsdecl ) writer.attribute((xmbprefix.length()>0 ? "xmlns:" + xmbprefix : "xmlns"), NSURI);
        if( mustUnderstand ) writer.attribute(soappf + "mustUnderstand", "1");
        if( actor != null ) writer.attribute(soappf + "actor", actor);

        Enumeration e = hopList.elements();
        while(e.hasMoreElements()){
            XMBHop hop= (XMBHop) e.nextElement();
            hop.marshal(writer);
        }

        writer.endElement(xmbpf + "HopList");

        TRACE.exiting(SIGNATURE);

    }     

    
  /**
   * <P>Reconstruct an <code>XMBHopListHeader</code> from an XML message.</P>
   * <P>The header elements are reconstructed (header namespace prefix, header elements, childrens and attributes). </P>
   * @param scanner the XML document scanner
   * @exception  XMLScanException if the parsing fails.
   */
   public void unmarshal(XMLScanner scanner) throws XMLScanException {

       String SIGNATURE = "unmarshal(XMLScanner)";
       TRACE.entering(SIGNATURE, new Object[]{scanner});

       if(!scanner.atStartElement(NSURI, LCNAME)){
           TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");

           TRACE.errorT(SIGNATURE, "<sap:HopList> --- cannot open root element");
           throw new XMLScanException("scanner not at start element");
       }

       XMLScanner.AttributeSet attrs = scanner.getAttributes();

       for(int ai=0; ai<attrs.size(); ai++) {
           String ansuri = attrs.getNSURI(ai);
           String alcname = attrs.getLCName(ai);
           String avalue = attrs.getValue(ai);
           // Attributes with no namespace or the HopList namespace are skipped. Of the SOAP
           // envelope attributes, only mustUnderstand is read.
           if(!(ansuri.equals("") || ansuri.equals(NSURI))) {
               if(ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
                   if(alcname.equals("mustUnderstand")) {
                       // Only the literal value "1" sets mustUnderstand; any other value, "true"
                       // included, clears it.
                       mustUnderstand = avalue.equals("1");
                     }
                       //ignore soap:actor
                 }
           }
       }//for

       //Children
       scanner.next();
       // Each XMBHop.unmarshal call has to move the scanner past its own Hop element, or this loop
       // would never end. Parsed hops are appended to whatever the list already holds; the list is
       // not cleared first.
       while(scanner.atStartElement(NSURI, "Hop")){

           XMBHop hop = new XMBHop();
           hop.unmarshal(scanner);
           hopList.addElement(hop);

       }//while
       // Any element other than a Hop ends the loop, so an unexpected child shows up here as a
       // failure to close HopList.
       if(!scanner.takeEndElement(NSURI, "HopList")){
           TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
               TRACE.errorT(SIGNATURE, "<sap:HopList>: cannot close the root element");
            throw new XMLScanException("Unexpected element in <SAP:HopList>");
       }
       TRACE.exiting(SIGNATURE);

    }
   
   /**
    * Returns a clone of this instance
    */
   public synchronized Object clone() {
        // A fresh instance is built instead of calling super.clone, so only the fields copied
        // below carry over to the clone.
        XMBHopListHeader o = new XMBHopListHeader();
        o.mustUnderstand = this.mustUnderstand;
        o.actor = this.actor;
        o.encodingStyle = this.encodingStyle;

        // Vector.clone copies the list but not its elements, so the clone and this header share
        // the same XMBHop objects. Adding or removing hops in one list leaves the other alone, but
        // changing a hop's fields is seen by both.
        o.hopList = (Vector) this.hopList.clone();
        
        return o;
    }

  
}//XMBHopListHeader
