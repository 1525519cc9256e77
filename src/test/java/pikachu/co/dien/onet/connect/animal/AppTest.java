package pikachu.co.dien.onet.connect.animal;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import pikachu.co.dien.onet.connect.animal.activity.StartActivity;
import pikachu.co.dien.onet.connect.animal.storage.GamePrefs;
import pikachu.co.dien.onet.connect.animal.storage.LeaderboardStore;
import pikachu.co.dien.onet.connect.animal.storage.SaveDatabase;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the game under Robolectric. Each test gets a new application, so the
 * game's static state (singletons, StartActivity's flags) is reset here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land-xhdpi")
public abstract class AppTest {
    protected Application app;
    /**
     * Holds the game's countdown until a test runs it: under Robolectric, SystemClock.sleep lets no
     * real time pass, so a running countdown would end at once.
     */
    protected PausedExecutorService countdown;
    private Locale locale;

    @Before
    public void resetAppState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(GamePrefs.class, "instance", null);
        setStatic(LeaderboardStore.class, "instance", null);
        StartActivity.isNewUser = false;
        StartActivity.wasOldVersionInstalled = false;
        StartActivity.isVietnamese = false;
        StartActivity.returningFromGame = false;
        StartActivity.typeBackground = 0;
        countdown = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(countdown);
        locale = Locale.getDefault();
        // The settings server can't be reached here: no fetch unless a test asks for one.
        prefs().setLastTimeLoadJson(System.currentTimeMillis());
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    protected GamePrefs prefs() {
        return GamePrefs.getInstance(app);
    }

    /** Marks the player as one who installed the game days ago. */
    protected void oldUser() {
        app.getSharedPreferences("prefs", 0).edit()
                .putLong("FIRST_TIME_OPEN_GAME", System.currentTimeMillis() - 5 * 86400000L).apply();
    }

    /** How many games SaveDatabase holds. */
    protected int savedGames() {
        Cursor cursor = new SaveDatabase(app).queryAll();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
