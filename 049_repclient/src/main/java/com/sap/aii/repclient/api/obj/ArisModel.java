package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.util.misc.api.Language;

import java.util.Iterator;
import java.util.Map;

/**
 * An ARIS model stored in the repository. Its name is taken from the
 * name attribute or, failing that, from the English UI texts.
 */
public class ArisModel extends RepObject {

	/**
	 * These public statics are not final, so any caller can change them.
	 */
	public static String MODEL_TYPE_NUMBER = "MODEL_TYPENUM";
	public static int PVT_MODEL_NUMBER = 199;
	public static int PIM_MODEL_NUMBER = 186;
	public static String NAME = "MODELNAME";
	
	private static String NAME_TEXT_LABEL = "ATTR_30-1";
	private static String PVT_MODEL_TYPE = "pvtmodel";

	public static String getType() {
		return "arismodel";
	}

	static String[] getResultAttributes() {
		// TEXT is removed from the inherited attributes and the short-text attributes are
		// requested instead; the model name is read from these.
		String[] lsuperAttr = ApiUtil.getResultAttributesWithoutText(RepObject.getResultAttributes());
		String[] lownAttr = { MODEL_TYPE_NUMBER, "Q_TEXT_LABEL_SHORT", "RA_TEXT_LANGUAGE_SHORT", "Q_TEXT_SHORT" };
		return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
	}
	
	/**
	 * A helper method for creating a name selection for retrieving ARIS models
	 * whose name corresponds to a given operator and value.
	 * @param operatorNamePairs a map whose keys are query operators (for example "EQ")
	 *  and whose values are the respective names. The name selection produced
	 *  internally is in English.
	 * @return a query selection representing the given operator/name pairs
	 */
	public static ComplexAttributeCondition getNameSelection(Map operatorNamePairs) {
		// Every condition goes into one complex condition: English language, the name label, then
		// one text condition per map entry. Because keys are operators, each operator can appear
		// only once.
		ComplexAttributeCondition lret = new ComplexAttributeCondition();
		SingleAttributeCondition llangSel = new SingleAttributeCondition();
		llangSel.setKey("QA_DOCU_LANGUAGE");
		llangSel.setOperator("EQ");
		llangSel.setValue(Language.EN);
		lret.addElementaryAttributeCondition(llangSel);
		SingleAttributeCondition llabelSel = new SingleAttributeCondition();
		llabelSel.setKey("Q_TEXT_LABEL_SHORT");
		llabelSel.setOperator("EQ");
		llabelSel.setValue(NAME_TEXT_LABEL);
		lret.addElementaryAttributeCondition(llabelSel);
		SingleAttributeCondition ltextSel = null;
		String lcurrentOp;
		String lcurrentName;
		// An empty map yields only the language and label conditions, which match any model with a
		// name text.
		for (Iterator lselNamesIt = operatorNamePairs.keySet().iterator(); lselNamesIt.hasNext();) {
			lcurrentOp = (String) lselNamesIt.next();
			lcurrentName = (String) operatorNamePairs.get(lcurrentOp);
			ltextSel = new SingleAttributeCondition();
			ltextSel.setKey("Q_TEXT_SHORT");
			ltextSel.setOperator(lcurrentOp);
			ltextSel.setValue(lcurrentName);
			lret.addElementaryAttributeCondition(ltextSel);
		}
		return lret;
	}
	
	/**
	 * Builds a key of type "pvtmodel" whose only key element is the object id.
	 */
	public static RepObjectKey getPvtModelKey(String objectID, String swcvID){
		String[] lkeyElements = { objectID };
		return RepObjectKey.getInstance(PVT_MODEL_TYPE, swcvID, lkeyElements);
	}

	ArisModel() {
	}

	private UITextsContent textContent;
	private int typeNumber;
	private String nameAttr;

	public int getTypeNumber() throws RepNotAvailableException, QueryServiceException {
		return typeNumber;
	}

	public String getName() throws RepNotAvailableException, QueryServiceException {
		return getModelName();
	}
	
	/**
	 * An explicit name attribute wins over the English UI text; null when neither is set.
	 */
	private String getModelName(){
		if(nameAttr != null){
			// shortcut
			return nameAttr;
		}else if(textContent != null){
			return textContent.getText(NAME_TEXT_LABEL, Language.EN);
		}else{
			return null;
		}
	}
	
	void setTextContent(UITextsContent textContent) {
		this.textContent = textContent;
	}

	void setModelType(int type){
		this.typeNumber = type;
	}

	void setName(String name) {
		nameAttr = name;
	}

	@Override
	public String toString() {
		String name = getModelName();
		// An empty name counts as missing so toString falls back to the generic form.
		if(name != null && name.length() > 0){
			return name;
		}else{
			return super.toString();
		}
	}

}
