package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.util.HashMap;

/**
 * This singleton is used for registering {@link com.sap.aii.af.service.statistic.IView}s.
 * IViews must be assigned to {@link com.sap.aii.af.service.statistic.IProfile}s (by an
 * unambiguous key).<br>
 * Each IProfile has a unique name, that also is the key for the  IView entries.
 */
public class IViewFactory {
	static final String VERSION_ID = "$Id: //tc/xpi.af/"
			+ "NW731EXT_06_REL" + "/src/_af_service/psrv/api"
			+ "/com/sap/aii/af/service/statistic/IViewFactory.java#1 $";

	/**
	 * The trace is created once per class from the version string, so every method of this factory
	 * logs through the same trace location.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The only one instance of this singleton.
	 */
	private static IViewFactory iViewFactory = null;

	/**
	 * The map for the iviews. The keys are the IProfile names, the values are maps
	 * of the IViews keyed by IView name.
	 */
	private HashMap mapIView = null; //HashMap<String, HashMap <String, IView> >

	/**
	 * Creates an <CODE>IViewFactory</CODE> instance.
	 */
	private IViewFactory() {
		// The outer map holds one inner HashMap per IProfile name; an inner map is only created by
		// registerIView when its first IView arrives.
		mapIView = new HashMap(); //HashMap<String, HashMap <String, IView> >
	}

	/**
	 * Get the only instance of this class.
	 * @return	The initialized <CODE>IViewFactory</CODE> instance.
	 */
	public static synchronized IViewFactory getInstance() {
		// The check and the creation run under the class lock, so concurrent first calls still
		// share one instance.
		if (iViewFactory == null) {
			iViewFactory = new IViewFactory();
		}
		return iViewFactory;
	}

	/**
	 * Checks whether the specified <CODE>IView</CODE> is already registered for the
	 * corresponding <CODE>IProfile</CODE>.
	 *
	 * @param	_iView	The <CODE>IView</CODE> to be checked.
	 * @return	<CODE>True</CODE> if the <CODE>IView</CODE> is already registered for
	 * the corresponding <CODE>IProfile</CODE>, else <CODE>false</CODE>.
	 */
	public boolean isIViewRegistered(IView _iView) {
		final String SIGNATURE =
			"IViewFactory: isIViewRegistered( IView )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IView: {0}.",
			new Object[] { _iView });

		if (_iView == null) {
			TRACE.debugT(
				SIGNATURE,
				"An unspecified IProfile can NOT be registered.");
			return false;
		}
		if (_iView.getIProfileName() == null) {
			TRACE.debugT(
				SIGNATURE,
				"The IView has no IProfile reference.");
			return false;
		}

