/*
 * Runs the app's screens and helpers under Robolectric, with EventsServer answering every HTTP
 * request from a temporary copy of the stubs/events folder. Most tests start the list with
 * startList, which waits until rows appear. openDetail builds on that by clicking the first row
 * and starting Activity2 from the intent it sent. waitFor polls while idling the main looper, so
 * that bitmaps and results posted from background threads reach the views.
 */
package com.velvalor.jb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the app, each started as the user starts it, against the events stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * %s is the user name. EventsServer answers user.getevents by serving NAME.xml from its
	 * folder.
	 */
	private static final String FEED = "http://ws.audioscrobbler.com/2.0/?method=user.getevents&user=%s&api_key=YOUR_API_KEY";
	/**
	 * The server ignores the host and serves the file named by the last path part, here
	 * event1.png.
	 */
	private static final String IMAGE = "http://img.events.example/serve/event1.png";

	/**
	 * Each test gets a fresh copy of the files, so a test that truncates the feed or deletes an
	 * image leaves the others untouched.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private EventsServer server;

	@Before
	public void startServer() throws Exception
	{
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		for (File file : new File("stubs/events").listFiles())
		{
			Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath());
		}
		server = new EventsServer(folder.getRoot());
		// This sets JVM-wide proxy properties, so every HTTP request the app makes, including
		// those on its background threads, reaches this server.
		server.proxy();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	@Test
	public void startShowsTitleBarAndLoading()
	{
		// The launch intent comes from the manifest, which proves MessageList is the screen the
		// launcher opens.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velvalor.jb");
		assertEquals(MessageList.class.getName(), launch.getComponent().getClassName());
		// Only create() is called, so the loading dialog is still the latest one when it is
		// checked.
		MessageList activity = Robolectric.buildActivity(MessageList.class, launch).create().get();
		TextView exit = activity.findViewById(R.id.button1);
		assertEquals("Exit", exit.getText());
		// The venue title is taken as the first child of the Exit button's parent.
		assertEquals("Example Venue", ((TextView) ((ViewGroup) exit.getParent()).getChildAt(0)).getText());
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("loading...", shadowOf(loading).getMessage());
	}

	@Test
	public void listShowsOneRowPerEvent() throws Exception
	{
		ListView list = startList().findViewById(R.id.list);
		// ExampleVenue.xml holds three events, the same count parserReadsEveryEvent reads
		// directly.
		assertEquals(3, list.getChildCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Fri, 08 Jan 2027 20:00:00", text(row, R.id.TextView01));
		assertEquals("Winter Lights", text(row, R.id.TextView02));
		assertEquals("The Lanterns, Mira Vale", text(row, R.id.TextView03));
		ImageView image = row.findViewById(R.id.ImageView02);
		assertEquals(R.drawable.stub, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The stub is replaced only once ImageLoader's thread has posted the downloaded bitmap,
		// which waitFor lets run.
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.stub);
	}

	@Test
	public void tappingRowOpensDetail() throws Exception
	{
		Activity2 detail = openDetail();
		View screen = detail.getWindow().getDecorView();
		assertEquals("⇦   Go Back", text(screen, R.id.ButtonView01));
		assertEquals("Fri, 08 Jan 2027 20:00:00", text(screen, R.id.DetailView01));
		assertEquals("Winter Lights", text(screen, R.id.DetailView02));
		assertEquals("Headliner: The Lanterns", text(screen, R.id.DetailView03));
		assertEquals("Artists: The Lanterns, Mira Vale", text(screen, R.id.DetailView04));
		assertNotNull(((ImageView) detail.findViewById(R.id.ImageView01)).getDrawable());
		WebView web = detail.findViewById(R.id.web_engine);
		// The description is loaded into the WebView as HTML data rather than shown as text.
		assertEquals("<p>An evening of <b>folk</b> by candlelight.</p>", shadowOf(web).getLastLoadData().data);
		assertEquals("http://venue.example/events/1001", detail.getIntent().getStringExtra("WEBSITE"));
	}

	@Test
	public void goBackReturnsToList() throws Exception
	{
		Activity2 detail = openDetail();
		detail.findViewById(R.id.ButtonView01).performClick();
		// assertStarted also checks that the detail screen finished, so the list is started anew
		// rather than returned to.
		assertStarted(detail, MessageList.class);
	}

	@Test
	public void exitClosesList() throws Exception
	{
		MessageList list = startList();
		list.findViewById(R.id.button1).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void backKeyOnEachScreen() throws Exception
	{
		MessageList list = startList();
		// Back on the list finishes it. Back on the detail starts the list again, as the Go Back
		// button does.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		Activity2 detail = openDetail();
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(detail, MessageList.class);
	}

	@Test
	public void optionsMenuOpensEachLinkOnBothScreens() throws Exception
	{
		// Both screens must offer the same five links, in the same order, each with an icon.
		for (Activity activity : new Activity[] { startList(), openDetail() })
		{
			MenuBuilder menu = new MenuBuilder(activity);
			activity.onCreateOptionsMenu(menu);
			String[] urls = { "http://tickets.venue.example", "http://directions.venue.example", "http://m.facebook.com/examplevenue",
					"http://twitter.com/example_venue", "http://venue.example" };
			assertEquals(urls.length, menu.size());
			for (int i = 0; i < urls.length; i++)
			{
				assertNotNull(menu.getItem(i).getIcon());
				menu.performItemAction(menu.getItem(i), 0);
				// getNextStartedActivity removes the intent it returns, so each pass of the loop
				// sees only the link that was just tapped.
				Intent started = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(urls[i], started.getDataString());
			}
		}
	}

	@Test
	public void offlineOrFailedFeedDialogsCloseTheirScreen() throws Exception
	{
		File feed = new File(folder.getRoot(), "ExampleVenue.xml");
		byte[] whole = Files.readAllBytes(feed.toPath());
		// Cutting the feed in half makes its XML end early, which drives the screen down its
		// failure path.
		Files.write(feed.toPath(), Arrays.copyOf(whole, whole.length / 2));
		Activity failed = Robolectric.buildActivity(MessageList.class).setup().get();
		// Waits until the loading dialog is no longer the latest one, meaning the alert has
		// replaced it.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// The first dialog shown was the loading dialog, which must already be dismissed.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		clickOk(failed, "Network Disconnect");
		// Clears the dialogs recorded so far, so the offline checks below see only the second
		// screen's dialogs.
		ShadowDialog.reset();
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes the app treat the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity list = Robolectric.buildActivity(MessageList.class).setup().get();
		for (Object shown : ShadowDialog.getShownDialogs())
		{
			// Offline, the list must show its alert without ever opening the loading dialog.
			assertFalse(shown instanceof ProgressDialog);
		}
		clickOk(list, "Network Disconnect");
		// The detail screen uses its own title, "Network failure !", for the same offline case.
		clickOk(Robolectric.buildActivity(Activity2.class).setup().get(), "Network failure !");
	}

	@Test
	public void parserReadsEveryEvent()
	{
		ArrayList<MessageData> events = new XmlPullFeedParser(String.format(FEED, "ExampleVenue")).parse();
		assertEquals(3, events.size());
		MessageData first = events.get(0);
		assertEquals("Winter Lights", first.getTitle());
		assertEquals("Fri, 08 Jan 2027 20:00:00", first.getDate());
		assertEquals("<p>An evening of <b>folk</b> by candlelight.</p>", first.getDescription());
		assertEquals("http://venue.example/events/1001", first.getWebsite());
		assertEquals(IMAGE, first.getImage());
		assertEquals("The Lanterns", first.getHeadliner());
		assertEquals("The Lanterns, Mira Vale", first.getArtists());
		assertEquals("Oskar Reed Trio", events.get(1).getArtists());
	}

	@Test
	public void parserStopsAtEventsEndAndGivesNoneForUnknownUser() throws Exception
	{
		// The second event lies after the closing events tag, so a parser that stops at that tag
		// returns only "In". Its three artist tags accumulate into one string.
		Files.write(new File(folder.getRoot(), "Late.xml").toPath(), ("<lfm status=\"ok\"><events><event><title>In</title>"
				+ "<artists><artist>A</artist><artist>B</artist><artist>C</artist></artists></event></events>"
				+ "<event><title>Out</title></event></lfm>").getBytes("UTF-8"));
		ArrayList<MessageData> events = new XmlPullFeedParser(String.format(FEED, "Late")).parse();
		assertEquals(1, events.size());
		assertEquals("A, B, C", events.get(0).getArtists());
		// With no Nobody.xml, the server returns its failed status document, which must parse to
		// an empty list.
		assertTrue(new XmlPullFeedParser(String.format(FEED, "Nobody")).parse().isEmpty());
	}

	@Test
	public void imageDownloadGivesBytesOrNull() throws Exception
	{
		assertArrayEquals(Files.readAllBytes(new File("stubs/events/event1.png").toPath()), MessageList.getImageArrayFromURL(IMAGE));
		// The server answers 404 for an unknown file, and the download must then give null.
		assertNull(MessageList.getImageArrayFromURL("http://img.events.example/serve/missing.png"));
	}

	@Test
	public void cacheServesSecondCall()
	{
		CacheImage cache = new CacheImage(RuntimeEnvironment.getApplication());
		// The first call downloads the image and writes it into the app's cache folder.
		assertNotNull(cache.getImage(IMAGE));
		// With the served file deleted, the second call can succeed only from the cache.
		new File(folder.getRoot(), "event1.png").delete();
		assertNotNull(cache.getImage(IMAGE));
		// A 404 gives null, and because nothing is written, nothing is cached for that URL.
		assertNull(cache.getImage("http://img.events.example/serve/event9.png"));
	}

	private MessageList startList() throws Exception
	{
		MessageList activity = Robolectric.buildActivity(MessageList.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() > 0);
		return activity;
	}

	private Activity2 openDetail() throws Exception
	{
		MessageList list = startList();
		((ListView) list.findViewById(R.id.list)).getChildAt(0).performClick();
		Intent intent = assertStarted(list, Activity2.class);
		return Robolectric.buildActivity(Activity2.class, intent).setup().get();
	}

	/**
	 * Takes the next started intent, checks which class it targets, and checks that the starting
	 * screen is finishing.
	 */
	private static Intent assertStarted(Activity activity, Class<?> started)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return intent;
	}

	/**
	 * Clicks OK on the latest alert, then idles the main looper so that the button's posted
	 * handling, which must finish the screen, gets to run.
	 */
	private static void clickOk(Activity activity, String title)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 200 times at 50 ms each, about ten seconds, idling the main looper between
	 * checks. If the condition never holds, the final assert fails.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		for (int i = 0; i < 200 && !done.call(); i++)
		{
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}
}
