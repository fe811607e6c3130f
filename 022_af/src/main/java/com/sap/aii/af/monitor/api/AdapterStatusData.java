package com.sap.aii.af.monitor.api;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class that represents status data for a given status entry. The Status object containing the
 * actual status '<b>MUST ONLY</b>' be used to indicate wether there is an error in the operation
 * of the program. The following list describes the intended use of the Status object:
 * <ul>
 * <li>Status.Ok <tt>=></tt> The monitored object works as intended no errors exists that the
 * operator of the editor/Internet should be aware of.</li>
 * <li>Status.Error <tt>=></tt> The monitored object has encountered an error during an operation
 * (whether attempted by a system entity or a human entity). The error is severe enough to warrant
 * attention from a system operator.</li>
 * <li>Status.Warning <tt>=></tt> An operation has encountered a situation that is considered
 * abnormal, i.e. one that should only happen under special circumstances. This can be either
 * something where immediate action should be taken, an operation that will eventually lead to
 * something that should be taken care of or an operation that may cause trouble in the future but
 * doesn't have to be acted upon.<br>
 * <b><i>Warning should only be used as a last resort and it must be very clear from the
 * corresponding text that is the case simply because there is usually no way of revoking a Warning.
 * If at all possible Error should be used instead, since critical errors shall be very clear. It
 * SHALL NOT be used to simply inform operators of possible issues like licens expirations unless
 * there are some way to revoke the Warning.</i></b></li>
 * <li>Status.Unknown <tt>=></tt> The status of the Object cannot be obtained reliably. This can be
 * due to the lack of a reliable protocol for obtaining status information or because the interface
 * implementing this function doesn't know anything about this.<br>
 * </li>
 * </ul>
 */
public class AdapterStatusData implements Serializable, Comparable {
	/**
	 * Unique ID that enables you to identify this class. The $Id: $ gets automatically expanded
	 * by the version management system.
	 */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/api/AdapterStatusData.java#1 $";
	/**
	 * Data verficator to create trace including version information.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The name of the status entry; this shouldn't change during an adapters initialization/runtime.
	 */
	private String name;
	
	/**
	 * Object implementing the Status for the module.
	 */
	private Status status;

	/**
	 * The texts describing <em>what</em> was monitored.
	 */
	private String textData[];

	/**
	 * An <code>ArrayList</code> holding multiple
	 * <code>Object[]</code> entries to be used to feed <code>Text</code>
	 * with values so it can be used in
	 * <code>MessageFormat.format(pattern,arguments)</code>.
	 */
	private ArrayList parameters;

