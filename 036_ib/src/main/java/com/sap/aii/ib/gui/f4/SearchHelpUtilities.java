/*
 * Converts between UI search conditions and query conditions, and attaches settings to search
 * helps. deriveQuerySettings turns ISearchConditions into one QueryContext plus one
 * ComplexQueryCondition. deriveSearchConditions goes the other way: it puts the context condition
 * first and flattens nested complex conditions. The configureSearchHelp overloads for Frame and
 * Dialog owners choose BasicSearchHelpSettings, or TableSearchHelpSettings when a filter names
 * result attributes, and fall back to a context-only setup when no conditions or filter are given.
 * deepCloneISearchConditions copies conditions and clones their query contexts.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.ib.gui.f4.table.XiItemTableAccessor;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SearchHelpUtilities {
    /**
     * Used only for the debug traces in deepCloneISearchConditions.
     */
    private static final Logger logger = Logger.getLogger(SearchHelpUtilities.class.getName());

    public final static String VALUE_HELP_REPOSITORY_MAPPING = "VALUE_HELP_REPOSITORY_MAPPING";

    public final static String VALUE_HELP_REPOSITORY_MAPPING_TEMPLATE = "VALUEHELPREPOSITORYMAPPINGTEMPLATE";

    public final static String VALUE_HELP_REPOSITORY_MESSAGE_MAPPING = "VALUEHELPREPOSITORYMESSAGEMAPPING";

    public final static String ALL_IN_ONE_MAPPING_HELPSERVICE = "allinonemappinghelpservice";

    public final static String HELPSERVICE_DIR_INTERFACE = "HELPSERVICEDIRINTERFACE";
    public final static String HELPSERVICE_DIR_USED_INTERFACES = "HELPSERVICE_DIR_USED_INTERFACES";
    public final static String HELPSERVICE_DIR_INTERFACES = "HELPSERVICEDIRINTERFACES";
    public final static String HELPSERVICE_DIR_NAMESPACES = "HELPSERVICEDIRNAMESPACES";

    public final static String HELPSERVICE_SINGLE_BUSINESS_SERVICE = "HELPSERVICESINGLEBUSINESSSERVICE";

    public final static String HELPSERVICE_BPM_SERVICE_FOR_BSC = "HELPSERVICEBPMSERVICEFORBSC";

    public final static String HELPSERVICE_SIMPLE_XSD = "HELPSERVICESIMPLEXSD";

    public static final String RB = "com.sap.aii.ib.gui.f4.rb_F4.";

    /**
     * deepCloneISearchConditions compares attribute ids against this, ignoring case, to recognize
     * the condition that carries a query context.
     */
    public static final String QUERY_CONTEXT_ID = "Query context";

    public static ISearchCondition[] getAdmissibleConditions(XiTypeInformation typeInfo) {
        // A new accessor is built on every call; nothing is cached between calls.
        XiItemTableAccessor table = new XiItemTableAccessor(typeInfo);
        return table.getAdmissibleConditions();
    }

    public static IAttribute[] getAdmissibleAttributes(XiTypeInformation typeInfo) {
        XiItemTableAccessor table = new XiItemTableAccessor(typeInfo);
        return table.getAdmissibleAttributes();
    }

    /**
     * A condition whose value is a QueryContext becomes the context, and every other condition
     * becomes a SingleValueCondition built from its attribute id, operator id, value and case
     * flag. For example, [context, name=X] gives that context plus a complex condition that holds
     * one single condition. A null or empty array gives QuerySettings with both parts null.
     */
    public static QuerySettings deriveQuerySettings(ISearchCondition[] searchConditions)
            throws InternalErrorException {

        QueryCondition queryCondition = null;
        QueryContext queryContext = null;

        int length = 0;

        if (searchConditions != null) {
            length = searchConditions.length;


            if (length > 0) {
                ArrayList queryConditions = new ArrayList(length);

                //convert into QueryConditions
                try {
                    for (int i = 0; i < length; i++) {
                        ISearchCondition currentSearchCondition = searchConditions[i];

                        Object value = currentSearchCondition.getValue();
                        if (value instanceof QueryContext) {
                            // At most one context is allowed; a second one aborts the whole
                            // conversion.
                            if (queryContext != null) {
                                throw new InternalErrorException(
                                        BabelMessage.createFromString("Multiple search conditions for QueryContext"));
                            }
                            queryContext = (QueryContext) value;
                        } else {
                            queryConditions.add(new SingleValueCondition(currentSearchCondition.getAttributeId(),
                                                                         currentSearchCondition.getUsedOperator().getId(),
                                                                         currentSearchCondition.getValue(),
                                                                         currentSearchCondition.isCaseInsensitive()));
                        }
                    }
                    // If every input was a context, this still builds a ComplexQueryCondition,
                    // just over an empty array.
                    QueryCondition[] conditions = (QueryCondition[]) queryConditions.toArray(new QueryCondition[queryConditions.size()]);
                    queryCondition = new ComplexQueryCondition(conditions);
                } catch (WrongOperatorException e) {
                    // An operator that the query layer rejects during conversion surfaces as an
                    // InternalErrorException.
                    throw new InternalErrorException(e);
                }
            }
        }

        return new QuerySettings(queryContext, queryCondition);
    }

    /**
     * Both private factories build settings that hold only the context condition, if there is one,
     * because the query-condition list is empty.
     */
    private static SearchHelpSettings createSearchHelpSettings(java.awt.Frame dialogOwner,
                                                                     QueryContext queryContext) {
        return new BasicSearchHelpSettings(dialogOwner,
                deriveSearchConditions(queryContext,
                                       Collections.EMPTY_LIST));
    }

    private static SearchHelpSettings createSearchHelpSettings(java.awt.Dialog dialogOwner, QueryContext queryContext) {
        return new BasicSearchHelpSettings(dialogOwner,
                deriveSearchConditions(queryContext, Collections.EMPTY_LIST));
    }


    /**
     * A non-null array, even an empty one, is converted through a list; a null array delegates to
     * the context-only setup.
     */
    public static void configureSearchHelp(final AbstractSearchHelp searchHelp, Frame dialogOwner,
                                           QueryContext queryContext, QueryCondition[] queryConditions) {

        if (queryConditions != null) {
            searchHelp.setSearchHelpSettings(
                    new BasicSearchHelpSettings(dialogOwner,
                                                deriveSearchConditions(queryContext,
                                                             Arrays.asList(queryConditions))));
        } else {
            configureSearchHelp(searchHelp, dialogOwner, queryContext);
        }
    }

    /**
     * Same as the Frame variant, but with a Dialog owner.
     */
    public static void configureSearchHelp(final AbstractSearchHelp searchHelp, Dialog dialogOwner,
            QueryContext queryContext, QueryCondition[] queryConditions) {
        if (queryConditions != null) {
            searchHelp.setSearchHelpSettings(new BasicSearchHelpSettings(dialogOwner, 
                    deriveSearchConditions(queryContext, Arrays.asList(queryConditions))));
        } else {
            configureSearchHelp(searchHelp, dialogOwner, queryContext);
        }
    }

    private static void configureSearchHelp(final AbstractSearchHelp searchHelp, Frame dialogOwner,
                                            QueryContext queryContext) {
        searchHelp.setSearchHelpSettings(createSearchHelpSettings(dialogOwner, queryContext));
    }

    private static void configureSearchHelp(final AbstractSearchHelp searchHelp, Dialog dialogOwner,
            QueryContext queryContext) {
        searchHelp.setSearchHelpSettings(createSearchHelpSettings(dialogOwner, queryContext));
    }

    /**
     * if filter and result attributes for table search help used,
     * an instance of <code>TableSearchHelpSettings</code> is created.
     */
    public static void configureSearchHelp(final AbstractSearchHelp searchHelp, final java.awt.Frame dialogOwner,
                                         final QueryContext queryContext,
                                         final Filter filter) {

        // With no filter, only the context is configured. A filter without result attributes gives
        // basic settings built from its conditions.
        if (filter != null) {
            String[] resultAttributeArray = filter.getResultAttributeArray();
            if (resultAttributeArray == null || resultAttributeArray.length == 0) {
                searchHelp.setSearchHelpSettings(new BasicSearchHelpSettings(dialogOwner, deriveSearchConditions(queryContext, filter.getConditions())));
            } else {
                if (searchHelp instanceof AbstractTableSearchHelp
                    || searchHelp instanceof AbstractSearchHelp) {
                    // When result attributes are present, TableSearchHelpSettings carries them
                    // together with the derived conditions.
                    searchHelp.setSearchHelpSettings(new TableSearchHelpSettings(dialogOwner,
                                                                     deriveSearchConditions(queryContext,
                                                                                  filter.getConditions()),
                                                                     resultAttributeArray));
                } else {
                    throw new InternalErrorException(BabelMessage.createFromString("The use of Filters with non-empty result attributes in search " 
                                  + "help configurations is only supported for search helps of type 'AbstractTableSearchHelp' or 'AbstractSearchHelp'!"));
                }
            }
        } else {
            configureSearchHelp(searchHelp, dialogOwner, queryContext);
        }
    }
    
    /**
     * Mirrors the Frame variant above for a Dialog owner.
     */
    public static void configureSearchHelp(final AbstractSearchHelp searchHelp, final java.awt.Dialog dialogOwner,
            final QueryContext queryContext,
            final Filter filter) {
    	
    	if (filter != null) {
    		String[] resultAttributeArray = filter.getResultAttributeArray();
			if (resultAttributeArray == null || resultAttributeArray.length == 0) {
				searchHelp.setSearchHelpSettings(new BasicSearchHelpSettings(
						dialogOwner, deriveSearchConditions(queryContext,
								filter.getConditions())));
			} else {
				if (searchHelp instanceof AbstractTableSearchHelp
						|| searchHelp instanceof AbstractSearchHelp) {
					searchHelp
							.setSearchHelpSettings(new TableSearchHelpSettings(
									dialogOwner, deriveSearchConditions(
											queryContext, filter
													.getConditions()),
									resultAttributeArray));
				} else {
					throw new InternalErrorException(
							BabelMessage
									.createFromString("The use of Filters with non-empty result attributes in search "
											+ "help configurations is only supported for search helps of type 'AbstractTableSearchHelp' or 'AbstractSearchHelp'!"));
				}
			}
    	} else {
    		configureSearchHelp(searchHelp, dialogOwner, queryContext);
    	}
    }

    /**
     * The context condition comes first, followed by the flattened query conditions. For example,
     * context plus [Complex(a, b), c] gives [ctx, a, b, c]. A null context with a null or empty
     * list gives an empty array.
     */
    public static ISearchCondition[] deriveSearchConditions(QueryContext queryContext, List queryConditions) {
        ArrayList searchConditions;
        int numberOfQueryConditions = 0;

        if (queryConditions != null) {
            numberOfQueryConditions = queryConditions.size();
        }

        int length = numberOfQueryConditions;
        if (queryContext != null) {
            ++length;
        }
        searchConditions = new ArrayList(length);

        if (queryContext != null) {
            searchConditions.add(QuerySearchCondition.createQueryContextCondition(queryContext));
        }

        if (numberOfQueryConditions > 0) {
            // Copying into a typed array requires every list element to be a QueryCondition; any
            // other element type fails with ArrayStoreException.
            QueryCondition[] arr = (QueryCondition[])
                ((new ArrayList(queryConditions))
                    .toArray(new QueryCondition[numberOfQueryConditions]));

            searchConditions.addAll(deriveSearchConditions(arr));
        }

        return (ISearchCondition[]) searchConditions.toArray(new ISearchCondition[searchConditions.size()]);
    }


    /**
     * Converts query conditions into search conditions; complex conditions are flattened.
     *
     * @param queryConditions
     *
     * @return list containing ISearchConditions.
     *
     */
    public static List deriveSearchConditions(QueryCondition[] queryConditions) {
        // Returns the shared immutable empty list, so callers must not add to the result.
        if (queryConditions == null) {
            return Collections.EMPTY_LIST;
        }

        int length = queryConditions.length;
        ArrayList searchConditions = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            QueryCondition queryCondition = queryConditions[i];
            // Null entries are skipped silently.
            if (queryCondition == null) {
                continue;
            }
            if (queryCondition instanceof SingleValueCondition) {
                SingleValueCondition svc = (SingleValueCondition) queryCondition;
                // Only the first key of the single condition becomes the attribute id, and the
                // operator is looked up by its id.
                searchConditions.add(new QuerySearchCondition(svc.getKeys().get(0).toString(),
                                                      Operator.getOperator(svc.getOperator()),
                                                      svc.getValue()));
            } else if (queryCondition instanceof ComplexQueryCondition) {
                // Recursion flattens nested complex conditions to any depth. The structure is
                // lost, and only the leaf conditions remain.
                searchConditions.addAll(deriveSearchConditions(((ComplexQueryCondition)queryCondition).getQueryConditions()));
            } else {
                // Any other condition subtype stops the conversion.
                throw new InternalErrorException(BabelMessage.createFromString("Unsupported type of QueryCondition: "
                        + queryCondition.getClass()));
            }
        }

        return searchConditions;
    }

    /**
     * Creates copies of the given search conditions; query contexts are cloned.
     *
     * @param conditions
     *
     * @return ISearchCondition[]
     */
    public static ISearchCondition[] deepCloneISearchConditions(final ISearchCondition[] conditions) {

        ISearchCondition sc;

        // The array and every element must be non-null; a null array fails here.
        ISearchCondition[] clonedConditions = new ISearchCondition[conditions.length];

        for (int i = 0; i < conditions.length; i++) {
        	sc = conditions[i];
        	// The message string is built before debug is called, so a null attribute id, operator
        	// or value throws here even when debug logging is off.
        	logger.debug(">>>>>> " + sc.getAttributeId().toString()
        			+ " " + sc.getUsedOperator().getId() + " "
        			+ sc.getValue().toString());

            // A matching condition's value must be a QueryContext. It is cloned so that edits to
            // the copy leave the original context untouched, and the editable and invisible flags
            // are copied by hand.
            if (sc.getAttributeId().toString().equalsIgnoreCase(QUERY_CONTEXT_ID)) {

                QueryContext cloneQC =
                    (QueryContext) (((QueryContext) sc.getValue()).clone());
                clonedConditions[i] =
                    QuerySearchCondition.createQueryContextCondition(cloneQC);

                    ((AbstractSearchCondition) clonedConditions[i]).
                        setEditable(sc.isEditable());

                    ((AbstractSearchCondition) clonedConditions[i]).
                        setInvisible(sc.isInvisible());

            } else {
            	// String values are copied into a new String object; any other value is shared by
            	// reference between the original and the clone.
            	if (sc.getValue() instanceof String) {
            		clonedConditions[i] = new QuerySearchCondition(sc.getAttributeId(),
            				sc.isEditable(), sc.getUsedOperator(),
            				//forces a new String to be created
            				new String(sc.getValue().toString()), sc.isInvisible());                    
            	} else {
            		clonedConditions[i] = new QuerySearchCondition(sc.getAttributeId(),
            				sc.isEditable(), sc.getUsedOperator(),
            				sc.getValue(), sc.isInvisible());                    
            	}
            	logger.debug("Orig :# # # # # # " + sc.getAttributeId() + " "
            			+ sc.getUsedOperator().getId() + " "
            			+ sc.getValue().toString());
            	logger.debug("Clone:# # # # # # " + clonedConditions[i].getAttributeId().toString()+
            			" " + clonedConditions[i].getUsedOperator().getId() + " "
            			+ clonedConditions[i].getValue().toString());

            }

            // The renderer, the caption and, when present, the combo box are shared by reference
            // rather than copied. The mandatory and case-insensitive flags are copied onto every
            // clone.
            clonedConditions[i].setAttributeRenderer(sc.getAttributeRenderer());
            clonedConditions[i].setAttributeCaption(sc.getAttributeCaption());
            if (sc.getComboBox() != null) {
                clonedConditions[i].setComboBox(sc.getComboBox());
            }
            ((AbstractSearchCondition) clonedConditions[i]).
                setMandatory(sc.isMandatory());

            ((AbstractSearchCondition) clonedConditions[i]).
                setCaseInsensitive(sc.isCaseInsensitive());

        }

        return clonedConditions;
    }
}
