package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Class Profile.<br>
 * This class is Equivalent to <b>Profile</b> Schema Element.<br>
 * 
 * @see XMLMarshallableObject
 * @see com.sap.aii.af.service.statistic.impl.Name
 * @see com.sap.aii.af.service.statistic.impl.GuiLabels
 * @see com.sap.aii.af.service.statistic.impl.AggregationAttributes
 * @see com.sap.aii.af.service.statistic.impl.AggregationValues
 * @see com.sap.aii.af.service.statistic.impl.AggregationPeriods
 * @see com.sap.aii.af.service.statistic.impl.Attributes
 */
public class Profile extends XMLMarshallableObject {
	
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Profile.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String NSURI 	= "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "Profile";	
  public static final String PREFIX = "sap";
  
  private String aApplicationName 		  = null;
  private String aApplicationNamespace 	= null;
  private String aApplicationPrefix 		= null;
  private Name eName 							        = null;
  private GuiLabels eGuiLabels 						= null;
  private AggregationAttributes eAggregationAttributes   = null;
  private AggregationValues eAggregationValues 		   = null;
  private AggregationPeriods eAggregationPeriods = null;
  private Attributes eAttributes 					= null;
  private TimeZone aggregationTimezone            = null;
 
	protected Profile() 
	{
		this(NSURI,LCNAME,PREFIX);		
	}
	
	public Profile(String aNsURI, String aLcName, String aPrefix) {
		
		super(aNsURI, aLcName, aPrefix);
	}
	
	protected void readAttributes(XMLScanner  aScanner)
			throws XMLScanException 
	{
	XMLScanner.AttributeSet aAttributeSet = aScanner.getAttributes();
	String aNsURI;
	String aLcName;
	String aValue;		

		for(int i=0;i<aAttributeSet.size();i++)
		{
			 aNsURI = aAttributeSet.getNSURI(i);
			 aLcName =aAttributeSet.getLCName(i);
			 aValue =aAttributeSet.getValue(i);
			// Only unqualified attributes are taken; a namespaced attribute with the same local
			// name is ignored.
			if("".equals(aNsURI) && "applicationName".equals(aLcName))
				aApplicationName = aValue;
			else if("".equals(aNsURI) && "applicationNamespace".equals(aLcName))
				aApplicationNamespace = aValue;
			else if("".equals(aNsURI) && "applicationPrefix".equals(aLcName))
				aApplicationPrefix = aValue;
		}	
	}

	protected void writeAttributes(XMLWriter aWriter) throws IOException 
	{			  
		// Null attributes are left off entirely rather than written empty, so a read-write round
		// trip keeps absent attributes absent.
		if(this.aApplicationName != null )
			aWriter.attribute("applicationName", this.aApplicationName);
		if(this.aApplicationNamespace != null)
			aWriter.attribute("applicationNamespace",this.aApplicationNamespace);
		if(this.aApplicationPrefix != null)
			aWriter.attribute("applicationPrefix",this.aApplicationPrefix);
	}	
	
	protected 	void readContent(XMLScanner  aScanner) throws XMLScanException
	{	    
		  // Child elements are matched by name in any order; a repeated element replaces the
		  // earlier one, so the last occurrence wins.
		  while(!aScanner.atEndElement())
	      {
			  if(aScanner.atStartElement(nsuri,"Name"))		{
		        eName = new Name(nsuri,"Name",PREFIX);
		        eName.unmarshal(aScanner);
			  }
			  else if(aScanner.atStartElement( nsuri,"GuiLabels"))		{
					eGuiLabels = new GuiLabels(nsuri,"GuiLabels",PREFIX);
					eGuiLabels.unmarshal(aScanner);
				}
			  else if(aScanner.atStartElement( nsuri,"AggregationAttributes"))		{
					eAggregationAttributes = new AggregationAttributes(nsuri,"AggregationAttributes",PREFIX);
					eAggregationAttributes.unmarshal(aScanner);	
				}				
			  else if(aScanner.atStartElement( nsuri,"AggregationValues"))				{
					eAggregationValues = new AggregationValues(nsuri,"AggregationValues",PREFIX);
					eAggregationValues.unmarshal(aScanner);
				}
			  else if(aScanner.atStartElement( nsuri,"AggregationPeriods"))		{
					eAggregationPeriods = new AggregationPeriods(nsuri,"AggregationPeriods",PREFIX);
					eAggregationPeriods.unmarshal(aScanner);
				}
			  else if(aScanner.atStartElement( nsuri,"Attributes"))				{
					eAttributes = new Attributes(nsuri,"Attributes",PREFIX);
					eAttributes.unmarshal(aScanner);
				}
              else if (aScanner.atStartElement(nsuri, "AggTimeZone"))
              {
                  AggTimeZone atz = new AggTimeZone(nsuri, "AggTimeZone", PREFIX);
                  atz.unmarshal(aScanner);
                  // The zone is resolved by ID as soon as it is read; TimeZone.getTimeZone yields
                  // GMT for an ID it does not recognize, so an unknown ID is written back as
                  // "GMT".
                  aggregationTimezone = TimeZone.getTimeZone(atz.getValue());
              }
              else
              {
                  throw new XMLScanException("Unexpected content in Profile");
              }
              
	       }	
	}
	
