/*
 * Table model for the advanced search, where each row is a QueryConditionWrapper with an attribute
 * id, an operator and up to two values, shown in four columns. setObjectType rebuilds the rows for
 * a new object type. setValueAt keeps the operator and values consistent while the user edits, and
 * isCellEditable decides which cells accept input. getValidQueryConditions turns the valid rows
 * into query conditions. getPreview groups rows by attribute and renders text in which conditions
 * on one attribute are joined by OR and different attributes by AND; objectType is shared by the
 * editing, conversion and preview code.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mme.cad.CADUtil;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.search.register.BooleanAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AdvancedConditionTableModel extends VectorObjectTableModel {
	private static final Logger logger = Logger.getLogger(AdvancedConditionTableModel.class.getName());
	private static final String RB_COND = "com.sap.aii.ib.gui.search.condition.rb_condition_labels.";
	private static final String RB = "com.sap.aii.ib.gui.search.rb_search.";
	/**
	 * The two value columns are typed Object because setValueAt stores whatever the editor
	 * supplies, including SpecialConditionValue instances.
	 */
	private static final Class[] columnClasses = new Class[] { String.class, String.class, Object.class, Object.class };
	/**
	 * Both value-column captions come from the same message key and differ only by the argument 1
	 * or 2.
	 */
	private static final String[] columnCaptions = {
		BabelMessage.createString(RB + "TITLE_LABEL_ATTRIBUTES", new Object[0]),
		BabelMessage.createString(RB_COND + "TITLE_LABEL_OPERATOR", new Object[0]),
		BabelMessage.createString(RB_COND + "TITLE_LABEL_VALUE", new Object[]{new Integer(1)}),
		BabelMessage.createString(RB_COND + "TITLE_LABEL_VALUE", new Object[]{new Integer(2)})
		};

	/**
	 * Maps each attribute id to either a single condition
	 * or an ArrayList of conditions for that attribute,
	 * ordered by the first row the attribute appears in.
	 * Filled by calling 'groupConditions()'.
	 */
	private TreeMap groupedConditions = new TreeMap(new AttributeComparator());
	private XiTypeId objectType;
	/**
	 * Shared by getPreview and renderQueryCondition; getPreview empties it first, so each preview
	 * string is built from scratch.
	 */
	private StringBuffer buffer = new StringBuffer();
	private Language objectLanguage;

	public AdvancedConditionTableModel() {
		// Four columns, matching columnClasses and columnCaptions: attribute, operator, first
		// value, second value.
		super(4);

		setColumnClasses(columnClasses);
		setColumnNames(columnCaptions);
	}

	public void setObjectLanguage(Language lang) {
		objectLanguage = lang;
	}

	public Object createRowObject() {
		return new QueryConditionWrapper();
	}

	/**
	 * Columns map one-to-one to wrapper fields; any other column index yields null.
	 */
	public Object getValueAt(int row, int column) {
		QueryConditionWrapper condition = (QueryConditionWrapper) getRow(row);

		switch (column) {
			case 0:
				return condition.attributeId;

			case 1:
				return condition.operator;

			case 2:
				return condition.value1;

			case 3:
				return condition.value2;

			default:
				return null;
		}
	}

	public void setValueAt(Object value, int row, int column) {
		// Edits to rows outside the table are ignored, and no update event is fired for them.
		if ((row >= getRowCount()) || (row < 0))
			return;

		QueryConditionWrapper condition = (QueryConditionWrapper) getRow(row);

		switch (column) {
			case 0:
				{
					// A null choice clears only the attribute id; the operator and values stay as
					// they were.
					if (value != null) {
						// Choosing the same attribute again returns before the reset below, so the
						// operator and values already entered survive.
						if (value.equals(condition.attributeId))
							return;

						String attributeId = (String) value;
						SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);

						condition.attributeId = value.toString();

						// Boolean attributes appear in the chooser as separate ids for true and
						// for false, so no operator is kept for them.
						condition.isBooleanAttribute = (attributeInfo instanceof BooleanAttributeInformation);

						if (condition.isBooleanAttribute)
							condition.operator = null;
						else {
							// If no attribute information is found, the previous operator is kept
							// unchanged.
							XiAttributeInformation xiAttributeInfo = SearchUtil.getAttributeInformation(objectType, (String) value);

							if (xiAttributeInfo != null) {
								int attributeType = xiAttributeInfo.getAttributeTypeId();

								// key, admin data and text attributes of type 0 default to a pattern search
								if ((attributeType == 0) && (xiAttributeInfo.isPartOfKey() || xiAttributeInfo.isAdminData() || "TEXT".equals(value)))
									condition.operator = "LIKE";
								else {
									// Other attributes get LIKE when their search help offers it
									// and EQ otherwise; for example, an attribute offering only EQ
									// and NE gets EQ.
									SearchHelpAttributeInformation shAttributeInfo = SearchHelpInformationProvider.getAttributeInformation(objectType, (String) value);
									Collection validOperators = shAttributeInfo.getQueryOperators();

									if (validOperators.contains("LIKE"))
										condition.operator = "LIKE";
									else
										condition.operator = "EQ";
								}
							}
						}

						// Values belong to the old attribute, so both are cleared on every change
						// of attribute, boolean ones included.
						condition.value1 = null;
						condition.value2 = null;
					}
					else
						condition.attributeId = null;

					break;
				}

			case 1:
				{
					// Captured before the operator changes so that leaving an interval operator
					// can be detected below.
					boolean wasIntervalCondition = condition.isIntervalCondition();
					condition.operator = (String) value;

					// In the REPOSITORY application, IS_NULL and IS_NOT_NULL drop the first value;
					// this matches isCellEditable, which locks column 2 for these operators.
					if ("REPOSITORY".equals(ApplicationComponent.getApplicationId()) && (condition.operator.equals("IS_NOT_NULL") || condition.operator.equals("IS_NULL"))) {
						condition.value1 = null;
					}

					// Switching from an interval operator to a single-value one discards the
					// second value; switching the other way keeps both values.
					if (wasIntervalCondition && (!condition.isIntervalCondition()))
						condition.value2 = null;

					break;
				}

			case 2:
				{
					// A SpecialConditionValue fills both value fields: setting one copies it into
					// value2, and clearing value1 while it held one clears value2 as well.
					if ((condition.value1 instanceof SpecialConditionValue) && (value == null))
						condition.value2 = null;

					condition.value1 = value;

					if (value instanceof SpecialConditionValue)
						condition.value2 = value;

					break;
				}

			default:
				// Column 3, and any higher index, writes the second value.
				condition.value2 = value;
		}

		// Notifies table listeners of the changed row after every accepted edit, including a null
		// attribute choice.
		fireTableRowsUpdated(row, row);
	}

	public boolean isCellEditable(int row, int column) {
		// The attribute column is always editable; every other column needs an attribute first.
		if (column == 0)
			return true;

		QueryConditionWrapper condition = (QueryConditionWrapper) getRow(row);

		if ((column > 0) && (condition.attributeId == null))
			return false;

		if (column < 3) {
			// In REPOSITORY, with an operator other than IS_NULL or IS_NOT_NULL, the operator and
			// first value are editable unless the attribute is boolean. With one of those two
			// operators, column 2 is locked and column 1 stays editable, even for a boolean
			// attribute.
			if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
				logger.debug("Application Component Repository: Check if the search table cell is editable");
				if ((condition != null) && !"IS_NULL".equals(condition.operator) && !"IS_NOT_NULL".equals(condition.operator)) {
					logger.debug("If the Search Query condition operator is not [IS_NULL or  IS_NOT_NULL]- operator and value1 are editable");
					return !condition.isBooleanAttribute;
				}

				if (column == 2) {
					logger.debug("If the Search Query condition operator is  [IS_NULL or  IS_NOT_NULL]- operator is editable and value1 is not editable ");
					return false;
				}

				return true;
			}

			// Outside REPOSITORY, columns 1 and 2 depend only on the boolean flag.
			return !condition.isBooleanAttribute;
		}

		// The second value is editable only for BETWEEN and NOT_BETWEEN on non-boolean attributes.
		if (!condition.isBooleanAttribute) {
		    boolean isIntervalOperator = condition.operator.equals("BETWEEN") || condition.operator.equals("NOT_BETWEEN");
		    return !condition.isBooleanAttribute && isIntervalOperator;
		}
		
		return false;
	}

	public XiTypeId getObjectType() {
		return objectType;
	}

	public void setObjectType(XiTypeId id) {
		objectType = id;

		Set attributeSet = SearchUtil.getQueryConditionAttributeInformationSet(id);
		// Existing rows are first bucketed by attribute id, in their relative order, because the
		// rebuild below walks the new type's attributes rather than the old rows.
		Map<String, List<QueryConditionWrapper>> currentConditions = new HashMap<String, List<QueryConditionWrapper>>();
		ArrayList conditions = new ArrayList();

		int n = data.size();

		for (int i = 0; i < n; i++) {
		    QueryConditionWrapper currentWrapper = (QueryConditionWrapper) data.get(i);
		    String attributeId = currentWrapper.getAttributeId();
		    List<QueryConditionWrapper> conditionsForAttribute = currentConditions.get(attributeId);

			if (conditionsForAttribute == null) {
				conditionsForAttribute = new ArrayList<QueryConditionWrapper>();
				currentConditions.put(attributeId, conditionsForAttribute);
			}

			conditionsForAttribute.add(currentWrapper);
		}

		data.removeAllElements();

		// Only attributes that are obligatory and visible in search help get rows, in the
		// iteration order of the attribute set. Each such attribute keeps all its existing rows or
		// gets one fresh LIKE row without values; rows for any other attribute are dropped.
		for (Iterator i = attributeSet.iterator(); i.hasNext();) {
		    XiAttributeInformation attributeInfo = (XiAttributeInformation) i.next();
		    String attributeId = attributeInfo.getAttributeId();

		    SearchHelpAttributeInformation shAttributeInfo = SearchHelpInformationProvider.getAttributeInformation(id, attributeId);

			if (shAttributeInfo.isObligatoryAttribute(id, attributeId) && SearchHelpInformationProvider.isVisibleInSearchHelp(id, attributeId)) {
			    if (currentConditions.containsKey(attributeId))
			    	conditions.addAll(currentConditions.get(attributeId));
			    else
			    	conditions.add(new QueryConditionWrapper(attributeId, "LIKE", null, null));
			}
		}

		// If the type has no obligatory visible attribute, the table gets a single
		// QA_KEY_RESTRICTION row with EQ rather than staying empty.
		if (conditions.size() == 0)
		    conditions.add(new QueryConditionWrapper("QA_KEY_RESTRICTION", "EQ", null, null));

		data.addAll(conditions);
		fireTableDataChanged();
	}

	public QueryCondition[] getValidQueryConditions() {
		ArrayList conditions = new ArrayList();

		// Only rows whose wrapper reports itself valid for the current object type are converted;
		// other rows are skipped.
		for (int i = 0; i < getRowCount(); i++) {
			QueryConditionWrapper condition = (QueryConditionWrapper) getRow(i);

			if (condition.isValid(objectType))
				conditions.add(condition.deriveQueryCondition(objectType));
		}

		// A documentation-language condition is always appended, so setObjectLanguage must have
		// been called before this method.
		conditions.add(new SingleValueCondition("QA_DOCU_LANGUAGE", objectLanguage.toString()));

		// For the two MME type ids, an element-type condition from CADUtil is added as well.
		if (XiTypeId.MME.equals(objectType) || XiTypeId.TYPE_MME_OBJECTS.equals(objectType))
			conditions.add(CADUtil.getElementTypeCondition());

		QueryCondition[] validConditions = new QueryCondition[conditions.size()];

		conditions.toArray(validConditions);

		return validConditions;
	}

	/**
	 * Writes one attribute group into buffer: a single wrapper as its string form, and a list as
	 * its members joined by OR inside parentheses. Null writes nothing. Lists built by
	 * groupConditions hold at least two entries.
	 */
	private void renderQueryCondition(Object conditionObject) {
	    if (conditionObject != null) {
	        if (conditionObject instanceof ArrayList) {
	            buffer.append("(");

	            ArrayList orconditions = (ArrayList) conditionObject;

	            for (int j = 0; j < (orconditions.size() - 1); j++) {
	                QueryConditionWrapper qcondition = (QueryConditionWrapper) orconditions.get(j);
	                buffer.append(qcondition.getStringPresentation(objectType));
	                buffer.append(" OR ");
	            }

	            QueryConditionWrapper qcondition = (QueryConditionWrapper) orconditions.get(orconditions.size() - 1);
	            buffer.append(qcondition.getStringPresentation(objectType));
	            buffer.append(")");
	        }
	        else {
	            QueryConditionWrapper qcondition = (QueryConditionWrapper) conditionObject;
	            buffer.append(qcondition.getStringPresentation(objectType));
	        }
	    }
	}

	/**
	 * Rebuilds groupedConditions from the current rows and skips rows without an attribute. The
	 * first row for an id is stored alone, the second replaces it with an ArrayList of both, and
	 * later rows are appended unless the list already contains them.
	 */
	private void groupConditions() {
		groupedConditions.clear();

		for (int i = 0; i < getRowCount(); i++) {
		    QueryConditionWrapper condition = (QueryConditionWrapper) getRow(i);
		    String attributeId = condition.getAttributeId();

		    if (attributeId != null) {
		        Object conditions = groupedConditions.get(attributeId);

		        if (conditions == null)
		            groupedConditions.put(attributeId, condition);
		        else if (conditions instanceof ArrayList) {
			        ArrayList conditionList = (ArrayList) conditions;

			        if (!conditionList.contains(condition))
			            conditionList.add(condition);
		        }
		        else {
			        ArrayList conditionList = new ArrayList();
			        conditionList.add(conditions);
			        conditionList.add(condition);
			        groupedConditions.put(attributeId, conditionList);
		        }
		    }
		}
	}

	public String getPreview() {
		// Example: rows NAME a, TEXT b, NAME c render as "(a OR c) AND b", where each letter is
		// that wrapper's string form; NAME sorts first because its first row comes first. With no
		// row that has an attribute, the result is empty.
		groupConditions();

		buffer.delete(0, buffer.length());

		Set keyset = groupedConditions.keySet();
		int size;

		if ((size = keyset.size()) > 0) {
		    Iterator iterator = keyset.iterator();

		    for (int i = 0; i < (size - 1); i++) {
		        String attributeId = (String) iterator.next();
		        Object conditionObject = groupedConditions.get(attributeId);

		        renderQueryCondition(conditionObject);

		        buffer.append(" AND ");
		    }

		    String attributeId = (String) iterator.next();
		    Object conditionObject = groupedConditions.get(attributeId);

		    renderQueryCondition(conditionObject);
		}
		else
		    buffer.append("");

		return buffer.toString();
	}

	/**
	 * Clears the first value of every NAMESPACE row and keeps the values of all other rows, then
	 * refreshes every row.
	 */
	public void queryContextChanged() {
		for (int i = 0; i < getRowCount(); i++) {
			QueryConditionWrapper wrapper = (QueryConditionWrapper) getRow(i);

			if ((wrapper.attributeId instanceof String) && (wrapper.attributeId.equals("NAMESPACE")))
				wrapper.value1 = null;
		}

		fireTableRowsUpdated(0, getRowCount());
	}

	/**
	 * Orders attribute ids by the first row that uses them and reads the live rows on each
	 * comparison, so groupedConditions matches the rows only as they were when groupConditions
	 * ran.
	 */
	private class AttributeComparator implements Comparator {
		public int compare(Object attrib1, Object attrib2) {
			int index1 = firstIndexOf((String) attrib1);
			int index2 = firstIndexOf((String) attrib2);

			return index1 - index2;
		}

		/**
		 * Returns a 1-based position, because i is incremented after the match; an id used by no
		 * row gets getRowCount(). Example: rows A, B, A give A 1 and B 2, so A sorts before B.
		 */
		private int firstIndexOf(String attributeId) {
			int i = 0;
			boolean found = false;

			while ((i < getRowCount()) && !found) {
				QueryConditionWrapper condition = (QueryConditionWrapper) getRow(i);
				String cattributeId = condition.getAttributeId();

				found = (cattributeId != null) && cattributeId.equals(attributeId);

				i++;
			}

			return i;
		}
	}
}
