/*
 * Holds the parser-side XMLSyntaxValidator together with the scope it was created for, so the Pool
 * can key it, and it passes the current request's messenger through to both validation and schema
 * lookups.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.pool.PoolObject;
import com.sap.aii.utilxi.pool.PoolScope;
import com.sap.aii.utilxi.xmlvalidation.api.XMLSyntaxValidator;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;

import java.io.ByteArrayInputStream;

final class Validator implements PoolObject {

    private final ValidatorScope scope;
    private final XMLSyntaxValidator validator;
    /**
     * The field is null after check-in in RealPool, so validate works only while the validator is
     * checked out.
     */
    private ProgramMessenger messenger;
    private ValidationResourceResolver resolver;

    Validator(ValidatorScope scope, XMLSyntaxValidator validator) {
        this.scope = scope;
        this.validator = validator;
    }

    Validator(ValidatorScope scope, XMLSyntaxValidator validator, ValidationResourceResolver resolver) {
        this(scope, validator);
        this.resolver = resolver;
    }

    public final PoolScope getScope() {
        return scope;
    }

    /**
     * When the validator was built with a resolver, the same messenger goes to it too, so schema
     * lookups report to the same request.
     */
    final void setMessenger(ProgramMessenger messenger) {
        this.messenger = messenger;
        if (resolver != null) {
            resolver.setMessenger(messenger);
        }
    }

    public final void validate(byte[] source) throws XMLValidationException, ResourceException {
        validator.validate(new ByteArrayInputStream(source), messenger.getMessenger());
    }
}
