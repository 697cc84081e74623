/*
 * Holds only the CheckResult callback that SendEmailDialog uses to report the user's choice.
 */
package com.zenreren.instrumentpracticeteacher.widget;

/**
 * 发送邮件前的确认结果
 */
public class CheckPasswordDialog {

	public interface CheckResult {
		/** 确认发送到已绑定的邮箱,pwd为输入的密码 */
		void onCheckOk(String pwd);

		/** 改发到dialog里输入的邮箱 */
		void onCheckOkM(SendEmailDialog_modify dialog);
	}
}
