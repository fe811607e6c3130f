/*
 * Imposes a fixed display order on XiTypeId values through a long chain of equality checks: the
 * earlier a type is tested, the closer to the front it sorts. Types are tested in pairs, first as
 * the first argument and then as the second, with opposite signs, so swapping the arguments flips
 * the result. A few types return 1 when they are the first argument and so sink to the end
 * instead. Types that no check names fall back to XiTypeId's own compareTo. XiItem keeps one
 * shared instance to rank its items by type before it compares captions.
 */
package com.sap.aii.ib.gui.xiitem;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.Comparator;

/**
 * Implements the raw Comparator, so compare accepts any Object and has to deal with non-XiTypeId
 * arguments itself.
 */
public class TypeComparator implements Comparator
{

  /**
   * Every return except the final fallback yields -1, 0 or 1; only the fallback's value comes from
   * XiTypeId.
   */
  public int compare(Object o1, Object o2)
  {
    // instanceof is false for null, so a null or non-XiTypeId first argument returns -1 here
    // without being dereferenced and is placed before the second argument, whatever that is.
    if (!(o1 instanceof XiTypeId))
    {
      return -1;
    }
    else
    {
      // Reached only when the first argument is an XiTypeId; a null or foreign second argument
      // makes the first sort after it, and from here on both arguments can be treated as type ids.
      if (!(o2 instanceof XiTypeId))
      {
        return 1;
      }
    }

    // check for equality
    if (o1.equals(o2))
      return 0;

    // folders sort first
    if (XiTypeId.FOLDER.equals(o1))
      return -1;
    // Testing o2 right after o1 is what puts a folder ahead of every other type in either
    // position; the equality check above ensures only one side can match a single type here.
    if (XiTypeId.FOLDER.equals(o2))
      return 1;

    // alert category types and alert categories sort last
    if (XiTypeId.ALERT_CATEGORY_TYPE.equals(o1))
      return 1;
    // Unlike most pairs, a match on the first argument returns 1, so the type sorts after
    // everything tested later; with this order the tail ends BTM_TASK_TYPE, ALERT_CATEGORY,
    // ALERT_CATEGORY_TYPE, since for ALERT_CATEGORY against ALERT_CATEGORY_TYPE this
    // second-argument test returns -1.
    if (XiTypeId.ALERT_CATEGORY_TYPE.equals(o2))
      return -1;
    if (XiTypeId.ALERT_CATEGORY.equals(o1))
      return 1;
    if (XiTypeId.ALERT_CATEGORY.equals(o2))
      return -1;

    // BTM_TASK_TYPE also sinks to the end but is tested after the alert types, so it lands just
    // before them: for BTM_TASK_TYPE against ALERT_CATEGORY, the alert block's second-argument
    // test returns -1.
    if (XiTypeId.BTM_TASK_TYPE.equals(o1))
      return 1;
    if (XiTypeId.BTM_TASK_TYPE.equals(o2))
      return -1;
    // From here on a match on the first argument returns -1, so each type below sorts ahead of
    // every type tested after it and of any type no check names.
    if (XiTypeId.processID.equals(o1))
      return -1;
    if (XiTypeId.processID.equals(o2))
      return 1;
    if (XiTypeId.processStepID.equals(o1))
      return -1;
    if (XiTypeId.processStepID.equals(o2))
      return 1;
    if (XiTypeId.ALERT_CATEGORY.equals(o1))
      return -1;
    if (XiTypeId.ALERT_CATEGORY.equals(o2))
      return 1;

    // For MAPPING against DATA_TYPE the first argument matches here and returns -1; with the
    // arguments swapped, the second-argument test returns 1, so the two calls agree.
    if (XiTypeId.MAPPING.equals(o1))
      return -1;
    if (XiTypeId.MAPPING.equals(o2))
      return 1;
    if (XiTypeId.XI_TRANSFORMATION.equals(o1))
      return -1;
    if (XiTypeId.XI_TRANSFORMATION.equals(o2))
      return 1;

    // function library sorts after the mapping runtime entries
    if (XiTypeId.FUNCTION_LIBRARY.equals(o1))
      return -1;
    if (XiTypeId.FUNCTION_LIBRARY.equals(o2))
      return 1;

    if (XiTypeId.FUNCTION_LIBRARY_PROGRAM.equals(o1))
      return -1;
    if (XiTypeId.FUNCTION_LIBRARY_PROGRAM.equals(o2))
      return 1;
    if (XiTypeId.TRANSFORMATION_JAR.equals(o1))
      return -1;
    if (XiTypeId.TRANSFORMATION_JAR.equals(o2))
      return 1;
    if (XiTypeId.MAPPING_TEMPLATE.equals(o1))
      return -1;
    if (XiTypeId.MAPPING_TEMPLATE.equals(o2))
      return 1;

    if (XiTypeId.ARCHIVE_PROGRAM.equals(o1))
      return -1;
    if (XiTypeId.ARCHIVE_PROGRAM.equals(o2))
      return 1;
    if (XiTypeId.EXTERNAL_PROGRAM.equals(o1))
      return -1;
    if (XiTypeId.EXTERNAL_PROGRAM.equals(o2))
      return 1;

    if (XiTypeId.MAP_FILE_NAME.equals(o1))
      return -1;
    if (XiTypeId.MAP_FILE_NAME.equals(o2))
      return 1;

    if (XiTypeId.MAP_IMPORTED_XSD_XML.equals(o1))
      return -1;
    if (XiTypeId.MAP_IMPORTED_XSD_XML.equals(o2))
      return 1;

    // operations sort before service interfaces
    if (XiTypeId.OPERATION.equals(o1))
      return -1;
    if (XiTypeId.OPERATION.equals(o2))
      return 1;

    // service interfaces sort before message types
    if (XiTypeId.SERVICE_INTERFACE.equals(o1))
      return -1;
    if (XiTypeId.SERVICE_INTERFACE.equals(o2))
      return 1;

    // message types and fault message types sort before data types
    if (XiTypeId.MESSAGE_TYPE.equals(o1))
      return -1;
    if (XiTypeId.MESSAGE_TYPE.equals(o2))
      return 1;

    if (XiTypeId.FAULTMESSAGE_TYPE.equals(o1))
      return -1;
    if (XiTypeId.FAULTMESSAGE_TYPE.equals(o2))
      return 1;

    // data types sort before enhancements
    if (XiTypeId.DATA_TYPE.equals(o1))
      return -1;
    if (XiTypeId.DATA_TYPE.equals(o2))
      return 1;

    if (XiTypeId.DT_ENHANCEMENT.equals(o1))
      return -1;
    if (XiTypeId.DT_ENHANCEMENT.equals(o2))
      return 1;

    // The classic function and global type entries follow the data type entries; moving any block
    // up or down moves that type's position in every list sorted with this comparator.
    if (XiTypeId.CLASSIC_FUNCTION.equals(o1))
      return -1;
    if (XiTypeId.CLASSIC_FUNCTION.equals(o2))
      return 1;

    if (XiTypeId.CLASSIC_FUNCTION_MSG.equals(o1))
      return -1;
    if (XiTypeId.CLASSIC_FUNCTION_MSG.equals(o2))
      return 1;

    if (XiTypeId.GLOBAL_TYPE_EXT.equals(o1))
      return -1;
    if (XiTypeId.GLOBAL_TYPE_EXT.equals(o2))
      return 1;

    if (XiTypeId.GLOBAL_TYPE_IDOC.equals(o1))
      return -1;
    if (XiTypeId.GLOBAL_TYPE_IDOC.equals(o2))
      return 1;

    if (XiTypeId.GLOBAL_TYPE_RFC_EXCEPTION.equals(o1))
      return -1;
    if (XiTypeId.GLOBAL_TYPE_RFC_EXCEPTION.equals(o2))
      return 1;

    if (XiTypeId.GLOBAL_TYPE_RFC_REQUEST.equals(o1))
      return -1;
    if (XiTypeId.GLOBAL_TYPE_RFC_REQUEST.equals(o2))
      return 1;

    if (XiTypeId.GLOBAL_TYPE_RFC_RESPONSE.equals(o1))
      return -1;
    if (XiTypeId.GLOBAL_TYPE_RFC_RESPONSE.equals(o2))
      return 1;

    if (XiTypeId.CLASSIC_IDOC.equals(o1))
      return -1;
    if (XiTypeId.CLASSIC_IDOC.equals(o2))
      return 1;

    // Routing and mapping relation types rank after all interface and data type entries above.
    if (XiTypeId.TYPE_ROUTINGRULE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_ROUTINGRULE.equals(o2))
      return 1;

    if (XiTypeId.ROUTING_RELATION.equals(o1))
      return -1;
    if (XiTypeId.ROUTING_RELATION.equals(o2))
      return 1;

    if (XiTypeId.ROUTING_RULE.equals(o1))
      return -1;
    if (XiTypeId.ROUTING_RULE.equals(o2))
      return 1;

    if (XiTypeId.MAPPING_RELATION.equals(o1))
      return -1;
    if (XiTypeId.MAPPING_RELATION.equals(o2))
      return 1;

    if (XiTypeId.TYPE_ALL_REP_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_ALL_REP_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_CONFIG_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_CONFIG_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_MODEL_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_MODEL_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_ARISCONFIG_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_ARISCONFIG_OBJECTS.equals(o2))
      return 1;

    // NAMESPACE ranks well after the entries above: NAMESPACE against DATA_TYPE returns 1, because
    // the DATA_TYPE test on the second argument is reached first.
    if (XiTypeId.NAMESPACE.equals(o1))
      return -1;
    if (XiTypeId.NAMESPACE.equals(o2))
      return 1;

    // The TYPE_-prefixed constants form a further run of positions after NAMESPACE, in the order
    // they appear here.
    if (XiTypeId.TYPE_PROCESS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_PROCESS.equals(o2))
      return 1;

    if (XiTypeId.ALERT_CATEGORY_TYPE.equals(o1))
      return -1;
    if (XiTypeId.ALERT_CATEGORY_TYPE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_PROCESSSTEP.equals(o1))
      return -1;
    if (XiTypeId.TYPE_PROCESSSTEP.equals(o2))
      return 1;

    if (XiTypeId.TYPE_MAPPING.equals(o1))
      return -1;
    if (XiTypeId.TYPE_MAPPING.equals(o2))
      return 1;

    if (XiTypeId.TYPE_XITRANSFORMATION.equals(o1))
      return -1;
    if (XiTypeId.TYPE_XITRANSFORMATION.equals(o2))
      return 1;

    if (XiTypeId.TYPE_MAPPING_TEMPLATE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_MAPPING_TEMPLATE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_TRANSFORMATIONJAR.equals(o1))
      return -1;
    if (XiTypeId.TYPE_TRANSFORMATIONJAR.equals(o2))
      return 1;

    if (XiTypeId.TYPE_ARCHIVE_PROGRAM.equals(o1))
      return -1;
    if (XiTypeId.TYPE_ARCHIVE_PROGRAM.equals(o2))
      return 1;

    if (XiTypeId.TYPE_EXTERNAL_PROGRAM.equals(o1))
      return -1;
    if (XiTypeId.TYPE_EXTERNAL_PROGRAM.equals(o2))
      return 1;

    if (XiTypeId.TYPE_SERVICE_INTERFACE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_SERVICE_INTERFACE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_MESSAGETYPE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_MESSAGETYPE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_FAULTMESSAGETYPE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_FAULTMESSAGETYPE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_DATATYPE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_DATATYPE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_DTENHANCEMENT.equals(o1))
      return -1;
    if (XiTypeId.TYPE_DTENHANCEMENT.equals(o2))
      return 1;

    if (XiTypeId.TYPE_CLASSIC_RFC.equals(o1))
      return -1;
    if (XiTypeId.TYPE_CLASSIC_RFC.equals(o2))
      return 1;

    if (XiTypeId.TYPE_CLASSIC_RFC_MSG.equals(o1))
      return -1;
    if (XiTypeId.TYPE_CLASSIC_RFC_MSG.equals(o2))
      return 1;

    if (XiTypeId.TYPE_CLASSIC_IDOC.equals(o1))
      return -1;
    if (XiTypeId.TYPE_CLASSIC_IDOC.equals(o2))
      return 1;

    // Party, service, channel and binding types rank after all TYPE_ entries tested above them.
    if (XiTypeId.TYPE_PARTY.equals(o1))
      return -1;
    if (XiTypeId.TYPE_PARTY.equals(o2))
      return 1;

    if (XiTypeId.TYPE_PARTYLESSSERVICE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_PARTYLESSSERVICE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_DIR_PROCESS_COMPONENT.equals(o1))
      return -1;
    if (XiTypeId.TYPE_DIR_PROCESS_COMPONENT.equals(o2))
      return 1;

    if (XiTypeId.TYPE_ROUTINGRELATION.equals(o1))
      return -1;
    if (XiTypeId.TYPE_ROUTINGRELATION.equals(o2))
      return 1;

    if (XiTypeId.TYPE_MAPPINGRELATION.equals(o1))
      return -1;
    if (XiTypeId.TYPE_MAPPINGRELATION.equals(o2))
      return 1;

    if (XiTypeId.TYPE_CHANNEL.equals(o1))
      return -1;
    if (XiTypeId.TYPE_CHANNEL.equals(o2))
      return 1;

    if (XiTypeId.TYPE_SERVICE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_SERVICE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_INBOUND_BINDING.equals(o1))
      return -1;
    if (XiTypeId.TYPE_INBOUND_BINDING.equals(o2))
      return 1;

    if (XiTypeId.TYPE_OUTBOUND_BINDING.equals(o1))
      return -1;
    if (XiTypeId.TYPE_OUTBOUND_BINDING.equals(o2))
      return 1;

    if (XiTypeId.TYPE_P2P_BINDING.equals(o1))
      return -1;
    if (XiTypeId.TYPE_P2P_BINDING.equals(o2))
      return 1;

    if (XiTypeId.TYPE_BUSINESSSYSTEM.equals(o1))
      return -1;
    if (XiTypeId.TYPE_BUSINESSSYSTEM.equals(o2))
      return 1;

    if (XiTypeId.TYPE_BUSINESSSERVICE.equals(o1))
      return -1;
    if (XiTypeId.TYPE_BUSINESSSERVICE.equals(o2))
      return 1;

    if (XiTypeId.TYPE_DIRBPMPROCESS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_DIRBPMPROCESS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_SCENARIO_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_SCENARIO_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_INTERFACE_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_INTERFACE_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_MAPPING_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_MAPPING_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_ADAPTER_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_ADAPTER_OBJECTS.equals(o2))
      return 1;

    if (XiTypeId.TYPE_IMPORTED_OBJECTS.equals(o1))
      return -1;
    if (XiTypeId.TYPE_IMPORTED_OBJECTS.equals(o2))
      return 1;

    // UPLOAD
    if (XiTypeId.UPLOAD_CLASSIC_IDOC.equals(o1))
      return -1;
    if (XiTypeId.UPLOAD_CLASSIC_IDOC.equals(o2))
      return 1;

    if (XiTypeId.UPLOAD_CLASSIC_FUNCTION.equals(o1))
      return -1;
    if (XiTypeId.UPLOAD_CLASSIC_FUNCTION.equals(o2))
      return 1;

    if (XiTypeId.UPLOAD_AKH_NODE.equals(o1))
      return -1;
    if (XiTypeId.UPLOAD_AKH_NODE.equals(o2))
      return 1;

    // The ARIS types are the last to get a fixed place; they still sort before any unlisted type
    // and before the three types that sink to the end.
    if (XiTypeId.ARIS_MODEL.equals(o1))
      return -1;
    if (XiTypeId.ARIS_MODEL.equals(o2))
      return 1;
    if (XiTypeId.ARIS_OBJDEF.equals(o1))
      return -1;
    if (XiTypeId.ARIS_OBJDEF.equals(o2))
      return 1;
    if (XiTypeId.ARIS_COMDEF.equals(o1))
      return -1;
    if (XiTypeId.ARIS_COMDEF.equals(o2))
      return 1;
    if (XiTypeId.ARIS_TEXTDEF.equals(o1))
      return -1;
    if (XiTypeId.ARIS_TEXTDEF.equals(o2))
      return 1;
    if (XiTypeId.ARIS_CXNDEF.equals(o1))
      return -1;
    if (XiTypeId.ARIS_CXNDEF.equals(o2))
      return 1;

    // Both arguments passed the checks at the top, so types that no test names are ordered among
    // themselves by XiTypeId's compareTo, after every -1 entry and before BTM_TASK_TYPE and the
    // alert types.
    if (o1 instanceof XiTypeId && o2 instanceof XiTypeId)
    {
      return ((XiTypeId) o1).compareTo((XiTypeId) o2);
    }
    else
    {
      return 0;
    }

  }
}
