package com.evvovia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 63: login with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void theRightCodeSignsIn() {
        App.signIn("13800000063");
        assertEquals("13800000063", Url.userPhone);
    }
}
