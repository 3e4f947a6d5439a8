/*
 * Holds one typed preference entry: its display title, storage key, declared value class and
 * current value, plus an optional map of choices and a password flag. ConfigurationMapper reads
 * the type to pick the matching SharedPreferences call and casts the value to it, so the value has
 * to stay an instance of that type.
 */
package com.lorvonia.mobile.icommando.configuration;

import java.util.Map;

public class BaseSetting
{
	/**
	 * ConfigurationMapper compares this by identity against Boolean, String, Integer, Float and
	 * Long when the setting is stored or loaded.
	 */
	private Class<? extends Object> type;
	private Object value;
	
	private String title;
	private String preferenceKey;
	
	private Map<Object, String> optionsMap;
	private Boolean isPassword;
	
	/**
	 * title is returned by getTitle. optionsMap and isPassword may be null.
	 * hasOptionsMap reports the map's presence.
	 */
	public BaseSetting(String title, String preferenceKey, Class<? extends Object> type, Object value,
			Map<Object, String> optionsMap, Boolean isPassword)
	{
		super();

		this.type = type;
		this.value = value;

		this.title = title;
		this.preferenceKey = preferenceKey;

		this.optionsMap = optionsMap;
		this.isPassword = isPassword;
	}

	public boolean hasOptionsMap()
	{
		return this.optionsMap != null;
	}

	public Boolean isPasswordSetting()
	{
		return this.isPassword;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public Class<? extends Object> getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPreferenceKey()
	{
		return preferenceKey;
	}

	public void setPreferenceKey(String preferenceKey)
	{
		this.preferenceKey = preferenceKey;
	}
	
	public Map<Object, String> getOptionsMap()
	{
		return optionsMap;
	}
}
