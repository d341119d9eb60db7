/*
 * Serializable configuration holder: a nested channel record, an ad flag with numeric defaults,
 * and a list of categories.
 */
package com.pririvo.news.model;

import java.io.Serializable;
import java.util.List;

public class ConfigModel implements Serializable {
    public ChannelConfig channel;
    public boolean isShowAd=true;
    public int count=0;
    public int index=3;
    public int interval=12;
    /**
     * When non-null and non-empty, FrameActivity builds one tab per entry, using name as the title
     * and index as the category code.
     */
    public List<CategoryModel> categorys;

    public static class ChannelConfig implements Serializable{
        public int id;
        public String channelid;
        public String channelname;
        public int opentype;
        public int openscreen;
        public int advertising;
    }
    public static class CategoryModel implements Serializable{
        public int id;
        public String name;
        public int index;
        public int sort;
    }
}
