package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyListener;
import com.sap.aii.ib.bom.gen.property.PropertyPersistUtil;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.property.PropertySerializationService;
import com.sap.aii.ib.core.serialization.mapping.SerializationUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Util class for accessing property sets in a mapping object. The property set of request programs
 * are identified via the following keys: "Request#", "Response#", and "Fault#" . The # sign is
 * replace by the number of the of the request or response program. 
 */
public final class MappingPropertySetUtil {

  /** Class-specific location */
  private static final Logger log = Logger.getLogger ( MappingPropertySetUtil.class );

  /**
   * Shared zero-length array passed to toArray so the result has the RelationalLine element type.
   */
  private static final Property.RelationalLine[] EMPTY_PROPERTY_ARRAY =
  new Property.RelationalLine[0];

  private MappingPropertySetUtil () { }

  
  /**
   * Creates a program together with its property set.
   * @param aProgram
   * @param aSet
   * @return the program with its property set
   */
  public static ProgramWithPropertySet getInstance( XiReference aProgram, PropertySet aSet ){
  	 
	  if ( aProgram == null ){
	  	throw new NullPointerException("aProgram is null.");
	  }
	  
	  if ( aSet == null ){
	  	throw new NullPointerException("aSet is null");
	  }
	  
	  return new ProgramWithPropertySet (aProgram, aSet);
  }
  
  /**
   * Create new property set
   * 
   * @return aSet, Can't be null
   */
  public static PropertySet createPropertySet() {

    return  new PropertySet();

  }


  /**
   * Creates a map with the elements of all response and request programs, whichs properties of all
   * types reference the container element containerElementName.
   * 
   * @param aMap the mapping the properties are associated to
   * @param aDirection REQUEST PORGRAM or RESPONSE PROGRAM
   * @param aContainerElementName the container element name
   * 
   * @return a map with a list of properties for each program which references the container 
   *         element.
   */
  public static Map propertiesWithRefToContainerElement ( Mapping aMap, Direction aDirection,
                                                          String aContainerElementName ) {

    if ( aMap == null ) {

      throw new NullPointerException ( "Parameter map is null." );
    }
    
    if ( aContainerElementName == null ) {
    	
    	throw new NullPointerException("Parameter containerElementName is null.");
    }
    
    if ( aDirection == null ) {
    	
    	throw new NullPointerException("Parameter direction is null.");
    }

    Map result = new HashMap();
    // Each program contributes an entry only if at least one of its properties refers to the
    // element, so an empty map means no references.
    ProgramWithPropertySet[] progs = aMap.getPrograms( aDirection );
    
    for ( int i = 0; i < progs.length; i++ ) {
      
      ProgramWithPropertySet prog = progs[i];
      List propList = searchForPropertiesWithRefToContainterEl( prog.getPropertySet (),
                                                                aContainerElementName );
      if ( ! propList.isEmpty () ) {
        
        // Entries are keyed by the program's key, so two programs with the same key keep only the
        // later list.
        result.put ( prog.getProgram ().getKey (), propList );
      }
    }
    
    return result;
  }

  /**
   * Transforms all properties of the set aSet into RelationalLine objects and writes them xml 
   * formated to the stream xmlStream.
   * 
   * @param aSet the properties
   * @param xmlStream - the stream to serialize process references to
   * @param options - the serialization options
   *  
   * @throws SerializationException
   */
  public static void serializeInline ( PropertySet aSet, XMLStream xmlStream,
                                       SerializationOptions options ) throws SerializationException, XMLException {

    if ( aSet == null ) {

      throw new NullPointerException ( "Parameter \"set\" is null" );
    }
    
    // This repeats the set check, so a null xmlStream is not rejected here.
    if ( aSet == null ) {

      throw new NullPointerException ( "Parameter \"xmlStream\" is null" );
    }
    if ( options == null ) {
      
      throw new NullPointerException ( "Parameter \"options\" is null" );
    }

    ReferenceContainer rc = new ReferenceContainer ();
    // References must be collected before the registry is built, because the registry is derived
    // from the container's links.
    addReferences ( aSet, rc );
    LinkRoleRegistry reg = LinkRoleRegistry.getRegistry ( rc );
    reg.update ();
    PropertyPersistUtil propUtil = PropertyPersistUtil.getUtil ( reg );
    // The listener supplies "testData" as the id each exported line carries.
    aSet.setListener ( new ExportListener ( "testData" ) );
    Property.RelationalLine[] lines = propUtil.exportProperty ( aSet );
    PropertySerializationService.serializeProperties ( lines, xmlStream, options );
    // References are written after the properties, using an empty prefix that deserializeInline
    // reads back with the same empty prefix.
    SerializationUtil.serializeReferencesWithRoles ( rc, xmlStream, options , ""); 
  }

