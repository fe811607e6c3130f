package com.sap.aii.ib.core.query.util;

import com.sap.aii.ib.bom.gen.BuSysContext;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.ElementaryQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.log.api.Logger;

import java.beans.PropertyChangeEvent;

/**
 * Util class providing several util methods for the query package. <br>
 *
 */
public class QueryUtils {
	
	/**
	 * A String indicating the use of an inner type attribute. <br>
	 */
	 private static final String INDICATOR = "#";
	 
	/**
	 * Defines possible query modes for queries, which are defined on a VersionContext. <br>
	 */
	public interface QueryMode {
	  /**
	   * These mode characters are compared with == in transform2QueryContext; any other character
	   * leaves a workspace context unmapped, so null is returned.
	   */
	  public final static char NO_RESTRICTION = ObjectLink.ResolveMode.ABSOLUTE.getChar();
	  public final static char RESTRICT_TO_SWC = ObjectLink.ResolveMode.RELATIVE.getChar();
	  public final static char RESTRICT_TO_TOP_SWC = 'D';	
	}
	
	private final static Logger log = Logger.getLogger(QueryUtils.class.getName());
	
	 /**
	  * Fixed once at class load; getQueryConditionForKey reads the provider again instead of using
	  * this field.
	  */
	 private static TypeService service = TypeServiceProvider.getTypeService();
	 
	 /**
	  * Helper class holding a couple of type attribute information. <br>
	  */
	 public static class TypeAttributeInfo {
		 
		 private String attributeId;
		 private XiTypeId type;
		 
		 /**
		  * Constructor. <br>
		  * 
		  * @param attributeId attributeId
		  * @param type  type id
		  */
		 public TypeAttributeInfo(String attributeId, XiTypeId type) {
			 this.attributeId = attributeId;
			 this.type = type;
		 }
		 
		 /**
		  * @return the attributeId.
		  */
		 public String getAttributeId() {
			 return attributeId;
		 }
		 /**
		  * @return the root type id, or <code>null</code> if none was given.
		  */
		 public XiTypeId getTypeIdOfRootTypeIfPresent() {
			 return type;
		 }
		 
	 }
		
		 /**
		   * Returns the attributeId to be used for querying. If the given type is an
		   * inner type with a root type, the attributeId is prefixed with the root
		   * type id in the form #rootTypeId#attributeId; otherwise the attributeId
		   * itself is returned.
		   * 
		   * @param type  the type id
		   * @param attributeId the attributeId
		   * @return String the attribute id to be used for querying
		   */
		  public static String getRootAttributeId4Query(XiTypeId type, String attributeId) {
			  
			  // The caller must pass a type that the type service knows; the returned information
			  // is used without a null check.
			  XiTypeInformation info = service.getTypeInformation(type);
			  
			  // Only inner types that have a root type get the prefix. For example, root type T
			  // and attribute a give "#T#a", which getRealAttributeId splits back into T and a.
			  if (info.isInnerObject()) {
				  
				  XiTypeId mainType = info.getRootTypeId();
				  
				  if (mainType != null) {
				    return INDICATOR + info.getRootTypeId() + INDICATOR + attributeId;
				  }
				  
			  }
			  
			  return attributeId;
		  }
		  
		  /**
			 * Creates and returns a QueryCondition from the specified key. <br>
			 * 
			 * @param key
			 *            key
			 * @return QueryCondition
			 */
			public static QueryCondition getQueryConditionForKey(XiKey key) {
				
				XiTypeInformation info = TypeServiceProvider.getTypeService().getTypeInformation(key.getTypeId());
				
				String[] keyAttribs = info.getKeyAttributeIds();
				
				// The null argument creates the complex condition before any parts exist; the
				// single-value conditions are added one at a time below.
				ComplexQueryCondition cond = new ComplexQueryCondition(null);
				
				String[] keyElems = key.getKeyElements();

				// Key elements are paired with key attribute ids by position. The key must not
				// have more elements than the type has key attributes, or keyAttribs[i] throws
				// ArrayIndexOutOfBoundsException. An empty key gives a complex condition with no
				// parts.
				for (int i = 0; i < keyElems.length; i++) {
					SingleValueCondition s = new SingleValueCondition(keyAttribs[i], keyElems[i]);
					cond.addQueryCondition(s);
				}
				
				return cond;

			}

