/*
 * Holds one third-party user's uid, name, gender, avatar URL, platform and token. All of them are
 * set once by the constructor and never changed here.
 */
package com.quaravel.app.umeng;

/**
 * A user as a third-party platform describes him, built by UmengLogin.
 */
public class ThirdInfo {
	private String uid;
	private String name;
	private String gender;
	private String avatarUrl;
	private String platform;
	private String token;

	public ThirdInfo(String uid, String name, String gender, String avatarUrl, String platform, String token) {
		this.uid = uid;
		this.name = name;
		this.gender = gender;
		this.avatarUrl = avatarUrl;
		this.platform = platform;
		this.token = token;
	}
}
