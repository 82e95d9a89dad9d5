/*
 * Launches whichever activity the manifest marks as launcher, against an EventsServer serving the
 * folder named by the events property. It waits until the list has an adapter or the loading
 * dialog has been replaced, then prints the title bar, any alert shown, and one line per list row.
 */
package com.velvalor.jb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on its host here, Robolectric, against the events stand-in of stubs/, and prints
 * what the screen shows. Not one of the tests: mvn -q test -Dtest=StartApp [-Devents=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// Without -Devents, the server reads the stubs/events folder relative to the working
		// directory.
		EventsServer server = new EventsServer(new File(System.getProperty("events", "stubs/events")));
		server.proxy();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velvalor.jb");
		// The class is looked up from the launch intent, so a change of launcher in the manifest
		// is followed without editing this code.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The wait ends early when the list gets an adapter or an alert replaces the loading
		// dialog. Otherwise it gives up after 200 checks of 50 ms.
		for (int i = 0; i < 200 && list.getAdapter() == null && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++)
		{
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Button exit = (Button) activity.findViewById(R.id.button1);
		// The venue title is taken as the first child of the Exit button's parent, as JobsTest
		// also assumes.
		System.out.println("== " + ((TextView) ((ViewGroup) exit.getParent()).getChildAt(0)).getText() + "   [" + exit.getText() + "]");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself an AlertDialog, so it must be excluded so that only a failure
		// alert is printed.
		if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
		{
			ShadowAlertDialog shown = Shadows.shadowOf((AlertDialog) dialog);
			System.out.println("[" + shown.getTitle() + ":" + shown.getMessage() + " [ok]]");
		}
		ListAdapter adapter = list.getAdapter();
		// When loading failed, the adapter is null and no rows are printed.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			// Each row is built fresh from the adapter, so this prints every event, not only the
			// rows laid out on screen.
			View row = adapter.getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.TextView01)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.TextView02)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.TextView03)).getText());
		}
		server.stop();
	}
}
