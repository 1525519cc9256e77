/*
 * Exercises StartActivity under Robolectric, with app state reset by AppTest. open builds the
 * activity and idles 100 ms, click finds a view by its string, and nextStarted takes the next
 * intent the activity launched. The tests cover the menu, the daily gift, navigation, settings,
 * the rewarded gift and the rate prompt. They also cover remote settings fetched from a
 * MockWebServer through SettingsService with the activity as the Retrofit callback. The rest cover
 * the Vietnamese message fallback, compensation when the older package is installed, the share and
 * feedback intents, and back handling.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.View;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import onet.connect.classic.pikachu.co.dien.R;
import pikachu.co.dien.onet.connect.animal.AppTest;
import pikachu.co.dien.onet.connect.animal.config.SettingsService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {
    private ActivityController<StartActivity> controller;
    private StartActivity start;

    /**
     * Each call builds a new activity and replaces start, so the helpers act on the latest one;
     * earlier instances are not destroyed here.
     */
    private StartActivity open() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle(100);
        start = controller.get();
        return start;
    }

    /**
     * withText takes the first view whose text contains the string, so the labels it searches for
     * must not also appear inside other views' text.
     */
    private void click(int textId) {
        withText(start, start.getString(textId)).performClick();
    }

    private Intent nextStarted() {
        return shadowOf(start).getNextStartedActivity();
    }

    private int visibility(int id) {
        return start.findViewById(id).getVisibility();
    }

    /**
     * Changes the JVM default locale, which AppTest restores after each test.
     */
    private void vietnamese() {
        Locale.setDefault(new Locale("vi", "VN"));
    }

    /**
     * The first open gives 4 lives and 10 free helps. Destroying the activity and reopening it
     * without any time passing leaves both counts unchanged, so the gift is given only once.
     */
    @Test
    public void startScreenShowsItsMenuATipAndGivesTheDailyGiftOnce() {
        open();
        ViewGroup menu = start.findViewById(R.id.layout_left);
        assertEquals(4, menu.getChildCount());
        assertEquals(start.getString(R.string.start_play), ((TextView) menu.getChildAt(0)).getText().toString());
        assertFalse(((TextView) start.findViewById(R.id.message)).getText().toString().isEmpty());
        assertEquals(4, prefs().getCountLive());
        assertEquals(10, prefs().getFreeHelp());

        controller.pause().stop().destroy();
        open();
        assertEquals(4, prefs().getCountLive());
        assertEquals(10, prefs().getFreeHelp());
    }

    @Test
    public void playContinueAndRankOpenTheirScreens() {
        open();
        click(R.string.start_play);
        assertEquals(GameActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.string.start_continue);
        assertEquals(SaveActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.string.start_rank);
        assertEquals(LeaderboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The classic checkbox stays hidden. Choosing the EASY_MODE radio button stores the mode at
     * once, before OK; OK then closes the panel and stores the icon set named icon.
     */
    @Test
    public void settingsSetTheModeAndOkStoresTheIconSet() {
        open();
        click(R.string.start_setting);
        assertEquals(View.VISIBLE, visibility(R.id.startViewSetting));
        assertEquals(View.GONE, visibility(R.id.cbClassic));

        ((ViewGroup) start.findViewById(R.id.radioGroupMode)).findViewWithTag("EASY_MODE").performClick();
        assertEquals("EASY_MODE", prefs().getGameMode());
        start.findViewById(R.id.startViewSettingOk).performClick();
        assertEquals(View.GONE, visibility(R.id.startViewSetting));
        assertEquals("icon", prefs().getSelectedImage());
    }

    /**
     * After oldUser, confirming the gift panel and idling 3 s for the rewarded ad raises helps
     * plus lives by between 1 and 10, and closes the panel.
     */
    @Test
    public void theGiftShowsARewardedAdThatGrantsHelpsOrALife() {
        oldUser();
        open();
        int before = prefs().getFreeHelp() + prefs().getCountLive();
        start.findViewById(R.id.imgGift).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.startViewGift));

        start.findViewById(R.id.startViewGiftYes).performClick();
        idle(3000);
        int gained = prefs().getFreeHelp() + prefs().getCountLive() - before;
        assertTrue("gained " + gained, gained >= 1 && gained <= 10);
        assertEquals(View.GONE, visibility(R.id.startViewGift));
    }

    /**
     * A HARD_MODE max level of 2 makes back show the rate panel instead of finishing. Rating adds
     * 10 helps and 5 lives, marks the game as rated and opens the market page. After the flag is
     * cleared, Later hides the panel and counts one click, and back then no longer shows it.
     */
    @Test
    public void theRatePromptShowsWhenItsConditionsHoldAndRateOrLaterAct() {
        prefs().updateMaxLevel("HARD_MODE", 2);
        open();
        int helps = prefs().getFreeHelp();
        int lives = prefs().getCountLive();
        start.onBackPressed();
        assertEquals(View.VISIBLE, visibility(R.id.startViewRate));
        assertFalse(start.isFinishing());

        start.findViewById(R.id.startViewRateYes).performClick();
        assertEquals(helps + 10, prefs().getFreeHelp());
        assertEquals(lives + 5, prefs().getCountLive());
        assertTrue(prefs().isClickRateGame());
        assertEquals("market://details?id=" + start.getPackageName(), nextStarted().getDataString());

        prefs().setClickRateGame(false);
        open();
        start.onBackPressed();
        start.findViewById(R.id.startViewRateNo).performClick();
        assertEquals(View.GONE, visibility(R.id.startViewRate));
        assertEquals(1, prefs().getCountClickLater());
        open();
        start.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.startViewRate));
    }

    /**
     * The server answers two fetches in order. The first has versionSettings 5, above the stored
     * value, so its ad delay, tournament flag and reload delay are applied. Its second object,
     * with isDownload true, opens the launcher notice, whose button opens that package's market
     * page. The second fetch has version 3, which is older: the version and ad delay stay as they
     * were, but timeDelayLoadJson still changes to 60. NATIVE graphics gives real text measurement
     * for the justification check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remoteSettingsApplyOnlyWhenNewerAndANoticeOpensTheLauncherDialog() throws Exception {
        oldUser();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[{\"versionSettings\":5,\"timeDelayShowAds\":30,"
                + "\"isEnableTournament\":true,\"timeDelayLoadJson\":600},"
                + "{\"isDownload\":true,\"link\":\"com.example.other\",\"title\":\"Another game\","
                + "\"content\":\"" + NOTICE.replace("\n", "\\n") + "\",\"isCloseAble\":true}]"));
        server.enqueue(new MockResponse().setBody("[{\"versionSettings\":3,\"timeDelayShowAds\":99,"
                + "\"timeDelayLoadJson\":60}]"));
        fetchInto(open(), server);
        assertEquals(5, prefs().getVersionSettings());
        assertEquals(30, prefs().getTimeDelayShowAds());
        assertTrue(prefs().isEnableTournament());
        assertEquals(600, prefs().getTimeDelayLoadJson());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Another game", shadowOf(notice).getTitle().toString());
        idle(10);
        assertJustified(notice);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("market://details?id=com.example.other", nextStarted().getDataString());
        // Back leaves the activity open, and the latest dialog is no longer the notice.
        start.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != notice);
        assertFalse(start.isFinishing());

        fetchInto(open(), server);
        assertEquals(5, prefs().getVersionSettings());
        assertEquals(30, prefs().getTimeDelayShowAds());
        assertEquals(60, prefs().getTimeDelayLoadJson());
        server.shutdown();
    }

    /**
     * The locale is Vietnamese and the fetch is cut at connection start, so the saved message
     * "Hello0World" is shown only as one of its parts around the 0: either Hello or World.
     */
    @Test
    public void aFailedFetchShowsASavedMessageInVietnamese() throws Exception {
        vietnamese();
        prefs().setMsg("Hello0World");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        fetchInto(open(), server);
        String message = ((TextView) start.findViewById(R.id.message)).getText().toString();
        assertTrue(message, Arrays.asList("Hello", "World").contains(message));
        server.shutdown();
    }

    /**
     * Long enough to wrap over several lines, with a newline so that a paragraph break is also
     * laid out. The search for "new levels" finds the view because FIND_VIEWS_WITH_TEXT ignores
     * case.
     */
    private static final String NOTICE = "Match the tiles of this new board before the clock runs out, clear"
            + " every level of the week, keep your lives for the hardest boards and win a prize at the end.\nNew levels every week, with new tiles to match and new boards to clear fast.";

    /** The notice's text is justified inside its padding: each line keeps its words and fits. */
    private static void assertJustified(AlertDialog notice) {
        ArrayList<View> found = new ArrayList<>();
        notice.getWindow().getDecorView().findViewsWithText(found, "new levels", View.FIND_VIEWS_WITH_TEXT);
        TextView content = (TextView) found.get(0);
        CharSequence text = content.getText();
        // The shown text must be Spanned and carry at least one ImageSpan.
        assertTrue(((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0);
        Layout layout = content.getLayout();
        // room is the width inside the padding. A StaticLayout of the plain NOTICE at that width,
        // with the same break strategy, gives the expected breaks. Each justified line must hold
        // the same words as the matching plain line and be no wider than room.
        int room = content.getWidth() - content.getTotalPaddingLeft() - content.getTotalPaddingRight();
        Layout plain = StaticLayout.Builder.obtain(NOTICE, 0, NOTICE.length(), content.getPaint(), room)
                .setBreakStrategy(content.getBreakStrategy()).build();
        assertEquals(plain.getLineCount(), layout.getLineCount());
        for (int line = 0; line < layout.getLineCount(); line++) {
            assertEquals(NOTICE.substring(plain.getLineStart(line), plain.getLineEnd(line)).trim(),
                    text.subSequence(layout.getLineStart(line), layout.getLineEnd(line)).toString().trim());
            assertTrue("line " + line + ": " + layout.getLineWidth(line), layout.getLineWidth(line) <= room);
        }
    }

    /** Fetches through SettingsService into the activity's callback, delivered on the main looper as on Android. */
    private void fetchInto(StartActivity activity, MockWebServer server) throws Exception {
        // Retrofit delivers results through callbackExecutor, and the activity is the Callback.
        // Each callback is posted to the main looper, and the latch counts down once it is posted,
        // so the wait ends before the callback runs. The final idle then runs it on the main
        // thread. The 10 s await fails the test if neither a response nor a failure arrives.
        CountDownLatch delivered = new CountDownLatch(1);
        Handler main = new Handler(getMainLooper());
        new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(callback -> {
                    main.post(callback);
                    delivered.countDown();
                }).build()
                .create(SettingsService.class).fetchSettings().enqueue(activity);
        assertTrue(delivered.await(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Installing a package under the older game's name, with a Vietnamese locale, brings up the
     * compensation panel. Helps reach 110, lives reach 29 and four saved games are added.
     * Reopening shows no panel and adds nothing again.
     */
    @Test
    public void anOlderVersionsPlayerInVietnamGetsTheCompensationOnce() throws Exception {
        vietnamese();
        PackageInfo old = new PackageInfo();
        old.packageName = "examplestudio.pikachu.codien2003";
        shadowOf(app.getPackageManager()).installPackage(old);
        open();
        assertEquals(View.VISIBLE, visibility(R.id.startViewCompensation));
        assertEquals(110, prefs().getFreeHelp());
        assertEquals(29, prefs().getCountLive());
        assertEquals(4, savedGames());
        start.findViewById(R.id.startViewCompensationOk).performClick();
        assertEquals(View.GONE, visibility(R.id.startViewCompensation));

        open();
        assertEquals(View.GONE, visibility(R.id.startViewCompensation));
        assertEquals(110, prefs().getFreeHelp());
        assertEquals(4, savedGames());
    }

    /**
     * Share and feedback open choosers, so the real intent sits in EXTRA_INTENT. Share sends text
     * ending in the package name, and feedback sends a mailto SENDTO. Rate opens the market page
     * and marks the game as rated.
     */
    @Test
    public void theShareFeedbackAndRateLinksStartTheirIntents() {
        open();
        start.findViewById(R.id.share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(start.getPackageName()));

        start.findViewById(R.id.feedback).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        start.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + start.getPackageName(), nextStarted().getDataString());
        assertTrue(prefs().isClickRateGame());
    }

    /**
     * Back first closes the open settings panel without finishing; the exit entry then finishes
     * the activity.
     */
    @Test
    public void backClosesTheSettingsFirstThenExits() {
        open();
        click(R.string.start_setting);
        start.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.startViewSetting));
        assertFalse(start.isFinishing());

        click(R.string.start_exit);
        assertTrue(start.isFinishing());
    }
}
