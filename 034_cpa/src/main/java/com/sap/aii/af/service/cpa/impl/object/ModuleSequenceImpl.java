package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.ModuleSequence;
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
 * Description:  Representation of a module sequence<p>
 *
 */
public class ModuleSequenceImpl extends CPAObjectImpl implements ModuleSequence
{
  /**
   * The version of this class. <br>
   */
  private final static String VERSION_ID =
		  "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ModuleSequenceImpl.java#1 $";

  /**
   * The trace handler.
   */
  final private static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Serialization id.
   */
  final private static long serialVersionUID = 42L;

  /**
   * The object name.
   */
  final private static String OBJECT_NAME = InternalCPAObjectType.MODULE_SEQUENCE.toString();

  /**
   * The object type.
   */
  final private static CPAObjectType OBJECT_TYPE = InternalCPAObjectType.MODULE_SEQUENCE;

  /**
   * The DB-Tables.
   */
  final private static String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.MODULE_SEQUENCE);

  /**
   * The keys as defined in the DB.
   */
  private CPAObjectKey modSeqKeys[] =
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
   * The values as defined in the DB.
   */
  private CPAObjectValue modSeqValues[] =
    {
      new CPAObjectValue(
        "ChannelId",
        "CHANNEL_ID",
        "String",
        null,
        32
      ),
      new CPAObjectValue(
        "Position",
        "POS",
        "Integer",
        null,
        0
      ),
      new CPAObjectValue(
        "ModuleName",
        "MODULENAME",
        "String",
        null,
        256
      ),
      new CPAObjectValue(
        "ModuleType",
        "MODULETYPE",
        "String",
        null,
        1
      ),
      new CPAObjectValue(
        "ModuleNamespace",
        "MODULENS",
        "String",
        null,
        60
      )

   };

 /**
   * Returns the DBTable-Name.
   * @return the DB-TableName
   *
   */
  protected String getDBTableName()
  {
    return TABLE_NAME;
  }

  /**
   * Returns the business object name.
   * The name may be used by a serialization of the object for example or
   * by persistence layers.
   * @return the name
   *
   */
  public String getObjectName()
  {
    return OBJECT_NAME;
  }

  /**
   * Returns the type of the object.
   * @return the type of the object
   *
   */
  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }

    /**
    * Returns an array of partial Cache keys
    * @return partialpartial Cache key as String array
    *
    */
    protected String[] getPartialCacheKeys()
    {
       final String SIGNATURE = "getPartialCacheKeys()";
           // 200 is the path trace severity
           if (TRACE.beLogged(Trace.SEVERITY_PATH))
           {
              TRACE.entering(SIGNATURE);
           }

           if (this.partialKeys == null)
           {
              this.partialKeys = new String[1];
              // The single partial key depends only on the channel id and is cached after the
              // first call, just as it is for module configurations.
              this.partialKeys[0] = this.renderPartialCacheKey(getChannelId());
           }

           if (TRACE.beLogged(Trace.SEVERITY_PATH))
           {
                return TRACE.exiting(SIGNATURE,this.partialKeys);
           }
           else
           {
                return this.partialKeys;
           }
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
    // The cache update XML holds position, module name, module type and namespace between the
    // start and end tags. The channel id is not written as a tag here.
    StringBuffer xml = new StringBuffer("");
    xml.append(xmlUtil.renderObjectStartTag());
    // The empty-string prefix turns the int position into text. An unreadable position appears as
    // -1.
    xml.append(xmlUtil.renderTag("Position","" + getPosition()));
    xml.append(xmlUtil.renderTag("ModuleName",getModuleName()));
    xml.append(xmlUtil.renderTag("ModuleType",getModuleType()));
    xml.append(xmlUtil.renderTag("ModuleNs",getModuleNamespace()));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }

  /**
   * Returns an indicator if the object id smaller or bigger than the passed one
   * @param  obj the object to compare
   * @return int the result of the comparison
   *
   */
  public int compareTo(CPAObject obj)
  {
    // A null argument is ordered as greater, so this object sorts before it. This makes compareTo
    // asymmetric for null.
    if (obj == null)
    {
      return -1;
    }
    // Objects other than ModuleSequence fall back to the base-class comparison. Only module
    // sequences are compared by position.
    if (!(obj instanceof ModuleSequence))
    {
      return super.compareTo(obj);
    }
    ModuleSequence modSeq = (ModuleSequence)obj;
    // Sequences are ordered by ascending Position only. Two entries with equal positions return 0
    // even when their channels differ. A getter failure makes the position -1, which sorts first.
    if (modSeq.getPosition() > this.getPosition())
    {
      return -1;
    }
    else if (modSeq.getPosition() < this.getPosition())
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Constructor.
   *
   */
  public ModuleSequenceImpl()
  throws CPAException
  {
    final String SIGNATURE = "ModuleSequenceImpl()";
    TRACE.entering(SIGNATURE);

    setKeys(modSeqKeys);
    setValues(modSeqValues);

    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Constructor.
   * @param objectId the cpa-cache id
   *
   */
  public ModuleSequenceImpl(String objectId)
  throws CPAException
  {
    final String SIGNATURE = "ModuleSequenceImpl(String)";
    TRACE.entering(SIGNATURE,new Object[] { objectId });
    setKeys(modSeqKeys);
    setValues(modSeqValues);
    defineSemanticalKey();
    // Only the key is set here. All values, including Position, remain unset.
    setKeyAsString("ObjectId",objectId);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param rs the required resultset from the DB
   *
   */
  public ModuleSequenceImpl(ResultSet rs)
  throws CPAException
  {
    final String SIGNATURE = "ModuleSequenceImpl(ResultSet)";
    TRACE.entering(SIGNATURE,new Object[] {rs });

    setKeys(modSeqKeys);
    setValues(modSeqValues);
    defineSemanticalKey();

    // The layouts and semantical key are installed first so that readFromResultSet fills the
    // declared fields.
    DBAccess.readFromResultSet(this,rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param channelId   the object's ChannelId
   * @param position    the object's Position
   *
   */
  public ModuleSequenceImpl(
    String channelId,
    int position
    )
  throws CPAException
  {
    final String SIGNATURE = "ModuleSequenceImpl(String, int)";
    // The int position is boxed only so that it can be passed in the trace argument array.
    TRACE.entering(SIGNATURE,new Object[] { channelId,new Integer(position) });

    setKeys(modSeqKeys);
    setValues(modSeqValues);

    setValueAsString("ChannelId",channelId);
    setValueAsInteger("Position",new Integer(position));
    defineSemanticalKey();
    // ChannelId and Position must be set, and the semantical key defined, before the MD5 ObjectId
    // is computed from them. Module name, type and namespace stay unset in this constructor.
    String objectId = calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param channelId       the object's ChannelId
   * @param position        the object's Position
   * @param moduleName      the object's ModuleName
   * @param moduleType      the object's ModuleType
   * @param moduleNamespace the object's ModuleNamespace
   *
   */
  public ModuleSequenceImpl(
    String channelId,
    int position,
    String moduleName,
    String moduleType,
    String moduleNamespace
    )
  throws CPAException
  {
    final String SIGNATURE = "ModuleSequenceImpl(String, int, String, String, String)";
    TRACE.entering(SIGNATURE,
        new Object[] {
                  channelId,
                  new Integer(position), moduleName, moduleType, moduleNamespace
                  });

    setKeys(modSeqKeys);
    setValues(modSeqValues);

    setValueAsString("ChannelId",channelId);
    setValueAsInteger("Position",new Integer(position));
    setValueAsString("ModuleName",moduleName);
    setValueAsString("ModuleType",moduleType);
    setValueAsString("ModuleNamespace",moduleNamespace);
    // Module name, type and namespace are stored, but only ChannelId and Position form the
    // semantical key. Entries at the same channel and position therefore get the same ObjectId
    // whatever module they hold.
    defineSemanticalKey();
    String objectId = calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Constructor.
   * @param objectId        the objects object id
   * @param channelId       the object's ChannelId
   * @param position        the object's Position
   * @param moduleName      the object's ModuleName
   * @param moduleType      the object's ModuleType
   * @param moduleNamespace the object's ModuleNamespace
   *
   */
  public ModuleSequenceImpl(
    String objectId,
    String channelId,
    int position,
    String moduleName,
    String moduleType,
    String moduleNamespace
    )
  throws CPAException
  {
    final String SIGNATURE = "ModuleSequenceImpl(String, String, int, String, String, String)";
    TRACE.entering(SIGNATURE,
        new Object[] {
                  objectId, channelId,
                  new Integer(position), moduleName, moduleType, moduleNamespace
                  });

    setKeys(modSeqKeys);
    setValues(modSeqValues);

    // The caller-supplied ObjectId is kept as is and is not recomputed from channel and position.
    setKeyAsString("ObjectId",objectId);
    setValueAsString("ChannelId",channelId);
    setValueAsInteger("Position",new Integer(position));
    setValueAsString("ModuleName",moduleName);
    setValueAsString("ModuleType",moduleType);
    setValueAsString("ModuleNamespace",moduleNamespace);
    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Define the semantical key.
   */
  private void defineSemanticalKey()
  {
    // Channel and position identify one slot in a channel's module chain, and this list determines
    // the MD5 object key.
    final String SIGNATURE = "defineSemanticalKey()";
    TRACE.entering(SIGNATURE);

    // define the semantical Key
    LinkedList<String> semanticalKey = new LinkedList<>();
    semanticalKey.add("ChannelId");
    semanticalKey.add("Position");

    super.setSemanticalKey(semanticalKey);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get the object id.
   * @return object id
   */
  public String getObjectId()
  {
    final String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);

    // These getters never throw. A CPAException is traced at fatal level, and the getter returns
    // null.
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
   * Get the cannelId.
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
   * Get the Position.
   * @return Position
   */
  public int getPosition()
  {
    final String SIGNATURE = "getPosition()";
    TRACE.entering(SIGNATURE);

    // -1 is returned when Position cannot be read. The error is traced at fatal level instead of
    // being thrown.
    int position = -1;
    try
    {
      position = getValueAsInt("Position");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get Position. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,new Integer(position));
    return position;
  }
  /**
   * Get the ModuleName.
   * @return ModuleName
   */
  public String getModuleName()
  {
    final String SIGNATURE = "getModuleName()";
    TRACE.entering(SIGNATURE);

    String moduleName = null;
    try
    {
      moduleName = getValueAsString("ModuleName");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ModuleName. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,moduleName);
    return moduleName;
  }
  /**
   * Get the ModuleType.
   * @return ModuleType
   */
  public String getModuleType()
  {
    final String SIGNATURE = "getModuleType()";
    TRACE.entering(SIGNATURE);

    String moduleType = null;
    try
    {
      moduleType = getValueAsString("ModuleType");
    }
    catch (CPAException coe)
    {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not get ModuleType. Reason: {0}",new Object[] {coe});
    }

    TRACE.exiting(SIGNATURE,moduleType);
    return moduleType;
  }
  /**
   * Get the ModuleNamespace.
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
}
