package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This class represents a 'Rule' that must be applied to a Name
 * in order to check it
 */
public class Rule{

	private String        checkPattern;

	private BabelMessage  ruleInfo;
	private BabelMessage  violationText;

	private ErrorLevel    errorLevel;

	private String asString;


	/**
	 * Creates a new Rule instance with the given keys and
	 * ErrorLevel.ERROR
	 *
	 * @param checkPattern the pattern that has to be matched to check this rule
	 * @param ruleInfoKey key pointing to explanation of this Rule's restriction
	 * @param violationTextKey key pointing to Text used to describe the reason for the restriction
	 */
	public Rule(String checkPattern, String ruleInfoKey, String violationTextKey){
		this(checkPattern, ruleInfoKey, violationTextKey, null);
	}


	/**
	 * Creates a new Rule instance with the given keys and
	 * ErrorLevel (ErrorLevel.ERROR if null)
	 *
	 * @param checkPattern the pattern that has to be matched to check this rule
	 * @param ruleInfoKey key pointing to explanation of this Rule's restriction
	 * @param violationTextKey key pointing to Text used to describe the reason for the restriction
	 * @param level the ErrorLevel of this rule
	 */
	public Rule(String checkPattern, String ruleInfoKey, String violationTextKey, ErrorLevel level){
		// A null pattern becomes "" so getCheckPattern, equals and hashCode never see null.
		this.checkPattern = (checkPattern != null) ? checkPattern : "";

		// Missing keys become messages built from "", so getRuleInfo and getViolationText never
		// dereference null.
		this.ruleInfo      = (ruleInfoKey != null) ? BabelMessage.createFromString(ruleInfoKey) : BabelMessage.createFromString("");
		this.violationText = (violationTextKey != null) ? BabelMessage.createFromString(violationTextKey) : BabelMessage.createFromString("");

		this.errorLevel   = (level != null) ? level : ErrorLevel.ERROR;

		// asString is fixed here from the locale current at construction; toString and hashCode
		// keep this text even if BabelMessage.getLocale() changes later.
		asString = getCheckPattern().concat(getRuleInfo()).concat(getViolationText());
	}


	/**
	 * Creates a Rule with the given BabelMessages and
	 * ErrorLevel.ERROR
	 *
	 * @param checkPattern the pattern that has to be matched to check this rule
	 * @param ruleInfo explanation of this Rule's restriction
	 * @param violationText Text used to describe the reason for the restriction
	 */
	public Rule(String checkPattern, BabelMessage ruleInfo, BabelMessage violationText){
		this(checkPattern, ruleInfo, violationText, null);
	}

	/**
	 * Creates a Rule with the given BabelMessages and
	 * ErrorLevel (ErrorLevel.ERROR if null)
	 *
	 * @param checkPattern the pattern that has to be matched to check this rule
	 * @param ruleInfo explanation of this Rule's restriction
	 * @param violationText Text used to describe the reason for the restriction
	 * @param level the ErrorLevel of this rule
	 */
	public Rule(String checkPattern, BabelMessage ruleInfo, BabelMessage violationText, ErrorLevel level) {
		this.checkPattern = (checkPattern != null) ? checkPattern : "";

		this.ruleInfo = (ruleInfo != null) ? ruleInfo : BabelMessage.createFromString("");
		this.violationText = (violationText != null) ? violationText : BabelMessage.createFromString("");

		this.errorLevel = (level != null) ? level : ErrorLevel.ERROR;

		// Same snapshot as the key-based constructor, so both constructors yield equal toString
		// for equal inputs.
		asString = getCheckPattern().concat(getRuleInfo()).concat(getViolationText());
	}



	/**
	 * @return the pattern that has to be matched to check this rule
	 */
	public String getCheckPattern(){
		return checkPattern;
	}


	/**
	 * @return  explanation of this rule's restriction, as required by Locale
	 */
	public String getRuleInfo(){
		// Resolved on every call with the current locale, unlike the cached asString.
		return ruleInfo.toString(BabelMessage.getLocale());
	}


	/**
	 * @return the Text used to describe the fact that this Rule was broken due to a checked Name, as required by Locale
	 */
	public String getViolationText(){
		return violationText.toString(BabelMessage.getLocale());
	}


	/**
	 * @return one of ErrorLevel.ERROR or ErrorLevel.WARNING
	 */
	public ErrorLevel getErrorLevel(){
		return errorLevel;
	}


	/**
	 * Sets the ErrorLevel for this Rule.
	 *
	 * @param level one of ErrorLevel.ERROR or ErrorLevel.WARNING
	 */
	public void setErrorLevel(ErrorLevel level){
		// Unlike the constructors, null is stored as given; no ERROR default is applied here.
		errorLevel = level;
	}


	/**
	 * Two rules are equal to each other if their check pattern/messages are equal.
	 *
	 * @return true if two rules are 'equal', false otherwise
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof Rule))	return false;

		Rule anotherRule   = (Rule) obj;

		// Texts are compared in the current locale while hashCode uses the construction-time
		// snapshot; both agree only while the locale stays the same.
		if (    getCheckPattern().equals(anotherRule.getCheckPattern())
			 && getViolationText().equals(anotherRule.getViolationText())
			 && getRuleInfo().equals(anotherRule.getRuleInfo())   ){
			return true;
		}
		return false;
	}


	public String toString(){
		return asString;
	}


	/**
	 * Consistent with equals because asString concatenates the same three values equals compares.
	 */
	public int hashCode(){
		return toString().hashCode();
	}

}
