package com.sap.aii.utilxi.misc.api;

/**
 *
 * This class is part of the public API of the {@link Enum} class.
 *
 */
public class EnumException extends BaseRuntimeException {
    /**
     * Prefix of the resource ids for the messages below; each id is this prefix plus a suffix.
     */
    private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

    public EnumException(BabelMessage babelMessage) {
      super( babelMessage );
    }
    /**
     * exception when a name is defined twice for the same class
     */
    public static class Duplicate extends EnumException {
        public Duplicate( String key, Class enumClass ){
            // Message arguments are the duplicate name and the enum class name.
            super(new BabelMessage( RB + "ENUM_DUPLICATE", key, enumClass.getName() ));
        }
    }

    /**
     * exception when getting a value from a class that is no Enum
     */
    public static class WrongClass extends EnumException {
        public WrongClass( Class actualClass, Class enumClass ){
            // Arguments: the class passed in, then the required base class.
            super(new BabelMessage( RB + "ENUM_WRONG_CLASS", actualClass.getName(), enumClass.getName() ));
        }
    }

    /**
     * exception when getting the value for an unknown name
     */
    public static class UnknownValue extends EnumException {
        public UnknownValue( String name, Class enumClass ){
            // Arguments: the name looked up, then the class searched.
            super(new BabelMessage( RB + "ENUM_UNKNOWN_VALUE", name, enumClass.getName() ));
        }
    }

}
