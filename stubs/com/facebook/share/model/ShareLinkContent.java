// Stand-in for the Facebook SDK's ShareLinkContent (see README.md).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only the link, without the SDK's quote and hashtag.
 */
public final class ShareLinkContent
{
	/** The shared link; null when none was given. */
	public final Uri link;

	private ShareLinkContent(Uri link)
	{
		this.link = link;
	}

	public static final class Builder
	{
		private Uri link;

		public Builder h(Uri link)
		{
			this.link = link;
			return this;
		}

		public ShareLinkContent r()
		{
			return new ShareLinkContent(link);
		}
	}
}
