package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.io.Serializable;

/**
 * A playable source as a speaker's queue describes it: what to search, which track and page to
 * start at, and the user of the service.
 */
public class SourceItemBase implements Serializable {
    public String SearchUrl = "";
    public String Name = "";
    public String Source = "";
    public String LastPlayIndex = "1";
    public int CurrentPage;
    public int TotalPages;
    public String Quality = "";
    public String userID = "";
}