  /**
   * Deserialize the properties in the in-lined xml containerXMLElement of the given set.
   * 
   * @param aSet - the property to deserialize to
   * @param xElement - the xml representation of the properties
   * @param options - the serialization options
   *  
   * @throws SerializationException
   */
  public static void deserializeInline ( PropertySet aSet, XElement xElement,
                                         SerializationOptions options )
    throws SerializationException {
      
    log.debug( "deserializeInline called." );
    
    if ( aSet == null ) {
      
      throw new NullPointerException ( "set is null." );
    }
    if ( xElement == null ) {

      throw new NullPointerException ( "xElement is null." );
    }
    if ( options == null ) {
      
      throw new NullPointerException ( "Parameter \"options\" is null" );
    }
    XElement propEl = XDOMHelper.findSubElement ( xElement, "properties" );
    
    if ( propEl != null ) {
      
      Property.RelationalLine[] lines = PropertySerializationService.deserializeProperties ( new XElement[]{propEl}, options );
      
      // References are only read when at least one property line exists, so stray references with
      // no properties are ignored.
      if ( lines.length > 0 ) {
      
        ReferenceContainer rc = new ReferenceContainer ();
        SerializationUtil.deserializeReferencesWithRoles ( xElement, options, "", rc );
        LinkRoleRegistry reg = LinkRoleRegistry.getRegistry ( rc );
        reg.update ();
        
        PropertyPersistUtil propUtil = PropertyPersistUtil.getUtil ( reg );
        
        for ( int i = 0; i < lines.length; i++ ) {
          try {
            // A line that cannot be imported is logged and skipped, so the remaining lines still
            // reach the set.
            propUtil.importProperty ( new ImportListener ( aSet ), lines[i] );    
          } catch ( PropertyException e ) {
          	
				log.log(Level.ERROR, (Category) null, "IBF.corelib.003753", "Unable to import property ({0})",
							(Throwable) null, new Object[] { e.getMessage() });
          }
        }
      } else {
        
      	log.debug ( " the xElement does not contain properties." );
      }
    } else {
      
      log.debug ( " the xElement does not contain properties." );
    }
    log.debug( "deserializeInline finished." );
  }

  /**
   * Adds all properties of the set aSet whose values are references as links to rc,
   * using the property name as link role.
   * @param aSet
   * @param rc
   */
  private static void addReferences ( PropertySet aSet, XiObject rc ) {

    log.debug( "addReferences called." );
    
    if ( aSet == null ) {

      throw new NullPointerException ( "Parameter \"set\" is null" );
    }
    // This repeats the set check, so a null rc is not rejected here.
    if ( aSet == null ) {

      throw new NullPointerException ( "Parameter \"rc\" is null" );
    }
    
    Iterator iter = aSet.getIterator();
    
    while ( iter.hasNext() ) {
      Property prop = (Property) iter.next();
      if ( prop.getValue() instanceof XiReference ) {

        XiReference ref =  (XiReference) prop.getValue();
        log.debug ( " Reference " + ref.toLogString () +" found for property " + prop.getName () +"." );
        // The property name becomes the link role, which lets the registry resolve the reference
        // again on import.
        rc.setLink( ILinkRole.Factory.getInstance(prop.getName ()), (XiReference) prop.getValue());
      }
    }
    log.debug( "addReferences finished." );
  }