			/**
			 * Gets a QueryContext for a link. <br>
			 * 
			 * @param link
			 *            link
			 * @param clContext
			 *            the CL context
			 * @return QueryContext the QueryContext or <code>null</code>
			 */
			public static QueryContext getQueryContextFromLink(final XiReference link, final CLContext clContext) {
				VersionContext ctx = link.getContext();
				QueryContext newCtx = null;
				
				if (ctx == null) {
					return null;
				}
				
				
				// Only 'S' (software component) and 'B' (business system) contexts are mapped
				// here, always with delete mode 'N'; any other type returns null.
				if (ctx.getVcType() == 'S') {
					SwcContext swcCtx = (SwcContext) ctx;
					newCtx = QueryContext.Factory.getWorkspaceQueryContext(new WorkspaceId(swcCtx.getSwcGuid(), swcCtx.getSupportPackage()), true,  clContext, 'N');
				} else if (ctx.getVcType() == 'B') {
					newCtx = QueryContext.Factory.getBuSysQueryContext(((BuSysContext) ctx).getBusinessSystemName(), clContext, 'N');
				} 

				return newCtx;
			}
			
			/**
			 * Splits an attributeId of the form #rootTypeId#attributeId into the
			 * attributeId and the root type id. Without the leading indicator the
			 * root type id is <code>null</code>. Returns null if the attributeId
			 * is null. <br>
			 * 
			 * @param attributeId
			 *            attributeId
			 * @return TypeAttributeInfo info
			 */
			  public static TypeAttributeInfo getRealAttributeId(String attributeId) {
				  
				  if (attributeId == null) {
					  return null;
				  }
				  
				  String nuAttribute;
				  XiTypeId type;
				  
				  if (attributeId.startsWith(INDICATOR)) {
					  // A leading "#" requires a second "#". Otherwise indexOf returns -1 and
					  // substring(1, -1) throws StringIndexOutOfBoundsException. An attribute id
					  // without a leading "#" is returned unchanged with a null type.
					  int mid = attributeId.indexOf(INDICATOR, 1);
					  type = new XiTypeId(attributeId.substring(1, mid));
					  nuAttribute = attributeId.substring(mid + 1);
				  } else {
					  nuAttribute = attributeId;
					  type = null;
				  }
				  
				  return new TypeAttributeInfo(nuAttribute, type);
			  }
			  
			  /**
				 * Transforms this VersionContext into a QueryContext using the CLContext
				 * of the VersionContext.
				 * 
				 * @param ctx
				 *            the VersionContext
				 * @param queryMode
				 *            can be <i>one</i> of the following values:
				 *            <ul>
				 *            <li>QueryMode.NO_RESTRICTION</li>
				 *            <li>QueryMode.RESTRICT_TO_SWC: In case of a BuSys-
				 *            or Dir-VersionContext this has no effect, i.e. no additional
				 *            restriction.</li>
				 *            <li>QueryMode.RESTRICT_TO_TOP_SWC: In case of a
				 *            BuSys- or Dir-VersionContext this has no effect, i.e. no additional
				 *            restriction.</li>
				 *            </ul>
				 * @return QueryContext
				 */
				public static QueryContext transform2QueryContext(VersionContext ctx, char queryMode) {
					
					if (ctx == null) {
						return null;
					}
					
					// The CL context is taken from the version context, with delete mode 'N' and
					// without restricting to change lists.
					return transform2QueryContext(ctx, queryMode, ctx.getCLContext(), 'N', false);
				}
			
