/*
 * Supplies an empty Titanium stylesheet, which the application installs at startup.
 */
package jp.co.lanvolix.twitemoji;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet 
{
}
