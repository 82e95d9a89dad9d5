/*
 * Holds the feed URL and the XML tag names that feed parsers share, leaving parse() to subclasses.
 * Subclasses read the feed through getInputStream, which opens a new connection on each call. A
 * malformed URL fails in the constructor, and I/O errors are rethrown wrapped in RuntimeException.
 */
package com.velvalor.jb;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser implements FeedParser 
{

  // names of the XML tags
  static final String EVENTS = "events"; 
  static final String EVENT = "event";
  static final String WEBSITE = "website";
  static final String DESCRIPTION ="description";
  static final String START_DATE = "startDate";
  static final String TITLE = "title";
  static final String IMAGE = "image";
  static final String HEADLINER = "headliner";
  static final String ARTISTS = "artists";

  static final String ARTIST = "artist";

  private final URL feedUrl;

  protected BaseFeedParser(String feedUrl) 
  {
    try 
    {
      this.feedUrl = new URL(feedUrl);
    } 
    catch (MalformedURLException e) 
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each call opens a new connection, and the caller is responsible for closing the returned
   * stream.
   */
  protected InputStream getInputStream() 
  {
    try 
    {
      return feedUrl.openConnection().getInputStream();
    } 
    catch (IOException e) 
    {
      throw new RuntimeException(e);
    }
  }
}
