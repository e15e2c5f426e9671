package com.meizu.microlib.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meizu.microlib.im.ImManager;
import com.meizu.microssm.AppTestSupport;

import org.junit.Test;

public class ApiExceptionTest extends AppTestSupport {

    @Test
    public void unauthorizedAnswerOpensLogin() {
        // A user known on the device whose session the server does not know: the IM session asks
        // the server for its signature and is answered 401.
        LoginUtil.puAccountString("cookie", "");
        LoginUtil.puAccountString("cookie", "[{\"name\":\"MEIZUMICROUNIONESESSIONID\",\"value\":\"stale\"},"
                + "{\"name\":\"MZ_MICRO_APP_USER_INFO\",\"value\":{\"uid\":7}}]");
        new ImManager(app());

        Intent intent = nextStarted();
        LoginUtil.puAccountString("cookie", "");
        assertEquals("com.meizu.micrologin.home.LoginActivity", intent.getComponent().getClassName());
    }
}
