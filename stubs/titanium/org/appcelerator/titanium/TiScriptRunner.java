// Stand-in for Titanium's TiScriptRunner: a compiled script's main runs it in a new root context of the running application.
package org.appcelerator.titanium;

import org.mozilla.javascript.Script;

public final class TiScriptRunner
{
	private TiScriptRunner()
	{
	}

	public static void main(Script script, String[] args)
	{
		TiApplication app = TiApplication.getInstance();
		if (app == null || app.rootActivity == null) {
			throw new IllegalStateException("twit-emoji is not running");
		}
		new TiContext(null).run(script);
	}
}