	/**
	 * Children are written in a fixed order, Name through Attributes and then AggTimeZone,
	 * whatever order they were read in.
	 */
	protected void writeContent(XMLWriter aWriter) throws IOException 
	{	  
		if(eName != null)
			eName.marshal(aWriter);
		if(eGuiLabels != null)
			eGuiLabels.marshal(aWriter);
		if(eAggregationAttributes != null)
			eAggregationAttributes.marshal(aWriter);
		if(eAggregationValues != null)
			eAggregationValues.marshal(aWriter);
		if(eAggregationPeriods != null)
			eAggregationPeriods.marshal(aWriter);
		if(eAttributes != null)
			eAttributes.marshal(aWriter);
		
      // Only an explicitly set zone is written; the UTC default from getAggregationTimezone is
      // never marshalled.
      if (aggregationTimezone != null)
      {
          AggTimeZone atz = new AggTimeZone (nsuri, "AggTimeZone", PREFIX);
          atz.setValue(aggregationTimezone.getID());
          atz.marshal(aWriter);
      }
	}
	
	public void setApplicationName(String name)
	{		
		aApplicationName = name;
	}
	
	public String getApplicationName()
	{		
		return aApplicationName;
	}
	
	public String getApplicationNamespace()
	{		
		return aApplicationNamespace;
	}	
	
	public void setApplicationNamespace(String aNamespace)
	{		
		aApplicationNamespace = aNamespace;
	}

	public String getApplicationPrefix()
	{		
		return aApplicationPrefix;
	}	
	
	public void setApplicationPrefix(String prefix)
	{		
		aApplicationPrefix = prefix;
	}
	
	public Name getName()
	{		
		return eName;
	}
	
	/**
	 * Sets the name; a null value is ignored.
	 */
	public void setName(Name name)
	{	
		if(name != null)
		  eName = name;
	}
	
	public GuiLabels getGuiLabels()
	{		
		return  eGuiLabels;
	}
	
	/**
	 * Sets the GUI labels; a null value is ignored.
	 */
	public void setGuiLabels(GuiLabels labels)
	{
		if(labels != null)
			eGuiLabels = labels;
	}
	
