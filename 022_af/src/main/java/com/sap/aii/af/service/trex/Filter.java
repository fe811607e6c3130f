package com.sap.aii.af.service.trex;

/**
  * Interface for a MsgFilter.
  */

public interface Filter {

    /**
      * Method to exec the Filter.
      */

    boolean filter(Object object) throws TrexException;

	/**
	 * Closed set of filter types: the private constructor allows only the Inclusive and Exclusive
	 * instances below.
	 */
	class FilterType{

		private static final  int TYPE_INCLUSIVE 	= 1;
		private static final  int TYPE_EXCLUSIVE 	= 0;

		/**
		 * Filter Type is inclusive for replace operation.
		 */
		public static final FilterType Inclusive	= new FilterType(TYPE_INCLUSIVE);
		/**
		 * Filter Type is exclusive for replace operation.
		 */
		public static final FilterType Exclusive	= new FilterType(TYPE_EXCLUSIVE);

		private int type;

		private FilterType(int type){
			this.type = type;
		}

		/**
		 * The hash code is the type number, so it matches equals, which also compares only the
		 * type.
		 */
		public int hashCode(){
			return this.type;
		}

		/**
		 * Compares by type value, so copies made outside the two constants (for example by
		 * reflection) still compare equal.
		 */
		public boolean equals(Object object){
			if (object != null && object instanceof FilterType){
				return (((FilterType)object).type == this.type);
			}
			return false;
		}

		/**
		 * The "unknown" result is reached only for a type other than 1 or 0.
		 */
		public String toString(){
			if (this.type == TYPE_INCLUSIVE) {
				return "inclusive";
			}
			else if (this.type == TYPE_EXCLUSIVE) {
				return "exclusive";
			}
			return  "unknown";
		}
	}

    /**
      * Method to get the FilterType of the Filter.
      */

	FilterType getFilterType();

	/**
	 * Method to reset Filter.
	 */

	void reset();

}
