package jp.co.lanvolix.twitemoji;

import org.appcelerator.titanium.TiRootActivity;

/** Main Activity */
public final class TwitEmojiActivity
	extends TiRootActivity
{
}
