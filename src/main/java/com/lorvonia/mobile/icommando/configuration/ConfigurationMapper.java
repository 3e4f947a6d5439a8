/*
 * Copies every setting of a cluster between SharedPreferences and its BaseSetting values, choosing
 * the typed get or put call from each setting's declared class.
 */
package com.lorvonia.mobile.icommando.configuration;

import android.content.SharedPreferences;

public class ConfigurationMapper 
{
	/**
	 * Each value is read with the setting's current value as the default, so a key that was never
	 * saved keeps the value set by the model's constructor; the same model object is updated in
	 * place and returned.
	 */
	public <T extends ISettingsClusterModel> T fromPreferences( SharedPreferences sharedPrefs,
																			T categoryModel )
	{
		for(BaseSetting bs: categoryModel.getSettingsList())
		{
			if(bs.getType()==Boolean.class)
			{
				bs.setValue(sharedPrefs.getBoolean(bs.getPreferenceKey(), (Boolean)bs.getValue()));
			}
			else if(bs.getType()==String.class)
			{
				bs.setValue(sharedPrefs.getString(bs.getPreferenceKey(), (String)bs.getValue()));
			}
			else if(bs.getType()==Integer.class)
			{
				bs.setValue(sharedPrefs.getInt(bs.getPreferenceKey(), (Integer)bs.getValue()));
			}
			else if(bs.getType()==Float.class)
			{
				bs.setValue(sharedPrefs.getFloat(bs.getPreferenceKey(), (Float)bs.getValue()));
			}
			else if ( bs.getType() == Long.class )
			{
				bs.setValue( sharedPrefs.getLong( bs.getPreferenceKey(), (Long)bs.getValue() ) );
			}
			else
			{
				// Settings earlier in the list have already been overwritten by the time this
				// throws, since the loop updates each one as it goes.
				throw new IllegalArgumentException("Uncompatible type.");
			}
		}
		
		return categoryModel;
	}
	
	public void toPreferences(SharedPreferences.Editor editor, ISettingsClusterModel categoryModel)
	{
		for(BaseSetting bs: categoryModel.getSettingsList())
		{
			if(bs.getType()==Boolean.class)
			{
				editor.putBoolean(bs.getPreferenceKey(), (Boolean)bs.getValue());
			}
			else if(bs.getType()==String.class)
			{
				editor.putString(bs.getPreferenceKey(), (String)bs.getValue());
			}
			else if(bs.getType()==Integer.class)
			{
				editor.putInt(bs.getPreferenceKey(), (Integer)bs.getValue());
			}
			else if(bs.getType()==Float.class)
			{
				editor.putFloat(bs.getPreferenceKey(), (Float)bs.getValue());
			}
			else if ( bs.getType() == Long.class )
			{
				editor.putLong( bs.getPreferenceKey(), (Long)bs.getValue() );
			}
			else
			{
				// In ConfigurationService.save this throw happens before commit, so puts already
				// made on the editor are not committed.
				throw new IllegalArgumentException("Uncompatible type.");
			}
		}
	}
}
