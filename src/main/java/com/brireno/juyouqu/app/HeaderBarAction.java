package com.brireno.juyouqu.app;

import android.view.View;

/**
 * The FLAG values are distinct ints from 0 to 9.
 */
public interface HeaderBarAction {
	
	/**
	 * 0 stands for no button click.
	 */
	public static final int FLAG_NULL = 0;
	public static final int FLAG_BUTTON_CLICK_CANCEL = 1;//标题栏左上角关闭按钮被点击
	public static final int FLAG_BUTTON_CLICK_CREATE_QUESTION = 2;//标题栏右上角：   新建问题　按钮被点击
	public static final int FLAG_BUTTON_CLICK_BATTLE =3;//标题栏右上角　开始决战 按钮被点击
	
	public static final int FLAG_BUTTON_CLICK_SLIDEMENU =4;//标题栏左上角   更多按钮被点击
	public static final int FLAG_BUTTON_CLICK_CREATE_QUESTION_SUBMIT = 5;//标题栏左上角   保存按钮被点击
	public static final int FLAG_BUTTON_CLICK_CREATE_DISCUSSIONS = 6;//标题栏右上角　　讨论问题按钮被点击
	public static final int FLAG_BUTTON_CLICK_BACK_PRESS = 7;//物理返回按钮被点击
	
	public static final int FLAG_BUTTON_CLICK_SEARCH = 8;//搜索按钮被点击
	public static final int FLAG_BUTTON_CLICK_EDIT = 9;//编辑按钮被点击
	
	/**
	 * @return 事件是否被处理
	 */
	public boolean onHeaderBarLeftButtonClick(View item);
	
	/**
	 * @return 事件是否被处理
	 */
	public boolean onHeaderBarRightButtonClick(View item);
}
