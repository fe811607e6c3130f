package com.sap.aii.utilxi.rtcheck.registertest;

import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileFilePropertySource;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfilePropertySource;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.XiAccessException;
import com.sap.rprof.dbprofiles.XiProfileDestinationStore;
import com.sap.rprof.dbprofiles.util.XiSecureStoreAccess;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This servlet extend the class {@link RegisterTestServlet} with some methods for reading the Exchange Profile.
 * 
 */
public abstract class BaseRegisterTestServlet extends RegisterTestServlet {

    /**
     * Prefix for resource-bundle keys; the trailing dot lets key names such as "ep_synced" be
     * appended directly.
     */
    private static String RB_BASESERVLET = "com.sap.aii.utilxi.rtcheck.registertest.rb_baseregistertestservlet.";

    /**
     * Synchronizes the Exchange Profile (see RegisterTestServlet.syncExchangeProfile(), see {@link BasicPropertySource}).
     * 
     * @throws ExchangeProfileAccessException
     *             Thrown if no source to synchronize from can be found.
     */
    protected void syncExchangeProfile() throws ExchangeProfileAccessException {

        PropertySource propSource = PropertySourceFactory.getPropertySource();
        if (propSource == null) {
            // found nowhere to sync from
            activityLog.add(getTextLocal(RB_BASESERVLET + "error_get_ep_instance"), ActivityLogEntry.EntryType.ERROR);
            throw new ExchangeProfileAccessException("Can't get an instance of the Exchange Profile.");
        }

        // Only an Exchange Profile source syncs itself; sync failures are logged and added to the
        // activity log but not rethrown, so the fallback sync below still runs.
        if (propSource instanceof ExchangeProfilePropertySource) {
            // source is an Exchange Profile
            ExchangeProfilePropertySource epSource = (ExchangeProfilePropertySource) propSource;
            try {
                epSource.syncProfile();
                activityLog.add(getTextLocal(RB_BASESERVLET + "ep_synced"), ActivityLogEntry.EntryType.INFO);

            } catch (DBException dbe) {
                logger.error("Could not sync ExchangeProfile. Cause: " + dbe.toString(), dbe);
                activityLog.add(getTextLocal(RB_BASESERVLET + "error_sync_ep", dbe.toString()),
                        ActivityLogEntry.EntryType.ERROR);
            } catch (Exception e) {
                logger.error("Could not sync ExchangeProfile. Cause: " + e.toString(), e);
                activityLog.add(getTextLocal(RB_BASESERVLET + "error_sync_ep", e.toString()),
                        ActivityLogEntry.EntryType.ERROR);
            }

            // Runs whether or not syncProfile succeeded.
            epSource.syncFallbackSource();
        } else {
            // Source is no Exchange Profile
            if (propSource instanceof BasicPropertySource) {
                // try to sync from fallback source, if we can get one
                BasicPropertySource basicPropSource = (BasicPropertySource) propSource;
                // Without a fallback source there is nothing to sync from, so the method fails
                // before calling sync.
                if (basicPropSource.getFallbackSource() == null) {
                    activityLog.add(getTextLocal(RB_BASESERVLET + "error_sync_no_source"),
                            ActivityLogEntry.EntryType.ERROR);
                    throw new ExchangeProfileAccessException(
                            "Unable to syncronize ExchangeProfile. Can't get a valid source to syncronize from.");
                }
                // fallback source is set, sync from it
                propSource.sync();
                activityLog.add(
                        getTextLocal(RB_BASESERVLET + "ep_synced_fallback",
                                basicPropSource.getFallbackSource().getName()), ActivityLogEntry.EntryType.INFO);

            } else {
                // can't sync
                activityLog.add(getTextLocal(RB_BASESERVLET + "error_sync_no_source"),
                        ActivityLogEntry.EntryType.ERROR);
                throw new ExchangeProfileAccessException(
                        "Couldn't find a valid source to syncronize ExchangeProfile from.");
            }
        }
    }

