package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** The manifest's application class starts, and builds the app-open manager 2.5 s later. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStarts() {
        Activity_ShortReel_AppSystem app = (Activity_ShortReel_AppSystem) RuntimeEnvironment.getApplication();
        assertSame(app, Activity_ShortReel_AppSystem.getInstance());
        assertNotNull(app.prefs);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNotNull(app.appOpenManager);
    }
}
