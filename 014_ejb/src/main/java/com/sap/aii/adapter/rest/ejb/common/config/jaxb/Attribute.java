/*
 * Abstract description of one channel configuration parameter, bound to XML by JAXB and built with
 * fluent setters that each return this for chaining. Because the access type is NONE, only
 * annotated fields reach the XML. At runtime, validate checks that a required parameter has a
 * value, and getRawValue reads the plain string with a default fallback. readValue gets a typed
 * object from the subclass's getObject, checks it against a target field's type and assigns it by
 * reflection. Subclasses supply getObject and equals.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ParameterValidationException;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.RequiredParameterMissingException;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.TypeMismatchException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class describes a single attribute offered for configuration and
 * implements the mapping to the channel data.
 */
@XmlRootElement(name = "Attribute")
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Attribute {

	protected Attribute() {
	}

	/**
	 * Holds "true" once isPassword() is called and stays null otherwise, so it is written as an
	 * XML attribute only for password parameters.
	 */
	@XmlAttribute(name = "isPassword")
	public String isPassword = null;

	@XmlElement(name = "PasswordReference")
	public String passwordReference = "";

	@XmlElement(name = "Name")
	public String name;

	@XmlElement(name = "Usage")
	public String usage = "optional";

	@XmlElement(name = "Default")
	public String deflt = "";

	@XmlElement(name = "DataType")
	public String dataType = "";

	@XmlElement(name = "Length")
	public String length = "0";

	/**
	 * minValue, maxValue and size carry no JAXB annotation, so with access type NONE they are
	 * neither written to nor read from XML.
	 */
	public String minValue = "";

	public String maxValue = "";

	@XmlElement(name = "HelpServiceName")
	public String helpService;

	@XmlElement(name = "GuiLabels")
	public GuiLabels guiLabels;

	@XmlElement(name = "FixedValue")
	public List<FixedValue> fixedValues = new ArrayList<FixedValue>();

	@XmlElement(name = "Flag")
	public Set<String> flag = new HashSet<String>();
	public String size = "";

	/**
	 * Instance trace used only by readValue for its entry, exit and error records.
	 */
	private final MessageTrace TRACE = new MessageTrace(Attribute.class.getName());

	public Attribute name(String name) {
		this.name = name;
		return this;
	}

	public Attribute required() {
		this.usage = "required";
		return this;
	}

	public Attribute optional() {
		this.usage = "optional";
		return this;
	}

	public Attribute isPassword() {
		this.isPassword = "true";
		return this;
	}

	public Attribute defaultValue(String value) {
		this.deflt = value;
		return this;
	}

	public Attribute labels(GuiLabels labels) {
		this.guiLabels = labels;
		return this;
	}

	/**
	 * Both button methods set the same helpService field, so whichever is called last wins.
	 */
	public Attribute keyStoreButton() {
		this.helpService = "SecStoreHelpServiceKeyView";
		return this;
	}

	public Attribute keyNameButton() {
		this.helpService = "SecStoreHelpServiceKeyAlias";
		return this;
	}

	/**
	 * Appends without checking for duplicates; for enum target fields, checkEnum later requires
	 * each value to name a field declared on the enum.
	 */
	public Attribute fixedValue(String value, GuiLabels labels) {
		this.fixedValues.add(new FixedValue(value, labels));
		return this;
	}

	public Attribute length(int maxLength) {
		this.length = Integer.toString(maxLength);
		return this;
	}
	

	public Attribute passwordReference(String passwordReference) {
		this.passwordReference = passwordReference;
		return this;
	}

	/**
	 * All size flags and textArea are removed first, so at most one size is set; e.g. size("M")
	 * adds size=M and textArea, and a later size("X") leaves neither.
	 */
	public Attribute size(String size) {
		this.flag.remove("size=L");
		this.flag.remove("size=M");
		this.flag.remove("size=S");
		this.flag.remove("textArea");
		if (size.equals("L") || size.equals("M") || size.equals("S")) {
			this.flag.add("size=" + size);
			this.flag.add("textArea");
		}
		return this;
	}

	public Attribute minValue(String value) {
		this.minValue = value;
		return this;
	}

	public Attribute maxValue(String value) {
		this.maxValue = value;
		return this;
	}

	/**
	 * Parses the stored string, so the default "0" gives 0 and a non-numeric value read from XML
	 * throws NumberFormatException.
	 */
	public int length() {
		return Integer.valueOf(this.length);
	}

	/**
	 * Only the exact string "required" counts; any other usage value makes the parameter optional.
	 */
	public boolean isRequired() {
		return usage.equals("required");
	}

	public boolean isOptional() {
		return !this.isRequired();
	}

	public Attribute nonTransportable() {
		this.flag.add("nonTransportable");
		return this;
	}

	/**
	 * Validate that the mandatory parameter has a value.
	 * 
	 * @param channel
	 * @throws ParameterValidationException if required parameter has no value
	 */
	public void validate(Channel channel) throws ParameterValidationException {
		// Optional parameters are never checked; a required one fails if the channel returns null
		// or an empty string, or throws CPAException.
		if (isRequired()) {
			try {
				if (channel.getValueAsString(this.name) == null || channel.getValueAsString(this.name).isEmpty()) {
					throw new RequiredParameterMissingException(channel, this.name);
				}
			} catch (CPAException e) {
				throw new RequiredParameterMissingException(channel, this.name);
			}
		}
	}

	/**
	 * Unlike validate, an empty string is returned as is; only a null value or a CPAException
	 * falls back to deflt for optional parameters or throws for required ones.
	 */
	public String getRawValue(Channel channel) throws RequiredParameterMissingException {
		String value = null;

		try {
			value = channel.getValueAsString(this.name);
		} catch (CPAException e) {
			value = null;
		}
		
		if (value == null) {
			if (this.isRequired())
				throw new RequiredParameterMissingException(channel, this.name);
			else
				return this.deflt;
		} else
			return value;
	}

	/**
	 * Map a channel attribute to the related Java field
	 * 
	 * @param channel          data record with parameter values
	 * @param targetObject     target object whose field must be assigned the
	 *                         parameter value
	 * @param targetField      field that is to be assigned the parameter value
	 * @throws ParameterValidationException if validation of parameters fails
	 */
	public void readValue(Channel channel, Object targetObject, Field targetField) throws ParameterValidationException {
		final String SIG = "readValue(channel, targetObject, targetField)";
		TRACE.entering(SIG);
		try {
			// The subclass converts the channel value; its runtime class, not a declared type, is
			// then compared with the field type.
			Object value = this.getObject(channel);
			// Value class comes first and field type second, matching checkType's test of whether
			// the field type has a constructor taking the value's class.
			this.checkType(channel, value.getClass(), targetField.getType());

			// Enum fields are set by matching constant text in readEnum; all others go through the
			// value-assignment overload.
			if (targetField.getType().isEnum()) {
				this.readEnum(channel, value, targetObject, targetField);
				return;
			} else {
				this.readValue(channel, value, targetObject, targetField);
			}
		} catch (ParameterValidationException e) {
			// Validation failures are traced and rethrown unchanged, so callers still see the
			// original exception type.
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, e.getMessage());
			throw e;
		}

		TRACE.exiting(SIG);
	}

	/**
	 * Test that "haveType" is compatible with "wantType". Compatibility exists if 
	 * the two are the same or if haveType has an appropriate constructor 
	 * that accepts an object of type wantType (e.g. new String(x) 
	 * is compatible with new MyString(x), if MyString(String) exists)
	 * 
	 * @param wantType
	 * @param haveType
	 * @throws TypeMismatchException if the two are incompatible
	 */
	protected void checkType(Channel channel, Class wantType, Class haveType) throws TypeMismatchException {

		// Order matters: a boxed value for a primitive field passes first, then an identical type,
		// then enum fields, which are checked against fixedValues rather than by constructor.
		if (primitiveMatch(wantType, haveType))
			return;

		if (wantType.equals(haveType))
			return;

		if (haveType.isEnum()) {
			checkEnum(channel, wantType, haveType);
			return;
		}

		boolean have = false;
		try {
			// Looks up a public one-argument constructor; e.g. a String value fits a field whose
			// type has a public constructor taking String. Any lookup failure counts as a
			// mismatch.
			haveType.getConstructor(wantType);
			have = true;
		} catch (Exception e) {
		}

		if (!have)
			throw new TypeMismatchException(channel, name, wantType.getName(), haveType.getName());
	}

	private void checkEnum(Channel channel, Class wantType, Class haveType) throws TypeMismatchException {
		// An enum field needs fixed values; without any, the mismatch is reported against
		// "scalar".
		if (fixedValues.size() == 0) {
			throw new TypeMismatchException(channel, name, wantType.getName(), "scalar");
		}

		Field f;
		for (FixedValue fi : fixedValues) {
			try {
				// Each fixed value must name a field declared on the enum class; getDeclaredField
				// throws NoSuchFieldException for unknown names.
				f = haveType.getDeclaredField(fi.value);
				if (f == null) {
					throw new TypeMismatchException(channel, name, wantType.getName(), "matching enum");
				}

			} catch (SecurityException e) {
			} catch (NoSuchFieldException e) {
				throw new TypeMismatchException(channel, name, wantType.getName(), "matching enum");
			}
		}

	}

	protected void readEnum(Channel channel, Object value, Object targetObject, Field targetField)
			throws TypeMismatchException {
		String key = (String) value;

		try {
			// Picks the first constant whose toString equals the value; e.g. value "GET" selects a
			// constant that prints as GET.
			for (Object o : targetField.getType().getEnumConstants()) {
				if (o.toString().equals(value)) {
					targetField.set(targetObject, o);
					return;
				}
			}
			// If no constant matches, the field is left unchanged and no error is raised.
			return;

		} catch (Exception e) {
			// Reflection errors from set, such as an inaccessible field, are reported as a
			// mismatch between value and field types.
			throw new TypeMismatchException(channel, name, value.getClass().getName(), targetField.getType().getName());
		}
	}

	protected void readValue(Channel channel, Object value, Object targetObject, Field targetField)
			throws TypeMismatchException {
		try {
			// Boxed-to-primitive and exact-type cases assign directly; reflection unboxes an
			// Integer or Boolean into an int or boolean field.
			if (primitiveMatch(value.getClass(), targetField.getType())) {
				targetField.set(targetObject, value);

			} else if (value.getClass().equals(targetField.getType())) {
				targetField.set(targetObject, value);

			} else {
				// Otherwise the field value is built through the field type's one-argument
				// constructor; any failure, including an exception thrown by that constructor,
				// becomes a TypeMismatchException.
				Constructor c = targetField.getType().getConstructor(value.getClass());
				Object newObject = c.newInstance(value);
				targetField.set(targetObject, newObject);
			}

		} catch (Exception e) {
			throw new TypeMismatchException(channel, name, value.getClass().getName(),
					targetField.getType().getName());
		}
	}

	/**
	 * Only Integer to int and Boolean to boolean are recognised; want is the value's class and
	 * have the field's type, so e.g. Integer into long does not match here.
	 */
	protected boolean primitiveMatch(Class want, Class have) {
		if (have.equals(int.class) && want.equals(Integer.class))
			return true;

		if (have.equals(boolean.class) && want.equals(Boolean.class))
			return true;

		return false;
	}

	/**
	 * Get the parameter value as an object
	 * 
	 * @param channel
	 * @return the value as an object
	 */
	abstract protected Object getObject(Channel channel) throws ParameterValidationException;

	/**
	 * Determine if the new value equals the value from 'channel'.
	 * 
	 * @param channel
	 * @return true if 'newValue' equals the value from 'channel'
	 */
	abstract protected boolean equals(Channel channel, String newValue) throws ParameterValidationException;
}