    /**
     * Reads the data from the Exchange Profile.
     * 
     * @return The data that has been read from the Exchange Profile.
     * @throws ExchangeProfileAccessException
     *             Thrown if an error occurs while reading data from the Exchange Profile.
     */
    protected ExchangeProfileData readExchangeProfile() throws ExchangeProfileAccessException {
        final String method = LogUtil.currentMethod();
        logger.entering(method);

        ExchangeProfileData exchangeProfileData = new ExchangeProfileData();

        PropertySource propSource = PropertySourceFactory.getPropertySource();

        // A null source also fails instanceof and ends in the error branch.
        if (propSource instanceof ExchangeProfilePropertySource) {

            // Sections are read first; each of the three reads fills a separate part of the same
            // data object.
            readOpenExchangeProfileSections(exchangeProfileData);

            readConnectionParametersFromExchangeProfile(exchangeProfileData);

            try {

                readConnectionParametersFromSecureStore(exchangeProfileData);

            } catch (SecureStoreAccessException e) {
                // Only the message is carried over; the original exception is logged and recorded
                // in the activity log by the callee.
                throw new ExchangeProfileAccessException(e.getMessage());
            }

            activityLog.add(getTextLocal(RB_BASESERVLET + "ep_successfully_read"), ActivityLogEntry.EntryType.INFO);

            logger.exiting(method);
            return exchangeProfileData;
        } else {
            activityLog.add(getTextLocal(RB_BASESERVLET + "error_read_ep_profile"), ActivityLogEntry.EntryType.ERROR);
            throw new ExchangeProfileAccessException(
                    "Error reading data from Exchange Profile. Can't get correct profile type.");
        }
    }

    /**
     * Initializes the Exchange Profile.
     * Unless initialization from file is requested, the method first tries to initialize the Exchange Profile from R/3.
     * If initialization from file is requested or initialization from R/3 failed, the method uses the given file to
     * initialize the Exchange profile.
     * 
     * @param openSections
     *            Open sections to use for initialization of the Exchange Profile from R/3.
     * @param initializeFromFile
     *            true, if the Exchange Profile should be initialized from a file.
     * @param fileName
     *            File to initialize the Exchange Profile from, may be null.
     * @throws ExchangeProfileInitializationException
     *             Thrown if the Exchange Profile couldn't be initialized.
     */
    protected void initializeExchangeProfile(String[] openSections, boolean initializeFromFile, String fileName)
            throws ExchangeProfileInitializationException {

        // Stays null until a source is successfully created; the checks below use null to mean
        // every attempt so far has failed.
        PropertySource propSource = null;

        // unless initializing from file only, try to initialize from R/3
        if (!initializeFromFile) {
            try {
                propSource = new ExchangeProfileR3PropertySource(openSections);
                // The factory source is only replaced after the constructor succeeds, so a failure
                // leaves the previous global source in place.
                PropertySourceFactory.setPropertySource(propSource);

                logger.info("ExchangeProfile successfully initialized from R/3.");
                activityLog.add(getTextLocal(RB_BASESERVLET + "ep_initialized_r3"), ActivityLogEntry.EntryType.INFO);

            } catch (Exception ex) {
                // R/3 failure is only a warning because the file may still be used.
                logger.warning("  Error initializing Exchange Profile from R/3.", ex);
                activityLog.add(
                        getTextLocal(RB_BASESERVLET + "error_ep_initialize_r3") + " " + ex.getMessage(),
                        ActivityLogEntry.EntryType.WARNING);
            }
        }

        // try to initialize from file
        // if we couldn't initialize from R/3 or file initialization is requested
        if (propSource == null && fileName != null) {
            // The revert note is only logged when R/3 was tried first.
            if (!initializeFromFile) {
                logger.info("  Reverting from R/3 to File. Trying to initialize Exchange Profile with file "
                        + fileName + ".");
                activityLog.add(getTextLocal(RB_BASESERVLET + "revert_file", fileName),
                        ActivityLogEntry.EntryType.WARNING);
            }

            try {
                propSource = new FilePropertySource(fileName);
                PropertySourceFactory.setPropertySource(propSource);

                logger.info("ExchangeProfile successfully initialized from File " + fileName + ".");
                activityLog.add(getTextLocal(RB_BASESERVLET + "ep_initialized_file", fileName),
                        ActivityLogEntry.EntryType.INFO);

            } catch (IOException ioe) {
                logger.error("  Error initializing Exchange Profile: unable to get FilePropertySource (can't access file \""
                                + fileName + ").");
                activityLog.add(
                        getTextLocal(RB_BASESERVLET + "error_ep_initialize_file_a", fileName) + " " + ioe.getMessage(),
                        ActivityLogEntry.EntryType.ERROR);

            } catch (Exception ex) {
                logger.error("  Error initializing Exchange Profile: unable to get FilePropertySource.", ex);
                activityLog.add(
                        getTextLocal(RB_BASESERVLET + "error_ep_initialize_file_b") + " " + ex.getMessage(),
                        ActivityLogEntry.EntryType.ERROR);
            }
        }

        // could still not initialize 
        if (propSource == null) {
            // trying to initialize from file ...
            if (initializeFromFile) {
                activityLog.add(getTextLocal(RB_BASESERVLET + "initialize_file_failed"),
                        ActivityLogEntry.EntryType.ERROR);
                throw new ExchangeProfileInitializationException("Couldn't initializie Exchange Profile from File!");
            }

            // trying to initialize from R/3 
            String message;
            // The message differs depending on whether a file fallback was also tried.
            if (fileName != null) {
                message = getTextLocal(RB_BASESERVLET + "initialize_failed2");
            } else {
                message = getTextLocal(RB_BASESERVLET + "initialize_failed");
            }

            activityLog.add(message, ActivityLogEntry.EntryType.ERROR);
            throw new ExchangeProfileInitializationException("Couldn't initialize Exchange Profile!");
        }
    }

