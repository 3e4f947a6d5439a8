/*
 * Loads and saves a settings cluster through ConfigurationMapper, using the cluster's id as the
 * name of the SharedPreferences file opened in mode 0 (private). get fills the passed model from
 * storage, and save writes all of its settings and commits them synchronously.
 */
package com.lorvonia.mobile.icommando.configuration;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationService 
{
	private ConfigurationService(){}
	
	public static ConfigurationService instance = null;
	
	
	private ConfigurationMapper configMapper = new ConfigurationMapper();
	
	public static ConfigurationService getInstance()
	{
		return (instance == null) ? new ConfigurationService() : instance;
	}
	
	public <T extends ISettingsClusterModel> T get(T newInstance, Context context)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences(newInstance.getId(), 0);
		return configMapper.fromPreferences(sharedPrefs, newInstance);
	}
	
	public void save(ISettingsClusterModel instanceToSave, Context context)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences(instanceToSave.getId(), 0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		configMapper.toPreferences(editor, instanceToSave);
		editor.commit();
	}
}
