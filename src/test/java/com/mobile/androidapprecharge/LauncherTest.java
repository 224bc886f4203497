/*
 * Checks that the launcher intent resolves to ActivityLogin, and that this screen opens with
 * username and password fields, a login button and the title "Login - " followed by the app name.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the match to this app's own manifest entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertEquals(ActivityLogin.class.getName(), launcher.activityInfo.name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // The launch intent is passed so the activity starts exactly as it would from the
        // launcher.
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();
        assertNotNull(activity.<EditText>findViewById(R.id.etUsername));
        assertNotNull(activity.<EditText>findViewById(R.id.etPassword));
        assertEquals("Login - " + context.getString(R.string.app_name), activity.getTitle().toString());
        assertNotNull(activity.<Button>findViewById(R.id.bttnLogin));
    }
}
