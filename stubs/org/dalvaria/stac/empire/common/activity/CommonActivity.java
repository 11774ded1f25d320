// Stand-in for the game's Java framework (its common activity, the base of the game's launcher
// activity): the members the game's activity overrides or uses, and the engine's handle on the
// publish channel (getPublishChannel), made once from getPublishImpl() and initialised.
package org.dalvaria.stac.empire.common.activity;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public abstract class CommonActivity extends IF {
	private IPublishChannel m_publishImpl;

	/** The engine names here the command it runs, so a crash report can tell the last one. */
	protected void recordCmd(String curCmd) {
	}

	/** The publish channel the engine calls for login, logout, pay, quit and the rest. */
	public IPublishChannel getPublishChannel() {
		if (m_publishImpl == null) {
			m_publishImpl = getPublishImpl();
			m_publishImpl.initlize();
		}
		return m_publishImpl;
	}

	/** Ends the game: the activity finishes. */
	public void finishGame() {
		finish();
	}

	public abstract IPublishChannel getPublishImpl();

	protected abstract boolean showCpb();

	public abstract boolean isGoogleSignedIn();

	public abstract void doGoogleSignIn();

	public abstract String getGoogleLoginInfo();

	public abstract void doGoogleSignOut();

	public abstract boolean isGooglePlayServicesAvailable();

	public abstract void openLeaderBoards();

	public abstract void openAchievements();

	public abstract void submitScore(int score);

	public abstract void unlockAchievements(String achName);
}