	/**
	 * A constuctor that creates a complete AdapterStatusData object
	 * for localized text.
	 * @param name The name of the status entry, this value shouldn't change during an adapters initialization/runtime.
	 * @param status The current status for the monitored object, i,e. Status.Ok
	 * @param text An array of localized texts describing <em>what</em> where monitored. NULL elements are
	 * replaced by the empty string.
	 * @param parameters An <code>ArrayList</code> holding multiple <code>Object[]</code> entries
	 * to be used to feed <code>text</code> with values so it can be evaluated using
	 * <code>MessageFormat.format(text[i],arrayOfParameters)</code>. A NULL element is
	 * equivalent to a zero-length <tt>Object[]</tt> array.
	 * If the ArrayList isn't equal in size to the amount of elements in the text array
	 * a IndexOutOfBoundsException is thrown.
	 * @throws IndexOutOfBoundsException The argument text and params aren't of equal length.
	 * @throws NullPointerException text or parameters was NULL
	 * @throws ClassCastException An element of parameters isn't an <code>Object[]</code> or holds
	 * a non-serializable element.
	 */
	public AdapterStatusData(
		String name,
		Status status,
		String text[],
		ArrayList parameters) {
		// Sets name and status defaults and one placeholder text/parameter entry; both are
		// overwritten below unless text is empty, so parameters is rebuilt from scratch rather
		// than appended to.
		this(name, status, (String) null);
		final String SIGNATURE =
			"AdapterStatusData(String name, Status status, String[] text, Object[][] params)";
		TRACE.entering(SIGNATURE, new Object[] { name, status, text, parameters });

		if (text == null) {
			throw new NullPointerException("Parameter text[] was null");
		}
		// Nulls are replaced inside the caller's array, which is kept as textData without a copy;
		// later writes by either side are visible to the other.
		for (int i = 0; i < text.length; i++) {
			if (text[i] == null) {
				text[i] = (text[i] == null ? "" : text[i]);
			}
		}

		if (parameters == null) {
			throw new NullPointerException("Parameter params was null");
		} else {
			// Each text needs exactly one parameter entry at the same index; three texts with two
			// entries fail here before textData is assigned.
			if (text.length != parameters.size()) {
				throw new IndexOutOfBoundsException(
				"Parameter text[] and params size does not equal (text[]="
				+ text.length
				+ ", params="
				+ parameters.size()
				+ ")");
			} else {
				// With no texts, the placeholder entry stays with the placeholder text.
				if (text.length > 0) {
					textData = text;
					this.parameters = new ArrayList();
				}
				for (int i = 0; i < parameters.size(); i++) {
					// A null entry becomes a zero-length array so getParams(i) never returns null.
					if (parameters.get(i) == null) {
						this.addParamsEntry(new Object[0]);
					} else {
						if (parameters.get(i) instanceof Object[]) {
							// addParamsEntry signals a non-serializable element with
							// ClassCastException; it is rethrown with the element index so the
							// caller can find the bad entry.
							try {
								addParamsEntry((Object[]) parameters.get(i));
							} catch (ClassCastException e) {
								TRACE.catching(SIGNATURE, e);
								throw new ClassCastException(
										"Element "
									+ i
									+ " of argument params generated a error: "
									+ e.toString());
							}
						} else {
							throw new ClassCastException(
								"Element "
									+ i
									+ " of argument params is not of type Object[]");
						}
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * A constuctor that creates a complete AdapterStatusData object
	 * for non-localized text.
	 * @param name The name of the status entry, this value shouldn't change during an adapters initialization/runtime.
	 * @param status The current status for the monitored object, i,e. Status.Ok
	 * @param text A text describing <em>what</em> the status was found to be.
	 * @param parameters an array of Object elements to be used to feed <code>text</code>
	 * with values so it can be evaluated using
	 * <code>MessageFormat.format(text,arrayOfParameters)</code>.
	 */
	public AdapterStatusData(
		String name,
		Status status,
		String text,
		Object[] parameters) {
		// Runs the text constructor first, then replaces its placeholder entry so parameters holds
		// exactly one entry, matching the single text.
		this(name, status, text);

		final String SIGNATURE =
			"AdapterStatusData(String name, Status status, String text, Object[] params)";
		TRACE.entering(SIGNATURE, new Object[] { name, status, text, parameters });
		// A fresh list is required; otherwise the empty entry added by the delegated constructor
		// would stay at index 0 and getParams would return it.
		this.parameters = new ArrayList();
		addParamsEntry(parameters);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * A constuctor that creates a complete AdapterStatusData object.
	 * @param name The name of the status entry, this value shouldn't change during an adapters initialization/runtime.
	 * @param status The current status for the monitored object, i,e. Status.Ok
	 * @param text A text describing <em>what</em> the status was found to be.
	 */
	public AdapterStatusData(String name, Status status, String text) {
		final String SIGNATURE =
			"AdapterStatusData(String name, Status status, String text)";
		TRACE.entering(SIGNATURE, new Object[] { name, status, text });
		this.name=( name==null ? "" : name );
		this.status=( status==null ? Status.None : status );
		this.textData = new String[1];
		this.textData[0] = (text == null ? "" : text);
		this.parameters = new ArrayList();
		// Keeps the invariant that parameters has one entry per text, so getParams() can always
		// read index 0.
		addParamsEntry(new Object[0]);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Set an element into the array of <code>parameters</code>, a NULL
	 * element is interpreted as an zero length array.
	 * @param param An Object of array type Object[] where all elements implement
	 * the Serializable interface.
	 * @throws ClassCastException Didn't implement Serializable
	 */
	private void addParamsEntry(Object[] param) {
		final String SIGNATURE = "addParamsEntry(Object[] param)";
		TRACE.entering(SIGNATURE, new Object[] { param });
		// Every added entry is non-null: null becomes an empty array, so callers can index the
		// result without checking.
		if (param == null) {
			this.parameters.add(new Object[0]);
		} else {
			if (param.length == 0) {
				this.parameters.add(param);
			} else {
				for (int i = 0; i < param.length; i++) {
					if (param[i] == null) {
						// Null elements are rewritten in the caller's array as the string "null",
						// which MessageFormat will then print literally; the array is stored
						// without copying.
						param[i] = "null";
					} else if (!(param[i] instanceof Serializable)) {
						ClassCastException e =
							new ClassCastException(
								"Mandatory implemenattion of Serializable is missing on element "
									+ i
									+ " of param array");
						TRACE.throwing(SIGNATURE, e);
						throw e;
					}
				}
				this.parameters.add(param);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the name for the status entry.
	 * @return Returns an string that uniquely identifies the status entry
	 * during the runtime of the adapter.
	 */
	public String getName() {
		final String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, name);
		return name;
	}

	/**
	 * Gets the status for the status entry.
	 * @return Returns a Status object that identifies the current overal status
	 * for the monitored object.
	 */
	public Status getStatus() {
		final String SIGNATURE = "getStatus()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, status);
		return status;
	}

	/**
	 * Gets the first text in the text array.
	 * @return Returns the first text describing <em>what</em> the status was found to be.
	 */
	public String getText() {
		final String SIGNATURE = "getText()";
		TRACE.entering(SIGNATURE);
		// textData always has at least one element, since every constructor sets it and an empty
		// text array passed to the array constructor keeps the placeholder text.
		TRACE.exiting(SIGNATURE, textData[0]);
		return textData[0];
	}

	/**
	 * Gets the first set of parameters to feed the first text of <code>getText()</code>.
	 * @return Returns the first array of argument objects corresponding to <code>text</code>,
	 * the array can be empty when the status is optained trough a non localeized AdpterStatusData constructor.
	 */
	public Object[] getParams() {
		final String SIGNATURE = "getParams()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, parameters.get(0));
		return (Object[]) parameters.get(0);
	}

	/**
	 * Gets an array of text object that maps to the array described by
	 * <code>getParamsArray()</code> . Each element together with a corresponding entry in the
	 * <code>ArrayList</code> of <code>Object[]</code> is to be used in MessageFormat.format(...)
	 * to localize the status text for the given adapter
	 * @return Returns the array of texts describing <em>what</em> was monitored.
	 */
	public String[] getTextArray() {
		final String SIGNATURE = "getTextArray()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, textData);
		return textData;
	}

	/**
	 * Gets a set of parameters to feed the text with the same index in <code>getTextArray()</code>.
	 * @param textIndex The index of the parameter array to get.
	 * @return Returns the n'th set of argument objects corresponding to <code>text</code>,
	 * the array can be empty when the status is obtained trough a non localeized AdpterStatusData
	 * constructor.
	 * @throws IndexOutOfBoundsException Argument is not a valid index.
	 */
	public Object[] getParams(int textIndex) throws IndexOutOfBoundsException {
		final String SIGNATURE = "getParams(int)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(textIndex)});
		TRACE.exiting(SIGNATURE, parameters.get(textIndex));
		return (Object[]) parameters.get(textIndex);
	}

	/**
	 * Gets an <code>ArraList</code> of <code>Object[]</code> that maps to the array described by
	 * <code>getTextArray()</code> . Each element together with a corresponding entry in the <code>String[]</code>
	 * returned by <code>getTextArray()</code> is to be used in MessageFormat.format(...)
	 * to localize the status text for the given adapter
	 * @return Returns a copy of the list of <code>Object[]</code> parameter elements.
	 */
	public ArrayList getParamsArray() {
		final String SIGNATURE = "getParamsArray()";
		TRACE.entering(SIGNATURE);
		// Shallow copy: the list is new, but the Object[] entries are shared with this instance.
		ArrayList result = new ArrayList(this.parameters);
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Compares this AdpaterStatusData object to the one specificed according to the Comparable
	 * interface.
	 * @param obj The AdapterStatusData object to compare with.
	 * @throws NullPointerException object was NULL.
	 * @throws ClassCastException object wasn't of the correct type.
	 * @return Returns an integer less than 0 if
	 * 	'this' < object.
	 * 	0 if
	 * 	'this' == object.
	 * 	and an integer grater than 0 if
	 *	'this' > object.
	 * @see compareTo(AdapterStatusData)
	 */
	public int compareTo(Object obj) {
		if (obj == null) {
			throw new NullPointerException("Object o was null");
		}
		if (!(obj instanceof AdapterStatusData)) {
			throw new ClassCastException("Got "+obj.getClass().getName()+" but expected AdapterStatusData.");
		}
		
		return this.compareTo((AdapterStatusData)obj);
	}
	
	/**
	 * Compares this AdpaterStatusData object to the one specificed by name.
	 * @param other The AdapterStatusData object to compare with.
	 * @throws NullPointerException object was NULL.
	 * @return Returns an integer less than 0 if
	 * 	'this' < object.
	 * 	0 if
	 * 	'this' == object.
	 * 	and an integer grater than 0 if
	 *	'this' > object.
	 */
	public int compareTo(AdapterStatusData other)
	{
		if (other==null) throw new NullPointerException("Argument was null");
		// Ordering uses only the case-sensitive name, consistent with equals and hashCode; status
		// and texts are ignored.
		return this.name.compareTo(other.name);
	}
	
	/**
	 * Indicates whether some other object is "equal to" this one. 
	 * @return Returns true only if the argument is another AdapterStatusData object
	 * with identical name to this one (case sensitiv).
	 * @throws ClassCastException The argument isn't an AdapterStatusData object.
	 */
	public boolean equals(Object obj)
	{
		if (obj==null) return false;
		
		// Unlike the usual equals contract, a non-matching type throws instead of returning false,
		// so mixed-type collections may fail on lookup.
		if (!(obj instanceof AdapterStatusData)) {
			throw new ClassCastException("Got "+obj.getClass().getName()+" but expected AdapterStatusData.");
		}
		
		return this.name.equals(((AdapterStatusData)obj).name);
	}
	
	/**
	 * As we override the equals(Object) method we also have to override <tt>hashCode</tt>.
	 * It is of utmost importance that the following part of the contract holds:
	 * <p>"<em>If two objects are equal according to the equals(Object) method, 
	 * then calling hashCode method on each of the two objects must produce the same integer result.</em>"</p>
	 * @return a hash code value for this object.
	 */
	public int hashCode() {
		// Name is never null after construction, so this cannot throw.
		return name.hashCode();
	}
}
