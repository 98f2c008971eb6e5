/*
 * Serializable like or comment event with id, time, the post involved and the comment; PostInfo is
 * an inner class.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class LikeAndCommentInfo implements Serializable {

	public int         id      ;
	public PostInfo    post    ;
	public CommentInfo comment ;
	public long        time    ;
	
	public class PostInfo{
		public int      postId  ;
		public String   picName ;
		public String   content ;
	}
}
