// Stand-in for Titanium's root activity: makes the root JavaScript context and runs app.js in it.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

public class TiRootActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiApplication.getInstance().rootActivity = this;
		new TiContext(null).run("app.js");
	}
}
