/*
 * Holds one user's payment settings as eight string fields: name, pass, two issue/answer pairs,
 * operate time and username. It only stores values; it does not check, encode or compare anything.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * answer1 goes with issue1 and answer2 with issue2 only by name; nothing links them in code.
	 */
	private String answer1;

	private String answer2;

	private String issue1;

	private String issue2;

	private String operateTime;

	private String payName;

	/**
	 * Kept exactly as the caller passes it in, and written out with the rest of the object when
	 * serialized.
	 */
	private String payPass;

	private String username;

	public String getAnswer1() {
		return answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public String getIssue1() {
		return issue1;
	}

	public String getIssue2() {
		return issue2;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayPass() {
		return payPass;
	}

	public String getUsername() {
		return username;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public void setIssue1(String issue1) {
		this.issue1 = issue1;
	}

	public void setIssue2(String issue2) {
		this.issue2 = issue2;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public void setPayPass(String payPass) {
		this.payPass = payPass;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
