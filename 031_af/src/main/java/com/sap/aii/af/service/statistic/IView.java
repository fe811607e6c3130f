/*
 * Contract of a statistics view over a profile. It exposes its names, whether it is an entry or
 * default entry view, an optional reference to another view, its attribute and value groups, its
 * runtime keys, its actions and its owning profile. It can also serialize itself to bytes, which
 * may fail with ViewException.
 */
package com.sap.aii.af.service.statistic;

import java.util.List;
import java.util.Locale;
import com.sap.aii.af.service.statistic.impl.View;

public interface IView
{
	public View getView();

	public String getName();

	public String getIViewName(Locale aLocale);

	public boolean isEntryIView();

	public boolean isDefaultEntryIView();

	public boolean hasIViewReference();

	public IView getIViewReference();

	public IAttributeGroup[] getIAttributeGroups();

	public List<String> getRuntimeKeys();

	public List<String> getRuntimeValueKeys();

	public List<String> getRuntimeValueKeys(String aIAttributeType);

	public IAttributeGroup[] getIAttributeValueGroups();

	public IAttribute[] getActions(IAttribute aIAttribute);

	public IAttribute[] getActions();

	public IProfile getIProfile();

	public String getIProfileName();

	public byte[] serialize() throws ViewException;
}
