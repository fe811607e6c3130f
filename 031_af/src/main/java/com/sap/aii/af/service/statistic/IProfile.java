package com.sap.aii.af.service.statistic;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

/**
 * Interface definition for the registered profiles of an {@link IApplication}.
 * The {@link IProfile} specifies the {@link PeriodType}s, the
 * {@link IAttributeGroup}s used as well as the {@link IPeriod}s.
 */
public interface IProfile extends Serializable {

  /**
   * Returns the IProfile name.
   * 
   * @return The IProfile name.
   */
  public String getName();

  /**
   * Returns the profile name
   * 
   * @param locale the desired locale
   *        
   * @return The profile name
   */
  public String getIProfileName(Locale locale);

  /**
   * Returns the timestamp at which the {@link IProfile} has been activated.
   * 
   * @return The timestamp when the {@link IProfile} got activated.
   */
  public Timestamp getActivationTimestamp();

  /**
   * Returns the hash of the {@link IProfile}.
   * 
   * @return hash
   */
  public byte[] getHash();

  /**
   * Returns the {@link IApplication} the I profile belongs to.
   * 
   * @return IProfile application
   */
  public IApplication getIApplication();

  /**
   * Returns an array with the IAttributeGroups implemented by this IProfile
   * implementation.
   * 
   * @return array of {@link IAttributeGroup}s
   */
  public IAttributeGroup[] getIAttributeGroups();

  /**
   * Returns all keys of the attributes included.
   * 
   * @return The keys of the included attributes.
   */
  public List getRuntimeKeys();

  /**
   * Returns the value {@link IAttributeGroup} for the given
   * {@link IAttributeGroup}.
   * 
   * @param iAttributeGroup the {@link IAttributeGroup}
   * 
   * @return value {@link IAttributeGroup}
   */
  public IAttributeGroup getIAttributeValueGroup(IAttributeGroup iAttributeGroup);

  /**
   * Returns an array with the value IAttributeGroups implemented by this IProfile
   * implementation.
   * 
   * @return array of value {@link IAttributeGroup}s
   */
  public IAttributeGroup[] getIAttributeValueGroups();

  /**
   * Returns all keys of the attribute values included.
   * 
   * @return The keys of the included attribute values.
   */
  public List getRuntimeValueKeys();

  /**
   * Returns all keys of the attribute values included - only for the passed
   * {@link IAttribute} key.
   * 
   * @param iAttributeKey The key of the IAttribute for which the values will be
   *          returned.
   * 
   * @return The keys of the included attribute values.
   */
  public List getRuntimeValueKeys(String iAttributeKey);

  /**
   * Returns an array with the {@link IPeriod}s of this {@link IProfile}.
   * 
   * @return array of {@link IPeriod}s
   */
  public IPeriod[] getIPeriods();

  /**
   * Returns an array with the {@link PeriodType}s of this {@link IProfile}.
   * 
   * @return array of {@link PeriodType}s
   */
  public PeriodType[] getPeriodTypes();

  /**
   * Writes the {@link IProfile} to a byte array.
   * 
   * @return {@link IProfile} object in a serialized state.
   * 
   * @exception ProfileException Error during the serialization.
   */
  public byte[] serialize() throws ProfileException;

  /**
   * @return the Java types of the profile's attributes by attribute name.
   */
  public java.util.Map<String, Class<?>> getAttributeTypes();

  /**
   * @return the profile's attribute of that name, or null.
   */
  public IAttribute getIAttribute(String attributeName);

  /**
   * @return the time zone in which the profile's data are aggregated.
   */
  public java.util.TimeZone getAggregationTimezone();

  public void setAggregationTimezone(java.util.TimeZone aggregationTimezone);
}
