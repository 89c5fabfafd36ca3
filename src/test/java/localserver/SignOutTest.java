package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.SignOutRequest;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Signing out: the account service hears it with the account's token, and the device forgets the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
public class SignOutTest {

    private Command command;
    private Context context;

    @Before
    public void setUp() throws Exception {
        command = WeatherRequestsTest.configOf(WeatherDataServer.start(0));
        context = RuntimeEnvironment.getApplication();
        AppShellEndpoints.signOuts.clear();
        EntityManager.setTokens(context, "access-1", "refresh-1");
        EntityManager.setInstanceId(context, "aid-1");
    }

    @After
    public void tearDown() {
        WeatherDataServer.stop();
    }

    @Test
    public void theServiceHearsTheSignOutAndTheDeviceForgetsTheAccount() throws Exception {
        SignOutRequest request = new SignOutRequest(null, EntityManager.getEmAccessToken(context),
                EntityManager.getInstanceId(context));
        request.execute(command, null);

        assertFalse(request.hasError());
        assertEquals("aid-1", AppShellEndpoints.signOuts.get(0));
        assertNull(EntityManager.getEmAccessToken(context));
        assertNull(EntityManager.getEmRefreshToken(context));
        // the installation stays registered
        assertEquals("aid-1", EntityManager.getInstanceId(context));
    }

    @Test
    public void theDeviceSignsOutEvenWhenTheServiceCannotBeReached() throws Exception {
        WeatherDataServer.stop();
        new SignOutRequest(null, "access-1", "aid-1").execute(command, null);

        assertTrue(AppShellEndpoints.signOuts.isEmpty());
        assertNull(EntityManager.getEmAccessToken(context));
    }
}