  /**
   * Searches in aSet for properties, which contain the element elelementName.
   */
  private static List searchForPropertiesWithRefToContainterEl( PropertySet aSet,
                                                               String elementName ) {

    if ( aSet == null ) {
      throw new NullPointerException ( "Parameter set is null." );
    }

    if ( elementName == null ) {
      throw new NullPointerException ( "Parameter containerElementName is null." );
    }
    
    List result = new LinkedList();

    for ( Iterator iter = aSet.getIterator(); iter.hasNext(); ) {

      Property element = (Property) iter.next();
      if ( element.getValue() instanceof Expression ) {
        
        Expression expression = (Expression) element.getValue();
        // Only expressions that denote an element are matched, compared by their output text
        // against the element name.
        if ( expression.isElement() ) {
          if ( elementName.equals( expression.outputConvert() ) ) {
            result.add( element );
          }
        }
      }
    }
    return result;
  }

  static String getKey ( Direction aDirection, int aStepOrMapNr ) {

    if ( aDirection == null ) {

      throw new NullPointerException ( "direction is null" );
    }
    // The key is the direction text, a '#', and the number, e.g. direction text "Request" with 2
    // gives "Request#2".
    StringBuffer sb = new StringBuffer ( aDirection.toString () );
    sb.append ( '#' );
    sb.append ( aStepOrMapNr );
    return sb.toString ();
  }

  static int getStepOrMapNr ( String aKey ) {

    if ( aKey == null ) {

      throw new NullPointerException ( "key is null" );
    }
    // Only the text after the first '#' is parsed, e.g. "Request#2" gives 2; a non-numeric suffix
    // throws NumberFormatException.
    int index = aKey.indexOf ( '#' );
    if ( index >= 0 ) {
      String s = aKey.substring ( index + 1 );
      return Integer.parseInt ( s );
    }
    throw new IllegalArgumentException ( "key " + aKey + " is not a valid mapping property-set key. It contains no '#'" );
  }

  static Direction getDirection ( String aKey ) {

    if ( aKey == null ) {

      throw new NullPointerException ( "key is null" );
    }
    // Matching is by prefix, checked in the order request, response, fault; the first matching
    // prefix wins.
    if ( aKey.startsWith( Direction.REQUEST.toString() ) ) {
      return Direction.REQUEST;
    }    
    
    if ( aKey.startsWith( Direction.RESPONSE.toString() ) ) {
      return Direction.RESPONSE;      
    }
    
    if ( aKey.startsWith( Direction.FAULT.toString() ) ) {
      return Direction.FAULT;            
    }
    throw new IllegalArgumentException ( "key " + aKey + " is not a valid mapping property-set key." );
  }

  /**
   * Sets the properties in lines to the property set of the mapping identified by aKey
   * @param aKey
   * @param lines
   * @param aPropUtil
   * @param aObj
   */
  private static void setPropertyLines( String aKey, List lines,
                                        PropertyPersistUtil aPropUtil, Mapping aObj ) {

    log.debug( "setPropertyLines called for key " + aKey );
    
    if ( aKey == null ) {

      throw new NullPointerException( "key is null" );
    }
    if ( lines == null ) {

      throw new NullPointerException( "propertyList is null" );
    }
    if ( aPropUtil == null ) {

      throw new NullPointerException( "propUtil is null" );
    }
    if ( aObj == null ) {

      throw new NullPointerException( "obj is null" );
    }
    
    Direction direction = getDirection( aKey );
    log.debug( "   direction: " + direction );
    int stepOrMapNr = getStepOrMapNr( aKey );
    log.debug( "   stepOrMapNr: " + stepOrMapNr );
    // The lines are imported into a new set, which then replaces whatever set the mapping held for
    // that slot.
    PropertySet propSet = getPropertySet( direction, stepOrMapNr, lines, aPropUtil );

    aObj.setPropertySet( direction, stepOrMapNr, propSet );
    log.debug( "setPropertyLines finished." );
  }


