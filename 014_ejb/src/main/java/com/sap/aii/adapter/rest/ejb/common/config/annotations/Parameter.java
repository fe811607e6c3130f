package com.sap.aii.adapter.rest.ejb.common.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for a single parameter. If this is not used, then the parameter
 * will still appear, but it will be a basic string with the name set by the
 * variable name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {
    /** Internal name of the parameter. */
    String name() default "";

    /** Label for this attribute. */
    String label() default "";

    /** Default value of the attribute. */
    String deflt() default "";

    /**
     * True if this attribute must be filled out in order to save the
     * configuration of this channel.
     */
    boolean required() default false;

    /**
     * Conditions under which this attribute becomes visible in the list of
     * attributes.
     */
    Condition[] conditions() default {};

    /**
     * Name of the group that this attribute is part of. If not set, then
     * defaults to the name of the message protocol for the channel.
     */
    String group() default "";

    /** Maximum number of characters allowed in the value for this attribute. */
    int length() default 0;

    /** Condition type (AND/OR). Defaults to "and" */
    String conditionType() default "and";

    /** Select from a list of keystores */
    boolean keystoreButton() default false;

    /** Select from a list of keynames in a keystore */
    boolean keynameButton() default false;

    /** True is attribute value is moveable between XI/Non-XI systems */
    boolean transportable() default true;

    /** Password attribute? Means encoding, encryption and "confirm" checking */
    boolean isPassword() default false;

    /**
     * Used when attribute is a password that requires a second instance to
     * confirm it.
     */
    String passwordReference() default "";

    /**
     * Empty string means no lower bound is given.
     */
    String min() default "";

    /**
     * Empty string means no upper bound is given.
     */
    String max() default "";

    /** Size of text box (number of characters). */
    String size() default "";

}
