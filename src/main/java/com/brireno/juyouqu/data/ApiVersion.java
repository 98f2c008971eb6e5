/*
 * Serializable holder of eleven public string fields read and written directly; the fixed
 * serialVersionUID keeps stored instances matched to this class.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class ApiVersion implements Serializable {

    private static final long serialVersionUID = -6635261980159153844L;
    public String updateTopicArray;
    public String popularTopicArray;
    public String voiceTopicArray;
    public String categoryArray;
    public String customSection;
    public String item;
    public String friendList;
    public String notice;
    public String chanllengeRule;
    public String staffPicksTopicArray;
    public String banner;

}
