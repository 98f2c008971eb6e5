/*
 * Wraps one server call for the square's topics. The caller either handles the typed response
 * itself or passes null, in which case the result replaces the cached square topics.
 */
package com.brireno.juyouqu.home.manager;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

public class MainManager {

    /**
     * Asks the server for the topics of the square (recommended, recently played, favourite). The
     * answer goes to the callback; without a callback it is kept as the cached square topics.
     */
    public static void requestSquareTopicData(QuizUpBaseActivity<?> act, SimpleRequestCallback<SquareTopicData> callback) {
        Request req = new AuthorizedRequest(act, "/juyouqu/topic/square");
        if (callback == null) {
            callback = new SimpleRequestCallback<SquareTopicData>(act) {
                @Override
                public void onResponseSucceed(Response<SquareTopicData> result) {
                    // Replies without data are not cached, so an earlier cache survives them.
                    if (result.data != null) {
                        BasicDataManager.saveCacheSquareTopics(result.data);
                    }
                }
            };
        }
        // The activity runs the request and parses the body as SquareTopicData.
        act.doRequest(req, SquareTopicData.class, callback);
    }
}