    /**
     * Reads the open Exchange Profile sections and its properties into the given
     * {@link ExchangeProfileData}-instance. If the Exchange Profile hasn't a valid
     * type, this method throws an ExchangeProfileAccessException.
     * 
     * @param exchangeProfileData
     *            Instance of {@link ExchangeProfileData} where the open
     *            sections and properties will be stored into.
     * @throws ExchangeProfileAccessException
     *             Thrown if the property source is no Exchange Profile.
     */
    private void readOpenExchangeProfileSections(ExchangeProfileData exchangeProfileData)
            throws ExchangeProfileAccessException {
        final String method = LogUtil.currentMethod();
        logger.entering(method);

        TreeMap openSectionsToPropertiesMap = new TreeMap();
        PropertySource propSource = PropertySourceFactory.getPropertySource();

        if ((propSource != null) && (propSource instanceof ExchangeProfilePropertySource)) {

            // get open sections
            ExchangeProfilePropertySource epSource = (ExchangeProfilePropertySource) propSource;
            String[] openSections = epSource.getSections();
            // An empty section list is only a warning; the data still gets an empty map.
            if (openSections.length == 0) {
                activityLog.add(getTextLocal(RB_BASESERVLET + "no_open_sections"),
                        ActivityLogEntry.EntryType.WARNING);
            }

            // get sections properties
            RemoteProfile remoteProfile = epSource.getRemoteProfile();

            for (int i = 0; i < openSections.length; i++) {
                String sectionName = openSections[i];

                // Null section names are skipped without a warning.
                if (sectionName != null) {
                    ArrayList sectionPropertiesList = remoteProfile.listSection(sectionName);

                    // if we have properties for section, put it in map
                    if (sectionPropertiesList != null) {
                        TreeMap sectionProperties = new TreeMap();

                        Iterator propsIter = sectionPropertiesList.iterator();
                        while (propsIter.hasNext()) {
                            String[] entry = (String[]) propsIter.next();
                            // Each listed entry is a key/value pair at indexes 0 and 1; both are
                            // passed through SldUtil.asString before storing.
                            sectionProperties.put(SldUtil.asString(entry[0]), SldUtil.asString(entry[1]));
                        }

                        if (sectionProperties.size() == 0) {
                            activityLog.add(getTextLocal(RB_BASESERVLET + "no_properrties_sections", sectionName),
                                    ActivityLogEntry.EntryType.WARNING);
                        }

                        openSectionsToPropertiesMap.put(SldUtil.asString(sectionName), sectionProperties);

                    }
                    // if section doesn't has any properties, put it as empty object in map
                    else {
                        // Sections without properties are still stored as empty maps so every open
                        // section appears in the result.
                        openSectionsToPropertiesMap.put(SldUtil.asString(sectionName), new TreeMap());

                        activityLog.add(getTextLocal(RB_BASESERVLET + "no_properrties_sections", sectionName),
                                ActivityLogEntry.EntryType.WARNING);
                    }
                }

            }

            exchangeProfileData.setOpenSectionsToPropertiesMap(openSectionsToPropertiesMap);

            logger.exiting(method);
        } else {
            activityLog.add(getTextLocal(RB_BASESERVLET + "error_read_ep_profile"),
                    ActivityLogEntry.EntryType.ERROR);
            throw new ExchangeProfileAccessException(
                    "Error reading data from Exchange Profile. Can't get correct profile type.");
        }

    }

