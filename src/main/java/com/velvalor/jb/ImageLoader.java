/*
 * Puts the stub drawable into an ImageView at once, then fetches the bitmap through CacheImage on
 * a new thread and posts it back to the main looper to replace the stub.
 */
package com.velvalor.jb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Shows the stub at once, then the image at a URL once it has been had off the UI thread. */
public class ImageLoader
{
	private final CacheImage cache;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context)
	{
		cache = new CacheImage(context);
	}

	public void DisplayImage(final String url, final ImageView view)
	{
		view.setImageResource(R.drawable.stub);
		// Each call starts its own thread with no pool or cancelling, so many rows loading
		// together mean many threads.
		new Thread(new Runnable()
		{
			public void run()
			{
				final Bitmap bitmap = cache.getImage(url);
				// When the fetch or decode fails, the view keeps the stub.
				if (bitmap != null)
				{
					// The handler is bound to the main looper because the ImageView may only be
					// changed on the UI thread.
					handler.post(new Runnable()
					{
						public void run()
						{
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}
