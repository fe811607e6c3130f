package com.sap.aii.adapter.xi.routing.handler;

import com.sap.aii.adapter.xi.routing.RoutingContext;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.adapter.xi.routing.WrappedRoutingException;
import com.sap.aii.adapter.xi.routing.condition.ExtractorException;
import com.sap.aii.adapter.xi.routing.condition.XIExtractorAdapter;
import com.sap.aii.adapter.xi.routing.condition.XIMessageAdapter;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.utilxi.extractor.ValueExtractor;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * This class provides the functionality to resolve receivers 
 * from a list of receiver ids by using the corresponding queries
 * represented by the extractors.
 */
public class ReceiverFromExtractorHandler { 
  
  /**
   * Positions inside each block of four extractors built per receiver id; receiverId2Extractors
   * must list the extractors in this same order.
   */
  private static final int IDX_PARTY_SCHEME = 2;
  private static final int IDX_PARTY_AGENCY = 1;
  private static final int IDX_PARTY = 3;
  private static final int IDX_SERVICE = 0;

  /**
   * Resolve the given set of receiver ids into a set of unique receivers by
   * executing the corresponding extractors on the current request.
   * 
   * @param actualReceivers the set of unique receiver ids
   * @param routingCtx the current message's context
   * @return the set of corresponding receivers
   * @throws RoutingException if the extractors cannot be looked up or resolved
   */
  static Collection<Receiver> resolveReceiversFromReceiverIds(
      Collection<String> actualReceivers, RoutingContext routingCtx) throws RoutingException {
    // Extractors for all receiver ids are run in a single getValues call; the results are then
    // split again into blocks of four.
    try {
      // collect all extractors into one array
      XIExtractorAdapter[] combinedExtractors = compileArrayOfAllExtractors(
          actualReceivers);
      // resolve from the array into a map of receiver to their results
      Map<XIExtractorAdapter, List<String[]>> collectedByReceiver = resolveExtractors(
          routingCtx, combinedExtractors);
      // create and tidy up the resulting receivers
      List<Receiver> finalReceivers = createReceiversFromExtractorResults(collectedByReceiver);

      return finalReceivers;
    } catch (WrappedRoutingException wre) {
      // Helpers called from stream lambdas raise WrappedRoutingException; here it is unwrapped
      // back into its RoutingException.
      throw wre.getCause(); // we know that it is a RoutingException encapsulated in a WrappedRoutingException;
    }
  }
  
  
  /**
   * Resolve the receiver to <code>receiverId</code>.  
   * 
   * @param receiverId the unique receiver id
   * @param routingCtx the current message's context
   * @return the receiver of <code>receiverId</code>
   * @throws RoutingException if no receiver could be resolved
   */
  static Receiver resolveReceiverFromReceiverId(String receiverId, RoutingContext routingCtx) throws RoutingException {
    // Fails when the service extractor finds nothing, or finds an empty value, because that
    // receiver is then skipped.
    Collection<Receiver> resolvedReceivers = resolveReceiversFromReceiverIds(Arrays.asList(receiverId), routingCtx);
    return resolvedReceivers.stream().findFirst().
            orElseThrow(() -> new RoutingException("Failed to resolve receiver for receiver id: " + receiverId));
  }
  

  private static Map<XIExtractorAdapter, List<String[]>> resolveExtractors(RoutingContext routingCtx,
                                                                                  XIExtractorAdapter[] combinedExtractors) throws RoutingException {
    String[][] results = resolveAllExtractors(routingCtx, combinedExtractors);
    Map<XIExtractorAdapter, List<String[]>> collectedByReceiver = groupResultsByReceiver(combinedExtractors, results);
    return collectedByReceiver;
  }

  private static List<Receiver> createReceiversFromExtractorResults(Map<XIExtractorAdapter, List<String[]>> collectedByReceiver) {
    // The keys come from a HashMap made by groupingBy, so the order of receivers is not the order
    // of the ids, and skipped receivers (null) are taken out.
    List<Receiver> finalReceivers = collectedByReceiver.keySet().stream().
            map(k -> createReceiverFromExtractorResult(collectedByReceiver.get(k), k)).
            filter(Objects::nonNull).
            collect(Collectors.toList());
    return finalReceivers;
  }

  /**
   * Index i belongs to the block starting at i / 4 * 4; with two ids, results 4 to 7 are keyed by
   * extractor 4. The values keep their encounter order, so IDX_* works as the index within each
   * list.
   */
  private static Map<XIExtractorAdapter, List<String[]>> groupResultsByReceiver(XIExtractorAdapter[] combinedExtractors, String[][] results) {
    // group the extracted values: every receiver owns four consecutive results,
    // keyed by the service extractor that starts its block
    Map<XIExtractorAdapter, List<String[]>> collectedByReceiver = IntStream.range(0, results.length).
      mapToObj(Integer::new).
            collect(Collectors.groupingBy(i -> combinedExtractors[i / 4 * 4], Collectors.mapping(i -> results[i], Collectors.toList())));
    return collectedByReceiver;
  }

