/*
 * Key strings passed to UserSpUtil to store and read the user's profile fields, unit choice and
 * warning threshold.
 */
package com.peldadex.temperaturegun.model.app;

public interface IConstant {
    interface IUserSpCon{
        String NICKNAME = "nickname";
        String PSW = "psw";
        String EMAIL = "email";
        String USERID = "userid";
        String SEX = "sex";
        String UNIT = "unit";
        String BIRTHDAY = "birthday";
        String WARRING_UNIT = "warring_unit";
    }
}
