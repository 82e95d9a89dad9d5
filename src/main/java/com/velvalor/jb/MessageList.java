/*
 * Main screen that loads the event feed in the background, lists the events and opens Activity2
 * with the tapped event's fields as extras. onCreate installs the custom title, checks
 * connectivity and shows a progress dialog, then starts LoadEventsTask. The task's doInBackground
 * calls loadData, which fills the shared messages field. onPostExecute then either binds
 * MessageAdapter to the list or shows the network alert when messages is null. The progressDialog
 * field is shared by onCreate, loadData's error path, the task and the adapter.
 */
package com.velvalor.jb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class MessageList extends Activity
{
	private ListView listview;
	private ArrayList<MessageData> messages;
	private ProgressDialog progressDialog;
	private Handler handler;
	boolean customTitleSupported;
	ArrayList<byte[]> imagebyteArrList = new ArrayList<byte[]>();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // requestWindowFeature must be called before adding content
		setContentView(R.layout.main);
		customTitleBar();
		if (!isOnline())
		{
			showDialog(2);
		} else
		{
			// The dialog must exist before the task starts, because onPreExecute and onPostExecute
			// call it without a null check.
			progressDialog = ProgressDialog.show(this, "", "loading...", true);
			new LoadEventsTask().execute();
		}
	}

	/**
	 * Runs on the task's background thread. The parser returns null on any parse or I/O failure,
	 * which leaves messages null; onPostExecute then shows the network alert.
	 */
	public void loadData()
	{
		try
		{
			FeedParser parser = new XmlPullFeedParser("http://ws.audioscrobbler.com/2.0/?method=user.getevents&user=ExampleVenue&api_key=YOUR_API_KEY");
			messages = parser.parse();
			System.out.println("bfkjdbvdfjkvfkvndsklvnlsdkvnlsdkvnslkfvnlsdkvbflskvblskvbldskbvldskvbldskvbfls");
		} catch (Exception e)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			System.out.println("ErrorMessage:" + e.getMessage());
		}

	}

	/**
	 * Installs the title layout and wires its button to finish the activity, but only when the
	 * window granted the custom-title feature.
	 */
	public void customTitleBar()
	{
		if (customTitleSupported)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

			final Button b = (Button) findViewById(R.id.button1);

			b.setText("Exit");
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	public void onClick(View v)
	{
	}


	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, "Tickets").setIcon(R.drawable.tix).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://tickets.venue.example")));
		menu.add(Menu.NONE, 2, Menu.NONE, "Map / Directions").setIcon(R.drawable.gps).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://directions.venue.example")));
		menu.add(Menu.NONE, 3, Menu.NONE, "").setIcon(R.drawable.fb).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/examplevenue")));
		menu.add(Menu.NONE, 4, Menu.NONE, "").setIcon(R.drawable.tw).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/example_venue")));
		menu.add(Menu.NONE, 5, Menu.NONE, "").setIcon(R.drawable.icon2).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://venue.example")));

		return true;
	}

	/**
	 * Back simply finishes this screen; Activity2 reopens the list when the user returns from it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();

		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Same dialog ids as Activity2: 1 is a spinner, 2 is an alert whose OK button finishes this
	 * activity.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
		case 1:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Please wait while connecting...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle("Network Disconnect").setMessage(" Check Network Connection and restart application .").setPositiveButton("ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					MessageList.this.finish();
				}
			}).show();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Rows are read from the outer messages field, which is the same list passed to the
	 * constructor, and each row's image is shown through ImageLoader.
	 */
	private class MessageAdapter extends ArrayAdapter<MessageData>
	{
		CacheImage c;
		ImageLoader imageLoader;

		public MessageAdapter(Context context, int textViewResourceId, ArrayList<MessageData> items)
		{
			super(context, textViewResourceId, items);
			c = new CacheImage(context);
			imageLoader = new ImageLoader(context);
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			final MessageData m;

			try
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call, and convertView is never reused.
				v = vi.inflate(R.layout.row, null);
				m = messages.get(position);

				if (m != null)
				{

					ImageView imageView = (ImageView) v.findViewById(R.id.ImageView02);
					imageLoader.DisplayImage(m.getImage().toString(), imageView);
					TextView dateView = (TextView) v.findViewById(R.id.TextView01);
					dateView.setText(m.getDate());

					TextView titleView = (TextView) v.findViewById(R.id.TextView02);
					titleView.setText(m.getTitle());

					TextView artistsView = (TextView) v.findViewById(R.id.TextView03);
					artistsView.setText(m.getArtists());

					// The tapped event's fields go out as extras under the keys Activity2 reads.
					// This list then finishes, so returning from the detail screen starts a new
					// MessageList.
					v.setOnClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							Intent myIntent = new Intent(MessageList.this, Activity2.class);

							myIntent.putExtra("TITLE", m.getTitle());
							myIntent.putExtra("ARTISTS", m.getArtists());
							myIntent.putExtra("HEADLINER", m.getHeadliner());
							myIntent.putExtra("DESCRIPTION", m.getDescription());
							myIntent.putExtra("WEBSITE", m.getWebsite().toString());
							myIntent.putExtra("DATE", m.getDate());
							myIntent.putExtra("IMAGE", m.getImage().toString());

							startActivity(myIntent);
							MessageList.this.finish();
						}
					});
				}
			} catch (Exception e)
			{
				Log.i(MessageAdapter.class.toString(), e.getMessage());
			}

			// Every row drawn dismisses the shared progress dialog when one exists.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			return v;
		}

	}

	private class LoadEventsTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{

			progressDialog.show();

		}

		@Override
		protected Void doInBackground(String... args) 
		{
			loadData();
			return null;
		}

		/**
		 * A null messages field means loading failed. Otherwise the list is bound only while the
		 * progress dialog is still showing; if loadData's error path already dismissed it, the
		 * list stays empty.
		 */
		@Override
		protected void onPostExecute(Void result) 
		{
			if (messages == null)
			{
				progressDialog.dismiss();
				showDialog(2);
			} else if (progressDialog.isShowing())
			{
				listview = (ListView) findViewById(R.id.list);
				listview.setAdapter(new MessageAdapter(MessageList.this, R.id.list, messages));
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Reads the whole response one byte at a time through a 128-byte buffered stream into a
	 * growing ByteArrayBuffer. Any exception is printed and null is returned.
	 */
	public static byte[] getImageArrayFromURL(String imgUrl)
	{
		try
		{
			System.out.println("image url==============" + imgUrl);

			URL url = new URL(imgUrl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 128);
			ByteArrayBuffer baf = new ByteArrayBuffer(128);
			int current = 0;
			while ((current = bis.read()) != -1)
			{
				baf.append((byte) current);
			}
			bis.close();
			return baf.toByteArray();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
