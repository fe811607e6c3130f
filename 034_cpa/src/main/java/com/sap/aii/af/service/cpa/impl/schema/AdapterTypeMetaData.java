package com.sap.aii.af.service.cpa.impl.schema;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * This is the CPA domain object for adapter type metadata. It is identified by the adapter type,
 * namespace and SWCV, and carries the SWCV details and the adapter's XML parameter schema.
 */
public class AdapterTypeMetaData extends CPAObjectImpl
{
  /**
   * The trace is created with this version string as its identifier.
   */
  private final static String VERSION_ID    = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/schema/AdapterTypeMetaData.java#1 $";

  private final static Trace  TRACE         = new Trace(VERSION_ID);
  private static final long serialVersionUID = 42;

  /**
   * constant for the object name
   */
  public static final String  OBJECT_NAME   = InternalCPAObjectType.ADAPTERTYPE_METADATA.toString();

  /**
   * constant for the according object type
   */
  public static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.ADAPTERTYPE_METADATA;
  
  /**
   * constant for the persistence storage name for this object.
   */
  public final static String TABLE_NAME = Constants.getTableName( InternalCPAObjectType.ADAPTERTYPE_METADATA );


  /**
   * keys used by this object
   */
  private CPAObjectKey[] metaDataKeys =
    {
      new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32)
    };

  /**
   * values used by this object
   */
  private CPAObjectValue metaDataValues[] = { new CPAObjectValue( "AdapterType", "ADAPTERTYPE", "String", null, 120 ),
                                              new CPAObjectValue( "AdapterNamespace", "ADAPTERNS", "String", null, 120 ),
                                              new CPAObjectValue( "AdapterSWCV", "ADAPTERSWCV", "String", null, 32 ),
                                              new CPAObjectValue( "SWCVElementTypeId", "SWCV_ET_ID", "String", null, 256 ),
                                              new CPAObjectValue( "SWCVVendor", "SWCV_VENDOR", "String", null, 256 ),
                                              new CPAObjectValue( "SWCVName", "SWCV_NAME", "String", null, 256 ),
                                              new CPAObjectValue( "SWCVVersion", "SWCV_VERSION", "String", null, 256 ),
                                              new CPAObjectValue( "AdapterSchema", "ADAPTERSCHEMA", "String", null, 0)
                                            };


  /**
   * return the persistection storage name for this object.
   * @return persistence storage name 
   */
  protected String getDBTableName()
  {
    return TABLE_NAME;
  }

  /**
   * return the object name of this object.
   */
  public String getObjectName()
  {
    return OBJECT_NAME;
  }


  /**
   * return the object type of this object
   * @return object type
   */
  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }

  
  /**
   * return string representation
   */
  public String getStringRepresentation()
  {
    String signature = "(" + getObjectName() + ")";

    if (keys != null)
    {
      signature += " keys:";
      Iterator keyIterator = keys.values().iterator();
      while (keyIterator.hasNext() == true)
      {
        CPAObjectKey keyObject = (CPAObjectKey)keyIterator.next();
        signature += " " + keyObject.getName() + "=" + keyObject.getValue();
      }
    }

    if (values != null)
    {
      signature += " values:";
      Iterator valueIterator = values.values().iterator();
      while (valueIterator.hasNext() == true)
      {
        CPAObjectValue valueObject = (CPAObjectValue)valueIterator.next();
        // The schema is left out of the string form, because its length is unbounded (0 in the
        // value table) and would swamp the trace output.
        if ( valueObject.getName().equals("AdapterSchema") == false )
        {
          signature += " " + valueObject.getName() + "=" + valueObject.getValue();
        }  
      }
    }
    return signature;
  }


  /** render this object to an XML String that contains all data that is necessary
   * to fill the notification cache.
   *
   * @return the XML String representation
   * @throws CPAException an error occured
   */
   public String renderToCacheUpdateXML() throws CPAException {
       XMLUtil xmlUtil = new XMLUtil(this);
       StringBuffer xml = new StringBuffer("");
       xml.append(xmlUtil.renderObjectStartTag());
       // The element is named "AdapterName" here even though the value comes from the AdapterType
       // field. Readers of the cache XML expect this tag name.
       xml.append(xmlUtil.renderTag("AdapterName", getAdapterType()));
       xml.append(xmlUtil.renderTag("AdapterNamespace", getAdapterNamespace()));
       // The caption joins name and version with one space. For example, name "X" and version
       // "1.0" give "X 1.0". If either value is null, the word "null" appears in its place.
       String captionValue = getSWCVName() + " " + getSWCVVersion();
       Hashtable <String,String> attribs = new Hashtable<String, String>();
       attribs.put("caption", captionValue);
       xml.append(xmlUtil.renderTag("AdapterSWCV", getAdapterSWCV(), attribs));
       xml.append(xmlUtil.renderTag("SWCVElementTypeId", getSWCVElementTypeId()));
       xml.append(xmlUtil.renderTag("SWCVName", getSWCVName()));
       xml.append(xmlUtil.renderTag("SWCVVendor", getSWCVVendor()));
       xml.append(xmlUtil.renderTag("SWCVVersion", getSWCVVersion()));
       String metadata = getAdapterSchema();
       // Any leading XML prolog is stripped so the schema can be embedded inside the object
       // element. With a prolog left in, the cache update XML would not be well formed.
       metadata = XMLUtil.removeLeadingXMLProlog(metadata);
       // The schema is appended raw, not wrapped by renderTag, so it has to be an XML fragment
       // itself.
       xml.append(metadata);
       xml.append(xmlUtil.renderObjectEndTag());
       return xml.toString();
   }
    


  /**
   * create a new, empty AdapterTypeMetaData object with its keys, values and
   * semantical key initialized.
   * @throws CPAException if the object can't be initialized
   */
  public AdapterTypeMetaData() throws CPAException
  {
    final String SIGNATURE = "AdapterTypeMetaData()";
    TRACE.entering(SIGNATURE);

    // init keys and values of this object
    this.setKeys(metaDataKeys);
    // Every constructor registers the key and value descriptors from the instance arrays before
    // any value is set. Setting a value earlier would find no field by that name.
    this.setValues(metaDataValues);

    // initialize the semantical key for this domain object.
    this.defineSemanticalKey();

    TRACE.exiting(SIGNATURE);
  }


  /**
   * The parameter is spelled ObjectId, with a capital O, so it does not collide with the key name
   * string.
   */
  public AdapterTypeMetaData(String ObjectId) throws CPAException
  {
    final String SIGNATURE = "AdapterTypeMetaData(String)";
    TRACE.entering(SIGNATURE, new Object[] { ObjectId });

    // init keys and values and semantical key of this object
    this.setKeys(metaDataKeys);
    this.setValues(metaDataValues);
    this.defineSemanticalKey();

    // set initialized values for the user
    setKeyAsString("ObjectId", ObjectId);
    
    TRACE.exiting(SIGNATURE);
  }


  /**
   * create a new AdapterTypeMetaData object. A valid ResultSet must be provided, which contains
   * values directly read from the persistent storage.
   * @param rs a valid ResultSet object
   * @throws CPAException
   */
  public AdapterTypeMetaData(ResultSet rs) throws CPAException
  {
    final String SIGNATURE = "AdapterTypeMetaData(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });

    // init keys and values and semantical key of this object
    this.setKeys(metaDataKeys);
    this.setValues(metaDataValues);
    this.defineSemanticalKey();
		
    // extract values from provided ResultSet
    DBAccess.readFromResultSet(this, rs);

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Create a new AdapterTypeMetaData object
   * @param adapterType ID of the adaptertype
   * @param adapterNamespace Namespace of the adaptertype
   * @param adapterSWCV Software component version ID of the adaptertype
   * @throws CPAObjectException
   */
  public AdapterTypeMetaData(String adapterType, String adapterNamespace, String adapterSWCV)
    throws CPAObjectException
  {
    final String SIGNATURE = "AdapterTypeMetaData(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, adapterSWCV });

    // init keys and values of this object
    this.setKeys(metaDataKeys);
    // The semantical key is defined after the values here. In the other constructors it is defined
    // before.
    this.setValues(metaDataValues);

    // set values for the user
    this.setValueAsString("AdapterType", adapterType);
    this.setValueAsString("AdapterNamespace", adapterNamespace);
    this.setValueAsString("AdapterSWCV", adapterSWCV);

    // initialize the semantical key for this domain object.
    defineSemanticalKey();

    // initialize the object key for this domain object.
    String objectId = this.calculateMD5ObjectKey();
    this.setKeyAsString("ObjectId", objectId);

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Create a new AdapterTypeMetaData object
   * @param adapterType ID of the adaptertype
   * @param adapterNamespace Namespace of the adaptertype
   * @param adapterSWCV Software component version ID of the adaptertype
   * @param SWCVElementTypeId Software component element type id
   * @param SWCVVendor Software component vendor
   * @param SWCVName Software component name
   * @param SWCVVersion Software component version
   * @param adapterSchema XML metadata schema for adaptertype parameters
   * @throws CPAObjectException
   */
  public AdapterTypeMetaData(String adapterType, String adapterNamespace, String adapterSWCV,
                             String SWCVElementTypeId, String SWCVVendor, String SWCVName, String SWCVVersion,
                             String adapterSchema)
    throws CPAObjectException
  {
    final String SIGNATURE = "AdapterTypeMetaData(String, String, String, String, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, adapterSWCV,
                                             SWCVElementTypeId, SWCVVendor, SWCVName, SWCVVersion, "SchemaDummyString" });

    // init keys and values of this object
    this.setKeys(metaDataKeys);
    this.setValues(metaDataValues);

    // set values for the user
    this.setValueAsString("AdapterType", adapterType);
    this.setValueAsString("AdapterNamespace", adapterNamespace);
    this.setValueAsString("AdapterSWCV", adapterSWCV);
    this.setValueAsString("SWCVElementTypeId", SWCVElementTypeId);
    this.setValueAsString("SWCVVendor", SWCVVendor);
    this.setValueAsString("SWCVName", SWCVName);
    this.setValueAsString("SWCVVersion", SWCVVersion);
    this.setValueAsString("AdapterSchema", adapterSchema);

    // initialize the semantical key for this domain object.
    defineSemanticalKey();

    // initialize the object key for this domain object.
    String objectId = this.calculateMD5ObjectKey();
    this.setKeyAsString("ObjectId", objectId);

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Create a new AdapterTypeMetaData object
   * @param objectId Object ID of the metadata object
   * @param adapterType ID of the adaptertype
   * @param adapterNamespace Namespace of the adaptertype
   * @param adapterSWCV Software component version ID of the adaptertype
   * @param SWCVElementTypeId Software component element type id
   * @param SWCVVendor Software component vendor
   * @param SWCVName Software component name
   * @param SWCVVersion Software component version
   * @param adapterSchema XML metadata schema for adaptertype parameters
   * @throws CPAObjectException
   */
  public AdapterTypeMetaData(String objectId, String adapterType, String adapterNamespace, String adapterSWCV,
                             String SWCVElementTypeId, String SWCVVendor, String SWCVName, String SWCVVersion,
                             String adapterSchema)
      throws CPAObjectException
  {
    final String SIGNATURE = "AdapterTypeMetaData(String, String, String, String, String, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { objectId, adapterType, adapterNamespace, adapterSWCV,
                                             SWCVElementTypeId, SWCVVendor, SWCVName, SWCVVersion, "SchemaDummyString" });

    // init keys and values of this object
    this.setKeys(metaDataKeys);
    this.setValues(metaDataValues);

    // set values for the user
    this.setKeyAsString("ObjectId", objectId);
    this.setValueAsString("AdapterType", adapterType);
    this.setValueAsString("AdapterNamespace", adapterNamespace);
    this.setValueAsString("AdapterSWCV", adapterSWCV);
    this.setValueAsString("SWCVElementTypeId", SWCVElementTypeId);
    this.setValueAsString("SWCVVendor", SWCVVendor);
    this.setValueAsString("SWCVName", SWCVName);
    this.setValueAsString("SWCVVersion", SWCVVersion);
    this.setValueAsString("AdapterSchema", adapterSchema);

    // initialize the semantical key for this domain object.
    defineSemanticalKey();

    TRACE.exiting(SIGNATURE);
  }




  /**
   * Returns an array of alternative cache keys pointing to this object instance.
   * 
   * @return  the array of alternative keys as strings
   */
  protected String[] getAlternativeCacheKeys()
  {
    final String SIGNATURE = "getAlternativeCacheKeys()";
    TRACE.entering(SIGNATURE);

    // The alternative key is built from the same three fields as the semantical key, in a fixed
    // order with fixed prefixes. For example, type "A", SWCV "S" and namespace "N" give
    // OBJECT_NAME + ":AT=A;ASWCV=S;ANS=N;". Any change to this format changes cache lookups.
    String altCacheKey = OBJECT_NAME + ":AT=" + getAdapterType() + ";ASWCV=" + getAdapterSWCV() +
                         ";ANS=" + getAdapterNamespace() + ";";
    String[] alternativeCacheKeys = new String[]{ altCacheKey };
    TRACE.exiting(SIGNATURE, alternativeCacheKeys);

    return alternativeCacheKeys;
  }
	

  /**
   * initialize the semantical key for this domain object.
   */
  private void defineSemanticalKey()
  {
    final String SIGNATURE = "defineSemanticalKey()";
    TRACE.entering(SIGNATURE);

    // The list order (type, namespace, SWCV) defines the semantical key used for the object id and
    // for identity.
    LinkedList<String> semanticalKey = new LinkedList<String>();

    semanticalKey.add( "AdapterType" );
    semanticalKey.add( "AdapterNamespace" );
    semanticalKey.add( "AdapterSWCV" );

    super.setSemanticalKey( semanticalKey );

    TRACE.exiting(SIGNATURE);
  }


  // getter fields

  /**
   * getter method for the object id
   */
  public String getObjectId()
  {
    final String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);

    String objectId = null;

    try
    {
      objectId = this.getKeyAsString("ObjectId");
    }
    catch (CPAException coe)
    {
      // Read failures are traced and null is returned instead of an exception, so callers must
      // handle a null id.
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get ObjectId. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, objectId);

    return objectId;
  }


  /**
   * Return adaptertype ID.
   * @return adaptertype ID
   */
  public String getAdapterType()
  {
    final String SIGNATURE = "getAdapterType()";
    TRACE.entering(SIGNATURE );

    String adapterType = null;
		
    try
    {
      adapterType = getValueAsString("AdapterType");
    }
    catch (CPAException coe)
    {
      // On failure the method returns null rather than throwing. compareTo and the cache key code
      // will then see a null value.
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get AdapterType. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, adapterType);

    return adapterType;
  }


  /**
   * Return adaptertype namespace.
   * @return adaptertype namespace
   */
  public String getAdapterNamespace()
  {
    final String SIGNATURE = "getAdapterNamespace()";
    TRACE.entering(SIGNATURE );

    String adapterNamespace = null;
		
    try
    {
      adapterNamespace = getValueAsString("AdapterNamespace");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get AdapterNamesoace. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, adapterNamespace);

    return adapterNamespace;
  }

  
  /**
   * Return adaptertype software component version ID.
   * @return software component version ID
   */
  public String getAdapterSWCV()
  {
    final String SIGNATURE = "getAdapterSWCV()";
    TRACE.entering(SIGNATURE );

    String adapterSWCV = null;
		
    try
    {
      adapterSWCV = getValueAsString("AdapterSWCV");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get AdapterSWCV. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, adapterSWCV);

    return adapterSWCV;
  }


  /**
   * Return software component element type id.
   * @return element type id
   */
  public String getSWCVElementTypeId()
  {
    final String SIGNATURE = "getSWCVElementTypeId()";
    TRACE.entering(SIGNATURE );

    String SWCVElementTypeId = null;

    try
    {
      SWCVElementTypeId = getValueAsString("SWCVElementTypeId");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get SWCVElementTypeId. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, SWCVElementTypeId);

    return SWCVElementTypeId;
  }


  /**
   * Return software component vendor.
   * @return vendor
   */
  public String getSWCVVendor()
  {
    final String SIGNATURE = "getSWCVVendor()";
    TRACE.entering(SIGNATURE );

    String SWCVVendor = null;

    try
    {
      SWCVVendor = getValueAsString("SWCVVendor");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get SWCVVendor. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, SWCVVendor);

    return SWCVVendor;
  }


  /**
   * Return software component name.
   * @return SWCV Name
   */
  public String getSWCVName()
  {
    final String SIGNATURE = "getSWCVName()";
    TRACE.entering(SIGNATURE );

    String SWCVName = null;

    try
    {
      SWCVName = getValueAsString("SWCVName");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get SWCVName. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, SWCVName);

    return SWCVName;
  }


  /**
   * Return software component version.
   * @return SWCV Version
   */
  public String getSWCVVersion()
  {
    final String SIGNATURE = "getSWCVVersion()";
    TRACE.entering(SIGNATURE );

    String SWCVVersion = null;

    try
    {
      SWCVVersion = getValueAsString("SWCVVersion");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get SWCVVersion. Reason: {0}",
                    new Object[] { coe } );
    }

    TRACE.exiting(SIGNATURE, SWCVVersion);

    return SWCVVersion;
  }


  /**
   * Return adaptertype metadata schema.
   * @return adaptertype metadata schema
   */
  public String getAdapterSchema()
  {
    final String SIGNATURE = "getAdapterSchema()";
    TRACE.entering(SIGNATURE );

    String adapterSchema = null;

    try
    {
      adapterSchema = getValueAsString("AdapterSchema");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT( SIGNATURE,
                    "Could not get AdapterSchema. Reason: {0}",
                    new Object[] { coe } );
    }

    // A placeholder is traced instead of the schema, which can be very large. The constructors'
    // entry traces do the same.
    TRACE.exiting(SIGNATURE, "SchemaDummyString");

    return adapterSchema;
  }

  /**
   * Implement the Comparable interface to compare Objects with
   * each other by using AdapterType
   * @param obj Object to compare with
   */
  public int compareTo(CPAObject obj)
  {
    if ( obj == null )
    {
      // A null argument sorts after this object, because any non-null object compares as smaller
      // than null.
      return -1;
    }
    else if ( obj instanceof AdapterTypeMetaData )
    {
      AdapterTypeMetaData atmd = (AdapterTypeMetaData)obj;

      // Orders by adapter type only, ignoring case through English upper-casing so the result does
      // not depend on the default locale. Two objects with the same type but a different namespace
      // or SWCV compare as 0. A null adapter type on either side throws a NullPointerException.
      return this.getAdapterType().toUpperCase(Locale.ENGLISH).compareTo(atmd.getAdapterType().toUpperCase(Locale.ENGLISH));
    }
    else
    {
      // For objects of any other class, the ordering is left to the base class.
      return super.compareTo(obj);
    }
  }




}
