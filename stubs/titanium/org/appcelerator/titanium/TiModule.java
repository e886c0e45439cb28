// Stand-in for Titanium's module base: a module is the JavaScript object that Ti names after its class (UIModule is Ti.UI).
package org.appcelerator.titanium;

import org.mozilla.javascript.ScriptableObject;

public class TiModule extends ScriptableObject
{
	protected final TiContext context;

	public TiModule(TiContext context)
	{
		super(context.scope, ScriptableObject.getObjectPrototype(context.scope));
		this.context = context;
	}

	public String getName()
	{
		String name = getClass().getSimpleName();
		return name.substring(0, name.length() - "Module".length());
	}

	@Override
	public String getClassName()
	{
		return getName();
	}
}