  private static String[][] resolveAllExtractors(RoutingContext routingCtx, XIExtractorAdapter[] combinedExtractors) throws RoutingException {
    // create context
    Map<String,String> namespaceMappings = RoutingUtils.getMapOfNamespaceMappings(
        RoutingUtils.queryCPAForNamespaceMappings(routingCtx.getAllInOneObjectId()));

    // now execute all
    String[][] results;
    try {
      results = ValueExtractor.getValues(combinedExtractors, namespaceMappings, 
          new XIMessageAdapter(routingCtx.getXiMessage()));
    } catch (BaseException be) {
      throw new RoutingException("Error while resolving extractors", be);
    }
    return results;
  }

  private static XIExtractorAdapter[] compileArrayOfAllExtractors( Collection<String> actualReceivers) {
    XIExtractorAdapter[] combinedExtractors = actualReceivers.stream().
            map(recvId -> receiverId2Extractors(recvId)).
            collect(() -> new ArrayList<>(), List::addAll, List::addAll).
            toArray(new XIExtractorAdapter[0]);
    return combinedExtractors;
  }

  /**
   * A null service result means the extraction failed and throws; an empty one skips the receiver;
   * more than one match throws RECV_DETERMINATION_XPATH_ERROR.
   */
  private static Receiver createReceiverFromExtractorResult(List<String[]> extractorResult, XIExtractorAdapter extr) throws WrappedRoutingException {
    String[] serviceResult = extractorResult.get(IDX_SERVICE);
    Receiver receiver;
    
    if (serviceResult==null) {
      throw new WrappedRoutingException(
          new RoutingException("Unable to extract receiver from message"));  
    } else if (serviceResult.length==0) {
      // no result - this receiver is skipped
      receiver = null;
    } else if (serviceResult.length>1) {
      // a result > 1 indicates a severe mistake
      StringBuilder error = new StringBuilder("Receiver must be unique ");
      error.append("(").append(serviceResult.length).append(" receivers found under ")
        .append(extr.getType()).append(" and ").append(extr.getValue()).append(" )");
      RoutingException re = new RoutingException(error.toString(), false);
      re.setErrorCategory("ROUTING");
      re.setErrorCode("RECV_DETERMINATION_XPATH_ERROR");
      throw new WrappedRoutingException(re);
    } else {
      // result found: create the receiver
      receiver = (serviceResult[0]!=null) && (serviceResult[0].length()>0) 
          ? new Receiver(null, null, null, serviceResult[0]) 
              : null;
    }
    
    // now we have a service
    // now we need (optionally) party, agency and scheme!
    String[] partyResult = extractorResult.get(IDX_PARTY);
    // Party data is only added when a party value was found. The agency and scheme results are
    // then read at index 0 if present, else taken as null.
    if ((receiver!=null) && (partyResult!=null) && partyResult.length > 0) { // allow skip as well 
      String[] partyAgencyResult = extractorResult.get(IDX_PARTY_AGENCY);
      String[] partySchemaResult = extractorResult.get(IDX_PARTY_SCHEME);
      try {
        // The party fields are passed through normalizeParty before the receiver is returned.
        receiver = RoutingUtils.normalizeParty(
          new Receiver(partyResult[0],
              (partyAgencyResult != null && partyAgencyResult.length > 0) ? partyAgencyResult[0] : null,
              (partySchemaResult != null && partySchemaResult.length > 0) ? partySchemaResult[0] : null,
              serviceResult[0])
        );
      } catch (RoutingException e) {
        throw new WrappedRoutingException(e);
      }
    }
    
    return receiver;
    
  }
  

  /**
   * Builds the four extractors for a single id in the order service, agency, scheme, party.
   */
  private static List<XIExtractorAdapter> receiverId2Extractors(String receiverId) throws WrappedRoutingException {
    List<XIExtractorAdapter> result;
    try {
      ReceiverConfiguration receiverConfig = RoutingUtils.queryCPAForReceiverConfiguration(receiverId);

      result = Arrays.asList(new XIExtractorAdapter[] { // the order must match the IDX_* constants
        new XIExtractorAdapter(RoutingUtils.queryCPAForExtractor(
            receiverConfig.getServiceExtractorId())),
        new XIExtractorAdapter(RoutingUtils.queryCPAForExtractor(
            receiverConfig.getPartyAgencyExtractorId())),
        new XIExtractorAdapter(RoutingUtils.queryCPAForExtractor(
            receiverConfig.getPartySchemaExtractorId())),
        new XIExtractorAdapter(RoutingUtils.queryCPAForExtractor(
            receiverConfig.getPartyExtractorId())),
      });
    } catch (RoutingException e) {
      // checked exceptions cannot leave the stream lambda, so wrap them
      throw new WrappedRoutingException(e);
    } catch (ExtractorException ee) {
      throw new WrappedRoutingException(
          new RoutingException(ee));
    }
    return result;
  }

}
