package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Content the server has from its start, so that onboarding shows something: the app team's user,
 * topic categories with their topics (the interest tags), the magazines recommended to new users
 * and the themes of the topic discovery page. Areas that own topics or magazines take their first
 * records from here.
 */
public class Seed {

    public static class Topic {
        public final int tid;
        public final int cid;
        public final String name;
        /** checked for a new user on the interests screen */
        public final boolean recommended;

        Topic(int tid, int cid, String name, boolean recommended) {
            this.tid = tid;
            this.cid = cid;
            this.name = name;
            this.recommended = recommended;
        }
    }

    public static class Category {
        public final int cid;
        public final String name;
        public final List<Topic> topics = new ArrayList<Topic>();

        Category(int cid, String name) {
            this.cid = cid;
            this.name = name;
        }
    }

    public static class Magazine {
        public final int mid;
        public final int tid;
        public final String title;
        public final String coverColor;
        public final State.User creator;

        Magazine(int mid, int tid, String title, String coverColor, State.User creator) {
            this.mid = mid;
            this.tid = tid;
            this.title = title;
            this.coverColor = coverColor;
            this.creator = creator;
        }
    }

    /** A theme of the topic discovery page: its title, the colour of its cover and its topics. */
    public static class Theme {
        public final String title;
        public final String coverColor;
        public final int[] tids;

        Theme(String title, String coverColor, int... tids) {
            this.title = title;
            this.coverColor = coverColor;
            this.tids = tids;
        }
    }

    /** the app team's account (data.UserInfo.APP_TEAM_UID) */
    public final State.User team = new State.User();
    public final List<Category> categories = new ArrayList<Category>();
    public final List<Topic> topics = new ArrayList<Topic>();
    /** recommended to new users (/magazine/register/recommend); the magazines area keeps their records */
    public final List<Magazine> magazines = new ArrayList<Magazine>();
    /** the team's broadcasts (/dada/notice), oldest first */
    public final String[] broadcasts = {"欢迎来到聚友趣！在这里关注你喜欢的话题，和有趣的人一起玩。",
            "新功能上线：把喜欢的内容收进自己的杂志，分享给好友吧。"};
    /** the themes of the topic discovery page (/interests/discover) */
    public final List<Theme> themes = new ArrayList<Theme>();

    Seed(State state) {
        team.uid = 100000000;
        team.uidStr = "team";
        team.dadaId = String.valueOf(team.uid);
        team.nickName = "聚友趣团队";
        team.hxUserName = "u_" + team.uid;
        team.registerStatus = 1;
        state.users.put(team.uid, team);
        String[][] names = {{"生活", "美食", "旅行", "摄影"}, {"娱乐", "电影", "音乐", "游戏"},
                {"知识", "科技", "历史", "读书"}};
        for (int c = 0; c < names.length; c++) {
            Category category = new Category(c + 1, names[c][0]);
            for (int t = 1; t < names[c].length; t++) {
                Topic topic = new Topic(topics.size() + 1, category.cid, names[c][t], t == 1);
                category.topics.add(topic);
                topics.add(topic);
            }
            categories.add(category);
        }
        magazines.add(new Magazine(1, 1, "每周吃什么", "#e0714f", team));
        magazines.add(new Magazine(2, 4, "好电影不等人", "#4f7de0", team));
        magazines.add(new Magazine(3, 7, "科技早知道", "#4fae6b", team));
        // the team follows the topics of its magazines
        for (Magazine m : magazines) {
            team.topics.add(m.tid);
        }
        themes.add(new Theme("周末去哪儿", "#e0a84f", 2, 3, 1));
        themes.add(new Theme("宅家好时光", "#7d4fe0", 4, 5, 6, 9));
    }
}
