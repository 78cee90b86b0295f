/*
 * Tests the hot game page of AccountCenter: paging through its chosen and hot lists, opening a
 * game's detail, and downloading an APK through DownloadManager and installing it through a
 * FileProvider content URI. A DownloadManager shadow supplies the finished file's type, and a step
 * before each test resets Robolectric's download ids and FileProvider's root cache. The center is
 * built directly with Robolectric and switched to the hot game page with renewView; clicks are
 * followed by idling the main looper so posted work runs. The download helper confirms the dialog
 * and returns the progress dialog, and listener counts track the receiver and observer a download
 * registers and later releases.
 */
package com.fensatia.center.views.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceUtil;
import com.ixviza.wxxyxcxqxhw.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * Installs the shadow below so the center's DownloadManager calls reach it.
 */
@Config(shadows = HotGameTest.Downloads.class)
public class HotGameTest extends AppTest {
    /**
     * MIME type of an APK, returned by the shadow and expected on the install intent.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * Set by openHotGames or by the test itself; every view helper reads from it.
     */
    private AccountCenter center;

    /** Android answers a finished download's type; Robolectric's cursor has no such column. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Gives the APK type only for a request marked successful; an unknown or unfinished id
         * gives null, which the tests treat as a failed download.
         */
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            DownloadManager.Request r = getRequest(id);
            return r != null && shadowOf(r).getStatus() == DownloadManager.STATUS_SUCCESSFUL ? APK : null;
        }
    }

    /**
     * Both fields are static and would outlive a test, so they are reset before each one; a null
     * target sets the static field.
     */
    @Before
    public void downloadIdsFromOne() {
        // Android's download ids are row ids from 1; Robolectric's start at 0, which DownLoadUtil reads as no task.
        setField(null, ShadowDownloadManager.class, "queueCounter", 0L);
        // FileProvider keeps the roots of the first test; each test has its own files dir.
        setField(null, FileProvider.class, "sCache", new HashMap<>());
    }

    private void openHotGames() {
        startLoggedIn("hotgamer", "pw123456");
        // setup creates, starts and resumes the center before the page is switched.
        center = Robolectric.buildActivity(AccountCenter.class, new Intent(app, AccountCenter.class)).setup().get();
        showHotGames();
    }

    private void showHotGames() {
        // The container is expected to become visible only after the list reply is handled, so it
        // is awaited.
        center.renewView(AccountCenter.PAGE_HOTGAME);
        waitFor("the hot games", () -> view("gamble_hot_game_ll_hot_game").getVisibility() == View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        return (T) center.findViewById(ResourceUtil.getInstance().getId(id));
    }

    private static <T extends View> T in(View parent, String id) {
        return parent.findViewById(ResourceUtil.getInstance().getId(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View row(String list, int i) {
        // Idling first lets the list lay out its children; i indexes laid-out children, not
        // adapter positions.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) view(list)).getChildAt(i);
    }

    private void tap(View v) {
        // The click is followed by idling so work it posts to the main looper has run before the
        // caller asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(Dialog d, String id) {
        return ((TextView) d.findViewById(ResourceUtil.getInstance().getId(id))).getText().toString();
    }

    /** Taps a download button and confirms; the progress dialog, or null when none opened. */
    private Dialog download(View button, String name) {
        tap(button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否下载: " + name + " ?", dialogText(confirm, "gamble_dialog_msg"));
        tap(confirm.findViewById(ResourceUtil.getInstance().getId("gamble_dialog_ok")));
        // If OK opened no new dialog the latest is still the confirm, meaning the code toasted or
        // installed instead; that case is returned as null.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == confirm ? null : latest;
    }

    private ShadowDownloadManager downloads() {
        // Shadow of the application's DownloadManager, used to read and mark queued requests.
        return shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
    }

    /** Download receivers and progress observers still registered. */
    private int listeners() {
        // Counts receivers for the download-complete broadcast plus observers on the downloads
        // content URI, so one running download gives 1 + 1 = 2.
        return shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size()
                + shadowOf(center.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads")).size();
    }

    private void complete(long id) {
        // Broadcasts completion for id and idles so receivers on the main looper have run.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the started-activity queue and returns its last entry; calling it also discards
        // earlier starts so a later call sees only new ones.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    private File apkFile(String name) {
        // Downloads land in the app's external Downloads files directory under names such as
        // 1-云游仙境, id then game name.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private void present(String name) throws Exception {
        // Creates an empty file where a download would land so the code finds the APK already
        // present; createNewFile returns false if it already exists, failing the assertion.
        apkFile(name).getParentFile().mkdirs();
        assertTrue(apkFile(name).createNewFile());
    }

    /**
     * Page 1 of 3 shows two chosen games and three hot games; previous is disabled on the first
     * page and next on the last, and empty replies hide the lists or the whole container.
     */
    @Test
    public void hotGamesShowChosenRowAndPages() throws Exception {
        openHotGames();
        RecyclerView chosen = view("gamble_hot_game_list_view_chosen");
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("云游仙境", ((TextView) in(row("gamble_hot_game_list_view_chosen", 0), "gamble_hot_game_chosen_name")).getText());
        ListView list = view("gamble_hot_game_list_view_hot");
        assertEquals(3, list.getAdapter().getCount());
        View first = row("gamble_hot_game_list_view_hot", 0);
        assertEquals("云游仙境", ((TextView) in(first, "gamble_hot_game_item_name")).getText());
        assertEquals("云游仙境: 经典之作", ((TextView) in(first, "gamble_hot_game_item_subtitle")).getText());
        assertEquals("1 / 3 页", text("gamble_hot_game_tv_page"));
        assertFalse(view("gamble_hot_game_tv_page_pre").isEnabled());
        assertTrue(view("gamble_hot_game_tv_page_after").isEnabled());

        tap(view("gamble_hot_game_tv_page_after"));
        waitFor("page 2", () -> text("gamble_hot_game_tv_page").equals("2 / 3 页"));
        assertTrue(view("gamble_hot_game_tv_page_pre").isEnabled());
        assertEquals("龙城霸业", ((TextView) in(row("gamble_hot_game_list_view_hot", 0), "gamble_hot_game_item_name")).getText());
        tap(view("gamble_hot_game_tv_page_after"));
        waitFor("page 3", () -> text("gamble_hot_game_tv_page").equals("3 / 3 页"));
        assertFalse(view("gamble_hot_game_tv_page_after").isEnabled());

        // With zero games the reply is empty, so the whole hot game container is hidden in favour
        // of the no-data view.
        server.setGameCount(0);
        tap(view("gamble_hot_game_tv_page_pre"));
        waitFor("no data", () -> view("gamble_ll_no_data").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("gamble_hot_game_ll_hot_game").getVisibility());

        // a page with one list empty hides that list's old rows; both empty show no data
        answerFake();
        String game = "[{\"id\":9,\"gamename\":\"九\"}]";
        // Hot list empty and chosen with one game: the hot list is hidden and chosen shows one
        // item.
        fakeReply = "{\"code\":0,\"list\":[],\"recommendList\":" + game + ",\"page\":1,\"count_page\":3}";
        tap(view("gamble_hot_game_tv_page_pre"));
        waitFor("page 1", () -> text("gamble_hot_game_tv_page").equals("1 / 3 页"));
        assertEquals(View.GONE, view("gamble_hot_game_list_view_hot").getVisibility());
        assertEquals(1, chosen.getAdapter().getItemCount());
        // The reverse case: chosen is hidden and the hot list shows one item.
        fakeReply = "{\"code\":0,\"list\":" + game + ",\"recommendList\":[],\"page\":2,\"count_page\":3}";
        tap(view("gamble_hot_game_tv_page_after"));
        waitFor("page 2", () -> text("gamble_hot_game_tv_page").equals("2 / 3 页"));
        assertEquals(View.GONE, chosen.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        fakeReply = "{\"code\":0,\"list\":[],\"recommendList\":[],\"page\":3,\"count_page\":3}";
        tap(view("gamble_hot_game_tv_page_after"));
        waitFor("no data", () -> view("gamble_ll_no_data").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("gamble_hot_game_ll_hot_game").getVisibility());
        fakeReply = "{\"code\":0,\"page\":2,\"count_page\":3}"; // lists left out: logged, and no data
        // The page text still updates to 2 / 3 although the reply has no lists.
        tap(view("gamble_hot_game_tv_page_pre"));
        waitFor("page 2", () -> text("gamble_hot_game_tv_page").equals("2 / 3 页"));
        assertEquals(View.VISIBLE, view("gamble_ll_no_data").getVisibility());
    }

    /**
     * Tapping the second hot row requests the detail of game 2 and shows its fields and three
     * subtitle items; tapping the second chosen row opens game 4.
     */
    @Test
    public void detailOpensFromListAndChosenRow() {
        openHotGames();
        tap(row("gamble_hot_game_list_view_hot", 1));
        waitFor("the detail of game 2", () -> text("gamble_hot_game_detail_name").equals("剑影江湖"));
        assertEquals("2", server.last("gamedownload", "detail").get("id"));
        assertEquals(View.VISIBLE, view("gamble_hot_game_detail_sv").getVisibility());
        assertEquals("1.0.2", text("gamble_hot_game_detail_version"));
        assertEquals("35.6M", text("gamble_hot_game_detail_capacity_cn"));
        assertEquals(3, ((RecyclerView) view("gamble_hot_game_detail_subtitle_rv")).getAdapter().getItemCount());
        assertNotNull(row("gamble_hot_game_detail_subtitle_rv", 2));

        showHotGames();
        tap(row("gamble_hot_game_list_view_chosen", 1));
        waitFor("the detail of game 4", () -> text("gamble_hot_game_detail_name").equals("龙城霸业"));
    }

    /**
     * The first confirm queues one request and shows a progress dialog; a second confirm for the
     * same game only toasts; cancelling removes the request and its listeners, so the next confirm
     * queues again.
     */
    @Test
    public void downloadIsQueuedOnceAndCancels() {
        openHotGames();
        View button = in(row("gamble_hot_game_list_view_hot", 0), "gamble_hot_game_item_download");
        Dialog progress = download(button, "云游仙境");
        assertEquals("下载进度", dialogText(progress, "gamble_dialog_title"));
        assertTrue(progress.isShowing());
        // One receiver plus one observer for the running download.
        assertEquals(2, listeners());
        assertEquals(1, downloads().getRequestCount());
        // The id is 1 because the step before each test makes Robolectric's ids start at 1.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(1));
        assertEquals(server.url() + "apk/1.apk", request.getUri().toString());
        assertEquals(apkFile("1-云游仙境").toURI().getPath(), request.getDestination().getPath());

        assertNull(download(button, "云游仙境"));
        assertEquals("已加入下载队列!请耐心等候!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads().getRequestCount());

        tap(progress.findViewById(ResourceUtil.getInstance().getId("gamble_dialog_cancel")));
        assertFalse(progress.isShowing());
        assertEquals(0, listeners());
        assertEquals(0, downloads().getRequestCount());
        assertTrue(download(button, "云游仙境").isShowing());
        assertEquals(1, downloads().getRequestCount());
    }

    /**
     * Marking request 1 successful and broadcasting its completion turns the cancel button into
     * the install button and releases the listeners; an APK already on disk installs straight from
     * the confirm.
     */
    @Test
    public void finishedOrPresentApkInstallsThroughFileProvider() throws Exception {
        openHotGames();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog progress = download(in(row("gamble_hot_game_list_view_chosen", 0), "gamble_hot_game_chosen_download"), "云游仙境");
        shadowOf(downloads().getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(1);
        TextView button = progress.findViewById(ResourceUtil.getInstance().getId("gamble_dialog_cancel"));
        assertEquals("开始安装", button.getText().toString());
        assertEquals(0, listeners());
        // Drops earlier starts so assertInstall sees only the install intent.
        lastStarted();
        tap(button);
        assertInstall("1-云游仙境");
        assertFalse(progress.isShowing());

        showHotGames();
        present("2-剑影江湖");
        assertNull(download(in(row("gamble_hot_game_list_view_hot", 1), "gamble_hot_game_item_download"), "剑影江湖"));
        assertInstall("2-剑影江湖");
        // The count stays at the one request left from the first download, so the present file
        // started no new one.
        assertEquals(1, downloads().getRequestCount());
    }

    private void assertInstall(String name) {
        Intent install = lastStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The URI is the app's file provider authority, then the downloads root, then the encoded
        // file name.
        assertEquals("content://com.ixviza.wxxyxcxqxhw.fileProvider/downloads/" + Uri.encode(name), install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * A completion with no success status leaves no type, so the dialog closes keeping its cancel
     * text and the listeners are released; without the install right, a present APK leads to a
     * permission dialog instead.
     */
    @Test
    public void failedDownloadOrMissingInstallRightOffersNoInstall() throws Exception {
        openHotGames();
        View first = in(row("gamble_hot_game_list_view_hot", 0), "gamble_hot_game_item_download");
        Dialog progress = download(first, "云游仙境");
        complete(1); // a download that failed has no type
        assertFalse(progress.isShowing());
        assertEquals("取消下载", dialogText(progress, "gamble_dialog_cancel"));
        assertEquals(0, listeners());
        assertTrue(download(first, "云游仙境").isShowing()); // downloads anew, not "queued"
        // The failed request counts as no task, so confirming again queues a second request
        // instead of toasting.
        assertEquals(2, downloads().getRequestCount());

        present("2-剑影江湖");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        View button = in(row("gamble_hot_game_list_view_hot", 1), "gamble_hot_game_item_download");
        lastStarted();
        // OK in the permission dialog opens the unknown-sources settings; cancel toasts that the
        // package must be installed by hand.
        for (String choice : new String[]{"gamble_dialog_ok", "gamble_dialog_cancel"}) {
            Dialog ask = download(button, "剑影江湖");
            assertEquals("应用内安装APK权限", dialogText(ask, "gamble_dialog_title"));
            tap(ask.findViewById(ResourceUtil.getInstance().getId(choice)));
        }
        // OK ran first and is the round that starts an activity, so the last start is the settings
        // screen, while the latest toast comes from the cancel round.
        Intent settings = lastStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.ixviza.wxxyxcxqxhw", settings.getDataString());
        assertEquals("缺少应用内安装APK权限!需要自行到手机储存中找到游戏包安装!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotGamesWithoutServerShowToastAndNoData() {
        startLoggedIn("hotgamer", "pw123456");
        center = Robolectric.buildActivity(AccountCenter.class, new Intent(app, AccountCenter.class)).setup().get();
        // The server is stopped after the center is set up, so the hot game request fails, which
        // must show a network-failure toast and the no-data view.
        server.stop();
        center.renewView(AccountCenter.PAGE_HOTGAME);
        waitFor("the failure", () -> view("gamble_ll_no_data").getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发起网络请求失败: "));
        assertEquals(View.GONE, view("gamble_hot_game_ll_hot_game").getVisibility());
    }
}