  /**
   * Sets the properties of the given lines to the mapping
   * @param aLines
   * @param aObj
   */
  public static void setPropertyLines( Property.RelationalLine[] aLines, Mapping aObj ) {

    log.debug( "setPropertyLines called" );
    
    if ( aLines == null ) {
      throw new NullPointerException( "lines is null" );
    }

    if ( aObj == null ) {

      throw new NullPointerException( "obj is null" );
    }
    LinkRoleRegistry reg = LinkRoleRegistry.getRegistry( aObj );
    reg.update();
    PropertyPersistUtil propUtil = PropertyPersistUtil.getUtil( reg );

    // Lines are grouped by host id, which must have the "Direction#number" form that getDirection
    // and getStepOrMapNr parse.
    HostIdMap hostMap = toMap( aLines );
    try {
      for (Enumeration keys = hostMap.keys(); keys.hasMoreElements();) {

        String key = ( String ) keys.nextElement();
        List propertyList = hostMap.get( key );
        setPropertyLines( key, propertyList, propUtil, aObj );

      }
    } finally {
      propUtil.flush();
      reg.flush();
    }
    log.debug( "setPropertyLines finished." );
  }

  /**
   * Create an array of properties objects from mapping object. Returns all properties of the
   * request, response and fault programs of the Mapping ojbect
   * @param aObj
   * @return the property lines
   */
  public static Property.RelationalLine[] getPropertyLines( Mapping aObj ) {

    if ( aObj == null ) {
      
      throw new NullPointerException( "obj is null" );
    }
    log.debug( "getPropertyLines called." );
    LinkRoleRegistry reg = LinkRoleRegistry.getRegistry( aObj );
    reg.update();
    PropertyPersistUtil propUtil = PropertyPersistUtil.getUtil( reg );
    ArrayList list = new ArrayList();
    ILinkRole[] roles = aObj.getRequestProgLinkRoles();
    // Request, response and fault lines are appended in that order, so the result is grouped by
    // direction.
    addToPropertyLines( roles, Direction.REQUEST, aObj, propUtil, list );
    roles = aObj.getResponseProgLinkRoles();
    addToPropertyLines( roles, Direction.RESPONSE, aObj, propUtil, list );
    roles = aObj.getFaultProgLinkRoles();
    addToPropertyLines( roles, Direction.FAULT, aObj, propUtil, list );
    log.debug( "getPropertyLines finished." );
    // Only the utility is flushed here, the registry is not.
    propUtil.flush();

    return ( Property.RelationalLine[] ) list.toArray( EMPTY_PROPERTY_ARRAY );
  }


  /**
   * It checks if the names and types
   * of the properties are equal. The default values of the properties are irrelevant.
   * It the all properties are of type Expression the corresponding constraints are
   * considered as well.
   * 
   * @param aOriginal - the original set, which might be modified later
   * @param aExample - an example for the original set.
   * @return the outcome of the comparison
   */
  public static boolean arePropertyNamesAndTypesEqual( PropertySet aOriginal, PropertySet aExample ) {

    if ( aOriginal == null ) {
      throw new NullPointerException( "parameter original is null." );
    }
    if ( aExample == null ) {
      throw new NullPointerException( "parameter example is null." );
    }
    int counter = 0;
    Iterator iter = aOriginal.getIterator();
    while ( iter.hasNext() ) {

      counter++;
      Property prop = ( Property ) iter.next();
      if ( prop instanceof PropertySet ) {

        // Nested property sets are rejected with an exception rather than compared.
        throw new IllegalStateException( "The original poerperty set contains a property set. Hirarchical property sets are not supported." );
      }
      Property exampleProp = aExample.getProperty( prop.getName() );
      if ( exampleProp == null  ) {
        // Properties are matched by name, so a name present only in the original makes the sets
        // unequal.
        return false;
      }
      if ( ! prop.getType().equals( exampleProp.getType() ) ) {
        return false;
      }

      if ( prop.getValue() instanceof Expression ) {

        if ( ! ( exampleProp.getValue() instanceof Expression ) ) {
          return false;
        }
        Expression orig = ( Expression ) prop.getValue();
        Expression ex = ( Expression ) exampleProp.getValue();

        Expression.BpExprEditorConstraints origCons = orig.getEditorConstraints();
        Expression.BpExprEditorConstraints exCons = ex.getEditorConstraints();

        if ( ! areExpressionConstraintsEqual( origCons, exCons ) ) {
          return false;
        }
      }
    }
    // Counting the example's properties catches extra properties in the example that the loop
    // above never visits.
    int exCounter = 0;
    for ( Iterator iter1 = aExample.getIterator(); iter1.hasNext(); ) {

      iter1.next();
      exCounter++;
    }
    if ( exCounter != counter ) {
      return false;
    }
    return true;
  }


