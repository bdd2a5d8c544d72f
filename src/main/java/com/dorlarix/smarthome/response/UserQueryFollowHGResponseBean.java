/*
 * Adds an array of FollowHGItem under follows to ResponseBean.
 */
package com.dorlarix.smarthome.response;

public class UserQueryFollowHGResponseBean extends ResponseBean{
	private FollowHGItem[] follows;

	public FollowHGItem[] getFollows() {
		return follows;
	}

	public void setFollows(FollowHGItem[] follows) {
		this.follows = follows;
	}
}
