/*
 * Groups a titled list of BaseSetting entries with an icon id; the list is kept by reference, so
 * later changes to it show through getBaseSettingsList.
 */
package com.lorvonia.mobile.icommando.configuration;

import java.util.List;

public class ClusterSetting
{
	private String title;
	private List<BaseSetting> baseSettingsList;
	private int iconId;

	public ClusterSetting(String title, List<BaseSetting> baseSettingsList, int iconId)
	{
		super();

		this.title = title;
		this.baseSettingsList = baseSettingsList;
		this.iconId = iconId;
	}

	public String getTitle()
	{
		return title;
	}

	public List<BaseSetting> getBaseSettingsList()
	{
		return baseSettingsList;
	}

	public int getIconId()
	{
		return iconId;
	}

}
