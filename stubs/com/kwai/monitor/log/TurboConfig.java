// Stand-in for the Kuaishou (快手) TurboAgent ad tracker SDK: its init settings and their builder.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
	public final Context context;
	public final String appId, appName, appChannel;
	public final OAIDProxy oaidProxy;
	public final boolean enableDebug;

	private TurboConfig(TurboConfigBuilder b) {
		context = b.context;
		appId = b.appId;
		appName = b.appName;
		appChannel = b.appChannel;
		oaidProxy = b.oaidProxy;
		enableDebug = b.enableDebug;
	}

	public static class TurboConfigBuilder {
		private final Context context;
		private String appId, appName, appChannel;
		private OAIDProxy oaidProxy;
		private boolean enableDebug;

		private TurboConfigBuilder(Context context) {
			this.context = context;
		}

		public static TurboConfigBuilder create(Context context) {
			return new TurboConfigBuilder(context);
		}

		public TurboConfigBuilder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public TurboConfigBuilder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public TurboConfigBuilder setAppChannel(String appChannel) {
			this.appChannel = appChannel;
			return this;
		}

		public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
			this.oaidProxy = oaidProxy;
			return this;
		}

		public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
			this.enableDebug = enableDebug;
			return this;
		}

		public TurboConfig build() {
			return new TurboConfig(this);
		}
	}
}
