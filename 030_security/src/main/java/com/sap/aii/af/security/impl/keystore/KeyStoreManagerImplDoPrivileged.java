/*
 * Wraps a KeyStoreManager delegate so that every query runs inside AccessController.doPrivileged,
 * which makes permission checks done by the delegate stop at this class's frame instead of also
 * testing callers further up the stack. Each public method builds a small inner action object that
 * holds the delegate and the call's arguments, hands it to doPrivileged, and casts the returned
 * Object back to the interface's return type. Failures travel in two steps: an action's run logs
 * the delegate's KeyStoreException and rethrows it wrapped in a PrivilegedActionException, and the
 * public method catches that, logs again, and throws a fresh KeyStoreException whose text carries
 * both messages. The delegate is created once in a constructor and is passed to every action; no
 * other instance state is kept.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class KeyStoreManagerImplDoPrivileged implements KeyStoreManager {
	
	/**
	 * Location for this class's debug traces and for the error entries written by the public
	 * methods; each inner action declares its own LOCATION field, which hides this one inside that
	 * action.
	 */
	static final Location LOCATION = Location.getLocation(KeyStoreManagerImplDoPrivileged.class); 
	/**
	 * Shared by the outer methods and all inner actions, since the actions declare no category of
	 * their own.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	
	/**
	 * Target of every delegated call; assigned only in the constructors and handed to each action
	 * as it is built.
	 */
	private KeyStoreManager	keyStoreManager = null;
	
	/**
	 * The delegate is built here outside any privileged block, so its construction runs with the
	 * caller's own permissions, and any KeyStoreException it throws reaches the caller unchanged.
	 */
	public KeyStoreManagerImplDoPrivileged() 
	throws KeyStoreException {
		this.keyStoreManager = new KeyStoreManagerImpl();
	}

	/**
	 * Passes the properties straight to the delegate's constructor; which keys matter is decided
	 * there.
	 */
	public KeyStoreManagerImplDoPrivileged( Properties aProperty ) 
	throws KeyStoreException {
		this.keyStoreManager = new KeyStoreManagerImpl( aProperty );
	}

	public String[] getAllKeyStoreViews() 
	throws KeyStoreException {
        // Used only to label log entries and exception text.
        final String METHOD = "getAllKeyStoreViews()";

        // Stays null when the action returns null, and that null is what the caller receives.
        String[] aKeyStoreView = null;
		
		try {
			// The action captures the delegate reference at creation; it is used for this one call
			// and then dropped.
			GetKeyStoreViews getKeyStoreViews = new GetKeyStoreViews( this.keyStoreManager );
			// doPrivileged calls run synchronously on the current thread and returns its value;
			// the cast is needed because the raw action type returns Object.
			Object result = AccessController.doPrivileged( getKeyStoreViews );
			if ( result != null ) {
				aKeyStoreView = (String[])result;
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			// Logged with the throwable first because the KeyStoreException thrown next is built
			// from strings only, with no cause attached, so the stack trace survives only in this
			// log entry.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			// getException() returns the checked exception the action's run raised; its message
			// and toString are appended after those of the wrapper, so the caller sees both layers
			// in one string.
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}
		
		return aKeyStoreView;
	}

	public KeyStore getKeyStore( String sKeyStoreView )
	throws KeyStoreException {
        final String METHOD = "getKeyStore( String )";

        // A null view returns null at once, without a privileged call or any log entry.
        if ( (sKeyStoreView == null) ){
            return null;
        }
        // The guard skips building the argument array when debug tracing is off.
        if (LOCATION.beDebug()) {
			LOCATION.debugT( CATEGORY, 
							 "KeyStoreManagerImplDoPrivileged Method: " + METHOD,
							 "KeyStore view: {0}.",
					new Object[] { sKeyStoreView } );
        }

		KeyStore[] aKeyStore = null;
		KeyStore keyStore = null;
		
		try {
			// The single view is wrapped in a one-element array so the same GetKeyStores action
			// serves this method and getKeyStores; for example "X" becomes {"X"}.
			GetKeyStores getKeyStores = new GetKeyStores( keyStoreManager, new String[] { sKeyStoreView } );
			Object result = AccessController.doPrivileged( getKeyStores );
			if ( result != null ) {
				aKeyStore = (KeyStore[])result;
				// Only the first store is used; a null or empty array from the delegate yields
				// null rather than an exception.
				if ( (aKeyStore != null) && (aKeyStore.length > 0) ) {
					keyStore = aKeyStore[0];
				}
			}
		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}
	
		return keyStore;
	}

	public KeyStore[] getKeyStores( String[] aKeyStoreView )
	throws KeyStoreException {
        final String METHOD = "getKeyStore( String[] )";

        // A null array returns null without calling the delegate.
        if ( aKeyStoreView == null ) {
            return null;
        }
		// Builds a trace string where each view is prefixed by a colon, e.g. {"A","B"} gives
		// ":A:B"; an empty array gives an empty string.
		if (LOCATION.beDebug()) {
			int i;
			String keyStoreViews = "";
			for ( i = 0; i < aKeyStoreView.length; i++ ) {
				keyStoreViews = keyStoreViews.concat( ":".concat( aKeyStoreView[i] ) );
			}
			LOCATION.debugT( CATEGORY, 
							 "KeyStoreManagerImplDoPrivileged Method: " + METHOD,
							 "KeyStore view's: {0}.",
					new Object[] { keyStoreViews } );
		}

		KeyStore[] aKeyStore = null;

		try {
			// The action holds the caller's array reference itself, not a copy made here.
			GetKeyStores getKeyStores = new GetKeyStores( keyStoreManager, aKeyStoreView );
			Object result = AccessController.doPrivileged( getKeyStores );
			if ( result != null ) {
				// The array is returned exactly as the delegate produced it, so it may be null or
				// contain null entries.
				aKeyStore = (KeyStore[])result;
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}
		
		return aKeyStore;
	}

	public String[] getKeyStoreAliases( KeyStore keyStore )
	throws KeyStoreException {
        final String METHOD = "getKeyStoreAliases( KeyStore )";

       // A null store returns null before any privileged call.
       if (keyStore == null) {
            return null;
        }

		String[] aAlias = null;
		
		try {
			// The store object is handed to the delegate as given; aliases are read from it inside
			// the privileged block.
			GetKeyStoreAlias getKeyStoreAlias = new GetKeyStoreAlias( this.keyStoreManager, keyStore );
			Object result = AccessController.doPrivileged( getKeyStoreAlias );
			if ( result != null ) {
				aAlias = (String[])result;
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}
		
		return aAlias;
	}

	public boolean isCertificateEntry( KeyStore keyStore, String sAlias )
	throws KeyStoreException {
        final String METHOD = "isCertificateEntry( KeyStore, String )";
		
		// No null check on keyStore or sAlias here; both go to the delegate as given. The default
		// false would only be kept if the action returned null.
		boolean isCertificate = Boolean.FALSE.booleanValue();
		Boolean isCertificateBoolean = null;

		try {
			IsCertificateEntry isCertificateEntry = new IsCertificateEntry( this.keyStoreManager, keyStore, sAlias );
			// IsCertificateEntry.run either returns a non-null Boolean or throws, so on success
			// the result branch is taken.
			Object result = AccessController.doPrivileged( isCertificateEntry );
			if ( result != null ) {
				isCertificateBoolean = (Boolean)result;
				// Unboxes the Boolean the action had to box, since run can only return an Object.
				isCertificate = ((Boolean)isCertificateBoolean).booleanValue();
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}

		return isCertificate;
	}

	public boolean isKeyEntry( KeyStore keyStore, String sAlias )
	throws KeyStoreException {
        final String METHOD = "isKeyEntry( KeyStore, String )";

		// As in isCertificateEntry, the store and alias are passed on unchecked, and false is the
		// default if the action returns null.
		boolean isKey = Boolean.FALSE.booleanValue();
		Boolean isKeyBoolean = null;
		
		try {
			IsKeyEntry isKeyEntry = new IsKeyEntry( this.keyStoreManager, keyStore, sAlias );
			Object result = AccessController.doPrivileged( isKeyEntry );
			if ( result != null ) {
				isKeyBoolean = (Boolean)result;
				// Unboxes the Boolean produced by IsKeyEntry.run.
				isKey = ((Boolean)isKeyBoolean).booleanValue();
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}

		return isKey;
	}

	public ISsfProfile getISsfProfile( KeyStore keyStore, String sAlias, String sPassword )
	throws KeyStoreException {
        final String METHOD = "getISsfProfile( KeyStore, String, String )";

        // A null store or a null alias returns null; the password is not checked and may be null
        // when it reaches the delegate.
        if ( keyStore == null ) {
            return null;
        }
        if ( sAlias == null ) {
            return null;
        }
        
		ISsfProfile iSsfProfile = null;
		
		try {
			// The password string is held by the action only for the length of this call.
			GetISsfProfile getISsfProfile = new GetISsfProfile( this.keyStoreManager, keyStore, sAlias, sPassword );
			Object result = AccessController.doPrivileged( getISsfProfile );
			if ( result != null ) {
				iSsfProfile = (ISsfProfile)result;
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}
		
		return iSsfProfile;
	}

	public ISsfPab getISsfPab( KeyStore[] aKeyStore )
	throws KeyStoreException {
        final String METHOD = "getISsfPab( KeyStore[] )";

        // Only the array itself is checked; null elements inside it are passed to the delegate as
        // they are.
        if ( aKeyStore == null ) {
            return null;
        }

        ISsfPab iSsfPab = null;
		
		try {
			// The whole array reference goes to the action, which forwards it unchanged.
			GetISsfPab getISsfPab = new GetISsfPab( this.keyStoreManager, aKeyStore );
			Object result = AccessController.doPrivileged( getISsfPab );
			if ( result != null ) {
				iSsfPab = (ISsfPab)result;
			}

		}
		catch ( java.security.PrivilegedActionException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
					"KeyStoreManagerImplDoPrivileged Method:" + METHOD, 
					"PrivilegedActionException. Specified action's run method threw a checked exception.  Message: {0}. To-String: {1}. Wrapped-Message: {2}. Wrapped-To-String: {3}.", 
					new Object[] { e.getLocalizedMessage(), 
								   e.toString(),
								   e.getException().getLocalizedMessage(),
								   e.getException().toString() },
					e );
			throw new KeyStoreException(
					new StringBuffer()
					.append( "PrivilegedActionException in Method: " )
					.append(METHOD)
					.append(". Specified action's run method threw a checked exception.")
					.append("  Message: ")
					.append( e.getLocalizedMessage() )
					.append( ". To-String: " )
					.append( e.toString() )
					.append( ". Wrapped-Message: " )
					.append( e.getException().getLocalizedMessage() )
					.append( ". Wrapped-To-String: " )
					.append( e.getException().toString() )
					.append( "." )
					.toString()
			);
		}
		
		return iSsfPab;
	}

    // Privileged actions that delegate to the wrapped KeyStoreManager.
    private class GetKeyStoreViews implements PrivilegedExceptionAction {

        /**
         * Gives this action its own trace location, so its error entries name the action class
         * rather than the outer one.
         */
        final Location LOCATION = Location.getLocation( GetKeyStoreViews.class );

    	private KeyStoreManager	keyStoreManager = null;
    	
        GetKeyStoreViews( KeyStoreManager keyStoreManager ) {
        	this.keyStoreManager = keyStoreManager;
        }
    	        
        
        /**
         * run rethrows delegate failures as PrivilegedActionException, the checked type the outer
         * catch blocks handle.
         */
        public Object run() 
        throws java.security.PrivilegedActionException {
            final String METHOD = "run()";
            
            String[] aKeyStoreView = null;
            
            try {
            	// Called inside the privileged block, so the delegate's permission checks stop at
            	// the outer doPrivileged frame.
            	aKeyStoreView = this.keyStoreManager.getAllKeyStoreViews();
            }
			catch( KeyStoreException e ) {
				// Logged here and again in the outer method, so one failure writes two ERROR
				// entries, one at each layer.
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// The delegate's exception is not attached as a cause; only its message and
				// toString are copied into the new KeyStoreException.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A RemoteException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
			}
            
			return aKeyStoreView;											
		}

    }
    
    private class GetKeyStores implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation( GetKeyStores.class );

    	private KeyStoreManager	keyStoreManager = null;
    	/**
    	 * Holds the view array exactly as received; for getKeyStore it is the one-element array
    	 * built there.
    	 */
    	private String[] aView = null;
    	
        GetKeyStores( KeyStoreManager keyStoreManager, String[] aView ) {
        	this.keyStoreManager = keyStoreManager;
        	this.aView = aView;
        }
    	        
        
        public Object run() 
        throws java.security.PrivilegedActionException {
            final String METHOD = "run()";
            
            // Both outer callers already reject null views, so this check only protects other uses
            // of the action.
            if ( aView == null ) {
                return null;
            }
            
            KeyStore[] aKeyStore = null;
            
            try {
            	// One delegate call resolves every requested view in a single privileged block.
            	aKeyStore = this.keyStoreManager.getKeyStores( aView );
            }
			catch( KeyStoreException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// Wraps a text-only copy of the failure; the outer method appends the wrapped text
				// again when it builds its own exception.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A RemoteException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
			}
            
			return aKeyStore;											
		}

    }
    
    private class GetKeyStoreAlias implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation( GetKeyStoreAlias.class );

    	private KeyStoreManager	keyStoreManager = null;
    	/**
    	 * The store whose aliases are listed; set once by the constructor.
    	 */
    	private KeyStore keyStore = null;
    	
        GetKeyStoreAlias( KeyStoreManager keyStoreManager, KeyStore keyStore ) {
        	this.keyStoreManager = keyStoreManager;
        	this.keyStore =	keyStore;
        }
    	        
        
        public Object run() 
        throws java.security.PrivilegedActionException {
            final String METHOD = "run()";
            
            // getKeyStoreAliases already returns early on a null store, so this branch is a second
            // guard.
            if ( keyStore == null ) {
                return null;
            }
            
            String[] aAlias = null;
            
            try {
            	// The delegate's alias array, possibly null, becomes run's result and is cast back
            	// by the outer method.
            	aAlias = this.keyStoreManager.getKeyStoreAliases( keyStore );
            }
			catch( KeyStoreException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// Same log-then-wrap pattern as the other actions: the message text is copied and
				// no cause is kept.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A KeyStoreException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
			}
            
			return aAlias;											
		}
    }
    
    private class IsCertificateEntry implements PrivilegedExceptionAction {
    	
        final Location LOCATION = Location.getLocation( IsCertificateEntry.class );
        
        private KeyStoreManager	keyStoreManager = null;
    	private KeyStore keyStore = null;
    	/**
    	 * Alias to test; may be null, since the outer method does no check before building this
    	 * action.
    	 */
    	private String alias = null;

        IsCertificateEntry( KeyStoreManager keyStoreManager, KeyStore keyStore, String alias ) {
        	this.keyStoreManager = keyStoreManager;
        	this.keyStore =	keyStore;
        	this.alias = alias;
        }

        public Object run() 
        throws java.security.PrivilegedActionException {
        	final String METHOD = "run()";
        	
        	Boolean isCertificate = null;
        	
        	try {
        		// The primitive result is boxed because run must return an Object; the outer
        		// method unboxes it again.
        		isCertificate = new Boolean( this.keyStoreManager.isCertificateEntry( keyStore, alias   ) );
        	}
        	catch( KeyStoreException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// On failure no Boolean is returned; the outer method sees the exception, not a
				// false value.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A KeyStoreException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
        	}
        	
        	return isCertificate;
        }
    }
    
    private class IsKeyEntry implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation( IsKeyEntry.class );

        private KeyStoreManager	keyStoreManager = null;
    	private KeyStore keyStore = null;
    	/**
    	 * Alias to test; passed through unchecked from isKeyEntry.
    	 */
    	private String alias = null;

        IsKeyEntry( KeyStoreManager keyStoreManager, KeyStore keyStore, String alias ) {
        	this.keyStoreManager = keyStoreManager;
        	this.keyStore =	keyStore;
        	this.alias = alias;

        }
    	        
        
        public Object run() 
        throws java.security.PrivilegedActionException {
            final String METHOD = "run()";
            
            Boolean isKey = null;
            
            try {
            	// Boxed for the same reason as in IsCertificateEntry; isKeyEntry unboxes it.
            	isKey = new Boolean( this.keyStoreManager.isKeyEntry( keyStore, alias ) );
            }
			catch( KeyStoreException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// Wrapped as a PrivilegedActionException so that isKeyEntry's catch block turns it
				// into its own KeyStoreException.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A KeyStoreException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
			}
            
			return isKey;											
		}
    }
    
    private class GetISsfProfile implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation( GetISsfProfile.class );

    	private KeyStoreManager	keyStoreManager = null;
    	private KeyStore keyStore = null;
    	private String alias = null;
    	/**
    	 * Kept in a field only for the life of this per-call action; it is never logged by this
    	 * class.
    	 */
    	private String password = null;
    	
        GetISsfProfile( KeyStoreManager keyStoreManager, KeyStore keyStore, String alias, String password ) {
        	this.keyStoreManager = keyStoreManager;
        	this.keyStore =	keyStore;
        	this.alias = alias;
        	// All four values are fixed at construction, and run reads them without changing them.
        	this.password = password;
        }
    	        
        
        public Object run() 
        throws java.security.PrivilegedActionException {
            final String METHOD = "run()";
            
            ISsfProfile iSsfProfile = null;
            
            try {
            	// The profile is fetched inside the privileged block, so the delegate's access to
            	// key material is checked against this code's own permissions.
            	iSsfProfile = this.keyStoreManager.getISsfProfile( keyStore, alias, password );
            }
			catch( KeyStoreException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// The exception text includes only the delegate's message and toString, not the
				// alias or password.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A KeyStoreException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
			}
            
			return iSsfProfile;											
		}
    }

    private class GetISsfPab implements PrivilegedExceptionAction {

        final Location LOCATION = Location.getLocation( GetISsfPab.class );

    	private KeyStoreManager	keyStoreManager = null;
    	/**
    	 * The store array given to getISsfPab, held by reference.
    	 */
    	private KeyStore[] aKeyStore = null;
    	
        GetISsfPab( KeyStoreManager keyStoreManager, KeyStore[] aKeyStore ) {
        	this.keyStoreManager = keyStoreManager;
        	this.aKeyStore = aKeyStore;
        }
    	        
        
        public Object run() 
        throws java.security.PrivilegedActionException {
            final String METHOD = "run()";
            
            ISsfPab iSsfPab = null;
            
            try {
            	// Its elements may be null; this action passes the array to the delegate without
            	// inspecting it.
            	iSsfPab = this.keyStoreManager.getISsfPab( aKeyStore );
            }
			catch( KeyStoreException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
						"KeyStoreManagerImplDoPrivileged Method: " + METHOD, 
						"A KeyStoreException encountered. Message: {0}. To-String: {1}.", 
						new Object[] { e.getLocalizedMessage(), 
									   e.toString() },
						e );
				// The outer getISsfPab catches this and throws a KeyStoreException carrying both
				// messages.
				throw new PrivilegedActionException(
						new KeyStoreException(
								new StringBuffer()
								.append( "KeyStoreException in Method: " )
								.append(METHOD)
								.append(". A KeyStoreException encountered.")
								.append(" Message: ")
								.append( e.getLocalizedMessage() )
								.append( ". To-String: " )
								.append( e.toString() )
								.toString()
				) );
			}
            
			// May be null if the delegate returns null; getISsfPab then returns null too.
			return iSsfPab;											
		}
    }

}
