// Stand-in for Titanium's properties store: the system properties and Ti.App.Properties, on Android's SharedPreferences.
package org.appcelerator.titanium;

import android.content.SharedPreferences;

public class TiProperties
{
	private final SharedPreferences preferences;

	public TiProperties(android.content.Context context, String name)
	{
		preferences = context.getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
	}

	/** null when the key is not stored */
	public String getString(String key)
	{
		// Titanium's TiProperties getString takes a default to return for a key that is not
		// stored; this stub has none and gives null.
		return preferences.getString(key, null);
	}

	public void setString(String key, String value)
	{
		preferences.edit().putString(key, value).apply();
	}

	/** 0 when the key is not stored */
	public int getInt(String key)
	{
		return preferences.getInt(key, 0);
	}

	public void setInt(String key, int value)
	{
		preferences.edit().putInt(key, value).apply();
	}
}
