/*
 * A category of topics: id, name, flags, two icon addresses, type and the topics in it.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class TopicCategory implements Serializable {
	private static final long serialVersionUID = -810445182633898153L;

	public int cid;
	public String name;
	public int isNew;
	public int updated;
	public int enableFlag;
	public String iconUrl;
	public String iconWhiteUrl;
	public Topic[] topicArray;
	public int type;


    /**
     * Sets only cid, name, isNew, updated and topicArray; enableFlag and type stay 0, and both
     * icon addresses stay null.
     */
    public TopicCategory(int cid,String name,int isnew,int updated,Topic[] topic){
		this.cid=cid;
		this.name=name;
		this.isNew=isnew;
		this.updated=updated;
		this.topicArray=topic;
	}
}
