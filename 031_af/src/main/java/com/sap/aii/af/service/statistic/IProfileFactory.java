package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.util.HashMap;

/**
 * This is a factory class to provide access to the {@link IProfile}s of
 * registered {@link IApplication}s.
 * <p>
 * In traces the {@link #toString()} method of the {@link IProfileFactory} can
 * be used to see the current content of the factory. Please have a look at
 * {@link IApplicationFactory} for further details.
 * 
 * @see IApplicationFactory
 */
public class IProfileFactory {

  /**
   * Revision identifier used as the Trace name.
   */
  final static String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_06_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/IProfileFactory.java#1 $";

  // Trace
  private static final Trace TRACE = new Trace(VERSION_ID);

  // Static reference to private instance
  private static IProfileFactory iProfileFactory = null;

  // HashMap containing the registered IProfiles per IApplication key
  private HashMap mapIProfile = null;

  /**
   * Private constructor
   */
  private IProfileFactory() {
    // Two-level map: IApplication key to a HashMap of IProfile name to IProfile. Profile names are
    // unique only within one application. Example: "A"->{"p1"->x}, "B"->{"p1"->y}.
    this.mapIProfile = new HashMap();
  }

  /**
   * Creating and providing the singleton instance of this class. Synchronized
   * method.
   * 
   * @return This class.
   */
  public static synchronized IProfileFactory getInstance() {
    // Lazy creation, guarded by the synchronized getInstance. Only registerIProfile is
    // synchronized among the instance methods.
    if (iProfileFactory == null) {
      iProfileFactory = new IProfileFactory();
    }
    return iProfileFactory;
  }

