package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuit;
import com.sap.lcr.api.cimclient.CIMClient;

/**
 * SldSoundnessTest is a TestSuit that checks whether the Exchange Profile
 * is accessible, whether an XI subsystem can be built from it and whether
 * the SLD can be accessed with a client for that subsystem.
 */
public class SldSoundnessTest extends TestSuit {
	
	protected final static String PROFILE_ACCESSIBLE = "ProfileAccessible";
	protected final static String COMP_USER_DEFINED = "CompUserDefined";
	protected final static String CONNECTION_DEFINED = "ConnectionDefined";
	protected final static String FACTORIES_DEFINED = "FactoriesDefined";
	private final static Logger log 	= Logger.getLogger(SldSoundnessTest.class.getName());

	/**
	 * "RWB" is used as the ID until the constructor replaces it with actorId, which may be null.
	 */
	private String subSystemId = "RWB";
	private XISubSystem actingSubSystem = null;

	/**
	 * Constructor for the SldSoundnessTest.
	 * The operation constructs a new test suit with the name SldSoundnessCheck
     * and an empty description.
	 * 
	 * @param actorId is the id of the subsystem that is responsible for
	 * 		  the SLD access.
	 *        
	 * @see #setSubSystemId(String)
	 */
	public SldSoundnessTest(String actorId) {
		super("SldSoundnessCheck", "");
		setSubSystemId(actorId);
	}
	
	/**
	 * Runs testProfileAccessible, testSubSystemBuildableFromEP and then
	 * testSldAccessible and adds their results.
	 */
	@Override
	protected void executeSequentially() {
	 	// The subsystem test stores the built subsystem that testSldAccessible later uses, so it
	 	// must run before that test.
	 	addTestResult(testProfileAccessible());
	 	addTestResult(testSubSystemBuildableFromEP());
	 	addTestResult(testSldAccessible());
	 }

	/**
	 * Test that checks whether the ExchangeProfile is accessible.
	 * 
	 * @return Success if the profile is successfully accessed; and Error otherwise.
	 */
	public SingleTestResult  testProfileAccessible() {
		AIIProperties 	profile = null;
		SingleTestResult featureTest = new SingleTestResult();
		try
		{
			featureTest.setCheckedFeature(PROFILE_ACCESSIBLE);
			featureTest.setFeatureDescription(PROFILE_ACCESSIBLE);
			// The result is not checked; success only means getInstance() did not throw, even
			// though the details text claims the profile is not null.
			profile = AIIProperties.getInstance();
			// 2 is the success code and 0 the failure code of setOverallResult(int).
			featureTest.setOverallResult(2);
			featureTest.setDetails("Exchange Profile is not NULL and can be accessed");
		}
		catch(Exception cx)
		{
			featureTest.setOverallResult(0);
			featureTest.setDetails(cx);
		}
				
		return featureTest;
		
	}
		
	/**
	 * Test that checks whether an XISubsystem can successfully be built based on its ID,
	 * and based on the ExchangeProfile related string properties.
	 * 
	 * @return Success if the subsystem can be built and has a domain; and Error otherwise.
	 * 
	 * @see SubSystemFactory#createXISubSystemFromAiiProps(String, boolean)
	 */ 
	public SingleTestResult testSubSystemBuildableFromEP()
	{
		SingleTestResult featureTest = new SingleTestResult();
		// asString is used so that a null ID still gives printable text in the feature name.
		String ssId = SldUtil.asString(getSubSystemId());
		XISubSystem comp 	= null;
		String details = null;

		featureTest.setCheckedFeature("Can build " + ssId + " from Exchange Profile");
		try
		{
			SubSystemFactory ssf = new SubSystemFactory();
			comp = ssf.createXISubSystemFromAiiProps(getSubSystemId(), true);
			// The built subsystem is stored even when it is null or has no domain, which replaces
			// any earlier acting subsystem.
			setActingSubSystem(comp);
			boolean testOk = (comp != null);
			if( testOk == false ) 
				details = "Built system is NULL";
			else
			{
				// A subsystem without a domain counts as a failure.
				testOk = comp.getDomain() != null;
				if(testOk == false) 
					details = "Built system is not NULL, but associated domain is NULL";					
			}
			// details stays null when the test passes.
			featureTest.setOverallResult(testOk, details);
		}
		catch(ResourceException cx)
		{
			// Only ResourceException is caught; any other exception from building the subsystem
			// reaches the caller.
			featureTest.setOverallResult(false, cx);
		}
		return featureTest;
	}
		
	/**
	 * Test that checks whether a client for the SLD can successfully be built
	 * and be used to ping the SLD.
	 * 
	 * @return Success if the SLD could be pinged; and Error otherwise.
	 * 
	 * @see #testSubSystemBuildableFromEP()
	 */ 
   public SingleTestResult testSldAccessible()
   {
	   SingleTestResult featureTest  = new SingleTestResult();
	   String ssId            = SldUtil.asString(getSubSystemId());
	   featureTest.setCheckedFeature("Can access SLD with client for " + ssId);
	   XISubSystem newComp             = getActingSubSystem();

	   CimClientProxy       cliProx = null;
	   // This test needs testSubSystemBuildableFromEP to have set the acting subsystem; without
	   // it, it fails without touching the SLD.
	   if(newComp == null)
	   {
		  featureTest.setOverallResult(false, "Acting subsystem is NULL");
		  return featureTest;
	   }
	   
	   try
	   {
		   cliProx = new DirectSldProxy(newComp); 
		   // The cast assumes that DirectSldProxy returns a CIMClient; if not, the
		   // ClassCastException is caught below and reported as a failure.
		   CIMClient lcrClient = (CIMClient) cliProx.getCimClient();
		   lcrClient.ping();
		   
		   featureTest.setOverallResult(true, "SLD successfully pinged.");
	   }
	   catch(Exception cx)
	   {
		 featureTest.setOverallResult(false, cx);
	   }
	   return featureTest;
   }
		
  
	/**
	 * Gets the subsystem that is acting in this SldSoundnessCheck operation.
	 *   
	 * @return the XISubSystem that the present test suit checks. 
	 * 
	 * @see #setActingSubSystem(XISubSystem)
	 */
	public XISubSystem getActingSubSystem() {
		return actingSubSystem;
	}

	/**
	 * Gets the ID of the subsystem that is acting in this SldSoundnessCheck operation.
	 *   
	 * @return the ID of the subsystem that the present test suit checks. 
	 * 
	 * @see #setSubSystemId(String)
	 */
	public String getSubSystemId() {
		return subSystemId;
	}

	/**
	 * Sets the acting subsystem in SldSoundnessTest. 
	 *   
	 * @param anXISubSystem sets the value.
	 * 
	 * @see #getActingSubSystem()
	 */
	public void setActingSubSystem(XISubSystem anXISubSystem) {
		this.actingSubSystem = anXISubSystem;
	}

	/**
	 * Sets the ID for the subsystem that is supposed to be acting
	 * in this SldSoundnessCheck. 
	 *   
	 * @param aXISubsystemId sets the value.
	 * 
	 * @see #getSubSystemId()
	 */
	public void setSubSystemId(String aXISubsystemId) {
		this.subSystemId = aXISubsystemId;
	}

}
