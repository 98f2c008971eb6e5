/*
 * Minimal Sina user record, an open id string and a display name, plus a transient matchedUser
 * that is not serialized.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class SinaUserSimpleInfo implements Serializable{
    private static final long serialVersionUID = 2890441034400789453L;

    public String sinaOpenId; // 用户UID
    public String name; // 友好显示名称
    
    // 以下字段不参与Json序列化
    public transient UserInfo matchedUser; // 匹配的大大通用户信息
    
}
