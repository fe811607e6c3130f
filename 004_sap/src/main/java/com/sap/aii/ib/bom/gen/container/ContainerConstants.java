/*
 * Holds the shared constants of the container element model: element category codes, attribute
 * keys, the table of type categories, the set of accepted attribute keys and the Direction value
 * type for parameters. ContainerHelper searches typeDescrSet and attributeSet to validate
 * categories and attributes, and ContainerElementState keys its per-category states by the
 * ELEMTYPE codes. Direction has five shared instances. Its parse methods map a persisted
 * two-letter code or a three-flag form back to one of them, and deserialization resolves to the
 * same instances by ordinal.
 */
package com.sap.aii.ib.bom.gen.container;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

//Constants of the XI Container IFR document type.
public interface ContainerConstants {

	//maximum element name length
	public static final int MAX_ELEM_NAME_LENGTH = 32;
	
	//subtypes of container elements
	
	public static final String ELEMTYPE_XILINK = "DXILINK"; //abstract interface
	public static final String ELEMTYPE_XSDSIMPLE = "DXSDSIMP"; //XSD type
	public static final String ELEMTYPE_RECEIVER = "DRECEIVER"; //receiver
	public static final String ELEMTYPE_COMMCHANNEL = "DCOMCHAN"; //communication channel
    public static final String ELEMTYPE_AGENT = "DAGENT"; //agent
    public static final String ELEMTYPE_SUBPROCESS = "DSUBPROC"; //subprocess
	
	// attributes of the elements
	public static final String ELEMATTR_NAME = "ONAME"; //name
	public static final String ELEMATTR_CATEGORY = "OCATEGORY"; //category
	public static final String ELEMATTR_TYPE = "OTYPE"; //type
	public static final String ELEMATTR_VALUE = "OVALUE"; //value
	public static final String ELEMATTR_DESCRIPTION = "ODESCRIPTION"; //description
	public static final String ELEMATTR_SCOPE = "OSCOPE"; //scope
	public static final String ELEMATTR_MULTILINE = "OMULTILINE"; //multiline
	public static final String ELEMATTR_SYMBOL = "OSYMBOL"; //symbol
	public static final String ELEMATTR_DIRECTION = "ODIRECTION"; //direction
	
	//type categories
    final public static class TypeCategory implements Serializable {
        private static final long serialVersionUID = 42L;
        
        /**
         * Category code, one of the ELEMTYPE constants in typeDescrSet. It alone decides equals
         * and hashCode, so two instances with the same id but different flags compare equal.
         */
        private final String id;
        /**
         * isComplex returns the negation of this flag, so a category is always exactly one of
         * primitive or complex.
         */
        private final boolean isPrimitive;
        /**
         * Whether the category takes a type. In typeDescrSet only the receiver and agent
         * categories have false.
         */
        private final boolean supportsType;
        
        public TypeCategory(String id, boolean isPrimitive, boolean supportsType) {
            this.id = id;
            this.isPrimitive = isPrimitive;
            this.supportsType = supportsType;
        }
        
        public String getId() {
            return id;
        }
        
        public boolean isPrimitive() {
            return isPrimitive;
        }
        
        public boolean isComplex() {
            return !isPrimitive;
        }
        
        public boolean supportsType() {
            return supportsType;
        }

        // interface Object overrides

        public int hashCode() {
            return id.hashCode();
        }
        
        public boolean equals(Object obj) {
            if (obj instanceof TypeCategory) {
                return id.equals(((TypeCategory) obj).getId());
            }
            return false;
        }
    }
	
    //Type categories
	final public static Collection typeDescrSet = 
	        	Collections.unmodifiableCollection(Arrays.asList(new TypeCategory[] {
					new TypeCategory(ELEMTYPE_XSDSIMPLE, true, true),	//simple   type
					new TypeCategory(ELEMTYPE_RECEIVER,  true, false),	//receiver type
					new TypeCategory(ELEMTYPE_AGENT,     true, false),	//agent    type
					new TypeCategory(ELEMTYPE_XILINK,    false, true),	//abstract interface
					new TypeCategory(ELEMTYPE_COMMCHANNEL,  false, true),//comm. channel	
                    new TypeCategory(ELEMTYPE_SUBPROCESS,   false, true) //subprocess
				}));
	
