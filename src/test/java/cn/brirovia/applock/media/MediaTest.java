/*
 * Runs the photo and video hiding screens against a PhoneMediaStore provider registered for the
 * "media" authority and files in Robolectric's external storage. Each test writes files and their
 * store rows with file(), reaches the main screen's pages or the list activities, and taps grid
 * items and menu dialog entries. It then checks where files ended up, the PhotoDatabase rows
 * pairing path with hider_path (type 0 for photos, 1 for videos) and the store rows left.
 * AsyncTask work is only queued in background and runs when run() drains it, so every action that
 * loads or moves files must be followed by run() before its results are read.
 */
package cn.brirovia.applock.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.database.PhotoDatabase;
import cn.brirovia.applock.media.photo.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Every AsyncTask's work lands here instead of running; run() empties the queue in order.
	 */
	final List<Runnable> background = new ArrayList<>();
	Application app;
	PhoneMediaStore store;
	File root, hidden;
	/**
	 * Controller of the latest main screen, kept so reload can pause and resume it; each page()
	 * call replaces it.
	 */
	ActivityController<FragmentMainActivity> main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The phone: mounted storage, its media store, thumbnails; background work run on demand.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setupContentProvider creates the provider and registers it for the "media" authority, so
		// the app's media queries reach store and its rows.
		store = Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
		// Thumbnail requests to MediaStore return this 96-pixel bitmap, so every item has a
		// picture to store.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		root = Environment.getExternalStorageDirectory();
		// Hidden items are moved into a folder under this directory named after their original
		// folder, for example hidden/DCIM/a.png.
		hidden = new File(MediaUtils.hiddenPicDir);
		delete(hidden); // hiddenPicDir is fixed at class load and outlives one test's storage
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete does not remove a
	 * non-empty directory; listFiles is null for a plain or missing file, which is then just
	 * deleted or skipped.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/**
	 * Idles first so posted work can queue its tasks, then runs them one at a time from the front.
	 * It idles after each so the results that task posts, and any tasks they start, are handled
	 * before the next one.
	 */
	void run() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!background.isEmpty()) {
			background.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The file's content is its own name, so copies can later be told apart by content. An empty
	 * folder puts the file directly in the storage root.
	 */
	File file(String folder, String name, boolean video) throws Exception {
		File f = new File(root, folder + "/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), name.getBytes());
		store.add(f, video);
		return f;
	}

	/** The main screen's page whose first tab is tag: the photo or video page. */
	View page(String tag) {
		// Pager item 1 is the photo page and item 2 the video page, chosen by whether the tag
		// starts with "pic".
		main = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		main.get().pager.setCurrentItem(tag.startsWith("pic") ? 1 : 2);
		run();
		while (shadowOf(app).getNextStartedActivity() != null) ;
		// Pages are matched by their TabHost's current tab tag, not by child index.
		for (int i = 0; i < main.get().pager.getChildCount(); i++) {
			TabHost tabs = main.get().pager.getChildAt(i).findViewById(R.id.TabHost01);
			if (tabs != null && tabs.getCurrentTabTag().equals(tag)) return main.get().pager.getChildAt(i);
		}
		throw new AssertionError(tag);
	}

	/** Taps the page's tab (0 hidden, 1 shown) and comes back to the page, which reloads it. */
	void tab(View page, int index) {
		page.<TabHost>findViewById(R.id.TabHost01).getTabWidget().getChildAt(index).performClick();
		reload();
	}

	void reload() {
		// A pause and resume of the main screen makes the page load its lists again; the load runs
		// as queued work, hence run().
		main.pause().resume();
		run();
	}

	/**
	 * Entries read like "DCIM (1)": a folder name and its item count.
	 */
	static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((PhotoItem) grid.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	/** Taps a folder entry and opens the list screen it starts. */
	GridView openFolder(GridView folders, int position) {
		// The folder tap starts a list activity, whose intent open builds directly.
		folders.performItemClick(null, position, position);
		return open(shadowOf(app).getNextStartedActivity());
	}

	GridView open(Intent intent) {
		// Only the ending of the class name decides which list to build; any other name is built
		// as a video list.
		Class<? extends Activity> type = intent.getComponent().getClassName().endsWith("PhotoListActivity")
				? PhotoListActivity.class : VideoListActivity.class;
		Activity list = Robolectric.buildActivity(type, intent).setup().get();
		run();
		// Both list activities show their items in gv_show.
		return list.findViewById(R.id.gv_show);
	}

	GridView list(Class<? extends Activity> type, File file, String kind) {
		// "path" is a file in the folder to list, and "type" is a tab tag such as "pic_show" or
		// "video_hider", choosing shown or hidden items.
		return open(new Intent(app, type).putExtra("path", file.getPath()).putExtra("type", kind));
	}

	/** Taps the grid's first item and then the menu entry id (list1 hide/restore, list2 view, list3 delete). */
	Dialog menu(GridView grid, int id) {
		// The dialog returned is whatever is latest after the entry's work has run, for example
		// the viewer or the delete confirmation.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		run();
		return ShadowDialog.getLatestDialog();
	}

	void confirmDelete(GridView grid) {
		// list3 opens a confirmation whose update_ok does the delete.
		menu(grid, R.id.list3).findViewById(R.id.update_ok).performClick();
		run();
	}

	static List<String> rows(int type) {
		List<String> paths = new ArrayList<>();
		// Rows of one type become "path>hider_path" strings in cursor order; the cursor and the
		// database are both closed after each read.
		Cursor c = PhotoDatabase.getInstance().queryByType(RuntimeEnvironment.getApplication(), type);
		while (c.moveToNext()) paths.add(c.getString(c.getColumnIndex("path")) + ">" + c.getString(c.getColumnIndex("hider_path")));
		c.close();
		PhotoDatabase.getInstance().close();
		return paths;
	}

	@Test
	public void hidePhotos() throws Exception {
		File a = file("DCIM", "a.png", false), b = file("Pictures", "b.png", false);
		View page = page("pic_hider");
		// With nothing hidden, the hidden tab shows its empty view; toshow switches to the shown
		// folders.
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_hide_image).getVisibility());
		page.findViewById(R.id.toshow).performClick();
		GridView shown = page.findViewById(R.id.gv_show);
		assertEquals(List.of("DCIM (1)", "Pictures (1)"), titles(shown));

		// hide both: each moves under hiddenPicDir/<folder>, with a row and out of the media store
		menu(openFolder(shown, 0), R.id.list1);
		assertEquals("Photo hidden", ShadowToast.getTextOfLatestToast());
		reload();
		// After the reload, DCIM has nothing left to hide and is dropped, so entry 0 is now
		// Pictures.
		menu(openFolder(shown, 0), R.id.list1);
		File ha = new File(hidden, "DCIM/a.png"), hb = new File(hidden, "Pictures/b.png");
		assertTrue(ha.exists() && hb.exists() && !a.exists() && !b.exists());
		// Rows pair each original path with its hidden copy, in hiding order, and the store keeps
		// no rows for hidden files.
		assertEquals(List.of(a + ">" + ha, b + ">" + hb), rows(0));
		assertTrue(store.rows.isEmpty());

		// listed as hidden, one folder each; view, restore a, delete hidden b
		tab(page, 0);
		GridView hiddenFolders = page.findViewById(R.id.gv_hider);
		assertEquals(List.of("DCIM (1)", "Pictures (1)"), titles(hiddenFolders));
		GridView list = openFolder(hiddenFolders, 0);
		assertTrue(menu(list, R.id.list2) instanceof PhotoDialog);
		menu(list, R.id.list1);
		assertEquals("Photo restored", ShadowToast.getTextOfLatestToast());
		// Restoring the folder's only photo also removes its now-empty hidden folder.
		assertTrue(a.exists() && !ha.exists() && !ha.getParentFile().exists());
		assertEquals(List.of(b + ">" + hb), rows(0));
		reload();
		// Only Pictures is still hidden, so entry 0 is it; deleting removes its row and hidden
		// file without bringing back the original.
		confirmDelete(openFolder(hiddenFolders, 0));
		assertTrue(rows(0).isEmpty());
		assertFalse(hb.exists() || b.exists());

		// the restored photo is shown again and can be deleted for good
		tab(page, 1);
		assertEquals(List.of("DCIM (1)"), titles(shown));
		confirmDelete(openFolder(shown, 0));
		assertFalse(a.exists());
		// Deleting a shown photo removes both the file and its store row.
		assertTrue(store.rows.isEmpty());
	}

	@Test
	public void hideVideos() throws Exception {
		File a = file("Camera", "a.mp4", true), b = file("Movies", "b.mp4", true);
		View page = page("video_hider");
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_hide_image).getVisibility());
		page.findViewById(R.id.toshow).performClick();
		GridView shown = page.findViewById(R.id.gv_show);
		assertEquals(List.of("Camera (1)", "Movies (1)"), titles(shown));

		GridView list = openFolder(shown, 0);
		// Viewing a video gives a VideoDialog rather than the photo viewer.
		assertTrue(menu(list, R.id.list2) instanceof VideoDialog);
		menu(list, R.id.list1);
		assertEquals("Video hidden", ShadowToast.getTextOfLatestToast());
		reload();
		menu(openFolder(shown, 0), R.id.list1);
		File ha = new File(hidden, "Camera/a.mp4"), hb = new File(hidden, "Movies/b.mp4");
		assertTrue(ha.exists() && hb.exists() && !a.exists() && !b.exists());
		assertEquals(List.of(a + ">" + ha, b + ">" + hb), rows(1));
		// Hidden videos get type 1 rows only, leaving type 0 empty.
		assertTrue(rows(0).isEmpty() && store.rows.isEmpty());

		tab(page, 0);
		GridView hiddenFolders = page.findViewById(R.id.gv_hider);
		assertEquals(List.of("Camera (1)", "Movies (1)"), titles(hiddenFolders));
		list = openFolder(hiddenFolders, 0);
		VideoDialog player = (VideoDialog) menu(list, R.id.list2);
		// The player reads the hidden copy's path.
		assertEquals(ha.getPath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.movie)).getVideoPath());
		menu(list, R.id.list1);
		assertEquals("Video restored", ShadowToast.getTextOfLatestToast());
		assertTrue(a.exists() && !ha.exists());
		assertEquals(List.of(b + ">" + hb), rows(1));
		reload();
		confirmDelete(openFolder(hiddenFolders, 0));
		assertTrue(rows(1).isEmpty());
		assertFalse(hb.exists() || b.exists());

		tab(page, 1);
		assertEquals(List.of("Camera (1)"), titles(shown));
		confirmDelete(openFolder(shown, 0));
		assertFalse(a.exists());
		assertTrue(store.rows.isEmpty());
	}

	@Test
	public void hiddenCopy_keepsItsFolderName_sharedByPhotosAndVideos() throws Exception {
		File a = file("DCIM", "a.png", false), v = file("DCIM", "v.mp4", true);
		assertTrue(rows(0).isEmpty()); // the database makes hiddenPicDir, as the photo page does
		menu(list(PhotoListActivity.class, a, "pic_show"), R.id.list1);
		menu(list(VideoListActivity.class, v, "video_show"), R.id.list1);
		File dir = new File(hidden, "DCIM");
		// A photo and a video from one folder share one hidden folder, which also holds a .nomedia
		// file.
		assertEquals(Set.of(".nomedia", "a.png", "v.mp4"), Set.of(dir.list()));
		// restoring the folder's last photo leaves its hidden video; the last of both drops the folder
		menu(list(PhotoListActivity.class, a, "pic_hider"), R.id.list1);
		assertTrue(a.exists() && new File(dir, "v.mp4").exists());
		menu(list(VideoListActivity.class, v, "video_hider"), R.id.list1);
		assertTrue(v.exists() && !dir.exists());
	}

	@Test
	public void shownFolders_oneEntryPerFolder_countingPictures() throws Exception {
		View page = page("pic_hider");
		tab(page, 1);
		TextView empty = page.findViewById(R.id.no_show_image);
		// With an empty store, the shown tab shows its empty text.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No photos to hide", empty.getText().toString());

		store.add(new File(root, "Gone/x.png"), false); // still in the media store, folder gone: counts 0
		file("DCIM", "a.png", false);
		file("DCIM", "B.JPG", false);
		file("DCIM", "notes.txt", false);
		file("Other/DCIM", "c.png", false); // same folder name, another folder: an entry of its own
		file("", "top.png", false); // directly in storage: no entry
		reload();
		// DCIM counts a.png and B.JPG but not notes.txt, so the count goes by file extension
		// regardless of case; entries keep the order of this store.
		assertEquals(List.of("Gone (0)", "DCIM (2)", "DCIM (1)"), titles(page.findViewById(R.id.gv_show)));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void shownVideoFolders_oneEntryPerFolder_sameNamesHiddenApart() throws Exception {
		store.add(new File(root, "Gone/x.mp4"), true); // still in the media store, folder gone: counts 0
		File a = file("Camera", "a.mp4", true), b = file("Other/Camera", "a.mp4", true);
		View page = page("video_hider");
		tab(page, 1);
		assertEquals(List.of("Gone (0)", "Camera (1)", "Camera (1)"), titles(page.findViewById(R.id.gv_show)));
		menu(list(VideoListActivity.class, a, "video_show"), R.id.list1);
		menu(list(VideoListActivity.class, b, "video_show"), R.id.list1);
		// The second a.mp4, from another Camera folder, is stored as "1_a.mp4" in the shared
		// hidden Camera folder instead of overwriting the first.
		assertEquals(Set.of(".nomedia", "a.mp4", "1_a.mp4"), Set.of(new File(hidden, "Camera").list()));
		tab(page, 0);
		// The hidden tab still lists two entries, one for each original folder.
		assertEquals(2, page.<GridView>findViewById(R.id.gv_hider).getAdapter().getCount());
	}

	@Test
	public void hiddenFolders_oneEntryPerFolder_eachRestoresItsOwn() throws Exception {
		File g = file("Gone", "g.png", false), a = file("DCIM", "a.png", false), b = file("Other/DCIM", "a.png", false);
		// b gets different content so the two same-named photos can be told apart after they are
		// restored.
		Files.write(b.toPath(), "b".getBytes());
		assertTrue(rows(0).isEmpty()); // the database makes hiddenPicDir, as the photo page does
		for (File f : List.of(g, a, b)) menu(list(PhotoListActivity.class, f, "pic_show"), R.id.list1);
		delete(new File(hidden, "Gone")); // a hidden folder gone: still listed, counting 0
		GridView folders = page("pic_hider").findViewById(R.id.gv_hider);
		assertEquals(3, folders.getAdapter().getCount());
		assertEquals("Gone (0)", titles(folders).get(0));
		// After a restore and a reload, the restored folder's entry is gone, so entry 1 is then
		// the other DCIM folder.
		menu(openFolder(folders, 1), R.id.list1);
		reload();
		menu(openFolder(folders, 1), R.id.list1);
		// Each copy's content shows that it went back to its own original folder.
		assertEquals("a.png", new String(Files.readAllBytes(a.toPath())));
		assertEquals("b", new String(Files.readAllBytes(b.toPath())));
	}

	@Test
	public void database_insertQueryDelete() {
		PhotoDatabase db = PhotoDatabase.getInstance();
		PhotoItem item = new PhotoItem();
		item.setPath("/s/DCIM/v.mp4");
		item.setHiderPath(hidden + "/DCIM/v.mp4");
		item.setType(1);
		item.setThumbnail(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		long id = db.insert(item, app);
		// A positive row id means the insert worked; the insert also creates "pl" and a .nomedia
		// file under hiddenPicDir.
		assertTrue(id > 0 && new File(hidden, "pl").exists() && new File(hidden, ".nomedia").exists());
		assertEquals(List.of("/s/DCIM/v.mp4>" + hidden + "/DCIM/v.mp4"), rows(1));
		assertTrue(rows(0).isEmpty());
		Cursor c = db.queryByType(app, 1);
		c.moveToFirst();
		// The thumbnail is stored as a blob in the "data" column and decodes back to a bitmap.
		assertNotNull(db.decodeBitmap(c.getBlob(c.getColumnIndex("data"))));
		c.close();
		db.close();

		item.setThumbnail(null);
		// Without a thumbnail the insert returns -1.
		assertEquals(-1, db.insert(item, app));
		assertTrue(db.deleteById(app, (int) id));
		// A second delete of the same id finds no row and returns false.
		assertFalse(db.deleteById(app, (int) id));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, queryByType returns null instead of a cursor.
		assertNull(db.queryByType(app, 1));
	}
}
