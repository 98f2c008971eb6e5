/*
 * Purchasable item with id, price, remaining seconds and an int status whose named values are the
 * three STATUS constants.
 */
package com.brireno.juyouqu.data;

public class Goods {
	
	public final static int STATUS_NOT_BUY = 0;
	public final static int STATUS_USING = 1;
	public final static int STATUS_PAUSE = 2;

	public int goodsId;
	public int status;
	public int price;
	/**
	* 单位为秒
	*/
	public int remainingSecond;
}
