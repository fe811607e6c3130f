package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.core.service.InternalService;

/**
 * Internal service interface for model extensions.
 */
public interface IInternalNavigationService extends InternalService
{

}
