/*
 * Returns the bitmap for an image URL, reading it from a file in the app's cache folder when one
 * exists and otherwise downloading it through MessageList.getImageArrayFromURL and writing the
 * bytes there for later calls.
 */
package com.velvalor.jb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Gives the bitmap at a URL, kept in the app's cache folder after its first download. */
public class CacheImage
{
	private final File cacheDir;

	public CacheImage(Context context)
	{
		cacheDir = context.getCacheDir();
	}

	public Bitmap getImage(String url)
	{
		// The file is named only by the URL's hashCode, so two URLs with the same hash share one
		// cache file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		byte[] bytes = null;
		try
		{
			if (file.exists())
			{
				bytes = Files.readAllBytes(file.toPath());
			} else
			{
				bytes = MessageList.getImageArrayFromURL(url);
				// A failed download is not written, so the next call for that URL tries the
				// network again.
				if (bytes != null)
				{
					Files.write(file.toPath(), bytes);
				}
			}
		} catch (IOException e)
		{
			// A failed read leaves bytes null and gives null. A failed write after a download
			// still returns the downloaded image.
			e.printStackTrace();
		}
		// BitmapFactory gives null for bytes it cannot decode, so cached bytes that are not an
		// image also give null.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