		// Each lookup tests the outer map first, so an IProfile name with no registered IViews
		// yields false rather than a NullPointerException from a missing inner map.
		if (mapIView.isEmpty()) {
			return false;
		} else if (mapIView.containsKey(_iView.getIProfileName())) {
			HashMap _iViewMap =
				(HashMap) mapIView.get(_iView.getIProfileName());
			// The inner map is keyed by IView name; another IView object with the same name under
			// the same IProfile name counts as registered.
			if (_iViewMap.containsKey(_iView.getName())) {
				TRACE.debugT(
					SIGNATURE,
					"IView {0} already registered.",
					new Object[] { _iView.getName()});
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the specified <CODE>IView</CODE> (by IView name) is already 
	 * registered for the corresponding <CODE>IProfile</CODE>.
	 *
	 * @param	_iProfile	The <CODE>IProfile</CODE> to be checked.
	 * @param	_iViewName	The <CODE>IView</CODE> name to be checked.
	 * @return	<CODE>True</CODE> if the <CODE>IView</CODE> is already registered for
	 * the corresponding <CODE>IProfile</CODE>, else <CODE>false</CODE>.
	 */
	public boolean isIViewRegistered(IProfile _iProfile, String _iViewName) {
		final String SIGNATURE =
			"IViewFactory: isIViewRegistered( IProfile, String )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IProfile: {0}; IViewName: {1}.",
			new Object[] { _iProfile, _iViewName });

		if (_iViewName == null) {
			TRACE.debugT(
				SIGNATURE,
				"An unspecified IView can NOT be registered.");
			return false;
		}
		if (_iProfile == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an NULL IProfile!");
			return false;
		}
		if (_iProfile.getName() == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an unspecified IProfile - name is NULL.");
			return false;
		}

		// The IView name is checked before the IProfile, so a null name returns false even when
		// the IProfile is null.
		if (mapIView.isEmpty()) {
			return false;
		} else if (mapIView.containsKey(_iProfile.getName())) {
			HashMap _iViewMap =
				(HashMap) mapIView.get(_iProfile.getName());
			if (_iViewMap.containsKey(_iViewName)) {
				TRACE.debugT(
					SIGNATURE,
					"IViewName {0} for IProfile {1} already registered.",
					new Object[] { _iViewName, _iProfile });
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks whether there are any <CODE>IView</CODE>s registered for the
	 * specified <CODE>IProfile</CODE>.
	 *
	 * @param	_iProfile	The <CODE>IProfile</CODE> to be checked.
	 * @return	<CODE>True</CODE> if there are any <CODE>IView</CODE>s registered for the
	 * specified <CODE>IProfile</CODE>, else <CODE>false</CODE>.
	 */
	public boolean hasRegisteredIViews(IProfile _iProfile) {
		final String SIGNATURE =
			"IViewFactory: hasRegisteredIViews( IProfile )";
		TRACE.debugT(SIGNATURE, "Entered with IProfile: {0}.", new Object[] { _iProfile });

		if (_iProfile == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an NULL IProfile!");
			return false;
		}
		if (_iProfile.getName() == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an unspecified IProfile - name is NULL.");
			return false;
		}

		if (mapIView.isEmpty()) {
			return false;
		} else if (mapIView.containsKey(_iProfile.getName())) {
			HashMap _iViewMap =
				(HashMap) mapIView.get(_iProfile.getName());
			// An IProfile whose IViews were all unregistered keeps an empty inner map, because
			// unregisterIView never removes it; this check reports false for that case.
			if (!_iViewMap.isEmpty()) {
				return true;
			} else {
				TRACE.debugT(SIGNATURE, "The IView map is empty.");
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Method for registering specified IView.
	 *
	 * @param	_iView		The specified <CODE>IView</CODE> that should be registered.
	 */
	public synchronized void registerIView(IView _iView) {
		final String SIGNATURE = "IViewFactory: registerIView( IView )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IView: {0}.",
			new Object[] { _iView });
		if (_iView == null) {
			TRACE.debugT(
				SIGNATURE,
				"An unspecified IView can NOT be registered.");
		} else if (_iView.getIProfileName() != null) {
			if (mapIView.containsKey(_iView.getIProfileName())) {
				HashMap _iViewMap =
					(HashMap) mapIView.get(_iView.getIProfileName());
				// A second registration under the same name is ignored, so the first IView
				// registered under that name stays in place.
				if (_iViewMap.containsKey(_iView.getName())) {
					TRACE.debugT(
						SIGNATURE,
						"The IView was already registered.");
				} else {
					_iViewMap.put(_iView.getName(), _iView);
				}
			} else {
				// First IView for this IProfile name: the inner map is created and filled before
				// it is put into the outer map.
				HashMap _iViewMap = new HashMap();
				_iViewMap.put(_iView.getName(), _iView);
				// The IProfile name is the outer key here, while the lookups use
				// IProfile.getName(); the two must match for registered IViews to be found.
				mapIView.put(_iView.getIProfileName(), _iViewMap);
			}
		} else {
			TRACE.debugT(
				SIGNATURE,
				"The IView has NO IProfile reference. Therefore it can NOT be registered for any IProfile.");
		}
	}

	/**
	 * Method for unregistering an IView.
	 * @param _iView		The specified <CODE>IView</CODE> that should be unregistered.
	 */
	public synchronized void unregisterIView(IView _iView) {
		final String SIGNATURE =
			"IViewFactory: unregisterIView( IView )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IView: {0}.",
			new Object[] { _iView });

		if (_iView == null) {
			TRACE.debugT(
				SIGNATURE,
				"An unspecified IView can NOT be unregistered.");
		} else if (_iView.getIProfileName() != null) {
			if (mapIView.containsKey(_iView.getIProfileName())) {
				HashMap _iViewMap =
					(HashMap) mapIView.get(_iView.getIProfileName());
				if (_iViewMap.containsKey(_iView.getName())) {
					// Removal goes by name, so any IView with the same IProfile name and IView
					// name removes the registered one, even if it is a different object.
					_iViewMap.remove(_iView.getName());
				} else {
					TRACE.debugT(
						SIGNATURE,
						"The IView was NOT registered for the IProfile.");
				}
			} else {
				TRACE.debugT(SIGNATURE, "The IView was NOT registered.");
			}
		} else {
			TRACE.debugT(
				SIGNATURE,
				"The IView has NO IProfile reference. Therefore it can NOT be unregistered for any IProfile.");
		}
	}

	/**
	 * Method for obtaining all IViews registered for the specified 
	 * {@link com.sap.aii.af.service.statistic.IProfile}.
	 * @param _iProfile the specified IProfile.
	 * @return the registered <CODE>IView[]</CODE>; <CODE>IViews</CODE>.<br>
	 * <CODE>Null</CODE> is returned if no iProfile is registered.
	 */
	public IView[] getRegisteredIViews(IProfile _iProfile) {
		final String SIGNATURE =
			"IViewFactory: registerIView( IProfile )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IProfile: {0}.",
			new Object[] { _iProfile });

		if (_iProfile == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an NULL IProfile!");
			return null;
		}
		if (_iProfile.getName() == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an unspecified IProfile - the IProfile name is NULL.");
			return null;
		}

		if (mapIView.isEmpty()) {
			return null;
		} else if (mapIView.containsKey(_iProfile.getName())) {
			HashMap _iViewMap =
				(HashMap) mapIView.get(_iProfile.getName());
			// The array is sized from the inner map; an IProfile with an emptied inner map gives a
			// zero-length array, not null.
			IView[] aIView = new IView[_iViewMap.size()];
			// The copy order follows HashMap iteration, so callers get no particular order of
			// IViews.
			System.arraycopy(_iViewMap.values().toArray(), 0, aIView, 0, _iViewMap.values().size());
			return aIView;
		} else {
			return null;
		}
	}
	
	/**
	 * Method for obtaining the IView registered under the specified key for the specified 
	 * {@link com.sap.aii.af.service.statistic.IProfile}.
	 * @param _iProfile the specified IProfile.
	 * @param _iViewKey The key for the IView 
	 * @return the registered <CODE>IView</CODE>.<br>
	 * <CODE>Null</CODE> is returned if no such IView is registered.
	 */
	public IView getRegisteredIView(IProfile _iProfile, String _iViewKey) {
		final String SIGNATURE =
			"IViewFactory: getRegisteredIView( IProfile, String )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IProfile: {0} and IView key: {1}.",
			new Object[] { _iProfile, _iViewKey });

		if (_iProfile == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an NULL IProfile!");
			return null;
		}
		if (_iProfile.getName() == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an unspecified IProfile - the IProfile name is NULL.");
			return null;
		}

		if (mapIView.isEmpty()) {
			return null;
		} else if (mapIView.containsKey(_iProfile.getName())) {
			HashMap _iViewMap =
				(HashMap) mapIView.get(_iProfile.getName());
			// A null key reaches containsKey; it only matches if an IView was registered with a
			// null name.
			if (_iViewMap.containsKey(_iViewKey)) {
			    return (IView) _iViewMap.get(_iViewKey);
			} else {
				return null;
			}
			
		} else {
			return null;
		}
	}

	/**
	 * Method for obtaining the names of all IViews registered for the specified 
	 * {@link com.sap.aii.af.service.statistic.IProfile}.<br>
	 * @param _iProfile the specified IProfile.
	 * @return the registered <CODE>IView[]</CODE>'s names. <br>
	 * <CODE>null</CODE> is returned if no iProfile is registered.
	 */
	public String[] getRegisteredIViewNames(IProfile _iProfile) {
		final String SIGNATURE =
			"IViewFactory: registerIView( IProfile )";
		TRACE.debugT(
			SIGNATURE,
			"Entered with IProfile: {0}.",
			new Object[] { _iProfile });

		if (_iProfile == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an NULL IProfile!");
			return null;
		}
		if (_iProfile.getName() == null) {
			TRACE.debugT(
				SIGNATURE,
				"Can NOT register any IView for an unspecified IProfile - the IProfile name is NULL.");
			return null;
		}

		if (mapIView.isEmpty()) {
			return null;
		} else if (mapIView.containsKey(_iProfile.getName())) {
			HashMap _iViewMap =
				(HashMap) mapIView.get(_iProfile.getName());
			String[] _IViewNames = new String[_iViewMap.size()];
			// Names come from the inner map's key set in HashMap order; they can include null if
			// an IView with a null name was registered.
			System.arraycopy(_iViewMap.keySet().toArray(), 0, _IViewNames, 0, _iViewMap.keySet().size());
			return _IViewNames;
		} else {
			return null;
		}
	}
	
    /**
     * @return the textual representation of the content of this class.
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	// The map's toString lists every IProfile name with its IViews.
    	return "IView factory - registered IViews: " + mapIView;
    }

}
