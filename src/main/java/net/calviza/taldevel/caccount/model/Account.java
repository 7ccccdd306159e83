/*
 * Holds the signed-in account's profile and login data as plain public fields, with type telling
 * which kind of login is active.
 */
package net.calviza.taldevel.caccount.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Account {

    public static final int Logout = 0;
    public static final int USER_LOGIN = 1;
    public static final int GUIDE_LOGIN = 2;
    public static final int SERVER_ID = 3;

    /**
     * Kept in source only, so lint checks it; SERVER_ID is not among its values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Logout, USER_LOGIN, GUIDE_LOGIN})
    public @interface AccountType {
    }

    public
    long id;
    public
    String mobile;
    public String sign;
    public
    int age;
    public
    String img;
    public
    String nick;
    public
    String location;
    public
    int sex;
    public
    String HxPsw;
    public
    String Hxid;
    public
    String xgToken;
    public
    boolean profileComplete;
    public
    boolean isPortraitComplete;
    /**
     * Starts as Logout until a login sets it.
     */
    @AccountType
    public
    int type = Logout;


}
