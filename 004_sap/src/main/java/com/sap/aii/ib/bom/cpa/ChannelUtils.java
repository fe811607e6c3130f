package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Static helpers for channel key positions and channel queries; the class has only static members.
 */
public final class ChannelUtils {

  /**
   * Contains the position of the party value within a channel key array.
   */
  public final static int partyIndex;
  
  /**
   * Contains the position of the service value within a channel key array.
   */
  public final static int serviceIndex;
  
  /**
   * Contains the position of the channel value within a channel key array.
   */
  public final static int channelIndex;
  
  /**
   * Is used to query for matching channel. 
   */
  public static final String WILDCARD_FOR_SERVICE_OR_PARTY_OF_CHANNELS = "*";
  
  static { // initialize static members
    // Runs at class load; any failure here makes the class unusable for the rest of the process.
    XiTypeInformation typeInfo = 
      TypeServiceProvider.getTypeService().
        getTypeInformation(XiTypeId.CHANNEL); // static initialisation must not cause exception
    // Indexes come from the channel type information rather than hard-coded positions.
    partyIndex = typeInfo.getKeyElementIndex("PARTY");
    serviceIndex = typeInfo.getKeyElementIndex("SERVICE");
    channelIndex = typeInfo.getKeyElementIndex("CHANNEL");
  }
  /**
   * Return a ComplexQueryCondition to find all matching channel configurations 
   * with the name of the party or directory process component matching the given name and
   * either the service or business component is equals to the given service name or
   * the nameOfProcessComponentOrService is <code>null</code> or an empty string.
   * In case one of the nameOfPartyOrProcessComponent parameter is <code>null</code> or an 
   * empty String, the query condition is also valid fro cl based CPA objects, i.e. that 
   * all CPA objects can be found with a service name equals to nameOfProcessComponentOrService  
   * @param nameOfPartyOrProcessComponent may be <code>null</code> or an empty string
   * @param nameOfProcessComponentOrService may be <code>null</code> or an empty string
   * @return Complex query condition for querying channel configurations 
   *         for a given name of the process component and service name
   */
  public static ComplexQueryCondition getQueryConditionForMatchingChannels(
    String nameOfPartyOrProcessComponent,
    String nameOfProcessComponentOrService) {
    
    // An empty service becomes the wildcard, so the service condition matches the literal "*"
    // stored for entries without a service.
    if (StringUtil.isStringEmpty(nameOfProcessComponentOrService)) {
      // if nameOfProcessComponentOrService is empty we want to find all occurrences of
      // nameOfPartyOrProcessComponent
      nameOfProcessComponentOrService = WILDCARD_FOR_SERVICE_OR_PARTY_OF_CHANNELS;
    }
    
    ComplexQueryCondition standardQueryCondition = new ComplexQueryCondition(
      new QueryCondition[] {
        new SingleValueCondition("PARTY", nameOfPartyOrProcessComponent),
        new SingleValueCondition("SERVICE", nameOfProcessComponentOrService),
    });
    
    // With an empty party, channels with that empty party and channels whose party is "*" are both
    // matched.
    if (StringUtil.isStringEmpty(nameOfPartyOrProcessComponent)) {
      // special handling for cl based CPA
      // l-elements do not have PARTY in channel key       
      try {
        ComplexQueryCondition partyCondition = new ComplexQueryCondition(
          new QueryCondition[] {
            new SingleValueCondition("PARTY", nameOfPartyOrProcessComponent),
            new SingleValueCondition("PARTY", WILDCARD_FOR_SERVICE_OR_PARTY_OF_CHANNELS),
        }, "OR"); // use OR to find directory entries of party and cl based cpa elements
  
        // Same service condition as the standard one, combined explicitly with AND around the OR
        // party condition.
        return new ComplexQueryCondition(
          new QueryCondition[] {
            partyCondition,
            new SingleValueCondition("SERVICE", nameOfProcessComponentOrService),
        }, "AND");
      } catch (QueryServiceException qsExp) {
        // Operator errors cannot come from the fixed operators used here, so they are treated as
        // internal errors.
        throw new InternalErrorException(qsExp);
      } catch (WrongOperatorException warn) {
        throw new InternalErrorException(warn);
      }
    }
    return standardQueryCondition;
  }

  /**
   * returns true if <code>nameOfProcessComponent</code> is the name of a directory
   * process component element or <code>false</code> if no such element with that name could 
   * be found or otherwise.
   * <p>
   * 
   * @param nameOfProcessComponent - name of process component name
   * @return true if <code>nameOfProcessComponent</code> is a valid directory process component
   *         element name of false if such element could not be found.
   */
  public static boolean isNameOfProcessComponent(String nameOfProcessComponent) {
    
    // The wildcard and empty names are rejected before querying because neither can name a process
    // component.
    if ((WILDCARD_FOR_SERVICE_OR_PARTY_OF_CHANNELS.equals(nameOfProcessComponent) ||   
         StringUtil.isStringEmpty(nameOfProcessComponent))) {
      // "*" is not allowed as name of process component
      // an empty name is never a process component
      return false;
    }
    try {
      // Query failures become unchecked internal errors, so callers see no checked exceptions.
      return QueryServiceProvider.getQueryService().resultObjectExists(
        new XiTypeId[] {XiTypeId.DIR_PROCESS_COMPONENT},
        QueryContext.Factory.getDirQueryContextStandard(),
        new SingleValueCondition("NAME", nameOfProcessComponent));
    } catch (QueryServiceException qsExp) {
      throw new InternalErrorException(qsExp);
    } catch (ResourceException resExp) {
      throw new InternalErrorException(resExp);
    } catch (UserAuthorizationException userExp) {
      throw new InternalErrorException(userExp);
    }
  }

}
