/*
 * Runs the statistic registries end to end from a command-line entry point. main registers three
 * applications, then three file-based profiles, then the statistic and performance views. Between
 * these steps it reads back profiles, attribute groups, periods and views through the managers.
 * Any exception thrown along the way lands in main's single catch block and is printed as a stack
 * trace. The order matters: profiles are fetched per application and views per profile, so each
 * registry is filled before the next lookup indexes into its result. scanProfile and scanView are
 * separate helpers that build one definition, marshal it to XML in memory and write the bytes to a
 * fixed output file.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.service.statistic.ApplicationManager;
import com.sap.aii.af.service.statistic.IApplication;
import com.sap.aii.af.service.statistic.IApplicationFactory;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.IProfileFactory;
import com.sap.aii.af.service.statistic.IView;
import com.sap.aii.af.service.statistic.IViewFactory;
import com.sap.aii.af.service.statistic.ProfileManager;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.aii.af.service.statistic.Resource;
import com.sap.aii.af.service.statistic.ViewManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Has only static members and is used through main or the two scan helpers; nothing here creates
 * an instance.
 */
public class Test
{
    static final String profileFileName = "C:/p4/tc/aii/30_SP_COR/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/resources/XPI_STATISTIC_PROFILE.xml";
    /**
     * Output target of scanProfile; the FileOutputStream opened there replaces any existing file
     * at this path on every call.
     */
    static final String profileFileNameOut = "C:/_TEMP/XPI_STATISTIC_PROFILE_OUT.xml";
    static final String viewFileName = "C:/p4/tc/aii/30_SP_COR/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/resources/XPI_STATISTIC_DEFAULT_ENTRY_VIEW.xml";
    /**
     * Output target of scanView for every entity passed in, so each call overwrites the file
     * written by the previous one.
     */
    static final String viewFileNameOut = "C:/_TEMP/XPI_STATISTIC_DEFAULT_ENTRY_VIEW_OUT.xml";

    
    /**
     * Every step runs inside one try block, so the first exception skips all remaining steps,
     * including the success banner.
     */
    public static void main(String[] args) 
    {
        try
        {
            System.out.println("********************************************************");
            System.out.println("START PROCESSING ***************************************");
            System.out.println("********************************************************");
            
            System.out.println("Register IApplication ....................................... ");
            // The three registrations below match the expected count of 3 checked further down;
            // adding or removing one means changing that check too.
            IApplicationFactory iApplicationFactory            = IApplicationFactory.getInstance();
            iApplicationFactory.registerIApplication(XPIApplication.XPI_STATISTIC_APPLICATION);
            iApplicationFactory.registerIApplication(XPIApplication.ABAP_XPI_STATISTIC_APPLICATION);
            iApplicationFactory.registerIApplication(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION);
            ApplicationManager  applicationManager             = ApplicationManager.getInstance();
            IApplication []     aIApplication                  = applicationManager.getIApplications();
            ApplicationManager.getInstance();
            applicationManager.getIApplications();
            if (aIApplication == null)
            {
                System.out.println("No IApplication registered!");
            }
            // This check only prints a message; the run continues even when fewer or more than
            // three applications come back.
            if (aIApplication.length != 3)
            {
                System.out.println("Not all IApplications are registered!");
            }
            System.out.println("IApplications registered ....................................... ");
            
            System.out.println("Register IProfile ....................................... ");
            IProfileFactory     iProfileFactory                = IProfileFactory.getInstance();
            IProfile []         aIProfile                      = null;
            // The first two profiles use the same class with different definition resources; the
            // third uses the performance profile class and is the one looked up first below.
            iProfileFactory.registerIProfile(new XPIStatisticProfile(Resource.FILE,     "XPI_STATISTIC_PROFILE.xml"));
            iProfileFactory.registerIProfile(new XPIStatisticProfile(Resource.FILE,     "ABAP_XPI_STATISTIC_PROFILE.xml"));
            iProfileFactory.registerIProfile(new XPIPerformanceStatisticProfile(Resource.FILE,     "XPI_PERFORMANCE_STATISTIC_PROFILE.xml"));
            // Index 0 is read right after, so the performance application must have at least one
            // registered profile; otherwise the resulting exception ends the run in the catch
            // block.
            aIProfile                                          = ProfileManager.getIProfiles(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, false);
            
            aIProfile[0].getRuntimeKeys();
            aIProfile[0].getRuntimeValueKeys();
            aIProfile[0].getRuntimeValueKeys("MODEL");
            IAttributeGroup []          _aIAttributeGroup         = aIProfile[0].getIAttributeGroups();
            IAttributeGroup []          _aIAttributeValueGroups   = aIProfile[0].getIAttributeValueGroups();
            // The cast requires the first attribute value group of that profile to be an
            // AggregationGroup; any other implementation throws ClassCastException, which is
            // caught by main's catch.
            AggregationGroup            aggregationGroup          = (AggregationGroup) _aIAttributeValueGroups[0];
            aggregationGroup.getIAttributeGroups();
            aIProfile[0].getIAttributeValueGroup(_aIAttributeGroup[0]);
            aIProfile                                          = ProfileManager.getIProfiles(XPIApplication.ABAP_XPI_STATISTIC_APPLICATION, false);
            // aIProfile is reassigned twice in a row, and after this line it holds the profiles of
            // XPI_STATISTIC_APPLICATION, so every later aIProfile[0] refers to that application's
            // first profile.
            aIProfile                                          = ProfileManager.getIProfiles(XPIApplication.XPI_STATISTIC_APPLICATION, false);
            if (aIProfile == null)
            {
                System.out.println("No IProfile registered!");
            }
            System.out.println("IProfiles registered ....................................... ");
            
            aIProfile[0].getName();
            aIProfile[0].getIApplication();
            IAttributeGroup []          aIAttributeGroup          = aIProfile[0].getIAttributeGroups();
            aIProfile[0].getIAttributeValueGroups();
            aIProfile[0].getIAttributeValueGroup(aIAttributeGroup[0]);
            // These periods feed the getUIPeriods call below together with the time window built
            // next.
            IPeriod[]                   aIperiod                  = aIProfile[0].getIPeriods();
            
            final long WEEK               = 554400000L;
            // DAY is 24 * 60 * 60 * 1000 = 86,400,000 ms and HOUR is 60 * 60 * 1000 = 3,600,000
            // ms; both products fit in int before widening to long.
            final long DAY                = 24 * 60 * 60 * 1000;
            final long HOUR               = 1 * 60 * 60 * 1000;
            // The window starts 13 * 3,600,000 = 46,800,000 ms before now; Begin and End each read
            // the clock separately, so End may lie a few milliseconds past Begin plus 13 hours.
            Timestamp UTC_Begin           = new Timestamp(System.currentTimeMillis() - 13 * HOUR);
            Timestamp UTC_End             = new Timestamp(System.currentTimeMillis());
            // Passes the profile's periods, the 13-hour window and the English locale to
            // ProfileRuntime; the returned value is not kept.
            ProfileRuntime.getUIPeriods(aIperiod, UTC_Begin, UTC_End, Locale.ENGLISH, false);
            
            IViewFactory iViewFactory = IViewFactory.getInstance();
            // Each view is built from an entity constant and registered with the view factory:
            // five XPI statistic views, five ABAP counterparts, then one performance view. The
            // ViewManager lookups below find views only after these registrations.
            XPIStatisticView  xPIStatisticDefaultEntryOverviewView           = new XPIStatisticView(XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
            iViewFactory.registerIView(xPIStatisticDefaultEntryOverviewView);
            XPIStatisticView  xPIStatisticDefaultEntryView                   = new XPIStatisticView(XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
            iViewFactory.registerIView(xPIStatisticDefaultEntryView);
            XPIStatisticView  xPIStatisticSenderEntryView                    = new XPIStatisticView(XPIStatisticViewEntity.XPI_STATISTIC_SENDER_ENTRY_VIEW);
            iViewFactory.registerIView(xPIStatisticSenderEntryView);
            XPIStatisticView  xPIStatisticReceiverEntryView                  = new XPIStatisticView(XPIStatisticViewEntity.XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
            iViewFactory.registerIView(xPIStatisticReceiverEntryView);
            XPIStatisticView  xPIStatisticDefaultEntryViewChild              = new XPIStatisticView(XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);
            iViewFactory.registerIView(xPIStatisticDefaultEntryViewChild);
            XPIStatisticView  abapXPIStatisticDefaultEntryOverviewView       = new XPIStatisticView(XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
            iViewFactory.registerIView(abapXPIStatisticDefaultEntryOverviewView);
            XPIStatisticView  abapXPIStatisticDefaultEntryView               = new XPIStatisticView(XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
            iViewFactory.registerIView(abapXPIStatisticDefaultEntryView);
            XPIStatisticView  abapXPIStatisticSenderEntryView                = new XPIStatisticView(XPIStatisticViewEntity.ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW);
            iViewFactory.registerIView(abapXPIStatisticSenderEntryView);
            XPIStatisticView  abapXPIStatisticReceiverEntryView              = new XPIStatisticView(XPIStatisticViewEntity.ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
            iViewFactory.registerIView(abapXPIStatisticReceiverEntryView);
            XPIStatisticView  abapXPIStatisticDefaultEntryViewChild          = new XPIStatisticView(XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);
            iViewFactory.registerIView(abapXPIStatisticDefaultEntryViewChild);
            
            // This registration must come before the ViewManager lookup by the performance
            // profile, which reads index 0 of the returned views.
            XPIPerformanceStatisticView  xPIPerformanceStatisticDefaultEntry          = new XPIPerformanceStatisticView(XPIPerformanceStatisticViewEntity.XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW);
            iViewFactory.registerIView(xPIPerformanceStatisticDefaultEntry);
            
            //Access Runtime Data for the profile for period
            
            XPIStatisticViewData xPIStatisticViewData = new XPIStatisticViewData(aIProfile[0]);
            // The view data wraps the first XPI statistic profile selected above; its data value
            // groups are read but not stored.
            xPIStatisticViewData.getDataValueGroups();
            
            
            ViewManager  viewManager                 = ViewManager.getInstance();
            // Views are fetched per profile object, here the first XPI statistic profile, and the
            // same lookup is repeated on the next line.
            IView[] aIView                           = viewManager.getIViews(aIProfile[0]);
            aIView                                   = viewManager.getIViews(aIProfile[0]);
            aIView[0].getIAttributeValueGroups();
            // Switches aIView to the views of the first performance profile, so all inspections
            // below run against the performance view rather than the statistic views.
            aIView                                   = viewManager.getIViews(ProfileManager.getIProfiles(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, false)[0]);
            if (aIView == null)
            {
                System.out.println("No IView registered!");
            }
            
            aIView[0].getName();
            aIView[0].getIProfileName();
            aIView[0].getIProfile();
            aIView[0].getIViewReference();
            aIView[0].getIAttributeGroups();
            IAttributeGroup []        aIAttributeValueGroupView      = aIView[0].getIAttributeValueGroups();
            // Goes one level deeper, from the first attribute value group to its attribute groups,
            // whose first attribute is then passed to getActions.
            IAttributeGroup []        _aIAttributeValueGroupView     = aIAttributeValueGroupView[0].getIAttributeGroups();
            aIView[0].getActions();
            aIView[0].getActions(_aIAttributeValueGroupView[0].getIAttributes()[0]);
            aIView[0].getRuntimeKeys();
            aIView[0].getRuntimeValueKeys();
            aIView[0].getRuntimeValueKeys("MODEL");
            
            System.out.println("********************************************************");
            System.out.println("SUCCESSFUL PROCESSED!!! ********************************");
            System.out.println("********************************************************");
        }
        catch (Exception e)
        {
            // The trace is printed and main returns normally, so the process exit status does not
            // signal the failure.
            e.printStackTrace();
        }
    }
    
    // for definition tests....
    public static void scanProfile() throws Exception
    {
        System.out.println("--------------------------------------------------------");
        System.out.println("SCAN-PROFILE-BEGIN: ------------------------------------");
        System.out.println("--------------------------------------------------------");
        
        // Test Profile:
        XPIStatisticProfile xPIStatisticProfile = new XPIStatisticProfile(Resource.FILE, "XPI_STATISTIC_PROFILE.xml");
        
        xPIStatisticProfile.getProfile().getGuiLabel(Locale.ENGLISH); // Test Bundle 
        
        // The profile is marshalled into memory first, and the file is opened only after
        // marshalling returns, so a marshalling exception leaves any existing output file
        // untouched.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        
        StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();
        Profile profile = xPIStatisticProfile.getProfile();
        // The declaration mode is set before open, and the stream is opened with UTF-8 encoding.
        streamXMLWriter.setXMLDeclarationMode(true );
        streamXMLWriter.open(byteArrayOutputStream, "UTF-8");
        profile.marshal(streamXMLWriter);
        // The writer is flushed before toByteArray reads the buffer, so buffered output reaches
        // the byte array.
        streamXMLWriter.flush();
        
        FileOutputStream fOutputStream = new FileOutputStream(profileFileNameOut);
        fOutputStream.write(byteArrayOutputStream.toByteArray());
        fOutputStream.close();
        
        // Builds the profile again from the same definition resource after the output has been
        // written.
        xPIStatisticProfile = new XPIStatisticProfile(Resource.FILE, "XPI_STATISTIC_PROFILE.xml");
        
        System.out.println("--------------------------------------------------------");
        System.out.println("SCAN-PROFILE-END: --------------------------------------");
        System.out.println("--------------------------------------------------------");
    }
    
    // for definition tests....
    public static void scanView(XPIStatisticViewEntity xPIStatisticViewEntity) throws Exception
    {
        System.out.println("--------------------------------------------------------");
        System.out.println("SCAN-VIEW-BEGIN: ---------------------------------------");
        System.out.println("--------------------------------------------------------");
        
        // Test View:
        XPIStatisticView xPIStatisticView = new XPIStatisticView(xPIStatisticViewEntity);
        
        // Follows the same marshal-to-memory-then-write sequence as scanProfile, but for a view
        // built from the given entity.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        
        StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();
        View view = xPIStatisticView.getView();
        streamXMLWriter.setXMLDeclarationMode(true );
        streamXMLWriter.open(byteArrayOutputStream, "UTF-8");
        view.marshal(streamXMLWriter);
        streamXMLWriter.flush();
        
        FileOutputStream fOutputStream = new FileOutputStream(viewFileNameOut);
        fOutputStream.write(byteArrayOutputStream.toByteArray());
        fOutputStream.close();
        
        // Builds the view again from the same entity after the output has been written.
        xPIStatisticView = new XPIStatisticView(xPIStatisticViewEntity);
        
        System.out.println("--------------------------------------------------------");
        System.out.println("SCAN-VIEW-END: -----------------------------------------");
        System.out.println("--------------------------------------------------------");
    }
}
