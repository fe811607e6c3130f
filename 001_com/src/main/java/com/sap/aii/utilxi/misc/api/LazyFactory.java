package com.sap.aii.utilxi.misc.api;

public class LazyFactory implements Factory {

	// Resource bundle for messages from this package
	private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

	/**
	 * The constructors always set this, so getClassName's "?" fallback is only reached if a
	 * subclass or later change leaves it null.
	 */
	private LazyClass classFactory;

	/**
	 * single instance lazy initialized
	 */
	private Object instance;

	/**
	 * If true, only one instance is returned, if false, a new instance is
	 * returned on getInstance.
	 */
	private boolean singleInstance;

	/**
	 * Creates this factory.
	 * 
	 * @param className
	 *            The name of the class to be instantiated on getInstance.
	 * @param singleInstance
	 *            Either true or false. If true, only one instance is created
	 *            upon first getInstance and then returned on every subsequent
	 *            call to getInstance. If false, a new instance is created on
	 *            every call to getInstance.
	 */
	public LazyFactory(String className, boolean singleInstance)
	{
		classFactory = new LazyClass(className);
		this.singleInstance = singleInstance;
	}

	/**
	 * Creates this factory.
	 * 
	 * @param c
	 *            The class to be instantiated on getInstance.
	 * @param singleInstance
	 *            Either true or false. If true, only one instance is created
	 *            upon first getInstance and then returned on every subsequent
	 *            call to getInstance. If false, a new instance is created on
	 *            every call to getInstance.
	 */
	public LazyFactory(Class<?> c, boolean singleInstance)
	{
		classFactory = new LazyClass(c);
		this.singleInstance = singleInstance;
	}

	/**
	 * Creates a factory with a fixed instance that is always returned.
	 * 
	 * @param instance
	 *            The instance to be returned by <code>getInstance()</code>,
	 *            must not be <code>null</code>.
	 */
	public LazyFactory(Object instance)
	{
		// A null instance throws NullPointerException here. The class is taken from the instance
		// so that getClassName and isLoaded still work.
		this.classFactory = new LazyClass(instance.getClass());
		this.instance = instance;
		// Forcing single mode keeps the given instance from ever being replaced by getInternal.
		this.singleInstance = true;
	}

	public boolean isLoaded() {
		return classFactory.isLoaded();
	}

	// interface implementation
	public Object getInstance()
	{
		// Only single-instance factories lock; otherwise every call builds a fresh object without
		// synchronizing.
		if (singleInstance) {
			synchronized (this) {
				// Checking inside the lock means concurrent first calls create exactly one
				// instance. The instance is created on the first call, not at construction.
				if (instance == null) {
					instance = getInternal();
				}
				return instance;
			}
		}
		else {
			return getInternal();
		}
	}

	public String getClassName() {
		return (classFactory != null) ? classFactory.getClassName() : "?";
	}

	// private

	private Object getInternal()
	{
		Class<?> clazz = classFactory.getClassInstance();
		try {
			// Class.newInstance needs an accessible no-argument constructor. Any checked exception
			// it raises is wrapped below, with the class name in the message.
			return clazz.newInstance(); // may throw IllegalAccessException,
										// InstantiationException,
										// ExceptionInInitializerError
		}
		catch (Exception e) { // on all exceptions/errors throw the same
								// internal error
			throw new InternalErrorException(
				new BabelMessage(RB + "LAZY_INSTANCE_FAILED",
					getClassName()), e);
		}
	}

}