	/**
	 * Get GuiLabel from the GuiLabels using given language.
	 * If the GuiLabels carry a resource id ("bundle.key"), the label is read from that
	 * resource bundle; otherwise the label matching the locale's language is returned,
	 * or the first label if none matches. A null locale is treated as English.
	 */
	public String getGuiLabel (Locale locale) {
    final String SIGNATURE = "Profile: getGuiLabel( Locale )" ;
    ResourceBundle rb = null;
    String message = null;
    // A null locale falls back to English, so the language match below always has a language to
    // compare.
    if (locale == null) {
      locale = Locale.ENGLISH;
    }
    // Without GuiLabels the Name value serves as the label, so a profile still shows a caption.
    if (eGuiLabels == null) {
      if (eName != null)
        return eName.getValue();
      else
        return null;
    }
    // A resource id is split at its last dot: "a.b.Msgs.title" gives bundle "a.b.Msgs" and key
    // "title". An id with no dot, or one starting with its only dot, skips the bundle and falls
    // through to the language match below.
    if (eGuiLabels.getResourceId() != null) {
        if (eGuiLabels.getResourceId().lastIndexOf('.') > 0) {
            String aResourceFileNamePrefix = eGuiLabels.getResourceId().substring(0,eGuiLabels.getResourceId().lastIndexOf('.'));
            String aMessageKey = eGuiLabels.getResourceId().substring(eGuiLabels.getResourceId().lastIndexOf('.') + 1);
            // Every lookup failure is only traced; the ViewException is built for the trace and
            // never thrown, so the caller always gets a string (or null) instead of an exception.
            try {
                try {
                    // Get the resource bundle
                    rb = ResourceBundle.getBundle(aResourceFileNamePrefix, locale, Thread.currentThread().getContextClassLoader() );
                    if (rb != null) {
                        try {
                            // Get the key from the resource bundle
                            message = rb.getString(aMessageKey);
                        } catch (MissingResourceException e) {
                          TRACE.catching(SIGNATURE, e);
                          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.", new Object[]{aMessageKey,aResourceFileNamePrefix});
                          ViewException ex = new ViewException("Couldn't get resource key: " + aMessageKey + " from resource bundle: " + aResourceFileNamePrefix + ". " + e.toString(), e);
                          TRACE.throwing(SIGNATURE, ex);
                        }
                    }
                } catch (MissingResourceException e) {
                  TRACE.catching(SIGNATURE, e);
                  TRACE.errorT(SIGNATURE, Categories.IPROFILE,"Couldn't get resource bundle: {0}.", new Object[]{aResourceFileNamePrefix} );
                  ViewException ex = new ViewException("Couldn't get resource bundle: " + aResourceFileNamePrefix + ". " + e.toString(), e);
                  TRACE.throwing(SIGNATURE, ex);
                }
            } catch (Exception e) {
              TRACE.catching(SIGNATURE, e);
              TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                "Exception: {0}.", new Object[]{e.toString()});
              ViewException ex = new ViewException("Exception: " + e.toString(), e);
              TRACE.throwing(SIGNATURE, ex);
            }
          // Fallback order for a resource id: bundle text, then the bare key itself, then the Name
          // value, then null. The label list is not consulted once a resource id with a usable dot
          // is present.
          if (message != null) {
            return message;
          }
      else
        TRACE.debugT (SIGNATURE, "The error message was null!", new Object[0]);
          // aMessageKey is never null here, so this branch always returns and the Name fallback
          // below is not reached on this path.
          if (aMessageKey != null) {
            return aMessageKey;
          }
          if (eName != null)
            return eName.getValue();
          else
            return null;
        }
      }
    Label [] aLabel = eGuiLabels.getLabels();
    if (aLabel == null)
      return null;
    if (aLabel.length == 0)
      return null;
    // Language codes are compared case-insensitively, e.g. locale "de_CH" matches a label with
    // language "DE". With no match the first label wins, so the order of labels in the XML decides
    // the default.
    for (int i=0; i<aLabel.length; i++)
      if (locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage()))
        return (aLabel[i].getValue());
    return (aLabel[0].getValue());
  }
	
	public AggregationAttributes getAggregationAttributes()
	{		
		return eAggregationAttributes;
	}
	
	/**
	 * Sets the aggregation attributes; a null value is ignored.
	 */
	public void setAggregationAttributes(AggregationAttributes attributes)
	{
		if(attributes != null)
			 eAggregationAttributes = attributes;
	}	
	
	/**
	 * Sets the aggregation values; a null value is ignored.
	 */
	public void setAggregationValues(AggregationValues values)
	{		
		if(values != null)
			 eAggregationValues = values;
	}
	
	public AggregationValues getAggregationValues()
	{		
		return eAggregationValues;
	}
	
	public AggregationPeriods getAggregationPeriods()
	{		
		return eAggregationPeriods;
	}
	
	/**
	 * Sets the aggregation periods; a null value is ignored.
	 */
	public void setAggregationPeriods(AggregationPeriods periods)
	{
		if(periods != null)
			eAggregationPeriods = periods;
	}
	
	public Attributes getAttributes()
	{				
		return eAttributes;
	}	
	
	/**
	 * Sets the attributes; a null value is ignored.
	 */
	public void setAttributes(Attributes attributes)
	{	
		if(attributes != null)
			eAttributes = attributes;		
	}
	
	@Override
	public String toString()
	{
		StringBuilder aString = new StringBuilder();
			  	// Aggregation time zone is not part of this text.
			  	aString = aString.append("Name: ");
			  	aString = aString.append(eName).append("\r\n");
			  	aString = aString.append("GuiLabels: ");
			  	aString = aString.append(eGuiLabels).append("\r\n");
			  	aString = aString.append("AggregationAttributes: ");
			  	aString = aString.append(eAggregationAttributes).append("\r\n");		    		  	
		      	aString = aString.append("AggregationValues: ");
		      	aString = aString.append(eAggregationValues).append("\r\n");		    		  	
		      	aString = aString.append("AggregationPeriods: ");
		      	aString = aString.append(eAggregationPeriods).append("\r\n");
		      	aString = aString.append("Attributes: ");
		      	aString = aString.append(eAttributes).append("\r\n");		    		  	
				aString = aString.append("ApplicationName: ");
				aString = aString.append(aApplicationName).append("\r\n");
			  	aString = aString.append("ApplicationNamespace: ");
			  	aString = aString.append(aApplicationNamespace).append("\r\n");
			  	aString = aString.append("ApplicationPrefix: ");
			  	aString = aString.append(aApplicationPrefix);

		return aString.toString();
	}
	
	 /**
	   * Allows to change the max number of intervals that can be inserted per period type.
	   * Period types not contained in the provided Map will not be modified (e.g. if no MonthPeriod was given, it will
	   * keep it's current interval count)
	   * @param newMaxIntervalsPerPeriodType a Map containing PeriodType/ maxNumberOfAggregationSlots pairs. The 
	   *                                      number of slots must be greater than zero, otherwise the number of intervals
	   *                                      will be set to 1.
	   */
	   public void setMaxIntervalsForPeriodTypes (Map<PeriodType, Integer> newMaxIntervalsPerPeriodType)
	  {
	    // This label is only used in trace output and differs from the method name.
	    final String SIGNATURE = "setMaxIntervallsForPeriodType(Map<PeriodType, Integer>)";
	    TRACE.entering(SIGNATURE);
	    
	    // stop here if no values were provided
	    if ( (newMaxIntervalsPerPeriodType==null) || 
	         (newMaxIntervalsPerPeriodType.isEmpty()) )
	    {
	      // A null or empty map changes nothing, so each period keeps its current slot count.
	      return;
	    }
	    
	    // stop if no aggregation periods were set
	    if ( (getAggregationPeriods()==null) || (getAggregationPeriods().getAttributes()==null) )
	    {
	      return;
	    }
	    
	    Attribute[] aggregationPeriodsAttributes = getAggregationPeriods().getAttributes().getAttributes();
	    if (aggregationPeriodsAttributes == null) return;
	    
	    for (int i=0; i<aggregationPeriodsAttributes.length; i++)
	    {
	      Attribute attribute = aggregationPeriodsAttributes[i]; 
	      PeriodType periodType = PeriodType.getPeriodType (attribute.getIAttributeName() );
	      
	      // continue to next interval if either the interval value or the type were wrong
	      if ( (periodType==null) || (attribute.getAttributeValue()==null) ) continue;
	      
	      // set the intervals according to the provided data
	      if (newMaxIntervalsPerPeriodType.containsKey(periodType)) 
	      {
	          // A null Integer stored under a present key would fail here when unboxed.
	          int newMaxIntervals = newMaxIntervalsPerPeriodType.get(periodType).intValue();
	          TRACE.debugT(SIGNATURE, "New max number of intervals for period type "+periodType.toString()+": "+newMaxIntervals);

	        // a value lower than 1 will cause a number of at least 1
	        newMaxIntervals=Math.max(newMaxIntervals, 1);

	        String attributeValue = attribute.getAttributeValue().getValue();
	        // does the period type already contain a value for number of slots?
	        if ( (attributeValue!=null) && (attributeValue.indexOf("maxc")>=0) )
	        {
	          // change the max number of intervals after the maxc
	          attributeValue = attributeValue.substring(0, attributeValue.indexOf("maxc")+4) + newMaxIntervals;
	        }
	        else
	        {
              // insert a new attribute value
	          attributeValue = "i1%maxc"+newMaxIntervals;
	        }
	        TRACE.debugT(SIGNATURE, "New attribute value: "+attributeValue);
	          
	        attribute.getAttributeValue().setValue(attributeValue);
	      }// the PeriodType existed in the Map
	      else 
	      {
	        // PeriodType was not contained in the Map
	        TRACE.debugT(SIGNATURE, "No new max interval count for period type "+periodType.toString()+" was provided.");
	      }
	      
	    }// end loop on all elements
	    
	    TRACE.exiting(SIGNATURE);
	  }
	  
	  /**
	   * Returns the max number of slots that can be inserted for each period type.
	   * If no period type element is defined in the AggregationPeriods element, an empty 
	   * Map will be returned.
	   * @return a Map containing PeriodType/ number of aggregation slots.
	   */
	  public Map<PeriodType, Integer> getMaxIntervalsForPeriodTypes ()
	  {
	    final String SIGNATURE = "getMaxIntervalsForPeriodTypes()";
	    TRACE.entering(SIGNATURE);
	    
	    Map<PeriodType, Integer> result = new HashMap<PeriodType, Integer>();
	    
	    // stop here if no AggregationPeriods were set
	    if ( (getAggregationPeriods()==null) || (getAggregationPeriods().getAttributes()==null) )
	    {
	      return result;
	    }
	    
	    Attribute[] aggregationPeriodsAttributes = getAggregationPeriods().getAttributes().getAttributes();
	    if (aggregationPeriodsAttributes == null) return result;
	    
	    for (int i=0; i<aggregationPeriodsAttributes.length; i++)
	    {
	      Attribute attribute = aggregationPeriodsAttributes[i]; 
	      PeriodType periodType = PeriodType.getPeriodType (attribute.getIAttributeName() );
	      // Unlike setMaxIntervalsForPeriodTypes, this line does not check getAttributeValue() for
	      // null before calling getValue().
	      String attributeValue = attribute.getAttributeValue().getValue();
	      
	      int maxIntervals = 0;
	      
	      if ( (periodType!=null) && (attributeValue!=null) && (attributeValue.indexOf ("maxc")>=0) )
	      {
	        TRACE.debugT(SIGNATURE, "Period type: "+periodType.toString());
	        try 
	        {
	          // Everything after "maxc" must be a plain integer: "i1%maxc24" gives 24, while
	          // "maxc24x" or "maxc" alone fails to parse and is treated as 0.
	          maxIntervals = Integer.parseInt (attributeValue.substring(attributeValue.indexOf("maxc")+4));
	          TRACE.debugT(SIGNATURE, "Max intervals for period type "+periodType.toString()+": "+maxIntervals);
	        }
	        catch( Exception e)
	        {
	          // just log this as a message, because it could be only this attribute that was wrong
	          maxIntervals = 0;
	          TRACE.debugT(SIGNATURE, "Not a valid number for maxIntervals. Details: "+e.toString() );	          
	        }
	      }
	      
	      // Zero, negative and unparsable counts are left out of the map, so the map only holds
	      // types with a count of at least 1.
	      if (maxIntervals>0) 
	      {
	        result.put(periodType, maxIntervals);
	      }
	      
	    }// end loop in all defined period type elements
	    
	    TRACE.exiting(SIGNATURE);
	    return result;
	  }

      public TimeZone getAggregationTimezone()
      {
          // With no zone set, aggregation uses UTC.
          if (aggregationTimezone != null)
              return aggregationTimezone;
          return TimeZone.getTimeZone("UTC");
      }

      public void setAggregationTimezone(TimeZone aggregationTimezone)
      {
          // Null is accepted here, unlike the element setters, and makes the getter return UTC
          // again.
          this.aggregationTimezone = aggregationTimezone;
      }

}
