/*
 * Event object carrying the feed item whose collect action succeeded; getData returns the stored
 * item unchanged.
 */
package com.brireno.juyouqu.content.event;

import com.brireno.juyouqu.data.NewFriendFeedInfo;

public class CollectSuccessEvent {

    private NewFriendFeedInfo info = null;

    public CollectSuccessEvent(NewFriendFeedInfo data) {
        info = data;
    }

    public NewFriendFeedInfo getData() {
        return info;
    }
}