    /**
     * Reads the connection settings from the Exchange Profile and stores them in the given 
     * {@link ExchangeProfileData}-instance.
     * 
     * @param exchangeProfileData
     *            Instance of {@link ExchangeProfileData} where the connection settings are stored in.
     * @throws ExchangeProfileAccessException
     *             Thrown if an error occurs while reading data from the Exchange Profile, e.g. because 
     *             it has no correct type (not R3 or File). 
     */
    private void readConnectionParametersFromExchangeProfile(ExchangeProfileData exchangeProfileData)
            throws ExchangeProfileAccessException {
        final String method = LogUtil.currentMethod();
        logger.entering(method);

        // Clears every field first so values from an earlier read do not survive when the source
        // type has fewer values.
        exchangeProfileData.setExchangeProfileType(null);
        exchangeProfileData.setSystemID(null);
        exchangeProfileData.setSystemNr(null);
        exchangeProfileData.setUser(null);
        exchangeProfileData.setAsHost(null);
        exchangeProfileData.setClient(null);
        exchangeProfileData.setGroup(null);
        exchangeProfileData.setGwHost(null);
        exchangeProfileData.setGwServ(null);
        exchangeProfileData.setMsHost(null);
        exchangeProfileData.setTpName(null);
        exchangeProfileData.setUrlString(null);
        exchangeProfileData.setFilename(null);
        exchangeProfileData.setLanguage(null);
        exchangeProfileData.setPassword(null);

        PropertySource propSource = PropertySourceFactory.getPropertySource();

        // read exchange profile properties for R/3 connection
        if (propSource instanceof ExchangeProfileR3PropertySource) {

            exchangeProfileData.setExchangeProfileType("R3 System");

            ExchangeProfileR3PropertySource epr3Source = (ExchangeProfileR3PropertySource) propSource;

            //read single attributes
            JCO.Client jcoClient = epr3Source.jcoClient;
            // With no JCo client only the type is set and all other connection fields stay null.
            if (jcoClient != null) {

                exchangeProfileData.setPassword(jcoClient.getProperties().getProperty("jco.client.passwd"));
                exchangeProfileData.setLanguage(jcoClient.getLanguage());
                exchangeProfileData.setSystemID(jcoClient.getSystemID());
                exchangeProfileData.setSystemNr(jcoClient.getSystemNumber());
                exchangeProfileData.setUser(jcoClient.getUser());
                exchangeProfileData.setAsHost(jcoClient.getASHost());
                exchangeProfileData.setClient(jcoClient.getClient());
                exchangeProfileData.setGroup(jcoClient.getGroup());
                exchangeProfileData.setGwHost(jcoClient.getGWHost());
                exchangeProfileData.setGwServ(jcoClient.getGWServ());
                exchangeProfileData.setMsHost(jcoClient.getMSHost());
                exchangeProfileData.setTpName(jcoClient.getTPName());

                URL url = jcoClient.getURL();
                String urlString = null;
                if (url != null) {
                    urlString = url.toString();
                }
                exchangeProfileData.setUrlString(urlString);
            }
        }
        // read exchange profile property for File connection
        else if (propSource instanceof ExchangeProfileFilePropertySource) {
            exchangeProfileData.setExchangeProfileType("File");

            ExchangeProfileFilePropertySource epFileSource = (ExchangeProfileFilePropertySource) propSource;

            Field filePathField;
            try {
                // getField finds only public fields; failures in reading the path are ignored and
                // leave the filename null.
                filePathField = epFileSource.getClass().getField("filePath");
                Object o = filePathField.get(epFileSource);

                if ((o != null) && (o instanceof String)) {
                    exchangeProfileData.setFilename((String) o);
                }

            } catch (SecurityException e) {
                // can't read with permissions, ignore 
            } catch (NoSuchFieldException e) {
                // can't read field, ignore

            } catch (IllegalArgumentException e) {
                // can't read field, ignore
            } catch (IllegalAccessException e) {
                // can't read field, ignore
            }

        } else {
            // Any other source type, including null, is rejected.
            activityLog.add(getTextLocal(RB_BASESERVLET + "error_read_ep_profile"),
                    ActivityLogEntry.EntryType.ERROR);
            throw new ExchangeProfileAccessException(
                    "Error reading data from Exchange Profile. Can't get correct profile type.");
        }

        logger.exiting(method);

    }

