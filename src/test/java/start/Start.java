/*
 * Boots the app's launcher activity under Robolectric, asks it to log in through its publish
 * channel, then catches the login activity that request starts and builds it so its view tree can
 * be printed. The launcher is found by resolving a MAIN/LAUNCHER intent against the app's own
 * manifest. The login intent is taken from the shadow's queue of started activities inside waitFor
 * from HYTestBase. print then walks the login screen's decor view depth-first.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mironia.activity.login.HYGame_Login_Activity;

import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import hytest.HYTestBase;

/**
 * Starts the program (not a test: `mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`):
 * the HY stand-in server runs, the manifest's launcher activity starts, the engine stand-in asks for
 * login through the publish channel, and the login screen that shows is printed.
 */
public class Start extends HYTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if the manifest declares no launcher activity, and it takes the first
		// match if there are several.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// Makes the intent explicit, so the built activity gets the same intent a real launch
		// would.
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// asSubclass throws ClassCastException if the named class is not an Activity; setup runs
		// create, start and resume.
		Activity game = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("HY server stand-in: " + server.baseUrl());
		System.out.println("launcher: " + game.getClass().getName());

		((CommonActivity) game).getPublishChannel().doPlatformLogin();
		ShadowActivity shadow = Shadows.shadowOf(game);
		// One-element array so the lambda can store what it finds.
		Intent[] shown = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Each poll drains queued intents and drops those for other activities; it stops at
			// the login one, so any later intents stay queued.
			while (shown[0] == null && (next = shadow.getNextStartedActivity()) != null) {
				if (HYGame_Login_Activity.class.getName().equals(next.getComponent().getClassName())) {
					shown[0] = next;
				}
			}
			return shown[0] != null;
		});
		// Robolectric only records started intents, so the login activity is built here from the
		// captured intent.
		Activity screen = Robolectric.buildActivity(HYGame_Login_Activity.class, shown[0]).setup().get();
		// Prints -1 when the intent has no "type" extra.
		System.out.println("screen: " + screen.getClass().getName() + ", login type " + shown[0].getIntExtra("type", -1));
		print(screen.getWindow().getDecorView(), "  ");
	}

	/** The visible views that carry an id of the app or a text, as a tree. */
	private static void print(View view, String indent) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		// App resources carry package byte 0x7f in the top 8 bits, e.g. 0x7f0a0012 >>> 24 = 0x7f,
		// so framework ids are not named.
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
			id = " #" + view.getResources().getResourceEntryName(view.getId());
		}
		String text = "";
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Shows the hint only when the text is empty; empty text without a hint still prints
			// as "".
			text = tv.getText().length() == 0 && tv.getHint() != null ? " (hint \"" + tv.getHint() + "\")" : " \"" + tv.getText() + "\"";
		}
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are indented deeper only under a printed view, so unprinted layout
				// wrappers add no level.
				print(group.getChildAt(i), !id.isEmpty() || !text.isEmpty() ? indent + "  " : indent);
			}
		}
	}
}
