/*
 * Reports whether a string holds at least one digit and at least one letter. It scans left to
 * right and returns true the moment the second kind appears after the first. The callers use it to
 * gate password submission.
 */
package com.meizu.micrologin;

public class PasswordUtil {

    public static boolean hasDigitAndLetter(String password){
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))){
                if(hasLetter){
                    return true;
                }
                hasDigit = true;
            }
            if(Character.isLetter(password.charAt(i))){
                if(hasDigit){
                    return true;
                }
                hasLetter = true;
            }
        }
        return false;
    }
}
