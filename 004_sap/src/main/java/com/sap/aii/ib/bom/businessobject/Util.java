package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains convenient methods for accessing BOs and BO nodes.
 */

public class Util {
  private static final Logger log = Logger.getLogger(Util.class.getName());

  
  /**
   * Returns all Inner objects for the given BO. The result contains all instances of BONodes and
   * BODerivators, which
   * are part of the given BO.
   * 
   * @param ref the reference to the BO, BO node or BO derivator
   * @param ctx the context to query in
   * @return the inner object references adapted to the BO, or null for other types
   */
  public static XiReference[] getBOInnerLinksByQuery(XiReference ref, QueryContext ctx)
      throws QueryServiceException, ResourceException, UserAuthorizationException {

    // Only business objects, BO nodes and BO derivators are handled; any other type yields null
    // rather than an empty array.
    XiReference boRef = ref;
    if (!boRef.getTypeId().equals(XiTypeId.BUSINESS_OBJECT)) {
      if (!ref.getTypeId().equals(XiTypeId.BO_NODE) && (!ref.getTypeId().equals(XiTypeId.BO_DERIVATOR))) {
        return null;
      } else {
        // A node or derivator is first mapped to its owning business object, so the final keys are
        // adapted to that object and not to the node.
        boRef = getBOReference(ref);
      }
    }    
    // ricercare la base BO per nome e namespace 
    XiReference baseBoRef = searchBaseBo(boRef, ctx);
  
    QueryService qs = QueryServiceProvider.getQueryService();
    String name = baseBoRef.getKey().getName();
    String nameSpace = baseBoRef.getKey().getNamespace();

    SingleValueCondition s1 = new SingleValueCondition("NAME", name);
    SingleValueCondition s2 = new SingleValueCondition("NAMESPACE", nameSpace);
    SingleValueCondition s3 = new SingleValueCondition("QA_LINK_ROLE", "_inner");
    ComplexQueryCondition c1 = new ComplexQueryCondition(new QueryCondition[] {s1,s2,s3});

    // Each result row holds one column, the link target reference, which is why only index 0 is
    // read below.
    Object[][] res =
      qs.generalQuery(new XiTypeId[] {XiTypeId.BUSINESS_OBJECT}, ctx, c1, new String[] {"RA_LINK_TARGET_REFERENCE"})
      .getResultSet();
    
    
    ArrayList<XiReference> list = new ArrayList<XiReference>();

    // Every direct inner object is followed by its own inner objects, one level deep; deeper
    // nesting is not collected.
    for (int i = 0; i < res.length; i++) {
      XiReference firstInner= (XiReference)res[i][0];
      list.add(firstInner);
      list.addAll(getInnerObjects(firstInner, ctx));
    }
    
    // The collected keys still carry the base object's name and namespace, so they are rewritten
    // to the requested business object.
    return adaptToBo(list.toArray(new XiReference[0]), boRef);
  }


  /**
   * Returns the inner links of one inner object, queried by key restriction under its own type;
   * yields an empty list when none exist.
   */
  private static List<XiReference> getInnerObjects(XiReference firstInner, QueryContext ctx)
      throws QueryServiceException, ResourceException, UserAuthorizationException {

    QueryService qs = QueryServiceProvider.getQueryService();

    SingleValueCondition s1 = new SingleValueCondition("QA_KEY_RESTRICTION", firstInner);
    SingleValueCondition s2 = new SingleValueCondition("QA_LINK_ROLE", "_inner");
    ComplexQueryCondition c1 = new ComplexQueryCondition(new QueryCondition[] {s1,s2});

    Object[][] res =
      qs.generalQuery(new XiTypeId[] {firstInner.getTypeId()}, ctx, c1, new String[] {"RA_LINK_TARGET_REFERENCE"})
      .getResultSet();

    ArrayList<XiReference> result = new ArrayList<XiReference>();
    for (int i = 0; i < res.length; i++) {
      result.add((XiReference)res[i][0]);
    }
    return result;
  }


  /**
   * Searches the base business object with the same name and namespace of the business object.
   */
  public static XiReference searchBaseBo(XiReference boRef,QueryContext ctx)
      throws QueryServiceException, ResourceException, UserAuthorizationException {

    QueryService qs = QueryServiceProvider.getQueryService();
    String name = boRef.getKey().getName();
    String nameSpace = boRef.getKey().getNamespace();

    SingleValueCondition s1 = new SingleValueCondition("NAME", name);
    SingleValueCondition s2 = new SingleValueCondition("NAMESPACE", nameSpace);
    SingleValueCondition s3 = new SingleValueCondition("QA_LINK_ROLE", BOTypeRegistration.BASE_BO.getRole());
    ComplexQueryCondition c1 = new ComplexQueryCondition(new QueryCondition[] {s1,s2,s3});
    Object[][] res =
        qs.generalQuery(new XiTypeId[] {XiTypeId.BUSINESS_OBJECT},
            ctx, c1, new String[] {"RA_LINK_TARGET_REFERENCE", "RA_LINK_ROLE", "IS_PROJECTION"})
            .getResultSet();
    // Exactly one base link is needed to follow it; zero or several matches make the given
    // reference count as its own base.
    if (res.length == 1){
          Object[] baseLine = res[0];
        XiReference parentRef = (XiReference) baseLine[0];
        // Column 2 is IS_PROJECTION; a projection base is resolved again, so the recursion stops
        // at the first base that is not a projection.
        if (baseLine[2].equals(Category.PROJECTION)){
            // we've found the parent of a projection
            return searchBaseBo(parentRef, ctx); // calculate the parent of the parent
        }
        return parentRef;
    }
    else{
        return boRef;
    }
    
  }

  /**
   * Retrieves the business object to which the given node belongs.
   * 
   * @param boNodeRef the reference to the business object node
   * @return the reference to the business object
   */
  public static XiReference getBOReference(XiReference boNodeRef) {
    XiKey nodeKey = boNodeRef.getKey();
    String[] boKeyElements = new String[2];
    // The first two key elements of a node name its business object, so copying them is enough to
    // build the object key.
    boKeyElements[0] = nodeKey.getKeyElements()[0];
    boKeyElements[1] = nodeKey.getKeyElements()[1];
    XiKey boKey = XiKey.getInstance(XiTypeId.BUSINESS_OBJECT, boKeyElements);
    return XiReference.Factory.getInstance(boKey, boNodeRef.getContext());
  }

  /**
   * Adapts the keys of the given inner object references to fit to the parent object reference.
   * 
   * @param refs the references to adapt
   * @param toBo the reference to the parent business object which provides the fitting key
   *        information
   * @return the adapted inner object links
   */
  private static XiReference[] adaptToBo(XiReference[] refs, XiReference toBo) {
    XiKey boKey = toBo.getKey();
    String[] boKeyElements = boKey.getKeyElements();
    XiReference[] adaptedRefs = new XiReference[refs.length];
    for (int i = 0; i < adaptedRefs.length; i++) {
      XiReference ref = refs[i];
      XiKey innerKey = ref.getKey();
      String[] innerKeyElements = innerKey.getKeyElements();
      // The inner key array returned by the key is written to in place; only the first two
      // elements, which identify the owning object, are replaced.
      innerKeyElements[0] = boKeyElements[0];
      innerKeyElements[1] = boKeyElements[1];
      XiKey adaptedKey = XiKey.getInstance(innerKey.getTypeId(), innerKeyElements);
      adaptedRefs[i] = XiReference.Factory.getInstance(adaptedKey, ref.getContext());
    }
    return adaptedRefs;
  }

}
