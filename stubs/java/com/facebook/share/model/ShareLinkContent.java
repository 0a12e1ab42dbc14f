// Facebook SDK stand-in: a link to share; the stand-in's dialog shows nothing of it.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	public static class Builder {
		public Builder setContentTitle(String title) {
			return this;
		}

		public Builder setContentDescription(String description) {
			return this;
		}

		public Builder setContentUrl(Uri url) {
			return this;
		}

		public Builder setImageUrl(Uri url) {
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent();
		}
	}
}
