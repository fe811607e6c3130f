/*
 * Defines the runtime exception family for enumeration errors: a base that wraps a BabelMessage,
 * plus nested subclasses that each build that message from a key under the shared RB prefix and a
 * small argument array. The subclasses differ only in message key and arguments: a duplicate code,
 * a wrong class, or an unknown value.
 */
package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Exception base for every thing concerning enumeration functionality
 */
public class EnumException
	extends BaseRuntimeException {
		static final long serialVersionUID = 42;
		/**
		 * Prefix joined with a suffix such as "ENUM_DUPLICATE" to form each subclass's message
		 * key.
		 */
		private static final String RB =
			"com.sap.aii.utilxi.misc.api.rb_exception.";

		public EnumException(BabelMessage babelMessage) {
			super(babelMessage);
		}
		/**
		 * Exception that occurs when an enumerated value is used twice for a certain enumeration class.
		 */
		public static class Duplicate extends EnumException {
			static final long serialVersionUID = 42;
            /**
             * Message arguments are the code first, then the class name; enumClass must not be
             * null, since getName is called on it.
             */
            public Duplicate(String key, Class enumClass) {
                super(
                    new BabelMessage(
                        RB + "ENUM_DUPLICATE",
                        new Object[] { key, enumClass.getName() }));
            }
        }

        /**
         * Carries only the offending class name as its message argument.
         */
        public static class WrongClass extends EnumException {
            static final long serialVersionUID = 42;
            public WrongClass(Class actualClass) {
                super(
                    new BabelMessage(
                        RB + "ENUM_WRONG_CLASS",
                        new Object[] { actualClass.getName() }));
            }
        }

		/**
		 * Exception that occurs when a wrong source code is retrieved.
		 */
		public static class UnknownValue extends EnumException {
			static final long serialVersionUID = 42;
			public UnknownValue(String name, Class enumClass) {
				super(
					new BabelMessage(
						RB + "ENUM_UNKNOWN_VALUE",
						new Object[] { name, enumClass.getName()}));
			}

            /**
             * Uses the same key as the Class overload but takes the class name as given, so no
             * getName call is made.
             */
            public UnknownValue(String name, String enumClassName) {
                super(
                    new BabelMessage(
                        RB + "ENUM_UNKNOWN_VALUE",
                        new Object[] { name, enumClassName}));
            }
        }
	}
