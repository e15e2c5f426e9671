/*
 * Carries a token to LoginActivity.onMessageEvent, which ignores blank tokens.
 */
package com.meizu.micrologin.home;

public class TokenEvent {
    public String token;
    public TokenEvent(String token){
        this.token = token;
    }
}
