// Stand-in for the Facebook SDK's SharePhoto (see README.md).
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Bitmap only; the SDK also allows an image URL and caption.
 */
public final class SharePhoto
{
	public final Bitmap bitmap;

	private SharePhoto(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public static final class Builder
	{
		private Bitmap bitmap;

		public Builder setBitmap(Bitmap bitmap)
		{
			this.bitmap = bitmap;
			return this;
		}

		public SharePhoto i()
		{
			return new SharePhoto(bitmap);
		}
	}
}
