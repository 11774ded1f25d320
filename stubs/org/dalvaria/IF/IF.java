// Stand-in for the game's main activity of its Java framework (the cocos2dx game's activity):
// getInstance() is the running activity, set in onCreate; runOnGLThread runs the task on the UI
// thread, which serves as the engine thread here; showToast shows a toast.
package org.dalvaria.IF;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.dalvaria.stac.empire.pay.Payment;

public class IF extends Activity {
	private static IF instance;
	/** The game's payment, set by the activity. */
	public Payment m_payment;

	public static IF getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IF.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