	//Container element attributes that are considered valid
	final public static Collection attributeSet =
	        	Collections.unmodifiableCollection(Arrays.asList(new String[] { 
	        			ELEMATTR_NAME,
	        			ELEMATTR_CATEGORY,
	        			ELEMATTR_TYPE,
	        			ELEMATTR_VALUE,
	        			ELEMATTR_DESCRIPTION,
	        			ELEMATTR_MULTILINE,
	        			ELEMATTR_SYMBOL,
						ELEMATTR_DIRECTION
				}));
		
	//Immutable object for parameter direction
	final public static class Direction implements Serializable {
		
		//singletons
		public static final Direction UNSPECIFIED         = new Direction(false, false, false);
		/**
		 * Together with UNSPECIFIED above, the flags are (in, inMandatory, out). toString gives
		 * XX, IX, MX, XE and IE for the five in declaration order, and these are the only codes
		 * isValidDirection and parse(String) accept.
		 */
		public static final Direction IMPORTING           = new Direction(true,  false, false);
		public static final Direction IMPORTING_MANDATORY = new Direction(true,  true,  false);
		public static final Direction EXPORTING           = new Direction(false, false, true);
		public static final Direction CHANGING            = new Direction(true,  false, true);
        
		private static final long serialVersionUID = 42L;
		
		//object representation
		private final int ordinal = nextOrdinal++;
			
		//resolves a deserialized instance to its singleton
		Object readResolve() throws ObjectStreamException {
	        // The ordinal read from the stream indexes directions, so a deserialized Direction is
	        // replaced by the matching shared instance, whose matrix is intact even though that
	        // field is not serialized.
	        return directions[ordinal];
	    }

	    /**
	     * Declared after the five constants, so its initializer runs after they are built: they
	     * take ordinals 0 to 4 from the default value, and the counter is then set back to 0 for
	     * instances parse creates later.
	     */
	    private static int nextOrdinal = 0;
	    /**
	     * Must list the constants in declaration order, because each one's position here has to
	     * equal its ordinal for readResolve.
	     */
	    private static final Direction[] directions = {
	    	UNSPECIFIED,
	    	IMPORTING,
	    	IMPORTING_MANDATORY,
	    	EXPORTING,
	    	CHANGING
	    };
		
		public static final Collection directionSet = Collections.unmodifiableCollection(Arrays.asList(directions));
		
		/**
		 * Row 0 holds in and in-mandatory, and row 1 holds out plus a slot the constructor always
		 * sets to false. parse(boolean[]) compares these rows against the constants' rows.
		 */
		private transient boolean[][] matrix = {
			{ false, false }, /* in y/n, mandatory y/n */
			{ false, false }  /* out y/n,  */
		};
		
		private Direction(boolean in, boolean inMandatory, boolean out) {
			matrix[0][0] = in;
			matrix[0][1] = inMandatory;
			matrix[1][0] = out;
			matrix[1][1] = false;
		}
		
		public boolean isUnspecified() {
			// Uses only the in and out flags, so the mandatory flag plays no part.
			return (!isImporting() && !isExporting());
		}
		
		public boolean isImporting() {
			return matrix[0][0];
		}
		
		public boolean isMandatory() {
			return (matrix[0][0] && matrix[0][1]); // exporting is never mandatory
		}
		
		public boolean isExporting() {
			return matrix[1][0];
		}
		
		public boolean isChanging() {
			// Among the constants only CHANGING has both flags set, so only it answers true.
			return (matrix[0][0] && matrix[1][0]);
		}
		
		public boolean[][] toArray() {
			return matrix;
		}

		// Object overrides
		
		public String toString() {
			char[] c = new char[2];
			c[0] = 'X';
			// Checked before isImporting, since every mandatory direction also imports and would
			// otherwise print I.
			if (isMandatory()) { 
				c[0] = 'M'; // 'Mandatory'
			}
			else if (isImporting()) { 
				c[0] = 'I'; // 'Importing'
			}
			
			c[1] = 'X';
			if (isExporting()) { 
				c[1] = 'E'; // 'Exporting'
			}
			
			return new String(c);
		}
		
