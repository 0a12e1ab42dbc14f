// Facebook SDK stand-in: an app invitation; the stand-in's dialog shows nothing of it.
package com.facebook.share.model;

public final class AppInviteContent {
	public static class Builder {
		public Builder setApplinkUrl(String url) {
			return this;
		}

		public Builder setPreviewImageUrl(String url) {
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent();
		}
	}
}
