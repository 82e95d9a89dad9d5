/*
 * Shows the details of one event that MessageList passes in as Intent extras: date, title,
 * headliner, artists, an image and an HTML description. onCreate first checks connectivity. When
 * offline it only shows dialog 2, whose OK button finishes the activity. Otherwise it fills the
 * layout from the extras. Both the Back key and the on-screen button start a new MessageList and
 * finish this screen. The options menu opens fixed external pages through ACTION_VIEW intents.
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
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity2 extends Activity
{
	private Context context;
	/**
	 * Each item carries its own VIEW intent, so choosing it launches that intent without an
	 * onOptionsItemSelected handler; items 3 to 5 have empty titles and show only their icons.
	 */
	public boolean onCreateOptionsMenu(final Menu menu)
    {
    	super.onCreateOptionsMenu ( menu );
    	menu.add ( Menu.NONE, 1, Menu.NONE, "Tickets" ).setIcon(R.drawable.tix).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://tickets.venue.example")));
      	menu.add ( Menu.NONE, 2, Menu.NONE, "Map / Directions" ).setIcon(R.drawable.gps).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://directions.venue.example")));
        menu.add ( Menu.NONE, 3, Menu.NONE, "" ).setIcon(R.drawable.fb).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/examplevenue")));
      	menu.add ( Menu.NONE, 4, Menu.NONE, "" ).setIcon(R.drawable.tw).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/example_venue")));
      	menu.add ( Menu.NONE, 5, Menu.NONE, "" ).setIcon(R.drawable.icon2).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://venue.example")));
      	return true;
    }
	/**
	 * Back is consumed (returns true) and replaced by starting a new MessageList, because
	 * MessageList finishes itself when it opens this screen and would otherwise no longer be on
	 * the back stack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this, MessageList.class);
			startActivity(intent);
		    finish();
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    /** Called when the activity is first created. */
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        // When offline the content view is never set, so only the alert is visible.
        if ( ! isOnline() )
        {
        	showDialog(2);
        }else
        {
        
	        setContentView(R.layout.webview);
	        
	        Button button = (Button) findViewById(R.id.ButtonView01);
	        // The keys read below must match the putExtra names used in MessageList's row click
	        // listener.
	        Bundle bundle = getIntent().getExtras(); 
	        button.setText("⇦   Go Back");
	        // Kept in a field so that the click listener and CacheImage both receive this activity
	        // as their context.
	        context = this;
	        button.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) 
	            {
	            	Intent intent = new Intent(context, MessageList.class);
	    			startActivity(intent);
	    		    finish();
	            }
	        });
	        CacheImage c = new CacheImage(context);
	       
         	ImageView imageView = (ImageView)findViewById(R.id.ImageView01);
        	// The bitmap is looked up by the image URL string that arrived in the IMAGE extra.
        	imageView.setImageBitmap(c.getImage(bundle.getString("IMAGE") ) );
 
	        TextView dateView = (TextView)findViewById(R.id.DetailView01);
	        dateView.setText(bundle.getString("DATE"));
	        TextView titleView = (TextView)findViewById(R.id.DetailView02);
	        titleView.setText(bundle.getString("TITLE"));
	        TextView headlinerView = (TextView)findViewById(R.id.DetailView03);
	        headlinerView.setText("Headliner: " + bundle.getString("HEADLINER"));
	        TextView artistsView = (TextView)findViewById(R.id.DetailView04);
	        artistsView.setText("Artists: "+bundle.getString("ARTISTS"));
	        
	        final WebView engine = (WebView) findViewById(R.id.web_engine);
	        String detail = bundle.getString("DESCRIPTION"); 
	        WebSettings settings = engine.getSettings();
	        settings.setDefaultFontSize(12);
	        // The DESCRIPTION extra is rendered as HTML markup with a default font size of 12.
	        engine.loadData(detail,"text/html","UTF-8");     
	        
        }
    }
    

	 /**
	  * Id 1 builds a cancelable indeterminate spinner and id 2 builds the network alert; any other
	  * id returns null. In case 2, show() is called on the builder, so the dialog is already
	  * visible when it is returned.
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
	            dialog = new AlertDialog.Builder(this)
	            .setTitle("Network failure !")
	            .setMessage(" Check Network Connection and restart application .")
	        .setPositiveButton("ok", new DialogInterface.OnClickListener()
	        { 
	        public void onClick(DialogInterface dialog, int               whichButton)
		    {
			    Activity2.this.finish();
			    }
	        }).show();
	            break;
	        default:
	        dialog = null;
	        }
	        return dialog;
	 }
	 

	 /**
	  * Returns true only when an active network exists and is both available and connected; with
	  * no active network it returns false.
	  */
	 public boolean isOnline()
	 {
			   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			   return cm.getActiveNetworkInfo() != null && 
			   cm.getActiveNetworkInfo().isAvailable() &&
			  cm.getActiveNetworkInfo().isConnected();
	 }	   
}