				/**
				 * Transforms this VersionContext into a QueryContext.
				 * 
				 * @param ctx
				 *            the VersionContext
				 * @param queryMode
				 *            can be <i>one</i> of the following values:
				 *            <ul>
				 *            <li>QueryMode.NO_RESTRICTION</li>
				 *            <li>QueryMode.RESTRICT_TO_SWC: In case of a BuSys-
				 *            or Dir-VersionContext this has no effect, i.e. no additional
				 *            restriction.</li>
				 *            <li>QueryMode.RESTRICT_TO_TOP_SWC: In case of a
				 *            BuSys- or Dir-VersionContext this has no effect, i.e. no additional
				 *            restriction.</li>
				 *            </ul>
				 * @param clContext
				 *            the CL context
				 * @param deleteMode
				 *            for deleted objects
				 * @param considerChangelistsOnly
				 *            <code>True</code> when all swc entries should be ignored that are not
				 *            part of a CL.
				 * @return QueryContext the new QueryContext
				 */
				public static QueryContext transform2QueryContext(VersionContext ctx, char queryMode, CLContext clContext, char deleteMode, boolean considerChangelistsOnly) {
					
					QueryContext newCtx = null;
					
					if (ctx == null) {
						return null;
					}
					
					if (ctx.getVcType() == 'S') {
						WorkspaceContext wkCtx = (WorkspaceContext)ctx;
							if (queryMode == QueryMode.NO_RESTRICTION) {
								// With no restriction, all workspaces are queried and the given
								// workspace is ignored.
								newCtx = QueryContext.Factory.Special.getWorkspaceQueryContextALL(clContext, deleteMode, true, considerChangelistsOnly);
							} else if (queryMode == QueryMode.RESTRICT_TO_TOP_SWC) {
								// The top-SWC and SWC modes both query the single given workspace.
								// They differ only in the WorkspaceInfo flag, which is false for
								// top-SWC and true for SWC.
								newCtx = QueryContext.Factory.Special.getWorkspaceQueryContextList(new WorkspaceInfo[] {new WorkspaceInfo(wkCtx.getWorkspaceId(), false)}, clContext, deleteMode, true, considerChangelistsOnly);
							} else if (queryMode == QueryMode.RESTRICT_TO_SWC) {
								newCtx = QueryContext.Factory.Special.getWorkspaceQueryContextList(new WorkspaceInfo[] {new WorkspaceInfo(wkCtx.getWorkspaceId(), true)}, clContext, deleteMode, true, considerChangelistsOnly);
							}
						
					} else if (ctx.getVcType() == 'B') {
						BuSysContext buSysCtx = (BuSysContext)ctx;
							// For business-system and directory contexts the query mode is
							// ignored.
							newCtx = QueryContext.Factory.getBuSysQueryContext(buSysCtx.getBusinessSystemName(), clContext, deleteMode);
					} else if (ctx.getVcType() == 'D') {
							newCtx = QueryContext.Factory.Special.getDirQueryContext(clContext, deleteMode, true, considerChangelistsOnly);
					}
					
					return newCtx;
					
				}

		public void propertyChange(PropertyChangeEvent evt) {
			
			
			
		}
		
		
		/**
		 * Returns <code>true</code> if this query condition only contains elementary query
		 * conditions. It also return <code>true</code> if null or a ElementaryQueryCondition is
		 * specified as a parameter. <br>
		 * 
		 * @param qc qc
		 * @return boolean
		 */
		public static boolean containsOnlyElementary(final QueryCondition qc) {

			// Null and any non-complex condition count as elementary.
			if (qc == null || ! (qc instanceof ComplexQueryCondition)) {
				return true;
			}

			ComplexQueryCondition cqc = (ComplexQueryCondition) qc;

			QueryCondition[] qcs = cqc.getQueryConditions();

			if (qcs == null) {
				return true;
			}

			boolean contains = true;

			// Only the direct children are checked; one complex child is enough to return false.
			for (int i = 0; i < qcs.length; i++) {
				if (qcs[i] instanceof ComplexQueryCondition) {
					contains = false;
					break;
				}
			}

			return contains;

		}


		/**
		 * Returns a new complex QueryCondition with the logical AND link of QueryCondition
		 * (OR(e1,e3), OR(e2,e3)). <br>
		 * 
		 * @param e1 first elem
		 * @param e2 second elem
		 * @param e3 third elem
		 * @return QueryCondition
		 */
		public static QueryCondition getQueryConditionAND_OR(ElementaryQueryCondition e1,
				ElementaryQueryCondition e2, ElementaryQueryCondition e3) {

			// All three conditions are needed; a missing one gives null rather than a partial
			// condition.
			if (e1 == null || e2 == null || e3 == null) {
				return null;
			}

			try {
				ComplexQueryCondition qc1 = new ComplexQueryCondition(new QueryCondition[] { e1, e3 },
						"OR");
				ComplexQueryCondition qc2 = new ComplexQueryCondition(new QueryCondition[] { e2, e3 },
						"OR");

				// AND(OR(e1,e3), OR(e2,e3)) is logically equal to OR(AND(e1,e2), e3).
				return new ComplexQueryCondition(new QueryCondition[] { qc1, qc2 }, "AND");

			} catch (QueryServiceException e) {
				log.warning("Query condition could not been build:", e);
				return null;
			} catch (WrongOperatorException ex) {
				// An unknown operator makes the method return null without logging, unlike the
				// QueryServiceException case above.
				return null;
			}
		}

}
