/*
 * Tests that seed Global's image folder with JPEGs of set modification times, then open My Work
 * the way a user does. The path goes through MainActivity's button, with storage request code 9
 * granted, and the test builds the activity from the Intent that MainActivity started. They check
 * the grid's order and thumbnails, deletion through the long-press dialog, including its
 * MediaStore delete, and the empty-folder note.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMyWorkTest {

    /**
     * Resolved the same way the activity resolves it, so seeded files appear in the grid.
     */
    private final File folder = new File(new Global(RuntimeEnvironment.getApplication()).getDirectory());

    private File saveJpeg(String name, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        ActivityEditImageTest.picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Times are set explicitly so the expected order does not depend on the order of writes or
        // on clock resolution.
        file.setLastModified(modified);
        return file;
    }

    /** Opens My Work from MainActivity's button, storage granted. */
    private ActivityMyWork openFromMain() {
        MainActivity main = MainActivityTest.launch(new Intent());
        main.findViewById(R.id.btnMyWork).performClick();
        // The returned Intent is the one MainActivity started; Robolectric does not launch it, so
        // it is built into an activity here.
        Intent intent = MainActivityTest.answerStorageRequest(main, 9, PackageManager.PERMISSION_GRANTED);
        ActivityMyWork myWork = Robolectric.buildActivity(ActivityMyWork.class, intent).setup().get();
        MainActivityTest.idle();
        return myWork;
    }

    @Test
    public void listsSavedImagesNewestFirst() throws Exception {
        File older = saveJpeg("IMG_1.jpg", 1_000_000L);
        File newer = saveJpeg("IMG_2.jpg", 2_000_000L);
        ActivityMyWork myWork = openFromMain();
        GridView grid = (GridView) myWork.findViewById(R.id.gvMyWork);
        assertEquals(2, grid.getCount());
        assertEquals(newer, grid.getItemAtPosition(0));
        assertEquals(older, grid.getItemAtPosition(1));
        // Cell 0 was built by getView, so a thumbnail was decoded and set.
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
        assertEquals(View.GONE, myWork.findViewById(R.id.txtNoImages).getVisibility());
    }

    @Test
    public void deletingThroughTheDialogRemovesFileAndMediaStoreEntry() throws Exception {
        File older = saveJpeg("IMG_1.jpg", 1_000_000L);
        File newer = saveJpeg("IMG_2.jpg", 2_000_000L);
        ActivityMyWork myWork = openFromMain();
        GridView grid = (GridView) myWork.findViewById(R.id.gvMyWork);
        // The listener is called directly at position 0, which holds the newer file.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivityTest.idle();

        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, grid.getCount());
        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(myWork.getContentResolver()).getDeleteStatements();
        // The MediaStore delete is matched by the file's canonical path in its selection
        // arguments.
        assertTrue(Arrays.asList(deletes.get(0).getSelectionArgs()).contains(newer.getCanonicalPath()));
    }

    @Test
    public void missingOrEmptyFolderShowsTheNote() {
        // The folder is absent here, which takes the null listFiles path.
        assertFalse(folder.exists());
        assertEquals(View.VISIBLE, openFromMain().findViewById(R.id.txtNoImages).getVisibility());
        folder.mkdirs();
        // A folder that exists but is empty must show the note too.
        assertEquals(View.VISIBLE, openFromMain().findViewById(R.id.txtNoImages).getVisibility());
    }
}
