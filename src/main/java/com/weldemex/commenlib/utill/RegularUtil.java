/*
 * Checks password and mobile-number strings against regular expressions, and returns false for
 * empty or null input.
 */
package com.weldemex.commenlib.utill;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * 6到20位，只能由字母和数字组成，且不能全是字母或全是数字
     */
    public static boolean containsNumberAndLetter(String password){
        if(TextUtils.isEmpty(password)){
            return false;
        }
        // The lookahead rejects strings that are all letters or all digits before the length check
        // runs, so abc123 passes while abcdef, 123456 and the five-character abc12 all fail.
        String regex = "^(?!([a-zA-Z]+|\\d+)$)[a-zA-Z\\d]{6,20}$";
        return password.matches(regex);
    }

    /**
     * 验证手机号是否合法正则表达式
     * @param phone 手机号
     * @return 是否是合法手机号
     */
    public static boolean isMobile(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String p = "^[1][3456789][\\d]{9}$";
        Pattern pattern = Pattern.compile(p);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

}
