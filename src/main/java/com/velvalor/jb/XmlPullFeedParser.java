/*
 * Parses the event feed with Android's XmlPullParser, building one MessageData per event element.
 * Child tags inside an event are matched to setters by case-insensitive name, and nextText
 * consumes each tag's text. Parsing stops at the end of the document or at the closing events tag.
 * Any exception is logged and produces null, which callers treat as failure.
 */
package com.velvalor.jb;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class XmlPullFeedParser extends BaseFeedParser
{

	public XmlPullFeedParser(String feedUrl) 
	{
		super(feedUrl);
	}
	public ArrayList<MessageData> parse()
	{
		MessageData currentMessage = null;
		ArrayList<MessageData> messages = null;
		String currentTagName = null;

		try (InputStream in = this.getInputStream())
		{
			XmlPullParser parser = Xml.newPullParser(); 
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(in, null); 
			int eventType = parser.getEventType(); 
			boolean done = false; 
			while (eventType != XmlPullParser.END_DOCUMENT && !done)
			{ 
				switch (eventType) 
				{

					case XmlPullParser.START_DOCUMENT: 
						// The list is created at START_DOCUMENT, so a feed with no events still
						// yields an empty list rather than null.
						messages = new ArrayList<MessageData>(); break; 
						case XmlPullParser.START_TAG: 
							currentTagName = parser.getName();
							System.out.println("Name:" + currentTagName);
						// For example, with an event element that contains a title element with
						// the text Show: the event start tag creates a message, the title start
						// tag sets its title to Show, and the event end tag adds it to the list.
						// Tags seen before the first event element are ignored.
						if (currentTagName.equalsIgnoreCase(EVENT))
						{
							currentMessage = new MessageData();
						} else if (currentMessage != null) 
						{
							if (currentTagName.equalsIgnoreCase(WEBSITE))
							{
								// nextText returns the element's text and leaves the parser on
								// that element's END_TAG, which next() then skips; child end tags
								// therefore never reach the END_TAG case.
								currentMessage.setWebsite(parser.nextText());
							}
							if (currentTagName.equalsIgnoreCase(DESCRIPTION))
							{
								currentMessage.setDescription(parser.nextText());
							} 
							if (currentTagName.equalsIgnoreCase(START_DATE))
							{
								currentMessage.setDate(parser.nextText());
							} 
							if (currentTagName.equalsIgnoreCase(TITLE)) 
							{
								currentMessage.setTitle(parser.nextText());
							}
							if(currentTagName.equalsIgnoreCase(ARTIST))
							{
								currentMessage.setArtist(parser.nextText());
							}
							if(currentTagName.equalsIgnoreCase(HEADLINER))
							{
								currentMessage.setHeadliner(parser.nextText());
							}
							if (currentTagName.equalsIgnoreCase(IMAGE))
							{
								currentMessage.setImage(parser.nextText());
							}   
						} break; 
					case XmlPullParser.END_TAG:
						currentTagName = parser.getName();
						
						// An event is added only when its closing tag is reached, so an event left
						// unclosed by an early closing events tag is dropped.
						if (currentTagName.equalsIgnoreCase(EVENT) && currentMessage != null)
						{
							messages.add(currentMessage);
						} else if (currentTagName.equalsIgnoreCase(EVENTS))
						{
							done = true;
						}
						break;
				} 
				eventType = parser.next(); 
			} 
		}
		catch (Exception e)
		{
		  Log.e("ExampleVenue::PullFeedParser", e.getMessage(), e); 
		  // Partial results are discarded, so the caller sees either a complete list or null.
		  messages = null;
		}
		return messages;
	}
}
