// Stand-in for the UC Gism (九州) ad tracker SDK: its init settings and their builder.
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
	public final Context context;
	public final String appID, appName, appChannel;

	private GismConfig(Builder b) {
		context = b.context;
		appID = b.appID;
		appName = b.appName;
		appChannel = b.appChannel;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private String appID, appName, appChannel;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder appID(String appID) {
			this.appID = appID;
			return this;
		}

		public Builder appName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder appChannel(String appChannel) {
			this.appChannel = appChannel;
			return this;
		}

		public GismConfig build() {
			return new GismConfig(this);
		}
	}
}
