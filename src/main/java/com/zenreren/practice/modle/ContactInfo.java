package com.zenreren.practice.modle;

/**
 * 通讯录联系人. role and status come from the server's batch query of the phone numbers:
 * role -1 未注册, 0 学生, 1/2/3 老师; status 0 可邀请, 1 等待同意, 2 已绑定.
 */
public class ContactInfo {
	private String name;
	private String phone;
	public String role = "-1";
	public int status = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
