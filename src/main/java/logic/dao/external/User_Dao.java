/*
 * Stores and reads user records through a content provider, one row per user id, using the insert,
 * update, query and delete helpers inherited from Dao. Login state spans rows: addUser creates or
 * refreshes credentials, setLastLoginUser moves the is_last_login and login_status flags onto one
 * user, getLastLoginUserBean reads that user back, and LogoutUser clears only login_status. Most
 * writers catch every exception and turn it into a false return, so callers learn of failure only
 * through the boolean. Reads build UserBean objects column by column and close their cursor on
 * every path.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import logic.bean.UserBean;
import logic.dao.base.Dao;

public class User_Dao extends Dao {
    /**
     * Every method targets this one table URI; rows are matched by the userid column except in
     * existsAccount, getLastLoginUserBean and getAllUser.
     */
    private Uri uriUser = Uri
            .parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.user");

    public User_Dao(Context context) {
        super(context);
    }

    /**
     * 添加用户
     *
     * @param account
     * @param imsi
     * @param pwd
     */
    public boolean addUser(long userId, String account, String imsi,
                           String pwd, String login_token) {
        // Works as an upsert keyed by userId: a lookup decides between insert and update, so
        // calling twice with the same id leaves one row.
        try {
            // getUserBeanByUserId catches its own errors and returns null, so a failed lookup also
            // sends control to the insert branch.
            UserBean user = getUserBeanByUserId(userId);
            if (user == null) {
                ContentValues values = new ContentValues();
                values.put("userid", userId);
                values.put("imsi", imsi);
                values.put("account", account);
                values.put("password", pwd);
                // Only new rows start with is_keep_pwd 0; the update branch leaves it, soundid and
                // the profile columns as they were.
                values.put("is_keep_pwd", 0);
                values.put("login_token", login_token);
                insert(uriUser, values);
            } else {
                String[] args = {
                        String.valueOf(userId)
                };
                ContentValues values = new ContentValues();
                values.put("imsi", imsi);
                values.put("account", account);
                values.put("password", pwd);
                values.put("login_token", login_token);
                update(uriUser, values, "userid = ? ", args);
            }
            // True means no exception was thrown, not that a row was written or changed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新soundId
     *
     * @param userId
     * @param soundId
     */
    public boolean updateSoundId(long userId, String soundId) {
        // Returns true even when no row has this userId, because the row count from update is not
        // checked.
        try {
            String[] args = {
                    String.valueOf(userId)
            };
            ContentValues values = new ContentValues();
            // This soundid column is what getUserBeanByUserId and getLastLoginUserBean read back
            // into the staffId field.
            values.put("soundid", soundId);
            update(uriUser, values, "userid = ? ", args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询账号是否存在
     *
     * @return
     */
    public boolean existsAccount(String account) {
        Cursor cursor = null;
        String[] args = {account};
        // There is no try block here, so an exception from query reaches the caller instead of
        // becoming false.
        cursor = query(uriUser, null, "account = ? ", args, null);
        // Any matching row counts, so several rows with the same account still give true.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * 根据用户id查询
     *
     * @param userid
     * @return
     */
    public UserBean getUserBeanByUserId(long userid) {
        Cursor cursor = null;
        try {
            String[] args = {String.valueOf(userid)};
            // Only the first matching row is read; null is returned when no row matches or when
            // anything throws.
            cursor = query(uriUser, null, "userid = ? ", args, null);
            UserBean user = null;
            if (cursor != null && cursor.moveToFirst()) {
                user = new UserBean();
                // The projection is null, so every column is available; login_status and
                // is_keep_pwd are still not copied here, unlike in getLastLoginUserBean.
                int user_id = cursor.getColumnIndex("userid");
                int imsi = cursor.getColumnIndex("imsi");
                int account = cursor.getColumnIndex("account");
                int password = cursor.getColumnIndex("password");
                int headImage = cursor.getColumnIndex("head_url");
                int nickName = cursor.getColumnIndex("nick_name");
                int sex = cursor.getColumnIndex("sex");
                int birthday = cursor.getColumnIndex("birthday");
                int soundid = cursor.getColumnIndex("soundid");
                int login_token = cursor.getColumnIndex("login_token");

                user = new UserBean();
                user.user_id = cursor.getLong(user_id);
                user.imsi = cursor.getString(imsi);
                user.account = cursor.getString(account);
                user.password = cursor.getString(password);
                user.headImage = cursor.getString(headImage);
                user.nickName = cursor.getString(nickName);
                user.sex = cursor.getString(sex);
                user.birthday = cursor.getString(birthday);
                // The soundid column is stored in staffId.
                user.staffId = cursor.getString(soundid);
                user.loginToken = cursor.getString(login_token);
            }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the return inside try, so the cursor is closed before
            // the bean reaches the caller.
            CloseCursor(cursor);
        }
        return null;
    }

    /**
     * 删除该用户
     *
     * @param userId
     * @return
     */
    public boolean delUser(long userId) {
        try {
            String[] args = {String.valueOf(userId)};
            // Gives true even if no row had this id; false comes only when delete throws, and that
            // exception is passed to the base class's Exception method.
            delete(uriUser, "userid = ? ", args);
            return true;
        } catch (Exception e) {
            Exception(e);
        }
        return false;
    }

    /**
     * 查找最后一个登录用户
     *
     * @return
     */
    public UserBean getLastLoginUserBean() {
        UserBean user = null;
        Cursor cursor = null;
        try {
            // Selects the row whose is_last_login is 1, the flag setLastLoginUser sets; if several
            // rows carry it, only the first one returned is used.
            String[] args = {String.valueOf(1)};
            cursor = query(uriUser, null, "is_last_login = ? ", args, null);
            if (cursor != null && cursor.moveToFirst()) {

                user = new UserBean();
                int user_id = cursor.getColumnIndex("userid");
                int imsi = cursor.getColumnIndex("imsi");
                int account = cursor.getColumnIndex("account");
                int password = cursor.getColumnIndex("password");
                int headImage = cursor.getColumnIndex("head_url");
                int nickName = cursor.getColumnIndex("nick_name");
                int sex = cursor.getColumnIndex("sex");
                int birthday = cursor.getColumnIndex("birthday");
                int loginStatus = cursor.getColumnIndex("login_status");
                int iskeeppwd = cursor.getColumnIndex("is_keep_pwd");
                int soundid = cursor.getColumnIndex("soundid");
                int login_token = cursor.getColumnIndex("login_token");

                user = new UserBean();
                user.user_id = cursor.getLong(user_id);
                user.imsi = cursor.getString(imsi);
                user.account = cursor.getString(account);
                user.password = cursor.getString(password);
                user.headImage = cursor.getString(headImage);
                user.nickName = cursor.getString(nickName);
                user.sex = cursor.getString(sex);
                user.birthday = cursor.getString(birthday);
                // login_status is read as an int: 1 after setLastLoginUser and 0 after LogoutUser.
                user.loginStatus = cursor.getInt(loginStatus);
                // addUser and changeIskeekPwd store this as 1 or 0, and any nonzero value reads as
                // true.
                user.iskeeppwd = cursor.getInt(iskeeppwd) != 0;
                user.staffId = cursor.getString(soundid);
                user.loginToken = cursor.getString(login_token);
            }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
        return null;
    }

    /**
     * 查找所有用户
     *
     * @return
     */
    public ArrayList<UserBean> getAllUser() {
        Cursor cursor = null;
        ArrayList<UserBean> arraylist = null;
        // Only these five columns are fetched, so the profile, status and soundid fields stay
        // unset in the returned beans.
        String[] projection = {"userid", "imsi", "account", "password", "login_token"};
        try {
            cursor = query(uriUser, projection, null, null, null);
            // The list is created only when rows exist, so an empty table yields null rather than
            // an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                arraylist = new ArrayList<UserBean>();
                int user_id = cursor.getColumnIndex("userid");
                int imsi = cursor.getColumnIndex("imsi");
                int account = cursor.getColumnIndex("account");
                int password = cursor.getColumnIndex("password");
                int loginToken = cursor.getColumnIndex("login_token");
                // A fresh cursor sits before the first row, so moveToNext visits every row
                // starting with the first.
                while (cursor.moveToNext()) {
                    UserBean usertemp = new UserBean();
                    usertemp.user_id = cursor.getLong(user_id);
                    usertemp.imsi = cursor.getString(imsi);
                    usertemp.account = cursor.getString(account);
                    usertemp.password = cursor.getString(password);
                    usertemp.loginToken = cursor.getString(loginToken);
                    arraylist.add(usertemp);
                }
            }
            return arraylist;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
            // This return in finally makes the method return arraylist on every path; after an
            // exception it holds the rows added so far, or null.
            return arraylist;
        }
    }

    /**
     * 设置最后一个登录用户
     *
     * @return
     */
    public boolean setLastLoginUser(long userId) {
        try {
            String[] args1 = {String.valueOf(1)};
            ContentValues values = new ContentValues();
            values.put("login_status", 0);//更改登陆状态为未登陆
            values.put("is_last_login", 0);
            // Clears the flags on the previous last-login rows before marking the new user, so at
            // most one row ends up with is_last_login 1; for example, if user 5 was flagged and
            // userId is 7, this update resets 5 and the next sets 7.
            update(uriUser, values, "is_last_login = ? ", args1);
            String[] args2 = {String.valueOf(userId)};
            values = new ContentValues();
            values.put("login_status", 1);//更改登陆状态为登陆
            values.put("is_last_login", 1);
            // If userId has no row, no row is flagged afterwards and getLastLoginUserBean returns
            // null.
            update(uriUser, values, "userid = ? ", args2);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更改是否保存密码状态
     *
     * @param userId
     * @param state
     * @return
     */
    public boolean changeIskeekPwd(long userId, boolean state) {
        try {
            ContentValues values = new ContentValues();
            // The boolean is kept as 1 or 0 so that the int read in getLastLoginUserBean maps back
            // through != 0.
            values.put("is_keep_pwd", state ? 1 : 0);
            String[] args = {String.valueOf(userId)};
            update(uriUser, values, "userid = ? ", args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新登陆状态
     *
     * @param userId
     * @return
     */
    public boolean LogoutUser(long userId) {
        try {
            String[] args = {String.valueOf(userId)};
            ContentValues values = new ContentValues();
            // Only login_status is reset; is_last_login stays 1, so getLastLoginUserBean still
            // returns this user, now with loginStatus 0.
            values.put("login_status", 0);//更改登陆状态为未登陆
            update(uriUser, values, "userid = ? ", args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更改用户信息
     *
     * @param usertemp
     * @param userId
     * @return
     */
    public boolean updateUserBean(UserBean usertemp, long userId) {
        try {
            String[] args = {String.valueOf(userId)};
            ContentValues values = new ContentValues();
            // All four profile columns are overwritten together; a null field in usertemp writes
            // null to its column.
            values.put("head_url", usertemp.headImage);
            values.put("nick_name", usertemp.nickName);
            values.put("sex", usertemp.sex);
            values.put("birthday", usertemp.birthday);
            update(uriUser, values, "userid = ? ", args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修改密码
     *
     * @param userId
     * @param password
     * @return
     */
    public boolean modifyPassword(long userId, String password) {
        try {
            String[] args = {String.valueOf(userId)};
            ContentValues values = new ContentValues();
            // Replaces only the password column, and the true result does not confirm that a row
            // with userId exists.
            values.put("password", password);
            update(uriUser, values, "userid = ? ", args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
