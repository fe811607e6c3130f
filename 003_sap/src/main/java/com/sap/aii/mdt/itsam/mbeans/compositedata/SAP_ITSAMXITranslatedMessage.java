package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * A plain holder for a message key, its type and the format arguments; every field starts null
 * because no constructor sets them.
 */
public class SAP_ITSAMXITranslatedMessage implements java.io.Serializable {
	private String keysForTranslatedUIMessages;	

	private String typeOfTranslatedUIMessages;
	
	private Object[] arguments;

	/**
	 * @return the keysForTranslatedUIMessages
	 */
	public String getKeysForTranslatedUIMessages() {
		return keysForTranslatedUIMessages;
	}

	/**
	 * @param keysForTranslatedUIMessages the keysForTranslatedUIMessages to set
	 */
	public void setKeysForTranslatedUIMessages(String keysForTranslatedUIMessages) {
		this.keysForTranslatedUIMessages = keysForTranslatedUIMessages;
	}

	/**
	 * @return the typeOfTranslatedUIMessages
	 */
	public String getTypeOfTranslatedUIMessages() {
		return typeOfTranslatedUIMessages;
	}

	/**
	 * @param typeOfTranslatedUIMessages the typeOfTranslatedUIMessages to set
	 */
	public void setTypeOfTranslatedUIMessages(String typeOfTranslatedUIMessages) {
		this.typeOfTranslatedUIMessages = typeOfTranslatedUIMessages;
	}

	/**
	 * @return the arguments
	 */
	public Object[] getArguments() {
		// The array is returned without copying, so changes to its elements show through in this
		// object.
		return arguments;
	}

	/**
	 * @param arguments the arguments to set
	 */
	public void setArguments(Object[] arguments) {
		// The reference is stored as given, and neither the count nor the types of the arguments
		// are checked.
		this.arguments = arguments;
	}

	

}