  /**
   * Clones a given property set.
   * 
   * @param aSet - the original property set
   * @return a clone of the passed property set
   */
  public static PropertySet clone( PropertySet aSet ) {

    log.debug( "clone called." );
    
    if ( aSet == null ) {
      throw new NullPointerException( "Parameter \"set\" is null." );
    }

    PropertySet result = new PropertySet();
    // The import listener adds each cloned property to the result while cloning and is removed
    // afterwards.
    result.setListener( new ImportListener( result ) );
    aSet.clone( result );
    result.setListener( null );
    log.debug( "clone finished." );
    return result;
  }


  /**
   * Adds all properties of the roles given roles to aLines. 
   * @param roles
   * @param aDirection
   * @param aObj
   * @param aPropUtil
   * @param lines
   */
  private static void addToPropertyLines( ILinkRole[] roles, Direction aDirection, final Mapping aObj,
                                          PropertyPersistUtil aPropUtil, List lines ) {

    log.debug( "addToPropertyLines called" );
    
    assert roles != null : "roles is null";
    assert aDirection != null : "direction is null";
    assert aObj != null : "obje is null";
    assert aPropUtil != null : "propUtil is null";
    assert lines != null : "lines is null";

    for ( int i=0; i<roles.length; i++ ) {

      int pos = roles[i].getRolePos(); 
      // Slots without a property set are skipped, so they contribute no lines.
      PropertySet set = aObj.getPropertySet( aDirection , pos );
      
      if ( set != null ) {

        Container con = aObj.getContainer();
        addToPropertyLines( new ExportListener( getKey( aDirection, pos ) ), set, lines, aPropUtil ,con);
      }
    }
    log.debug( "addToPropertyLines finished." );
  }

  /**
   * Transforms the properties in aSet to RelationalLine objects. In particular it sets the
   * listener in aSet to extract the key of the property set, which is: request#x,
   * response#x or fault#x. It also adds the possible direction of the properties
   * in the container that means, which direction have the container referenced by a property. 
   * 
   * aSet The property set 
   * aLineListener
   * @param lines
   * @param aPropUtil
   * @param con Container
   */
  private static void addToPropertyLines( PropertyListener listener, PropertySet s, List lines,
                                          PropertyPersistUtil aPropUtil ,Container con) {

    assert listener != null : "listener is null";
    assert lines != null : "lines is null";
    assert aPropUtil != null : "propUtil is null";
    assert s != null : "set is null";
    
    for ( Iterator iter = s.getIterator(); iter.hasNext(); ) {

      Property prop = ( Property ) iter.next();
      // The listener gives the exported line its id, which is the "Direction#number" key; it is
      // cleared after export.
      prop.setListener( listener ); // get key
      
      Property.RelationalLine[] propLs = aPropUtil.exportProperty( prop );
      
      if ( propLs.length > 0 ) {
        
        // Only the first exported line of each property is kept and tagged with its container
        // direction.
        propLs[0].direction = setDirection( prop, con );
        lines.add( propLs[0] );
      }
      prop.setListener( null );
    }
  }

