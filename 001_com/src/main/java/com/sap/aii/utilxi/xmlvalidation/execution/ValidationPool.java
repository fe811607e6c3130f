/*
 * Hands out a Validator for a request scope in one of two ways, chosen by createValidationPool.
 * Without a GlobalStamp, DummyPool builds a new validator on each checkOut and drops it on
 * checkIn. With a stamp, RealPool takes validators from a shared Pool keyed by ValidatorScope, and
 * ValidatorFactory creates one when none is free. Each checkOut must be paired with checkIn, which
 * Validation does in a finally block. clearPool advances the global stamp in RealPool and does
 * nothing in DummyPool.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.pool.GlobalStamp;
import com.sap.aii.utilxi.pool.Pool;
import com.sap.aii.utilxi.pool.PoolObject;
import com.sap.aii.utilxi.pool.PoolObjectCreateException;
import com.sap.aii.utilxi.pool.PoolObjectFactory;
import com.sap.aii.utilxi.pool.PoolObjectFactoryCreateException;
import com.sap.aii.utilxi.pool.PoolObjectFactoryFactory;
import com.sap.aii.utilxi.pool.PoolScope;
import com.sap.aii.utilxi.pool.StampException;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.api.XMLSyntaxValidatorFactory;
import com.sap.guid.IGUID;

abstract class ValidationPool {

    /**
     * The private constructor means only the nested DummyPool and RealPool can extend this class.
     */
    private ValidationPool() {}

    static final ValidationPool createValidationPool(GlobalStamp globalStamp, SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader) {
        if (globalStamp == null) {
            return new DummyPool(mappingReader, swcvDependencyReader);
        }
        return new RealPool(globalStamp, mappingReader, swcvDependencyReader);
    }

    /**
     * Passing no stamp means this overload always yields a DummyPool.
     */
    static final ValidationPool createValidationPool(SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader) {
        return createValidationPool(null, mappingReader, swcvDependencyReader);
    }

    abstract Validator checkOut(String messageType, String interfaceNamespace, String interfaceName, String namespace, String name, IGUID swcv, ProgramMessenger mappingMessenger)
            throws ResourceException;

    abstract void checkIn(Validator validator);

    abstract void clearPool() throws ResourceException;

    private static final class DummyPool extends ValidationPool {
        private static final Logger LOG = Logger.getLogger(ValidationPool.DummyPool.class.getName());
        private final ResourceFinder finder;

        DummyPool(SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader) {
            finder = new ResourceFinder(mappingReader, swcvDependencyReader);
        }

        final Validator checkOut(String messageType, String interfaceNamespace, String interfaceName, String namespace, String name, IGUID swcv, ProgramMessenger mappingMessenger)
                throws ResourceException {
            ValidatorScope scope = new ValidatorScope(messageType, interfaceNamespace, interfaceName, namespace, name, swcv, mappingMessenger);
            // The two-argument Validator constructor leaves its resolver null, so the
            // CacheResourceResolver keeps the messenger taken from this request's scope.
            Validator validator = new Validator(scope, XMLSyntaxValidatorFactory.newValidator(interfaceName, interfaceNamespace, new CacheResourceResolver(finder, scope)));
            validator.setMessenger(scope.getMessenger());
            return validator;
        }

        /**
         * Nothing is pooled here, so check-in only logs and the validator is left for garbage
         * collection.
         */
        final void checkIn(Validator validator) {
            LOG.debug("destroy transformer: " + validator);

        }

        void clearPool() throws ResourceException {}
    }

    private static class RealPool extends ValidationPool {
        private static final Logger LOG = Logger.getLogger(ValidationPool.RealPool.class.getName());

        /**
         * getPoolSize returns this value as the pool size for each factory.
         */
        private static int VALIDATOR_SIZE = 20;

        private final GlobalStamp globalStamp;
        private final Pool validatorPool;
        private final ResourceFinder finder;

        RealPool(GlobalStamp globalStamp, SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader) {
            this.finder = new ResourceFinder(mappingReader, swcvDependencyReader);
            this.globalStamp = globalStamp;
            this.validatorPool = new Pool("TransformerPool", new ValidatorFactoryFactory(), globalStamp);
        }

        final Validator checkOut(String messageType, String interfaceNamespace, String interfaceName, String namespace, String name, IGUID swcv, ProgramMessenger mappingMessenger)
                throws ResourceException {
            ValidatorScope scope = new ValidatorScope(messageType, interfaceNamespace, interfaceName, namespace, name, swcv, mappingMessenger);
            LOG.debug("Checkout validator for " + scope + ". ");
            try {

                // ValidatorScope equality ignores the messenger, so a validator created for an
                // earlier request with the same names and swcv can be handed out here, which is
                // why the current messenger is set right after checkout.
                Validator validator = (Validator) validatorPool.checkOut(scope);
                validator.setMessenger(mappingMessenger);
                return validator;
            } catch (StampException e) {
                Exception te = e.getException();
                LOG.error("Cannot read Pool-Stamp.", te);
                if (te instanceof ResourceException) {
                    throw (ResourceException) te;
                }
                throw new UnexpectedException(te);
            } catch (PoolObjectFactoryCreateException e) {
                Exception te = e.getException();
                LOG.error("Cannot create template for " + scope + " .", te);
                if (te instanceof ResourceException) {
                    throw (ResourceException) te;
                }
                throw new UnexpectedException(te);
            } catch (PoolObjectCreateException e) {
                Exception te = e.getException();
                LOG.error("Cannot create validator for " + scope + " .", te);
                if (te instanceof ResourceException) {
                    throw (ResourceException) te;
                }
                throw new UnexpectedException(te);
            }
        }

        final void checkIn(Validator validator) {
            LOG.debug("CheckIn validator: " + validator + ". ");
            // The messenger is cleared before the validator goes back to the pool, so an idle
            // validator keeps no link to a finished request.
            validator.setMessenger(null);
            validatorPool.checkIn(validator);
        }

        /**
         * The method locks this pool and also the stamp object, so concurrent callers that lock
         * the same stamp are serialized during nextStamp.
         */
        final synchronized void clearPool() throws ResourceException {
            LOG.info("Clear MappingPool");
            synchronized (globalStamp) {
                try {
                    globalStamp.nextStamp();
                } catch (StampException e) {
                    Exception te = e.getException();
                    if (te instanceof ResourceException) {
                        throw (ResourceException) te;
                    }
                    throw new UnexpectedException(te);
                }
            }
            LOG.info("Cleared MappingPool");
        }

        private final class ValidatorFactoryFactory implements PoolObjectFactoryFactory {

            /**
             * One ValidatorFactory instance is shared by every scope that newFactory is asked
             * about.
             */
            private final PoolObjectFactory factory = new ValidatorFactory();

            ValidatorFactoryFactory() {}

            public final PoolObjectFactory newFactory(PoolScope scope) {
                return factory;
            }

            /**
             * Returning false tells the Pool that one validator is not to be used by two callers
             * at the same time.
             */
            public final boolean poolObjectCanUsedParallel() {
                return false;
            }

        }

        private final class ValidatorFactory implements PoolObjectFactory {

            ValidatorFactory() {}

            public final int getPoolSize() {
                return VALIDATOR_SIZE;
            }

            public final PoolObject newObject(PoolScope scope) {
                ValidatorScope vScope = (ValidatorScope) scope;
                // The resolver keeps the scope used at creation; its messenger is replaced on
                // every checkout through Validator.setMessenger.
                ValidationResourceResolver resolver = new ValidationResourceResolver(finder, vScope);
                // The three-argument constructor keeps the resolver, so Validator.setMessenger can
                // reach it; the syntax validator is named after the root element name and
                // namespace held in the scope.
                return new Validator(vScope, XMLSyntaxValidatorFactory.newValidator(vScope.getName(), vScope.getNamespace(), resolver), resolver);
            }

        }

    }
}
