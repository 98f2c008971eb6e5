/*
 * Loads every item definition from the server and caches it by id for later lookup. One
 * ItemManager is kept on the application object and made on first use by getInstance.
 * requestItemInfo fills the shared static cache when the response arrives, and getItem reads from
 * that cache.
 */
package com.brireno.juyouqu.app;

import android.app.Activity;
import android.content.Context;

import com.brireno.juyouqu.data.ItemModel;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.log.Logger;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class ItemManager {

    private Context mAppContext;
    private static final Logger LOG = Logger.getLogger(ItemManager.class);
    /**
     * Static, so every instance shares it; entries stay until the process ends.
     */
    private static Map<Integer, ItemModel> cacheItem = new HashMap<Integer, ItemModel>();

    public void requestItemInfo() {
        FinalRequest<Request, ItemModel[]> request = new FinalRequest<Request, ItemModel[]>(mAppContext, new ServerInfo("api.example", 80));
        UserInfo myInfo = BasicDataManager.getMineUserInfo(mAppContext);
        Request req = new Request("/juyouqu/user/item/all");
        // Without a stored user the request goes out with no access token.
        if (myInfo != null) {
            req.addBizParam("accessToken", myInfo.accessToken);
        }
        request.doRequest(req, ItemModel[].class, new SimpleRequestCallback<ItemModel[]>(mAppContext) {

            @Override
            public void onResponseSucceed(Response<ItemModel[]> result) {
                // Items are added or overwritten by id; items missing from a later response stay
                // in the cache.
                if (result.data != null && result.data.length > 0) {
                    for (ItemModel item : result.data) {
                        cacheItem.put(item.id, item);
                    }
                }
            }

            @Override
            public void onResponseFailure(Response<ItemModel[]> result) {
            }
        });
    }

    private ItemManager(Context appCtx) {
        mAppContext = appCtx;
    }

    /**
     * Returns null until requestItemInfo has finished, or when no item has that id.
     */
    public ItemModel getItem(int id) {
        return cacheItem.get(id);
    }

    /**
     * Reuses the manager stored on the application; returns null only if the activity has no
     * application.
     */
    public static ItemManager getInstance(Activity act) {

        QuizUpApplication app = (QuizUpApplication) act.getApplication();
        ItemManager manager = null;
        if (app != null) {
            manager = app.getItemManager();
            if (manager == null) {
                // Holds the application context, not the activity, so the cached manager does not
                // keep the activity alive.
                manager = new ItemManager(act.getApplicationContext());
                app.setItemManager(manager);
            }
        }
        return manager;
    }
}
