/*
 * Holds one answer option's text, color, count, selection and correctness flags and index, all set
 * by the single constructor.
 */
package com.brireno.juyouqu.data;

public class AnswerInfo {
	public String  content ;
	public int     color ;
	public int     count ;
	public boolean hasSelect;
	public boolean isCorrect;
	public int 	   index;
	public AnswerInfo(String content,int color ,int count, boolean hasSelect, boolean isCorrect,int index) {
		this.content = content;
		this.color = color;
		this.count = count;
		this.hasSelect = hasSelect;
		this.isCorrect = isCorrect;
		this.index = index;
	}
}
