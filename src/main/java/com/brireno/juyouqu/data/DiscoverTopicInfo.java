/*
 * Tags a row with its TopicType and holds either a theme or a category. Each constructor fills
 * only its own payload and leaves the other null, so readers switch on getTopicType before calling
 * the matching getter.
 */
package com.brireno.juyouqu.data;

/**
 * A row of the discover-topic list: a theme (a set of topics chosen by the server) or a topic
 * category.
 */
public class DiscoverTopicInfo {

	public enum TopicType {
		theme, category
	}

	private TopicType topicType;
	private ThemeTopicInfo themeTopicInfo;
	private TopicCategory topicCategory;

	public DiscoverTopicInfo(TopicType topicType, ThemeTopicInfo themeTopicInfo) {
		this.topicType = topicType;
		this.themeTopicInfo = themeTopicInfo;
	}

	public DiscoverTopicInfo(TopicType topicType, TopicCategory topicCategory) {
		this.topicType = topicType;
		this.topicCategory = topicCategory;
	}

	public TopicType getTopicType() {
		return topicType;
	}

	public ThemeTopicInfo getThemeTopicInfo() {
		return themeTopicInfo;
	}

	public TopicCategory getTopicCategory() {
		return topicCategory;
	}

	/**
	 * A theme: its title, cover image name and the ids of its topics.
	 */
	public static class ThemeTopicInfo {

		private String title;
		private String cover;
		private int[] topics;

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public int[] getTopics() {
			return topics;
		}

		/**
		 * Stores the array as given, without copying it, so later changes to that array show
		 * through getTopics.
		 */
		public void setTopics(int[] topics) {
			this.topics = topics;
		}
	}
}
