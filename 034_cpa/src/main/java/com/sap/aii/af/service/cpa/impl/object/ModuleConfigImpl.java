package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * Title:        AF: CPA Module<p>
 * Description:  Representation of a module configuration<p>
 *
 */
public class ModuleConfigImpl extends CPAObjectImpl implements ModuleConfig
{
  /**
   * The version of this class. <br>
   */
  private final static String VERSION_ID =
		  "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ModuleConfigImpl.java#1 $";

  /**
   * The trace handler. <br>
   */
  final private static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Serialization id <br>
   */
  final private static long serialVersionUID = 42L;

  /**
   * The object name <br>
   */
  final private static String OBJECT_NAME = CPAObjectType.MODULE_CONFIG.toString();

  /**
   * The object type <br>
   */
  final private static CPAObjectType OBJECT_TYPE = CPAObjectType.MODULE_CONFIG;

  /**
   * The DB-Tables. <br>
   */
  final private static String TABLE_NAME = Constants.getTableName(CPAObjectType.MODULE_CONFIG);

  /**
   * The keys as defined in the DB. <br>
   *
   */
  private CPAObjectKey modConfKeys[] =
    {
      new CPAObjectKey(
        "ObjectId",
        "OBJECT_ID",
        "String",
        "initial",
        32
        )
    };

  /**
   * The values as defined in the DB. <br>
   *
   */
  private CPAObjectValue modConfValues[] =
    {
      new CPAObjectValue(
        "ChannelId",
        "CHANNEL_ID",
        "String",
        null,
        32
      ),
      new CPAObjectValue(
        "ModuleNamespace",
        "MODULENS",
        "String",
        null,
        60

      ),
      new CPAObjectValue(
        "ParameterName",
        "PARAMNAME",
        "String",
        null,
        127
      ),
      new CPAObjectValue(
          "ParameterValue",
          "PARAMVALUE",
          "String",
          null,
          0
        )
    };

 /**
   * Returns the DBTable-Name. <br>
   * @return the DB-TableName
   *
   */
  protected String getDBTableName()
  {
    // This table name is resolved once, when the class loads, from the MODULE_CONFIG type.
    return TABLE_NAME;
  }

  /**
   * Returns the business object name. <br>
   * The name may be used by a serialization of the object for example or
   * by persistence layers. <br>
   * @return the name
   *
   */
  public String getObjectName()
  {
    return OBJECT_NAME;
  }

