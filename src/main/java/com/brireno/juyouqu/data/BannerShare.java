/*
 * Serializable share details for a banner: content, picture name and title.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class BannerShare implements Serializable
{

    private static final long serialVersionUID = -5206693931309565112L;
    public String content;
    public String picName;
    public String title;

}
