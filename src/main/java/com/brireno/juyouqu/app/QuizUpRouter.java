package com.brireno.juyouqu.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.clickevent.GroupClick;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.group.dialog.GroupApplyAuditDialog;
import com.brireno.juyouqu.group.dialog.GroupInviteDialog;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.log.Logger;

import java.util.HashMap;
import java.util.Set;

public class QuizUpRouter {

    /**
     * A single instance is created on the first getInstance call and reused after that.
     */
    private static QuizUpRouter mInstance;
    private static final Logger LOG = Logger.getLogger(QuizUpRouter.class);

    public static String ROUTER_USER_URL = "juyouqu://user?uid=";
    public static String ROUTER_POST_URL = "juyouqu://post?postId=";
    public static String ROUTER_TOPIC_URL = "juyouqu://topic?tid=";
    public static String ROUTER_MAGAZINE_URL = "juyouqu://magazine?mid=";
    public static String ROUTER_GROUP_INVITE_URL = "juyouqu://group?gid=";

    public static QuizUpRouter getInstance() {
        if (mInstance == null) {
            mInstance = new QuizUpRouter();
        }
        return mInstance;
    }

    private QuizUpRouter() {
    }

    /**
     * targetUrl = "juyouqu://magazine?mid=40"<br>
     *
     * @param act
     * @param targetUrl
     * @return
     */
    @SuppressLint("NewApi")
    public boolean routeTo(Context act, String targetUrl) {
        LOG.d("targetUrl = " + targetUrl);
        Uri uri = Uri.parse(targetUrl);
        String type = null;
        String params = null;
        String host;
        boolean handled = false;

        if ("juyouqu".equalsIgnoreCase(uri.getScheme())) {
            type = uri.getPath();
            params = uri.getQuery();
            host = uri.getHost();

            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // getQueryParameter decodes values and returns only the first value of a repeated
                // name.
                Set<String> names = uri.getQueryParameterNames();
                if (names != null && names.size() > 0) {
                    for (String name : names) {
                        paramMap.put(name, uri.getQueryParameter(name));
                    }
                }
            } else {
                // In this fallback, values are not decoded. Any pair that does not split into
                // exactly two parts is dropped, for example "flag" or "a=b=c".
                String queryStr = uri.getQuery();
                if (!TextUtils.isEmpty(queryStr)) {
                    String[] querys = queryStr.split("&");
                    for (int i = 0; i < querys.length; i++) {
                        String[] paramItem = querys[i].split("=");
                        if (paramItem != null && paramItem.length == 2) {
                            paramMap.put(paramItem[0], paramItem[1]);
                        }
                    }
                }
            }

            LOG.d("type = " + type + " params = " + params + " host: " + host);
            // A null intent means the host was unknown, an id was missing, non-positive or
            // non-numeric, or a topic lookup failed. In that case nothing is started and routeTo
            // returns false.
            final Intent intent = getRouterIntent(act, host, paramMap);
            if (intent != null) {
                act.startActivity(intent);
                handled = true;
            } else {
                handled = false;
            }
        } else if (StringUtils.isUrl(targetUrl)) {
            final Intent intent = new Intent(act, WebViewActivity.class);
            intent.putExtra("url", targetUrl);
            act.startActivity(intent);
            handled = true;
        }
        return handled;
    }

    /**
     * This uses the same parsing and dispatch as routeTo but returns the Intent without starting
     * it. For group links, the dialog or GroupClick side effect still happens during this call.
     */
    public Intent getRouterIntent(Context act, String targetUrl) {
        LOG.d("targetUrl = " + targetUrl);
        Uri uri = Uri.parse(targetUrl);
        String type = null;
        String params = null;
        String host = null;
        Intent routerIntent = null;
        if ("juyouqu".equalsIgnoreCase(uri.getScheme())) {
            type = uri.getPath();
            params = uri.getQuery();
            host = uri.getHost();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Set<String> names = uri.getQueryParameterNames();
                if (names != null && names.size() > 0) {
                    for (String name : names) {
                        paramMap.put(name, uri.getQueryParameter(name));
                    }
                }
            } else {
                String queryStr = uri.getQuery();
                if (!TextUtils.isEmpty(queryStr)) {
                    String[] querys = queryStr.split("&");
                    for (int i = 0; i < querys.length; i++) {
                        String[] paramItem = querys[i].split("=");
                        if (paramItem != null && paramItem.length == 2) {
                            paramMap.put(paramItem[0], paramItem[1]);
                        }
                    }
                }
            }

            LOG.d("type = " + type + " params = " + params + " host: " + host);
            routerIntent = getRouterIntent(act, host, paramMap);
        } else if (StringUtils.isUrl(targetUrl)) {
            routerIntent = new Intent(act, WebViewActivity.class);
            routerIntent.putExtra("url", targetUrl);
        }
        return routerIntent;
    }

    /**
     * scheme://host:port/path/path;params?query#fragment
     */
    private Intent getRouterIntent(Context ctx, String host, HashMap<String, String> paramMap) {
        try {
            return handleAction(ctx, host, paramMap);
        } catch (NumberFormatException e) {
            LOG.d("non-numeric param: " + e);
            return null;
        }
    }

    private Intent handleAction(Context act, String type, HashMap<String, String> params) {
        // Hosts are matched ignoring case. A host not in this chain, including a null host, yields
        // null.
        if ("magazine".equalsIgnoreCase(type))
            return onMagazineAction(act, params);
        else if ("topic".equalsIgnoreCase(type))
            return onTopicAction(act, params);
        else if ("user".equalsIgnoreCase(type))
            return onUserAction(act, params);
        else if ("post".equalsIgnoreCase(type))
            return onContentDetailAction(act, params);
        else if ("group".equalsIgnoreCase(type))
            return onGroupInviteAction(act, params);
        return null;
    }

    private Intent onContentDetailAction(Context act, HashMap<String, String> params) {
        if (params != null && params.containsKey("postId")) {
            String postIdStr = params.get("postId");
            if (!TextUtils.isEmpty(postIdStr)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric id, which
                // getRouterIntent turns into null; ids of 0 or less yield null.
                int postId = Integer.parseInt(postIdStr);
                if (postId > 0) {
                    final Intent intent = new Intent(act, ContentDetailActivity.class);
                    intent.putExtra("key_post_id", postId);
                    return intent;
                }
            }
        }
        return null;
    }

    private Intent onMagazineAction(Context act, HashMap<String, String> params) {
        if (params != null && params.containsKey("mid")) {
            String midStr = params.get("mid");
            if (!TextUtils.isEmpty(midStr)) {
                // The id is parsed only to check that it is positive. MagazineInfo carries the
                // original string, together with an empty UserInfo.
                int mid = Integer.parseInt(midStr);
                if (mid > 0) {
                    final Intent intent = new Intent(act, MagazineDetailActivity.class);
                    MagazineInfo info = new MagazineInfo();
                    info.mid = midStr;
                    info.user = new UserInfo();
                    intent.putExtra("data",
                            info);
                    return intent;
                }
            }
        }
        return null;
    }

    private Intent onTopicAction(Context act, HashMap<String, String> params) {
        // No null check is needed on params here, because both callers always pass a newly created
        // HashMap.
        String tidStr = params.get("tid");
        if (!TextUtils.isEmpty(tidStr)) {
            int tid = Integer.parseInt(tidStr);
            if (tid > 0) {
                // The Topic comes from BasicDataManager. If the lookup returns null, no intent is
                // built even for a valid tid.
                Topic topic = BasicDataManager.getTopic(act, tid);
                if (topic != null) {
                    final Intent intent = new Intent(act, NewTopicDetailActivity.class);
                    intent.putExtra("topic", topic);
                    return intent;
                }
            }
        }
        return null;
    }

    private Intent onUserAction(Context act, HashMap<String, String> params) {
        if (params != null && params.containsKey("uid")) {
            String uidStr = params.get("uid");
            if (!TextUtils.isEmpty(uidStr)) {
                int uid = Integer.parseInt(uidStr);
                if (uid > 0) {
                    final Intent intent = new Intent(act, ProfileCenterActivity.class);
                    intent.putExtra("uid", uid);
                    return intent;
                }
            } else {
                if (!TextUtils.isEmpty(params.get("uidStr"))) {
                    final Intent intent = new Intent(act, ProfileCenterActivity.class);
                    intent.putExtra("uidStr", params.get("uidStr"));
                    return intent;
                }
            }
        }
        return null;
    }

    private Intent onGroupInviteAction(Context act, HashMap<String, String> params) {
        Intent intent = null;

        // hx_message_id and hx_user_id are passed to the dialogs as they are, and may be null if
        // absent. A non-numeric type throws before any dialog is shown, so the result is null.
        String gidStr = params.get("gid");
        String typeStr = params.get("type");
        if (!TextUtils.isEmpty(gidStr)) {
            int gid = Integer.parseInt(gidStr);
            if (gid > 0) {
                if (!TextUtils.isEmpty(typeStr)) {
                    int type = Integer.parseInt(typeStr);
                    // An invite or apply type shows the matching dialog, while any other type, or
                    // a missing one, runs GroupClick. Every case with gid above 0 returns a
                    // NewMainActivity intent.
                    if (type == GroupInviteInfo.TYPE_INVITE) {
                        GroupInviteDialog dialog = new GroupInviteDialog();
                        dialog.getDialog(act, gid, params.get("hx_message_id"), params.get("hx_user_id"));
                        intent = new Intent(act, NewMainActivity.class);
                    } else if (type == GroupInviteInfo.TYPE_APPLY) {
                        GroupApplyAuditDialog dialog = new GroupApplyAuditDialog();
                        dialog.getDialog(act, gid, params.get("hx_message_id"), params.get("hx_user_id"));
                        intent = new Intent(act, NewMainActivity.class);
                    } else {
                        GroupClick groupClick = new GroupClick(act, gid);
                        groupClick.onClick(null);
                        intent = new Intent(act, NewMainActivity.class);
                    }
                } else {
                    GroupClick groupClick = new GroupClick(act, gid);
                    groupClick.onClick(null);
                    intent = new Intent(act, NewMainActivity.class);
                }
            }
        }
        return intent;
    }
}
