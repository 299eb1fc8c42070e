/*
 * A plain serializable record with public fields for both the user table and the account reply.
 * Most values, age and birthday included, are strings kept exactly as received, and the class has
 * no behaviour.
 */
package logic.bean;

import java.io.Serializable;

/**
 * A user account as the user table and the account info reply hold it.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long user_id;
	public String account;
	public String password;
	public String imsi;
	public String loginToken;
	public boolean iskeeppwd;
	public int loginStatus;
	public String nickName;
	public String headImage;
	public String sex;
	public String birthday;
	public String age;
	public String closeTime;
	public String remainder;
	public String department;
	public String staffId;
	public String staffName;
	public String staffPhone;
	public String staffPosition;
	public String status;
}
