/*
 * A Topic plus the user's progress in it: current level, restriction info and last magazine.
 * fillData tops up the brief topic fields by looking the topic up by tid in BasicDataManager.
 */
package com.brireno.juyouqu.data;

import android.content.Context;

import com.brireno.juyouqu.app.BasicDataManager;

import java.io.Serializable;

public class PlayedTopic extends Topic implements Serializable {

	private static final long serialVersionUID = -6816998757905939180L;
	public int currentLevel;

	public RestricInfo restrictInfo;

	public MagazineInfo lastMagazine;

	/**
	 * 补充简要topic 信息 无需存取
	 * 
	 * @param ctx
	 * @return
	 */
	public Topic fillData(Context ctx) {
		// Returns the looked-up topic, or null when none is found, in which case this object is
		// left unchanged. Only name, des, isNew, type, iconUrl and privateFlag are copied.
		Topic tmpT = BasicDataManager.getTopic(ctx, tid);
		if (tmpT != null) {
			this.name = tmpT.name;
			this.des = tmpT.des;
			this.isNew = tmpT.isNew;
			this.type = tmpT.type;
			this.iconUrl = tmpT.iconUrl;
			this.privateFlag = tmpT.privateFlag;
		}

		return tmpT;
	}
}
