/*
 * Contract for a settings cluster: a storage id and its ordered settings.
 */
package com.lorvonia.mobile.icommando.configuration;

import java.util.List;

public interface ISettingsClusterModel 
{
	String getId();
	List<BaseSetting> getSettingsList();
}