		// static helper methods
		
		public static boolean isValidDirection(String directionString) {
			// Null and the empty string are rejected before the loop, which also keeps equals from
			// being called on null.
			if (ContainerHelper.isInitial(directionString)) {
				return false;
			}
			
			for (int i = 0; i < directions.length; i++) {
				// Only exact, case-sensitive matches of the five codes pass, so ie is rejected.
				if (directionString.equals(directions[i].toString())) {
					return true;
				}
			}
			
			return false;
		}
		
		public static Direction parse(String[] persist) throws CollectionException {
			boolean[] array = new boolean[3];
			
			try {
				// Boolean.valueOf yields true only for true in any letter case, so any other text
				// counts as false rather than an error. A null array or one shorter than three
				// throws inside the try and becomes a CollectionException.
				array[0] = Boolean.valueOf(persist[0]).booleanValue();
				array[1] = Boolean.valueOf(persist[1]).booleanValue();
				array[2] = Boolean.valueOf(persist[2]).booleanValue();
			}
			catch (Throwable t) {
				throw new CollectionException("Could not parse direction");
			}
			
			return parse(array);
		}
		
		public static Direction parse(boolean persist[]) throws CollectionException {
			Direction dir = null;
			
			try {
				// A temporary instance is built only to compare its flag matrix; it is never
				// returned.
				dir = new Direction(persist[0], persist[1], persist[2]);
			}
			catch (Throwable t) {
				throw new CollectionException("Could not parse direction");
			}
			
			// Only the flag combinations of the five constants match. For example (true, true,
			// true) gives rows {true, true} and {true, false}, which match none and reach the
			// exception below.
			if (Arrays.equals(dir.toArray()[0], UNSPECIFIED.toArray()[0]) && 
				Arrays.equals(dir.toArray()[1], UNSPECIFIED.toArray()[1])) {
				
				return UNSPECIFIED;
			}
			else if (Arrays.equals(dir.toArray()[0], IMPORTING.toArray()[0]) &&
					 Arrays.equals(dir.toArray()[1], IMPORTING.toArray()[1])) {
				return IMPORTING;
			}
			else if (Arrays.equals(dir.toArray()[0], IMPORTING_MANDATORY.toArray()[0]) && 
					 Arrays.equals(dir.toArray()[1], IMPORTING_MANDATORY.toArray()[1])) {
				return IMPORTING_MANDATORY;
			}
			else if (Arrays.equals(dir.toArray()[0], EXPORTING.toArray()[0]) &&
					 Arrays.equals(dir.toArray()[1], EXPORTING.toArray()[1])) {
				return EXPORTING;
			}
			else if (Arrays.equals(dir.toArray()[0], CHANGING.toArray()[0]) && 
					 Arrays.equals(dir.toArray()[1], CHANGING.toArray()[1])) {
				return CHANGING;
			}
			
			throw new CollectionException("Invalid direction value \"" + 
										  persist[0] + " " + 
										  persist[1] + " " + 
										  persist[2] + "\"");
		}
		
		public static Direction parse(String persist) throws CollectionException {
			// isValidDirection rejects null, empty and unknown codes up front, so the chain below
			// maps one of the five codes to its constant, for example MX to IMPORTING_MANDATORY.
			if (!isValidDirection(persist)) {
				throw new CollectionException("Value " + persist + " not valid for option direction");
			}
			
			if (ContainerHelper.isInitial(persist) || persist.equals(UNSPECIFIED.toString())) {
				return UNSPECIFIED;	
			}
			else if (persist.equals(IMPORTING.toString())) {
				return IMPORTING;
			}
			else if (persist.equals(IMPORTING_MANDATORY.toString())) {
				return IMPORTING_MANDATORY;
			}
			else if (persist.equals(EXPORTING.toString())) {
				return EXPORTING;
			}
			else if (persist.equals(CHANGING.toString())) {
				return CHANGING;
			}
			
			return null;
		}
	}

	/**
	 * Prefix of resource keys for check messages; ContainerHelper appends a label such as
	 * ELEMENT_VALUE_INCOMPLIANT to it.
	 */
	public static final String RB_CHECK = "com.sap.aii.ib.bom.gen.container.rb_check.";
}
