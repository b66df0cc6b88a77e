/*
 * Checks a cold start with no stored account: the splash screen is built, time is idled forward,
 * and the login screen it starts is awaited until its list has rows before its title and login
 * button are checked.
 */
package jobnew.jqdiy;

import org.junit.Test;
import org.robolectric.Robolectric;

import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.loging.WelcomeAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {
    @Test
    public void withNoSavedAccountTheSplashOpensTheLoginScreen() {
        WelcomeAty splash = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        idle(2500);
        LogingActivity login = next(splash, LogingActivity.class);
        await(() -> ((android.widget.ListView) login.findViewById(R.id.listView)).getCount() > 0);
        assertEquals("账号登录", ((android.widget.TextView) login.findViewById(R.id.acbar_title_on)).getText().toString());
        assertTrue(login.findViewById(R.id.loging).isShown());
    }
}
