package jobnew.jqdiy;

import org.junit.Test;

import jobnew.jqdiy.activity.main.MainActivity;

import static org.junit.Assert.assertEquals;

public class AccountTest extends AppTestBase {
    @Test
    public void logInWithPhoneAndPassword() {
        MainActivity main = loggedInSeller();
        idle(3000);
        assertEquals("13800000001", MyApplication.getLoginUserBean().username);
    }
}
