/*
 * Serializable ranking row: a user, their seq, medal counts by tier and score.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class ContributionInfo implements Serializable {
	
	public UserInfo 	user;
	public int 			seq;
	public int 			goldMedal;
	public int 			silverMedal;
	public int 			bronzeMedal;
	public int 			score; 
	
}
