package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.NativePayloadAccessCallback;

/**
 * This interface describes the parameters given to the adapter manager if an
 * adapter registers itself.
 */
public interface AdapterRegistration
{
  /**
   * Parameters an adapter hands to the adapter manager when it registers: one callback for
   * localization and one for native payload access.
   */
  public  LocalizationCallback getLocalizationCallback();
  public  NativePayloadAccessCallback getNativePayloadAccessCallback();
}
