/*
 * Sends a magazine's push flag to the server for its mid, using the flag value the object holds
 * when the click happens.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.view.View;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.MagazineInfo;

public class MagazinePushFlagClick extends BaseClick{
    private MagazineInfo magazineInfo;
    public MagazinePushFlagClick(Context context, MagazineInfo magazineInfo) {
        super(context);
        this.magazineInfo = magazineInfo;
    }

    @Override
    public void onClick(View v) {
        AuthorizedRequest request = new AuthorizedRequest(context, "/juyouqu/magazine/push/set");
        request.addBizParam("mid", magazineInfo.mid);
        // The current pushFlag is sent unchanged, so the caller must set the new value on
        // magazineInfo before the click.
        request.addBizParam("pushFlag", magazineInfo.pushFlag);
        // No callback is given, so the server's answer and any failure are not reported back to
        // the UI.
        doRequest(request, Void.class, null, false);
    }

}
