package com.hy.gametools.manager;

public interface HY_ExitCallback {
	/** The game shows its own quit dialog. */
	void onGameExit();

	/** The user quit on the channel's quit screen. */
	void onChannelExit();
}
