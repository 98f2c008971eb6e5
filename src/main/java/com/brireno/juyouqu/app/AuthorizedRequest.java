/*
 * Builds a request for a URL path that carries the current user's access token and the shared
 * analytics parameters.
 */
package com.brireno.juyouqu.app;

import android.content.Context;

import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.AnalyticUtils;
import com.brireno.net.Request;

public class AuthorizedRequest extends Request {

    public AuthorizedRequest(Context ctx, String urlPath) {
        super(urlPath);
        initBuildInParams(ctx);
    }

    public void initBuildInParams(Context ctx) {
        UserInfo myInfo = BasicDataManager.getMineUserInfo(ctx);
        // With no stored user, the request is left without the token and without the analytics
        // parameters.
        if (myInfo != null) {
            addBizParam("accessToken", myInfo.accessToken);
            AnalyticUtils.putBuildInParams(ctx, this);
        }
    }
}
