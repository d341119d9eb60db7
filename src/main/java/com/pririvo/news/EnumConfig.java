/*
 * Enumerations of news categories, default home tabs and source platforms, each with a numeric
 * code and a display name. NewsTabCategory holds a NewsCategory and forwards its index and name to
 * it, so a tab can never disagree with its category. The static getName lookups turn a stored
 * number back into a display name by scanning values().
 */
package com.pririvo.news;

public class EnumConfig {

    /**
     * 首页的默认Tab，服务器配置中没有类目时使用
     */
    public enum NewsTabCategory {
        hot(NewsCategory.hot), society(NewsCategory.society), entertainment(NewsCategory.entertainment),
        sports(NewsCategory.sports), technology(NewsCategory.technology), finance(NewsCategory.finance),
        military(NewsCategory.military);

        /**
         * The category this tab forwards to; each tab constant is paired with the category of the
         * same name.
         */
        private final NewsCategory category;

        NewsTabCategory(NewsCategory category) {
            this.category = category;
        }

        public int getIndex() {
            return category.getIndex();
        }

        public String getName() {
            return category.getName();
        }
    }

    /**
     * 新闻类目
     */
    public enum NewsCategory {
        hot(0, "热点"), society(1, "社会"), entertainment(2, "娱乐"), sports(3, "体育"),
        technology(4, "科技"), finance(5, "财经"), military(6, "军事");

        private final int index;
        private final String name;

        NewsCategory(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear scan over values(); an index with no constant, such as 7 or -1, gives the empty
         * string rather than null, so the result can be shown directly.
         */
        public static String getName(int index) {
            for (NewsCategory category : values()) {
                if (category.index == index) {
                    return category.name;
                }
            }
            return "";
        }
    }

    /**
     * 新闻来源平台
     */
    public enum NewsPlatform {
        sina(1, "新浪"), netease(2, "网易"), tencent(3, "腾讯"), sohu(4, "搜狐"), ifeng(5, "凤凰");

        private final int type;
        private final String name;

        NewsPlatform(int type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Same lookup by platform type, which here runs from 1 to 5; 0 or any other unknown type
         * gives the empty string.
         */
        public static String getName(int platformType) {
            for (NewsPlatform platform : values()) {
                if (platform.type == platformType) {
                    return platform.name;
                }
            }
            return "";
        }
    }
}
