package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;

/**
 * A container for key / value pairs of configuration values.
 * This container is serialized to the configuration table.
 * 
 */
public class ConfigurationValue implements Persistable {
	private String key_;
	private String value_;

	private static final String TABLE_NAME = "XI_AF_ADM_CONFIG";
	private static final Attribute[] ATTRIBUTES;
	

	static {
		
		// 12 is the JDBC type code for VARCHAR
		ATTRIBUTES =
			new Attribute[] {
				new KeyAttribute("NAME", String.class, 12, 32),
				new Attribute("VAL", String.class, 12, 255)
			};

		// Registration runs once when the class is first loaded, so the table and columns are
		// known to the persistence service before any instance is stored or read.
		registerWithPersistence();
	}


	public ConfigurationValue(String key, String value) {
		key_ = key;
		value_ = value;
	}

	public String getKey() {
		return key_;
	}
	

	public String getValue() {
		return value_;
	}

	//
	// Persistable interface methods.
	//

	/**
	 * Registers this object type with the persistence service.
	 */
	private static void registerWithPersistence() {
		GenericPersistence.getInstance().registerObjectType(ConfigurationValue.class, TABLE_NAME, ATTRIBUTES);
	}


	/**
	 * @see com.sap.aii.af.service.persistence.Persistable#getTableName()
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * @see com.sap.aii.af.service.persistence.Persistable#getDeclaredAttributes()
	 */
	public Attribute[] getDeclaredAttributes() {
		// Callers get the shared static array, so changing an element here changes the column
		// layout for every instance.
		return ATTRIBUTES;
	}

	/**
	 * @see com.sap.aii.af.service.persistence.Persistable#getAttributeValues()
	 */
	public Object[] getAttributeValues() {
		// The order must match ATTRIBUTES: key for NAME first, then value for VAL.
		return new Object[] {key_,value_ };
	}
}