  /**
   * Returns the side from which the property refernces a container element:
   * "import" for constants and importing elements, "export" for exporting elements.
   * If the side is unknown, unspecified or changing, an empty string is returned.
   *  
   * @param prop PROPERTY 
   * @param con Container
   * @return "import", "export" or an empty string
   */
  private static String setDirection(Property prop, Container con){
  	
  	  String l_dir ="";
	  // A null property or container gives an empty string without evaluating anything.
	  if(prop != null && con != null){
	  	
	  	Object obj = prop.getValue();
	  	try {
			if (obj != null && obj instanceof Expression){
				
				Expression expr = (Expression)obj;
				
				// Constants always count as "import", whatever the container holds.
				if ( expr.isConstant() ){
					
				  l_dir = "import";
				}
				else{
					
				  ContainerElement element = expr.getBaseElement();
				  if (element != null){
				 	
				  	String eleName = element.getName();
				  	
				      if ( con.getElement(eleName) != null ){
				      	
				     	ContainerElement bindingElement = con.getElement(eleName);
				     	
				     	ContainerConstants.Direction dir = bindingElement.getDirection();
				     	if (dir != null && !dir.isUnspecified() && !dir.isChanging()){
				     		
				     		if (dir.isImporting()){
				     			
	  	             		  	l_dir = "import";
				     		}
				     		// When an element reports both importing and exporting, "export" wins
				     		// because it is checked second.
				     		if (dir.isExporting()){
				     			
				     			l_dir = "export";
				     		}
				     	}
				     }
				  }
				}
			}
		} catch (ExpressionException e) {
			
			// An expression that cannot be evaluated is only logged, and the direction stays
			// empty.
			log.debug("exception occured" + e.getMessage());
		}
		return l_dir;
	  }
	  else return "";
  }

  /**
   * Returns the property set of a request or response program form the RelationLines.
   * @param aDirection
   * @param aNumOfStep
   * @param lines
   * @param aPropUtil
   * @return the imported property set
   */
  private static PropertySet getPropertySet( Direction aDirection, int aNumOfStep, List lines,
                                             PropertyPersistUtil aPropUtil ) {

    log.debug( "getPropertySet called." );
    
    assert aDirection != null : "direction is null";
    assert lines != null : "propertyLines is null";
    assert aPropUtil != null : "propUtil is null";
    
    // Set PropertyListener - to receive created PropertyClasses
    PropertySet s = new PropertySet();
    // The listener adds each property it creates to s, so duplicate names reuse the same property.
    PropertyListener listener = new ImportListener( s );

    // Import PropertyLines objects to created PropertyClasses.
    for ( Iterator iter = lines.iterator(); iter.hasNext(); ) {

      Property.RelationalLine line = ( Property.RelationalLine ) iter.next();
      log.debug( "    property name: " + line.name );
      try {
        aPropUtil.importProperty( listener, line );
      } catch ( PropertyException e ) {

			log.log(Level.ERROR, (Category) null, "IBF.corelib.003753", "Unable to import property ({0})",
						(Throwable) null, new Object[] { e.getMessage() });
      }
    }
    log.debug( "getPropertySet finished." );
    return s;
  }

  private static boolean areExpressionConstraintsEqual( Expression.BpExprEditorConstraints orig, Expression.BpExprEditorConstraints cons ) {

    // Two null constraint objects count as equal, while a single null makes them unequal.
    if ( orig == null ) {
      if ( cons != null ) {
        return false;
      } else {
        return true;
      }
    }
    if ( cons == null ) return false;
    if ( ! areEqual( orig.allowConstants, cons.allowConstants ) ) return false;
    if ( ! areEqual( orig.allowSimpleTypes, cons.allowSimpleTypes ) ) return false;
    if ( ! areEqual( orig.allowMessages, cons.allowMessages ) ) return false;
    // The required extended category is compared like the other required types; two nulls count
    // as equal.
    if ( ! areEqual(orig.allowExtendedCategories, cons.allowExtendedCategories) ) return false;
    if ( orig.requiredExtendedCategory != null ) {
      if ( ! orig.requiredExtendedCategory.equals ( cons.requiredExtendedCategory ) ) return false;
    } else if ( cons.requiredExtendedCategory != null ) {
      return false;
    }
    if ( ! areEqual( orig.allowMultilevel, cons.allowMultilevel ) ) return false;
    if ( ! areEqual( orig.allowSingleLine, cons.allowSingleLine ) ) return false;
    if ( ! areEqual( orig.allowMultiline, cons.allowMultiline ) ) return false;
    if ( ! areEqual( orig.allowIndex, cons.allowIndex ) ) return false;    
    if ( ! areEqual( orig.allowNonLocal, cons.allowNonLocal ) ) return false;
    if ( orig.requiredSimpleType != null ) {
      if ( ! orig.requiredSimpleType.equals( cons.requiredSimpleType ) ) return false;  
    } else if ( cons.requiredSimpleType != null ) {
      return false;
    }

    if ( orig.requiredMessageType != null ) {
    if ( ! orig.requiredMessageType.equals( cons.requiredMessageType ) ) return false;  
    } else if ( cons.requiredMessageType != null ) {
      return false;
    }
    return true;
  }

