/*
 * Item with id, coin cost, name and description, plus two removal-count constants.
 */
package com.brireno.juyouqu.data;

public class ItemModel {
	
	public final static int REMOVE_ONE = 1; //剔除一个错误答案
	public final static int REMOVE_TWO = 2; //剔除两个错误答案

	public int id;
	public int coins;
	public String itemName;
	public String itemDes;

}
