package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.HashMap;
import java.util.Map;

public class DefaultNameChecker implements NameChecker {

	// -------------------------------------------- instance fields

	private Map allMsgLists;
	private final AbstractCheckStrategy lengthCheck;
	private final AbstractCheckStrategy firstCharCheck;
	private final AbstractCheckStrategy invCharsCheck;
	private FormatterImpl formatter;
	private Rule lengthRule;
	private Rule firstCharRule;
	private Rule invCharsRule;

	private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";

	// ----------------------------------------------------------------------
	// constructors
	// ----------------------------------------------------------------------

	/**
	 * This constructor creates an instance with special rules.
	 * 
	 * @param aLengthRule -
	 *            rule for the max. length
	 * @param aFirstCharRule -
	 *            rule for the first characater
	 * @param aInvCharsRule -
	 *            rule for the invalid characters
	 */
	public DefaultNameChecker(Rule aLengthRule, Rule aFirstCharRule, Rule aInvCharsRule) {
		// The checks are built from the rules, and the rules are then read back from the checks in
		// the package-private constructor.
		this(new LengthCheck(aLengthRule), new FirstCharCheck(aFirstCharRule), new InvalidCharsCheck(aInvCharsRule));
	}

	/**
	 * Internal use only! This constructor serves the sub classes to overrule the default check strategies.
	 * 
	 * @param aLengthCheck -
	 *            check for the max. length
	 * @param aFirstCharCheck -
	 *            check for the first characater
	 * @param aInvCharsCheck -
	 *            check for the invalid characters
	 */
	DefaultNameChecker(AbstractCheckStrategy aLengthCheck, AbstractCheckStrategy aFirstCharCheck, AbstractCheckStrategy aInvCharsCheck) {
		// Null checks come after the map is created but before any field is used, so a bad
		// argument fails before any rule is read.
		this.allMsgLists = new HashMap(5);
		if (aLengthCheck == null) {
			throw new NullPointerException("Parameter \"aLengthCheck\" must not be null.");
		}
		if (aFirstCharCheck == null) {
			throw new NullPointerException("Parameter \"aFirstCharCheck\" must not be null.");
		}
		if (aInvCharsCheck == null) {
			throw new NullPointerException("Parameter \"aInvCharsCheck\" must not be null.");
		}

		this.lengthCheck = aLengthCheck;
		this.firstCharCheck = aFirstCharCheck;
		this.invCharsCheck = aInvCharsCheck;

		this.lengthRule = this.lengthCheck.getCheckRule();
		this.firstCharRule = this.firstCharCheck.getCheckRule();
		this.invCharsRule = this.invCharsCheck.getCheckRule();

		// The formatter gets the three rules in the same order as getRules returns them.
		this.formatter = new FormatterImpl(lengthRule, firstCharRule, invCharsRule);
	}

	/**
	 * Checks a name according to all rules specified at construction.
	 * 
	 * @param name -
	 *            the name to check
	 * @return - collected errors, null if no errors
	 */
	public Message checkName(String name) {

		// Null or empty names skip every check and nothing is stored in allMsgLists for them.
		if ((name == null) || name.equals("")) {
			// If the name is empty, don't bother to do any
			// checks and silently approve the name.
			return (null);
		}

		ResultList results = new ResultList();
		doTheChecks(name, results);
		// Each check replaces any earlier results stored for the same name.
		allMsgLists.put(name, results);
		return (formatter.createMsgList(results));
	}

	/**
	 * Checks a name according to the specified rule.
	 * 
	 * @param name -
	 *            the name to check
	 * @param rule -
	 *            the rule to use
	 * @return - collected errors for the specified rule, null if no errors
	 */
	public Message checkName(String name, Rule rule) {

		if ((name == null) || name.equals("")) {
			// If the name is empty, don't bother to do any
			// checks and silently approve the name.
			return (null);
		}
		ResultList results = new ResultList();
		// Rules are matched with equals, so a rule equal to more than one configured rule always
		// goes to the first match in this order.
		if (rule.equals(lengthRule)) {
			lengthCheck.checkString(name, results);
		} else if (rule.equals(firstCharRule)) {
			firstCharCheck.checkString(name, results);
		} else if (rule.equals(invCharsRule)) {
			invCharsCheck.checkString(name, results);
		} else {
			// Any other rule is an error; rule must not be null, or rule.equals throws first.
			throw new BaseRuntimeException(new BabelMessage(RB + "ERR_UNKNOWN_RULE", rule
					.getClass().getName()));
		}
		allMsgLists.put(name, results);
		return (formatter.createMsgList(results));
	}

	/**
	 * Checks, whether the specified name is valid. In contrast to
	 * <code>checkName(name)</code>, this does not create an error message.
	 * 
	 * @param name -
	 *            the name to check
	 * @return - <code>true</code>, if the name is valid
	 */
	public boolean isNameValid(String name) {

		if ((name == null) || name.equals("")) {
			return (true);
		}

		ResultList results = new ResultList();
		doTheChecks(name, results);
		allMsgLists.put(name, results);
		// Unlike checkName, no message is formatted, but results are still stored and can be
		// fetched with getMsgList.
		return (results.isEmpty());
	}

	/**
	 * Returns the error messages collected during the last check of the specified name, wrapped by the formatter.
	 * Every new check of the name replaces the previously collected messages.
	 * 
	 * @param name -
	 *            the name whose collected messages are queried.
	 * @return - the collected error messages as a single message.
	 */
	public Message getMsgList(String name) {

		// For a name never checked, or removed, the formatter receives null.
		return (formatter.createMsgList((ResultList) allMsgLists.get(name)));
	}

	/**
	 * Removes all messages collected for the selected name.
	 * 
	 * @param name -
	 *            the name for which the messages to be removed.
	 */
	public void removeMsgList(String name) {

		allMsgLists.remove(name);
	}

	/**
	 * Fully clears the assigned message container. Keeps the rules. Clears all messages for all names.
	 */
	public void clearMessages() {
		allMsgLists.clear();
	}

	/**
	 * Returns a formatter to access the message formatting.
	 */
	public MsgListFormatter getMsgListFormatter() {

		return (formatter);
	}

	/**
	 * Returns all rules, this name checker knows about.
	 */
	public Rule[] getRules() {

		return (new Rule[] { lengthRule, firstCharRule, invCharsRule });
	}

	// ----------------------------------------------------------------------
	// private methods
	// ----------------------------------------------------------------------

	/**
	 * The real checks are applied here.
	 * 
	 * @param name -
	 *            the name to check
	 * @param errors -
	 *            the container, where to collect the messages
	 */
	private void doTheChecks(String name, ResultList errors) {

		// The order matters: the invalid-characters check reads the first-character result
		// recorded just before it.
		lengthCheck.checkString(name, errors);
		firstCharCheck.checkString(name, errors);
		String firstCharCheckResult = errors.getFirstCharCheckResult();
		if ((firstCharCheckResult != null) && (!firstCharCheckResult.equals(""))) {
			// first character not ok, check the name without that character
			StringBuffer tmp = new StringBuffer(name);
			// If the first character is wrong it is removed from the name before the
			// invalid-characters check, so it is not reported twice.
			StringUtil.replaceChar(tmp, name.charAt(0), "");

			invCharsCheck.checkString(tmp.toString(), errors);
		} else {
			invCharsCheck.checkString(name, errors);
		}
	}

}
