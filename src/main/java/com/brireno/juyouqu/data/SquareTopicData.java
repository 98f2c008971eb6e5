/*
 * Topic lists for a square page: recommended, already chosen, recently played and favorites; the
 * last two are PlayedTopic so they carry progress data.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class SquareTopicData implements Serializable {
    private static final long serialVersionUID = 497765149249181699L;

    public Topic[] recommendTopicArray; // 推荐话题列表

    public Topic[] recommendTopicNotSortArray; //  已选话题列表

	public PlayedTopic[] recentlyPlayedTopicArray; // 最近玩过的话题(答题)

    public PlayedTopic[] favoriteTopicArray;

}
