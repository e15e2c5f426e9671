/*
 * Checks how LoginUtil reads the saved account cookie string. A JSON array holding a session
 * cookie and a user-info cookie makes the user logged in, exposes the uid and nickname, and yields
 * the session cookie for whatever host is asked. Setting the string to empty ends both the login
 * and the cookies. A session cookie alone still yields cookies but no login.
 */
package com.meizu.microlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meizu.microssm.AppTestSupport;

import org.junit.Test;

import java.util.List;

import okhttp3.Cookie;

public class LoginUtilTest extends AppTestSupport {
    private static final String SESSION = "{\"name\":\"MEIZUMICROUNIONESESSIONID\",\"value\":\"token-1\"}";
    private static final String USER = "{\"name\":\"MZ_MICRO_APP_USER_INFO\","
            + "\"value\":{\"uid\":7,\"nickname\":\"ann\",\"avatar\":\"http://img.example/a.png\",\"account\":\"ann\"}}";

    @Test
    public void loginCookiesGoToEveryHostUntilLogout() {
        LoginUtil.puAccountString("cookie", "[" + SESSION + "," + USER + "]");
        assertTrue(LoginUtil.isLogin());
        assertEquals("7", LoginUtil.getUid());
        assertEquals("ann", LoginUtil.getNickName());
        // Neither host appears in the cookie data, so the cookie is built for the host passed in,
        // as the domain check below shows.
        Cookie cookie = LoginUtil.getCookies("guest.example").get(0);
        assertEquals("MEIZUMICROUNIONESESSIONID=token-1", cookie.name() + "=" + cookie.value());
        assertEquals("other.example", LoginUtil.getCookies("other.example").get(0).domain());

        LoginUtil.puAccountString("cookie", "");
        assertFalse(LoginUtil.isLogin());
        assertTrue(LoginUtil.getCookies("guest.example").isEmpty());
    }

    @Test
    public void sessionWithoutUserInfoIsNoLogin() {
        LoginUtil.puAccountString("cookie", "[" + SESSION + "]");
        // The list is taken before the string is cleared, so the size check after the clear still
        // sees the cookies that the session-only string gave.
        List<Cookie> cookies = LoginUtil.getCookies("guest.example");
        assertFalse(LoginUtil.isLogin());
        LoginUtil.puAccountString("cookie", "");
        assertEquals(1, cookies.size());
    }
}