    /**
     * Loads the JCo configuration stored in the secure store.
     *  
     * @param exchangeProfileData Instance of {@link ExchangeProfileData} where the configuration data loaded from secure store is stored in.
     * @throws SecureStoreAccessException Thrown if an error occures while accessing the secure store.
     */
    private void readConnectionParametersFromSecureStore(ExchangeProfileData exchangeProfileData)
            throws SecureStoreAccessException {

        try {
            // These values come from the secure store, separate from those read from the live
            // profile, so both sets can be compared.
            XiProfileDestinationStore pdStore = XiSecureStoreAccess.loadConfigFromSecureStore();

            exchangeProfileData.setStoredSystemID(pdStore.getSystemID());

            exchangeProfileData.setStoredMsHost(pdStore.getMsgServerHost());
            exchangeProfileData.setStoredGroup(pdStore.getLogonGRoup());

            exchangeProfileData.setStoredSystemNr(pdStore.getProperties().getProperty("systemNumber"));
            exchangeProfileData.setStoredUser(pdStore.getProperties().getProperty("user"));
            exchangeProfileData.setStoredAsHost(pdStore.getProperties().getProperty("hostname"));
            exchangeProfileData.setStoredClient(pdStore.getProperties().getProperty("client"));
            exchangeProfileData.setStoredLanguage(pdStore.getProperties().getProperty("language"));
            exchangeProfileData.setStoredPassword(pdStore.getProperties().getProperty("password"));

        } catch (XiAccessException ae) {
            logger.error("Error accessing secure store.", ae);

            activityLog.add(
                    getTextLocal(RB_BASESERVLET + "error_access_secstore") + " " + ae.toString(),
                    ActivityLogEntry.EntryType.ERROR);

            throw new SecureStoreAccessException("Error accessing secure store. " + ae.getMessage());
        }
    }

    /**
     * Changes the connection settings of the Exchange Profile.
     * 
     * @param newSettingsData
     *            Instance of {@link ExchangeProfileData} containing all settings that should be stored in the secure store.
     * @throws XiAccessException
     *             Thrown if an error occurs while changing data in the secure store.
     */
    protected void changeExchangeProfileSettings(ExchangeProfileData newSettingsData) throws XiAccessException {

        try {
            XiProfileDestinationStore pdStore = XiSecureStoreAccess.loadConfigFromSecureStore();

            String password = newSettingsData.getStoredPassword();
            String client = newSettingsData.getStoredClient();
            String user = newSettingsData.getStoredUser();
            String host = newSettingsData.getStoredAsHost();
            String sysNr = newSettingsData.getStoredSystemNr();
            String language = newSettingsData.getStoredLanguage();

            // Only client, host, user, password, language and system number are written; system
            // ID, message server and group in the stored data are not passed here.
            pdStore.setProfileDestination(client, host, user, password, language, sysNr);

            // The loaded store is changed in memory and then written back as a whole.
            XiSecureStoreAccess.storeConfigInSecureStore(pdStore);

            activityLog.add(getTextLocal(RB_BASESERVLET + "settings_stored"), ActivityLogEntry.EntryType.INFO);
        } catch (XiAccessException ae) {

            activityLog.add(
                    getTextLocal(RB_BASESERVLET + "error_update_secstore", ae.toString()),
                    ActivityLogEntry.EntryType.ERROR);
            // Rethrown after recording, so the caller sees the original exception.
            throw ae;
        }
    }
}
