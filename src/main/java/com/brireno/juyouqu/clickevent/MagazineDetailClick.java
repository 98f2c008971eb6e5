/*
 * Opens MagazineDetailActivity with the magazine passed under the "data" extra.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.MagazineInfo;

public class MagazineDetailClick extends BaseClick{
    private MagazineInfo magazineInfo;
    public MagazineDetailClick(Context context, MagazineInfo magazineInfo) {
        super(context);
        this.magazineInfo = magazineInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(context, MagazineDetailActivity.class);
        intent2.putExtra("data", magazineInfo);
        context.startActivity(intent2);
    }

}