  private static boolean areEqual( boolean orig, boolean exampl ) {
    return new Boolean( orig ).equals( new Boolean(exampl) );
  }


  private static class ImportListener implements PropertyListener {

    private static final long serialVersionUID = 420L;
    private final PropertySet set;

    ImportListener( PropertySet aSet ) {

      assert aSet != null : "aSet is null";
      set = aSet;
    }

    public void onPropertyChanged( Property aProp ) {}

    public Property initProperty( Property.RelationalLine aLine ) {

      assert aLine != null : "line is null";
      Property result = set.getProperty( aLine.name );
      if ( result == null ) {

        // A property missing from the set is created empty, with the line's name and type, before
        // values are imported into it.
        result = new Property( aLine.name, "", aLine.propType );
        set.addProperty( result );
      }
      return result;
    }

    public PropertySet getRegisteredProperties() {

      return set;
    }

    public String getId() {

    	throw new UnsupportedOperationException ( "call not supported.");
    }

    public String getDescription( String lang ) {

    	throw new UnsupportedOperationException ( "call not supported.");
    }

    public void setDescription( String lang, String aDescription ) {

    	throw new UnsupportedOperationException ( "call not supported.");
    }
  }

  /**
   * Transform RelatonalLine[] array into HostIdMap keyed by hostId
   * @param aLines
   * 
   */
  private static HostIdMap toMap( Property.RelationalLine[] aLines  ) {

    if ( aLines == null ) {

      throw new NullPointerException( "lines is null." );
    }
    HostIdMap map = new HostIdMap();

    for ( int i=0; i<aLines.length; i++ ) {

      Property.RelationalLine line = aLines[i];
      map.put( line.hostId, line );
    }
    return map;
  }

  private static class HostIdMap implements Serializable {

    private static final long serialVersionUID = 42;
    private final Hashtable  map = new Hashtable();

    private void put( String hostId, Property.RelationalLine aLine ) {

      List lines = ( List ) map.get( hostId );
      if ( lines == null ) {

        lines = new LinkedList();
      }
      lines.add( aLine );
      map.put( hostId, lines );
    }

    public Enumeration keys() {

      return map.keys();
    }

    public Collection values() {

      return map.values();
    }

    public List get( String hostId ) {

      List result = ( List ) map.get( hostId );
      if ( result == null ) {

        // Unknown host ids give an empty list, which must not be modified.
        result = Collections.EMPTY_LIST;
      }
      return result;
    }
  }

  private static class ExportListener implements PropertyListener {

	private static final long serialVersionUID = 420L;
	private final String id;

    private ExportListener( String aId ) {

      assert aId != null : "aId is null";
      id = aId;
    }

    public void onPropertyChanged( Property aProp ) {

    }

    public Property initProperty( Property.RelationalLine aLine ) {

    	 throw new UnsupportedOperationException ( "method initProperty is not supported.");
    }

    public PropertySet getRegisteredProperties() {

    	throw new UnsupportedOperationException ( "method getRegisteredProperties is not supported.");
    }

    public String getId() {

    	return id;
    }

    public String getDescription( String lang ) {

    	throw new UnsupportedOperationException ( "method getDescription is not supported.");
    }

    public void setDescription( String lang, String aDescription ) {

    	throw new UnsupportedOperationException ( "method setDescription is not supported.");
    }
  }
  
  static final class ReferenceContainer extends XiObject {

    private static final long serialVersionUID = 420;

    ReferenceContainer() {

      // This key names only a helper object that holds references during inline serialization and
      // deserialization.
      super( XiKey.getNameInstance( XiTypeId.MAP_HELPER, "TestData", "http://mapping.example/test" ) );
    }

 
  }
}
