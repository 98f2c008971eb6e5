/*
 * Plain record for one banner with picture, title, target URL and share details.
 */
package com.brireno.juyouqu.data;

public class Banner
{
    public int id;
    public Photo pic;
    public String title;
    public String targetUrl;

    /**
     * 0为跳转地址；1为分享
     */
    public int shareFlag;
    public BannerShare share;

}
