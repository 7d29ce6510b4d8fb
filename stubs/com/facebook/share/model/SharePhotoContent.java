// Stand-in for the Facebook SDK's SharePhotoContent (see README.md).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent
{
	public final List<SharePhoto> photos;

	private SharePhotoContent(List<SharePhoto> photos)
	{
		this.photos = photos;
	}

	public static final class Builder
	{
		private final List<SharePhoto> photos = new ArrayList<>();

		public Builder addPhoto(SharePhoto photo)
		{
			// Null photos are kept here; the SDK's builder skips them.
			photos.add(photo);
			return this;
		}

		public SharePhotoContent q()
		{
			return new SharePhotoContent(new ArrayList<>(photos));
		}
	}
}
