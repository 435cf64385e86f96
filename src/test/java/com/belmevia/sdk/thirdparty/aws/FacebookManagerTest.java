package com.belmevia.sdk.thirdparty.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.annotation.Config;

/** Facebook profile reads and feed posts: a request that fails ends the wait at once and is reported as failed. */
@RunWith(HostRunner.class)
@Config(application = android.app.Application.class) // the manager alone: no app start needed
public class FacebookManagerTest {

    @Test
    public void failedRequestsEndTheWait() {
        long start = System.currentTimeMillis();
        assertNull(FacebookManager.getInstance().getProfileValue("email"));
        assertTrue("the profile read waited out its timeout", System.currentTimeMillis() - start < 10000);
        assertEquals(-1, FacebookManager.getInstance().postToFeed("me", new Bundle()));
    }
}
