/*
 * Holds one event's fields as plain strings that are set one by one while the feed is read.
 * Artists are different: each setArtist call adds to a list, and getArtists joins that list into
 * one string for display.
 */
package com.velvalor.jb;

import android.text.TextUtils;

import java.util.ArrayList;

/** One event of the feed. */
public class MessageData
{
	/**
	 * Fields that are never set stay null.
	 */
	private String title;
	private String date;
	private String description;
	private String website;
	private String headliner;
	private String image;
	/**
	 * Being final and never cleared, the list only grows, so calling setArtist twice with the same
	 * name keeps both entries.
	 */
	private final ArrayList<String> artists = new ArrayList<String>();

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getWebsite()
	{
		return website;
	}

	public void setWebsite(String website)
	{
		this.website = website;
	}

	public String getHeadliner()
	{
		return headliner;
	}

	public void setHeadliner(String headliner)
	{
		this.headliner = headliner;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	/** Adds one artist; the feed names each in its own tag. */
	public void setArtist(String artist)
	{
		artists.add(artist);
	}

	/** All artists in feed order, joined by ", ". */
	public String getArtists()
	{
		// An event with no artists gives an empty string. For example, adding "The Lanterns" and
		// then "Mira Vale" gives "The Lanterns, Mira Vale".
		return TextUtils.join(", ", artists);
	}
}