  /**
   * Checks if the given {@link IProfile} is registered for the {@link IApplication}
   * given by the {@link IProfile} reference.
   * 
   * @param iProfile the {@link IProfile} to be checked.
   * 
   * @return True the {@link IProfile} is registered, false otherwise.
   */
  public boolean isIProfileRegistered(IProfile iProfile) {

    final String SIGNATURE = "IProfileFactory: isIProfileRegistered( IProfile )";
    TRACE.debugT(SIGNATURE, "Entered with IProfile: {0}.", new Object[] { iProfile });

    // Check if the specified IProfile is not NULL
    if (iProfile == null) {
      TRACE.debugT(SIGNATURE, "An unspecified IProfile can NOT be registered.", new Object[0]);
      return false;
    }

    // Check if the used IProfile has a reference to the IApplication
    if (iProfile.getIApplication() == null) {
      TRACE.debugT(SIGNATURE, "The IProfile has no IApplication reference.", new Object[0]);
      return false;
    }

    // Check if the used IApplication has a key
    if (iProfile.getIApplication().getKey() == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an unspecified IApplication - the IApplication key is NULL.", new Object[0]);
      return false;
    }

    // If the registered IProfiles map is still empty the IProfile was NOT
    // registered
    if (this.mapIProfile.isEmpty() == true) {
      return false;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iProfile.getIApplication().getKey())) {
      // Get the HashMap with the registered IProfiles of a particular IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iProfile.getIApplication().getKey());

      // Check if the specified IProfiles is known
      if (iProfileMap.containsKey(iProfile.getName())) {
        TRACE.debugT(SIGNATURE, "IProfile {0} already registered.", new Object[] { iProfile.getName() });
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Checks if the given {@link IProfile} is registered for the {@link IApplication}
   * .
   * 
   * @param iApplication the {@link IApplication} to find the {@link IProfile}.
   * @param iProfileKey The specified IProfile.
   * 
   * @return True the {@link IProfile} is registered, false otherwise.
   */
  public boolean isIProfileRegistered(IApplication iApplication, String iProfileKey) {

    final String SIGNATURE = "IProfileFactory: isIProfileRegistered( IApplication, String )";
    TRACE.debugT(SIGNATURE, "Entered with IApplication: {0}; IProfileName: {1}.", new Object[] { iApplication, iProfileKey });

    // Check if the specified IProfile is not NULL
    if (iProfileKey == null) {
      TRACE.debugT(SIGNATURE, "An unspecified IProfile can NOT be registered.", new Object[0]);
      return false;
    }

    // Check if the used IApplication' is available
    if (iApplication == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an NULL IApplication!", new Object[0]);
      return false;
    }

    // Check if the used IApplication has a key
    if (iApplication.getKey() == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an unspecified IApplication - the IApplication key is NULL.", new Object[0]);
      return false;
    }

    // If the registered IProfiles map is still empty the IProfile was NOT
    // registered
    if (this.mapIProfile.isEmpty() == true) {
      return false;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iApplication.getKey())) {
      // Get the HashMap with the registered IProfiles of a particular IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iApplication.getKey());

      // Check if the specified IProfiles is known
      if (iProfileMap.containsKey(iProfileKey)) {
        TRACE.debugT(SIGNATURE, "IProfileName {0} for IApplication {1} already registered.", new Object[] { iProfileKey, iApplication });
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Register a particular {@link IProfile} for the {@link IApplication} it
   * references.
   * 
   * @param iProfile The {@link IProfile} to be registered.
   */
  public synchronized void registerIProfile(IProfile iProfile) {

    // The check-then-put steps below run under the instance lock, so two concurrent registrations
    // cannot both create the inner map for one application.
    final String SIGNATURE = "IProfileFactory: registerIProfile( IProfile )";
    TRACE.debugT(SIGNATURE, "Entered with IProfile: {0}.", new Object[] { iProfile });

    // Check if the specified IProfile is not NULL
    if (iProfile == null) {
      TRACE.debugT(SIGNATURE, "An unspecified IProfile can NOT be registered.", new Object[0]);
      return;
    }

    // Check if the used IProfile has a reference to the IApplication
    if (iProfile.getIApplication() == null) {
      // The application key itself is not checked for null here. HashMap accepts null keys, so
      // such a profile is stored under a null outer key.
      TRACE.debugT(SIGNATURE, "The IProfile has NO IApplication reference. Therefore it can NOT be registered for any IApplication.", new Object[0]);
      return;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iProfile.getIApplication().getKey())) {
      // Get the HashMap with the registered IProfiles of a particular IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iProfile.getIApplication().getKey());

      // Check if the given IProfile was already registered on the IProfile map
      if (iProfileMap.containsKey(iProfile.getName())) {
        // A duplicate name keeps the first IProfile. A changed profile with the same name needs an
        // unregister first.
        TRACE.debugT(SIGNATURE, "The IProfile was already registered.", new Object[0]);
      }
      // Add the given IProfile to the IProfile HashMap of the found IApplication
      else {
        iProfileMap.put(iProfile.getName(), iProfile);
      }
    }
    // Create a new IProfile HashMap
    else {
      // Create the IProfile HashMap
      final HashMap iProfileMap = new HashMap();
      // Add the given IProfile to the created IProfile HashMap
      iProfileMap.put(iProfile.getName(), iProfile);
      // Add the IApplication with the registered IProfiles to the HashMap of IApplications
      this.mapIProfile.put(iProfile.getIApplication().getKey(), iProfileMap);
    }
  }

  /**
   * Unregister a particular {@link IProfile}.
   * <p>
   * The {@link IProfile} is identified by the key of its {@link IApplication}
   * and its {@link IProfile#getName()}.
   * 
   * @param iProfile The {@link IProfile} to be unregistered.
   */
  public void unregisterIProfile(IProfile iProfile) {

    final String SIGNATURE = "IProfileFactory: unregisterIProfile( IProfile )";
    TRACE.debugT(SIGNATURE, "Entered with IProfile: {0}.", new Object[] { iProfile });

    // Check if the specified IProfile is not NULL
    if (iProfile == null) {
      // Not synchronized, unlike registerIProfile, so it can interleave with a concurrent
      // registration.
      TRACE.debugT(SIGNATURE, "An unspecified IProfile can NOT be unregistered.", new Object[0]);
      return;
    }

    // Check if the used IProfile has a reference to the IApplication
    if (iProfile.getIApplication() == null) {
      TRACE.debugT(SIGNATURE, "The IProfile has NO IApplication reference. Therefore it can NOT be unregistered for any IApplication.", new Object[0]);
      return;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iProfile.getIApplication().getKey())) {
      // Get the HashMap with the registered IProfiles of a particular IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iProfile.getIApplication().getKey());

      // Check if the specified IProfile is registered for the IApplication
      if (iProfileMap.containsKey(iProfile.getName())) {
        // Remove the IProfile from the IProfiles HashMap of the particular IApplication
        iProfileMap.remove(iProfile.getName());
      }
      // If the IProfile is NOT registered the IProfile can NOT be unregistered
      else {
        TRACE.debugT(SIGNATURE, "The IProfile was NOT registered for the IApplication.", new Object[0]);
      }
    }
    // If the IApplication was NOT registered do nothing
    else {
      TRACE.debugT(SIGNATURE, "The IApplication was NOT registered.", new Object[0]);
    }
  }

  /**
   * Get all registered {@link IProfile}s for one {@link IApplication}.
   * 
   * @param iApplication The {@link IApplication} the IProfiles belongs to.
   * 
   * @return An array of all registered IProfiles for one IApplication.
   */
  public IProfile[] getRegisteredIProfiles(IApplication iApplication) {

    // The signature string names registerIProfile, so trace entries from this method appear under
    // that label.
    final String SIGNATURE = "IProfileFactory: registerIProfile( IApplication )";
    TRACE.debugT(SIGNATURE, "Entered with IApplication: {0}.", new Object[] { iApplication });

    // Check if the used IApplication is not NULL
    if (iApplication == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an NULL IApplication!", new Object[0]);
      return null;
    }

    // Check if the used IApplication has key
    if (iApplication.getKey() == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an unspecified IApplication - the IApplication key is NULL.", new Object[0]);
      // Null stands for both "no application key" and "nothing registered". Callers cannot tell
      // these apart.
      return null;
    }

    // Check if the registered IApplications map is empty
    if (this.mapIProfile.isEmpty() == true) {
      return null;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iApplication.getKey())) {
      // Get the HashMap with the registered IProfiles of a specific IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iApplication.getKey());

      // Create an IProfile array with the size of the HashMap with the registered IProfiles
      final IProfile[] aIProfile = new IProfile[iProfileMap.size()];

      // Copy the registered IProfiles from the IProfile HashMap to the array
      System.arraycopy(iProfileMap.values().toArray(), 0, aIProfile, 0, iProfileMap.values().size());

      // Order follows HashMap iteration and is unspecified.
      return aIProfile;
    } else {
      return null;
    }
  }

  /**
   * Get the registered {@link IProfile} for the {@link IApplication} with the
   * specified key.
   * 
   * @param iApplication The {@link IApplication} the IProfile belongs to.
   * @param iProfileKey The name of the {@link IProfile}. This name is unique per
   *          IApplication.
   * 
   * @return The registered IProfile is returned.
   */
  public IProfile getRegisteredIProfile(IApplication iApplication, String iProfileKey) {

    final String SIGNATURE = "IProfileFactory: getRegisteredIProfile( IApplication, String )";
    TRACE.debugT(SIGNATURE, "Entered with IApplication: {0} and IProfile key: {1}.", new Object[] { iApplication, iProfileKey });

    // Check if the used IApplication is not NULL
    if (iApplication == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an NULL IApplication!", new Object[0]);
      return null;
    }

    // Check if the used IApplication has key
    if (iApplication.getKey() == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an unspecified IApplication - the IApplication key is NULL.", new Object[0]);
      return null;
    }

    // Check if the registered IApplications map is empty
    if (this.mapIProfile.isEmpty() == true) {
      return null;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iApplication.getKey())) {
      // Get the HashMap with the registered IProfiles of a specific IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iApplication.getKey());

      // Check if the specified IProfile key is known
      if (iProfileMap.containsKey(iProfileKey)) {
        // Return the requested IProfile
        return (IProfile) iProfileMap.get(iProfileKey);
      }
      // If the IProfile name is not known return null
      else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Returns an array of all registered {@link IProfile} names for the given
   * {@link IApplication}.
   * 
   * @param iApplication The {@link IApplication} the IProfile assigned to.
   * 
   * @return An array of all registered IProfile names.
   */
  public String[] getRegisteredIProfileNames(IApplication iApplication) {

    // This also uses the registerIProfile signature label in traces.
    final String SIGNATURE = "IProfileFactory: registerIProfile( IApplication )";
    TRACE.debugT(SIGNATURE, "Entered with IApplication: {0}.", new Object[] { iApplication });

    // Check if the used IApplication is not NULL
    if (iApplication == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an NULL IApplication!", new Object[0]);
      return null;
    }

    // Check if the used IApplication has key
    if (iApplication.getKey() == null) {
      TRACE.debugT(SIGNATURE, "Can NOT register any IProfile for an unspecified IApplication - the IApplication key is NULL.", new Object[0]);
      return null;
    }

    // Check if the registered IApplications map is empty
    if (this.mapIProfile.isEmpty() == true) {
      return null;
    }

    // Process the HashMap with stored IApplications to find the specified IApplication
    if (this.mapIProfile.containsKey(iApplication.getKey())) {
      // Get the HashMap with the registered IProfiles of a particular IApplication
      final HashMap iProfileMap = (HashMap) this.mapIProfile.get(iApplication.getKey());

      // Create a String array with the size of the HashMap with the registered IProfiles
      final String[] _IProfileNames = new String[iProfileMap.size()];

      // Copy the registered IProfile names from the IProfile HashMap to the array
      System.arraycopy(iProfileMap.keySet().toArray(), 0, _IProfileNames, 0, iProfileMap.keySet().size());

      // As in getRegisteredIProfiles, an application whose profiles were all removed gives a
      // zero-length array.
      return _IProfileNames;
    } else {
      return null;
    }
  }

  /**
   * This method can be used to trace the factory content. This
   * {@link IProfileFactory} is created as singleton, and you can get a reference
   * to it using {@link #getInstance()}.
   */
  @Override
  public String toString() {
    // Prints the nested maps through HashMap.toString, which calls toString on every registered
    // IProfile.
    return "IProfile factory - registered IProfiles: " + this.mapIProfile;
  }

}
