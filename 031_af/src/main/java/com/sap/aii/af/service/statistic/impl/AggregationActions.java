package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>Defines an aggregation action with its name, GUI labels and attributes.<p>
 * 
 * <p>(Example "MONITOR").<p>
 * 
 * @version                 $Revision: #1 $
 */

public class AggregationActions extends XMLMarshallableObject {

    //
    // Static attributes.
    //

    /**
     * Ensures version compatibility. <br/>
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationActions.java#1 $";

    /**
     * Indicates the trace. <br/>
     */
    private static final Trace TRACE = new Trace( VERSION_ID );       

    /**
     * Constant value. <br/>
     */
    public static final String ACTION_MONITOR = "MONITOR";
      
    /**
     * Constant value. <br/>
     */
    public static final String ACTION_CANCEL = "CANCEL";
      
    /**
     * Constant value. <br/>
     */
    public static final String ACTION_RESTART = "RESTART";
  
    /**
     * Constant value for the supported actions. <br/> 
     */    
    public static final String[] ACTIONS = {
        ACTION_MONITOR, 
        ACTION_CANCEL,
        ACTION_RESTART
        };

    /**
     * Constant value. <br/>
     */  
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * Constant value. <br/>
     */    
    public static final String LCNAME= "AggregationActions";

    /**
     * Constant value. <br/>
     */    
    public static final String PREFIX= "sap";

    /**
     * Indicates the name of the aggregation action.<br/>
     */  
    private Name eName 							= null;	

    /**
     * Indicates the action label.<br/>
     */  
    private GuiLabels eGuiLabels 				= null;  

    /**
     * Indicates the attributes.<br/>
     */  
    private Vector eAttributes 					= new Vector();  
    
    //
    // Implements abstract methods.
    //

    /**
     * Reads the content.
     * @param aXMLScanner						The current {@link XMLScanner}
     * @throws XMLScanException
     */
    protected void readContent( XMLScanner aXMLScanner ) throws XMLScanException {
        
        // Name and GuiLabels keep the last occurrence, while every Attribute is added. Any other
        // child is rejected.
        while( aXMLScanner.atEndElement() == false ) {
            if( aXMLScanner.atStartElement( nsuri, "Name" ) ) {            
                eName = new Name( nsuri, "Name", "sap" );
                eName.unmarshal( aXMLScanner );
            }
            else if( aXMLScanner.atStartElement( nsuri, "GuiLabels" ) ) {
                eGuiLabels = new GuiLabels( nsuri, "GuiLabels", "sap" );
                eGuiLabels.unmarshal( aXMLScanner );
            }
            else if( aXMLScanner.atStartElement( nsuri, "Attribute" ) ) {            
                Attribute _eAttribute = new Attribute( nsuri, "Attribute", "sap" );
                _eAttribute.unmarshal( aXMLScanner );
                eAttributes.addElement( _eAttribute );
             }
             else {
                throw new XMLScanException( "Unexpected content in AggregationActions" );
             }
        }
    }
    
    /**
     * Writes the content.
     * @param aXMLWriter						The current {@link XMLWriter}
     * @throws IOException
     */
    protected void writeContent( XMLWriter aXMLWriter ) throws IOException {
      if( eName != null ) {
        eName.marshal( aXMLWriter );
      }
      if( eGuiLabels != null ) {
        eGuiLabels.marshal( aXMLWriter );
      }
      if( eAttributes != null ) {
        // Attributes are written after Name and GuiLabels, in the order they were read or added,
        // so a marshal and unmarshal round trip keeps the order.
        for( int i = 0; i < eAttributes.size(); i++ ) {
            Attribute _eAttribute = (Attribute) eAttributes.elementAt( i );
            _eAttribute.marshal( aXMLWriter );
        }
      }
    }

    /**
     * Returns the name.<br/>
     * @return						The current {@link Name}.
     */
    public Name getName(){
        return this.eName;
    }
    
    /**
     * Sets the name.<br/>
     * @param name						The current {@link Name}.
     */
    public void setName( Name name ){
        if( name != null ) {
            this.eName = name;
        }
    }
      
    /**
     * Returns the GUI labels.<br/>
     * @return						The current {@link GuiLabels}.
     */
    public GuiLabels getGuiLabels(){
        return this.eGuiLabels;
    }
    
    /**
     * Sets the GUI labels.<br/>
     * @param labels					The current {@link GuiLabels}.
   */
    public void setGuiLabels( GuiLabels labels ){
        if( labels!= null ) {
            this.eGuiLabels = labels;
        }
    }
    