  /**
   * Returns the type of the object. <br>
   * @return the type of the object
   *
   */
  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }

  /**
   * Returns the update xml required for the cache update distribution.
   * @return the xml String required for the cache update distribution of the object.
   *
   */
  public String renderToCacheUpdateXML()
  throws CPAException
  {
    XMLUtil xmlUtil = new XMLUtil(this);
    // The cache update XML holds the module namespace, parameter name and parameter value between
    // the start and end tags. The channel id is not written as its own tag here.
    StringBuilder xml = new StringBuilder("");
    xml.append(xmlUtil.renderObjectStartTag());
    // Only ModuleNs is prefixed with an empty string, so a null namespace is rendered as the text
    // "null" here. ParamName and ParamValue are passed through unchanged and may be null when the
    // value is unset.
    xml.append(xmlUtil.renderTag("ModuleNs", "" + getModuleNamespace()));
    xml.append(xmlUtil.renderTag("ParamName", getParameterName()));
    xml.append(xmlUtil.renderTag("ParamValue", getParameterValue()));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }

  /**
   * Constructor <br>
   *
   */
  public ModuleConfigImpl()
  throws CPAException
  {
    final String SIGNATURE = "ModuleConfigImpl()";
    TRACE.entering(SIGNATURE);

    // Every constructor installs the key and value layouts first. The setKeyAsString and
    // setValueAsString calls that follow need these names to be defined.
    setKeys(modConfKeys);
    setValues(modConfValues);

    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Constructor <br>
   *
   * @param objectId the cpa-cache id
   *
   */
  public ModuleConfigImpl(String objectId)
  throws CPAException
  {
    final String SIGNATURE = "ModuleConfigImpl(String)";
    TRACE.entering(SIGNATURE,new Object[] { objectId});
    setKeys(modConfKeys);
    setValues(modConfValues);
    defineSemanticalKey();
    // The key is set after the key and value layouts are installed. Only ObjectId is filled in,
    // and all value fields stay unset.
    setKeyAsString("ObjectId",objectId);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor <br>
   *
   * @param rs the required resultset from the DB
   *
   */
  public ModuleConfigImpl(ResultSet rs)
  throws CPAException
  {
    final String SIGNATURE = "ModuleConfigImpl(ResultSet)";
    TRACE.entering(SIGNATURE,new Object[] { rs });

    setKeys(modConfKeys);
    setValues(modConfValues);
    defineSemanticalKey();

    // The key and value layouts and the semantical key must be installed before reading, because
    // readFromResultSet fills the fields this object has declared.
    DBAccess.readFromResultSet(this,rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor <br>
   * @param channelId   the object's ChannelId
   * @param moduleNamespace  the object's Namespace
   * @param parameterName  the object's ParameterName
   *
   */
  public ModuleConfigImpl(
    String channelId,
    String moduleNamespace,
    String parameterName
    )
  throws CPAException
  {
    final String SIGNATURE = "ModuleConfigImpl(String, String, String)";
    TRACE.entering(SIGNATURE,new Object[] { channelId,moduleNamespace,parameterName });

    setKeys(modConfKeys);
    setValues(modConfValues);

    setValueAsString("ChannelId",channelId);
    setValueAsString("ModuleNamespace",moduleNamespace);
    setValueAsString("ParameterName",parameterName);
    // The semantical key is defined after the values are set, unlike the id-only constructors. It
    // still has to come before calculateMD5ObjectKey, which depends on it.
    defineSemanticalKey();
    // The ObjectId is computed from the values set above, so the three setValueAsString calls and
    // defineSemanticalKey must come before this line. If they are reordered, the key is computed
    // from unset fields.
    String objectId = calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor <br>
   * @param channelId   the object's ChannelId
   * @param moduleNamespace  the object's Namespace
   * @param parameterName  the object's ParameterName
   * @param parameterValue  the object's ParameterValue
   *
   */
  public ModuleConfigImpl(
    String channelId,
    String moduleNamespace,
    String parameterName,
    String parameterValue
    )
  throws CPAException
  {
    final String SIGNATURE = "ModuleConfigImpl(String, String, String, String)";
    TRACE.entering(SIGNATURE,
        new Object[] { channelId,moduleNamespace, parameterName, parameterValue});

    setKeys(modConfKeys);
    setValues(modConfValues);

    setValueAsString("ChannelId",channelId);
    setValueAsString("ModuleNamespace",moduleNamespace);
    setValueAsString("ParameterName",parameterName);
    setValueAsString("ParameterValue",parameterValue);
    // ParameterValue is set but is not part of the semantical key. Two entries that differ only in
    // value therefore get the same ObjectId as the three-argument constructor gives them.
    defineSemanticalKey();
    String objectId = calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Constructor <br>
   * @param objectId   the object's object id
   * @param channelId   the object's ChannelId
   * @param moduleNamespace  the object's Namespace
   * @param parameterName  the object's ParameterName
   * @param parameterValue  the object's ParameterValue
   *
   */
  public ModuleConfigImpl(
    String objectId,
    String channelId,
    String moduleNamespace,
    String parameterName,
    String parameterValue
  )
  throws CPAException
  {
    final String SIGNATURE = "ModuleConfigImpl(String, String, String, String, String)";
    TRACE.entering(SIGNATURE,
        new Object[] {objectId, channelId,moduleNamespace, parameterName, parameterValue});

    setKeys(modConfKeys);
    setValues(modConfValues);

    // The caller supplies the ObjectId, and it is not recomputed from the values. It can therefore
    // differ from what calculateMD5ObjectKey would return for the same channel, namespace and
    // parameter.
    setKeyAsString("ObjectId",objectId);
    setValueAsString("ChannelId",channelId);
    setValueAsString("ModuleNamespace",moduleNamespace);
    setValueAsString("ParameterName",parameterName);
    setValueAsString("ParameterValue",parameterValue);
    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Define the semantical key.  <br>
   */
  private void defineSemanticalKey()
  {
    // Channel, namespace and parameter name together identify a configuration entry, and this list
    // drives the MD5 object key. ParameterValue is left out so that changing a value keeps the
    // same id.
    final String SIGNATURE = "defineSemanticalKey()";
    TRACE.entering(SIGNATURE);

    // define the semantical Key
    LinkedList<String> semanticalKey = new LinkedList<>();
    semanticalKey.add("ChannelId");
    semanticalKey.add("ModuleNamespace");
    semanticalKey.add("ParameterName");

    super.setSemanticalKey(semanticalKey);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get the object id
   * @return object id
   */
  public String getObjectId()
  {
    final String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);

    // The getters in this class never throw. A CPAException is traced at fatal level, and the
    // getter returns null instead.
    String objectId = null;
    try
    {
      objectId = getKeyAsString("ObjectId");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ObjectId. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,objectId);
    return objectId;
  }
  /**
   * Get the cannelId
   * @return channelId
   */
  public String getChannelId()
  {
    final String SIGNATURE = "getChannelId()";
    TRACE.entering(SIGNATURE);

    String channelId = null;
    try
    {
      channelId = getValueAsString("ChannelId");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ChannelId. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,channelId);
    return channelId;
  }
  /**
   * Get the ModuleNamespace
   * @return ModuleNamespace
   */
  public String getModuleNamespace()
  {
    final String SIGNATURE = "getModuleNamespace()";
    TRACE.entering(SIGNATURE);

    String moduleNamespace = null;
    try
    {
      moduleNamespace = getValueAsString("ModuleNamespace");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ModuleNamespace. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,moduleNamespace);
    return moduleNamespace;
  }
  /**
   * Get the ParameterName
   * @return ParameterName
   */
  public String getParameterName()
  {
    final String SIGNATURE = "getParameterName()";
    TRACE.entering(SIGNATURE);

    String parameterName = null;
    try
    {
      parameterName = getValueAsString("ParameterName");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ParameterName. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,parameterName);
    return parameterName;
  }
  /**
   * Get the ParameterValue
   * @return ParameterValue
   */
  public String getParameterValue()
  {
    final String SIGNATURE = "getParameterValue()";
    TRACE.entering(SIGNATURE);

    String parameterValue = null;
    try
    {
      parameterValue = getValueAsString("ParameterValue");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ParameterValue. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,parameterValue);
    return parameterValue;
  }

  /**
  * Returns an array of partial Cache keys
  * @return partialpartial Cache key as String array
  *
  */
  protected String[] getPartialCacheKeys()
   {
    // The partial key is built from the channel id and cached in partialKeys on first use. Later
    // changes to ChannelId are not reflected once the key has been built.
    final String SIGNATURE = "getPartialCacheKeys()";
       // 200 is the path trace severity
       if (TRACE.beLogged(Trace.SEVERITY_PATH))
       {
           TRACE.entering(SIGNATURE);
       }

       if (this.partialKeys == null)
       {
           // Exactly one partial key is produced, and it is derived from the channel id only. If
           // the channel id is null when this runs, whatever renderPartialCacheKey returns for
           // null is cached.
           this.partialKeys = new String[1];
           this.partialKeys[0] = this.renderPartialCacheKey(getChannelId());
       }

       // Both branches return the same cached array. The traced branch only routes it through
       // TRACE.exiting.
       if (TRACE.beLogged(Trace.SEVERITY_PATH))
       {
           return TRACE.exiting(SIGNATURE,this.partialKeys);
       }
       else
       {
           return this.partialKeys;
       }
   }


}
