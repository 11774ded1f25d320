// Stand-in for the ByteDance (头条) AppLog ad tracker SDK: its init settings.
package com.bytedance.applog;

public class InitConfig {
	public final String aid;
	public final String channel;
	public int uriConfig;
	public boolean enablePlay;

	public InitConfig(String aid, String channel) {
		this.aid = aid;
		this.channel = channel;
	}

	public void setUriConfig(int uriConfig) {
		this.uriConfig = uriConfig;
	}

	public void setEnablePlay(boolean enablePlay) {
		this.enablePlay = enablePlay;
	}
}
