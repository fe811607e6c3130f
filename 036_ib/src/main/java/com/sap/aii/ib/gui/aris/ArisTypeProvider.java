package com.sap.aii.ib.gui.aris;

/**
 * Provider class for ARIS type service implementations.
 */
public class ArisTypeProvider
{
    /** Per default we use the DummyTypeProvider. */
    private static IArisTypeProvider instance = new DummyArisTypeProvider();

    /** Forbidding the instantiation of objects from this provider class. */
    private ArisTypeProvider()
    {
    }

    /**
     * Provides access to resolving ARIS TypeIds that are kept either as integer or as string value.
     * @return An instance of the {@link IArisTypeProvider} 
     */
    public static IArisTypeProvider getInstance()
    {
        // Guards against registerImpl(null), which would otherwise leave callers without a
        // provider.
        if(instance == null)
        {
            instance = new DummyArisTypeProvider();
        }
        return instance;
    }

    /**
     * @param provider A ARIS type provider implementation.
     */
    public static void registerImpl(IArisTypeProvider provider)
    {
        // Replaces the default for all later getInstance calls; null restores the dummy on the
        // next call.
        instance = provider;
    }
}
