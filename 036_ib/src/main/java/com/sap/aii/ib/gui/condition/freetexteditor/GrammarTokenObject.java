package com.sap.aii.ib.gui.condition.freetexteditor;

/**
 * One token of a parsed condition: its text, its type and its 1-based position in the token
 * sequence.
 */
public class GrammarTokenObject
{


	String tokenName;

	String tokenType;

	int indexInSequence;

	/**
	 * True when the token was inserted by the editor rather than typed; ConditionModelAgent always
	 * passes false.
	 */
	boolean isAutoInserted = false;

	/**
	 * Creates a token with the given name, type and position.
	 */
	public GrammarTokenObject(String name, String type, int indexInSeq,
			boolean isAutoInserted)
	{
		this.tokenName = name;
		this.tokenType = type;
		this.indexInSequence = indexInSeq;
		this.isAutoInserted = isAutoInserted;
	}

	/**
	 * @return Returns the indexInSequence.
	 */
	public int getIndexInSequence()
	{
		return indexInSequence;
	}

	/**
	 * @return Returns the isAutoInserted.
	 */
	public boolean isAutoInserted()
	{
		return isAutoInserted;
	}

	/**
	 * @return Returns the tokenName.
	 */
	public String getTokenName()
	{
		return tokenName;
	}

	/**
	 * @return Returns the tokenType.
	 */
	public String getTokenType()
	{
		return tokenType;
	}

	/**
	 * @param indexInSequence
	 *          The indexInSequence to set.
	 */
	public void setIndexInSequence(int indexInSequence)
	{
		// Changing the index does not move the token in a map keyed by its old position.
		this.indexInSequence = indexInSequence;
	}

	/**
	 * @param isAutoInserted
	 *          The isAutoInserted to set.
	 */
	public void setAutoInserted(boolean isAutoInserted)
	{
		this.isAutoInserted = isAutoInserted;
	}

	/**
	 * @param name
	 *          The tokenName to set.
	 */
	public void setTokenName(String name)
	{
		this.tokenName = name;
	}

	/**
	 * @param type
	 *          The tokenType to set.
	 */
	public void setTokenType(String type)
	{
		this.tokenType = type;
	}

}
