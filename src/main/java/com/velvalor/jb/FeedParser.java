/*
 * Contract for reading a feed into a list of MessageData events.
 */
package com.velvalor.jb;

import java.util.ArrayList;

public interface FeedParser {

  ArrayList<MessageData> parse();

}
