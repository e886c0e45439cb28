// Stand-in for Titanium's TiStylesheet: ApplicationStylesheet extends it and adds nothing, so it holds nothing.
package org.appcelerator.titanium;

public class TiStylesheet
{
}