    /**
     * Returns the label for the current {@link Locale}.<br/>
     * @param locale						The current {@link Locale}.
     * @return								The current label.
     */
    public String getGuiLabel( Locale locale ) {
        
      final String SIGNATURE = "AggregationActions: getGuiLabel( Locale )";
      
      ResourceBundle rb = null;
      
      String  message = null;
      
      // A null locale falls back to English.
      if( locale == null ) {
        locale = Locale.ENGLISH;
      }    
      
      // With no GuiLabels, the plain name value is the label; when the name is also missing, the
      // result is null.
      if( getGuiLabels() == null ) {
        if( getName() != null ) {
            return getName().getValue();
        }
        else {
            return null;
        }
      }
      
      // A resource id needs a dot after its first character: "a.b.Key" splits into bundle "a.b"
      // and key "Key". An id such as ".x" or one without any dot skips the bundle and uses the
      // inline labels.
      if( getGuiLabels().getResourceId() != null && getGuiLabels().getResourceId().lastIndexOf( '.' ) > 0 ) {
        
        if(  getGuiLabels().getResourceId().lastIndexOf( '.' ) > 0 ) {
          String resource = getGuiLabels().getResourceId().substring( 0, getGuiLabels().getResourceId().lastIndexOf( '.' ) );
          String key = getGuiLabels().getResourceId().substring( getGuiLabels().getResourceId().lastIndexOf( '.' ) + 1 );
          
          try {
          
            try {  
            
              // The bundle is loaded through the thread's context class loader. A missing bundle
              // is only traced, after which the key text is returned.
              rb = ResourceBundle.getBundle( resource, locale, Thread.currentThread().getContextClassLoader() );
                          
            }
            catch ( MissingResourceException e ) 
            {
              TRACE.catching( SIGNATURE, e );
              TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.", new Object[] { resource } );
              ViewException ex = new ViewException( "Couldn't get resource bundle: " + resource + ". " + e.toString(), e );
              TRACE.throwing( SIGNATURE, ex );
            }
          
            if( rb != null ) {
            
              try {
                message = rb.getString( key );
              }
              catch ( MissingResourceException e ) 
              {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.",
                              new Object[] { key, resource } );
                // The exception is built for tracing and never thrown; on a missing key, message
                // stays null.
                ViewException ex = new ViewException( "Couldn't get resource key: " +
                          key + " from resource bundle: " + resource +
                          ". " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
              }
            }
          }
          catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() } );
            ViewException ex = new ViewException( "Exception: " + e.toString(), e );
            TRACE.throwing( SIGNATURE, ex );
          }
          
          if( message != null ) {
            return message;
          }
          else {
            TRACE.debugT( SIGNATURE, "The error message was null!" );   
            // The key is never null at this point, so a failed lookup returns the raw key and the
            // name fallback below is never reached from this path.
            if( key != null ) {
              return key;
            }
          }
        }
        if( getName() != null ) {
          return getName().getValue();
        }
        else {
          return null;
        }
      }
        
      Label[] aLabel = getGuiLabels().getLabels();
      
      if( aLabel == null ) {
       return null;
      }
      else if( aLabel.length==0 ) {
       return null;
      }
      for( int i = 0; i < aLabel.length; i++ ) {
      
        // Only the language is compared, ignoring case, so "de_CH" matches a label marked "de".
        // The first match wins.
        if( locale.getLanguage().equalsIgnoreCase( aLabel[i].getLanguage() ) ) {
            return aLabel[i].getValue();
        }
      }
      // When no language matches, the first label is used as the default.
      return aLabel[0].getValue();
    }    
    
    /**
     * Returns the attributes.<br/>
     * @return						An array of {@link Attribute}.
     */
    public Attribute[] getAttributes(){
        
      if( eAttributes == null ) {
        return null;
      }
      // Returns null instead of an empty array when there are no attributes. Each call returns a
      // new array, though the Attribute objects in it are shared.
      if( eAttributes.isEmpty() ) {
        return null;
      }    
        
      Attribute[] _aAttribute = new Attribute[ eAttributes.size() ];
      System.arraycopy( eAttributes.toArray(), 0, _aAttribute, 0, eAttributes.size() );
        
      return _aAttribute;
    }    
    
    /**
     * Adds the attributes.<br/>
     * @param aAttribute					An array of {@link Attribute}.
     */
    public void setAttributes( Attribute[] aAttribute ){
        
      // Adds to the existing attributes rather than replacing them, and null entries in the array
      // are added as they are.
      if( aAttribute != null ) {
        if( eAttributes == null ) {
          eAttributes = new Vector();
        }
        for( int i = 0; i < aAttribute.length; i++ ) {
          eAttributes.add( aAttribute[ i ] );
        }
      }
    }
   
    /**
     * Checks whether the referenced attribute is supported or not.<br/>
     * @param iAttribute					The current {@link IAttribute} that has to be checked.
     * @return								A flag that indicates whether the current {@link IAttribute}
     * 										is supported or not.
     */
    public static boolean isValidAction( IAttribute iAttribute ) {
        
      final String SIGNATURE = "AggregationActions: isValidAction( IAttribute )";
      
      TRACE.debugT( SIGNATURE, "Entered with IAttribute: {0}.",
                    new Object[] { iAttribute } );
      
      if( iAttribute == null ) {
          return false;
      }
      
      for (int i=0; i < ACTIONS.length; i++){
        // The comparison is exact and case-sensitive against MONITOR, CANCEL and RESTART; a null
        // attribute name gives false.
        if(ACTIONS[i].equals( iAttribute.getIAttributeName())){
            return true;
        }
      }
      
      return false;
    }
    
    //
    // Overrides class Object.
    //
    
    /**
     * Returns the {@link String} representation.
     * @return					A {@link String} representation
     * @see                     java.lang.Object#toString()
     */
    public String toString() {
        return 
          "Name: " + eName + "\r\n" +
          "GuiLabels: " + eGuiLabels + "\r\n" +
          "Attributes: " + eAttributes;
    }
    
    //
    // Constructor of the current class
    //
    
    /**
     * Setups a new {@link AggregationActions}.<br/>
     */
    protected AggregationActions(){
        this( NSURI, LCNAME, PREFIX );
    }
    
    /**
     * Setups a specific {@link AggregationActions}.<br/>
 	 * @param nsuri       				The NSURI
	 * @param lcname      				The lcname
	 * @param prefix      					The prefix
	 */
    protected AggregationActions( String nsuri, String lcname, String prefix ){
        super( nsuri, lcname, prefix );
    }
}
