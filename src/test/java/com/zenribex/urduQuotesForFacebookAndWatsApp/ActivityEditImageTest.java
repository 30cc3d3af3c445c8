/*
 * Robolectric tests that drive ActivityEditImage through its real entry paths: MainActivity's
 * gallery button with the storage request granted, or a direct launch with the camera extra. The
 * test feeds pick and capture answers through the shadow activity. For the gallery, the shadow
 * content resolver serves a PNG of a known two-colour picture, so each check can compare pixels
 * against that picture or a filter applied to it. Native graphics mode makes bitmaps, filters and
 * masks produce real pixels. Two helpers read the result in different ways: shown takes the view's
 * bitmap, which is unmasked, and drawn renders the view, mask included.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.Global;

import net.alhazmy13.imagefilter.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityEditImageTest {

    /** 100x100, red on the left, blue on the right. */
    public static Bitmap picture() {
        // Filled red first, then columns 50 to 99 turned blue.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    /** Opens the editor from MainActivity's gallery button and answers the pick with a PNG. */
    static ActivityEditImage openFromGallery() {
        Intent intent = MainActivityTest.openGallery(MainActivityTest.launch(new Intent()));
        // setup runs create, start and resume, so onCreate has already asked for the gallery pick.
        ActivityEditImage editor = Robolectric.buildActivity(ActivityEditImage.class, intent).setup().get();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded image equals picture() pixel for pixel and sameAs can
        // hold.
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // receiveResult delivers the answer to onActivityResult as the system would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        MainActivityTest.idle();
        return editor;
    }

    static ActivityEditImage openFromCamera() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditImage.class).putExtra("cameraImg", true);
        // Only the camera extra is set, so the capture branch runs; each caller supplies its own
        // answer.
        return Robolectric.buildActivity(ActivityEditImage.class, intent).setup().get();
    }

    static Bitmap shown(ActivityEditImage editor) {
        // The drawable's bitmap is mShown itself, so the mask clipping never shows here.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgEdit)).getDrawable()).getBitmap();
    }

    /** The image view as drawn on screen, mask included. */
    static Bitmap drawn(ActivityEditImage editor) {
        View view = editor.findViewById(R.id.imgEdit);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing applies the view's shape, so areas cut by the mask come out transparent.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static RecyclerView openTool(ActivityEditImage editor, int button) {
        editor.findViewById(button).performClick();
        MainActivityTest.idle();
        return (RecyclerView) editor.findViewById(R.id.rvOptions);
    }

    static void tapRow(RecyclerView list, int position) {
        // This works only for rows already laid out; openTool idles the looper first so that the
        // list lays them out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void galleryAnswerShowsThePickedImage() {
        assertTrue(shown(openFromGallery()).sameAs(picture()));
    }

    @Test
    public void cameraAnswerShowsTheReturnedImage() {
        ActivityEditImage editor = openFromCamera();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        assertTrue(shown(editor).sameAs(picture()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void cancelledOrEmptyAnswerClosesTheEditor() {
        ActivityEditImage editor = openFromCamera();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancelled result with null data leaves no bitmap, so the editor shows the toast and
        // closes.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
        assertEquals("No image to edit.", ShadowToast.getTextOfLatestToast());

        editor = openFromCamera();
        // The old capture Intent is reused; an OK answer without a "data" extra still gives a null
        // bitmap, so the editor closes again.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void filterTapChangesTheImageAndNoneRestoresIt() throws Exception {
        ActivityEditImage editor = openFromGallery();
        RecyclerView filters = openTool(editor, R.id.btnFilter);
        // The filter list has 20 rows, and row 0 is the "None" row that restores the original.
        assertEquals(20, filters.getAdapter().getItemCount());
        TextView firstName = (TextView) filters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtFilterName);
        assertEquals("None", firstName.getText().toString());

        // Row 1 is GOTHAM; FilterHandler filters the full image on its worker thread.
        tapRow(filters, 1);
        Bitmap expected = ImageFilter.applyFilter(picture(), ImageFilter.Filter.GOTHAM);
        // Polls up to 100 times, 20 ms apart, for the asynchronous result.
        for (int i = 0; i < 100 && !shown(editor).sameAs(expected); i++) {
            Thread.sleep(20);
            MainActivityTest.idle();
        }
        assertTrue(shown(editor).sameAs(expected));

        tapRow(filters, 0);
        // "None" restores the image synchronously, so no polling is needed.
        assertTrue(shown(editor).sameAs(picture()));
    }

    @Test
    public void maskTapCutsTheImageToTheShape() {
        ActivityEditImage editor = openFromGallery();
        // Before any mask is picked, the corner is opaque.
        assertEquals(255, Color.alpha(drawn(editor).getPixel(0, 0)));
        RecyclerView masks = openTool(editor, R.id.btnMask);
        // The mask list has 27 rows.
        assertEquals(27, masks.getAdapter().getItemCount());

        // Row 1 is masks/shape_1.png, a disc.
        tapRow(masks, 1);
        Bitmap drawn = drawn(editor);
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        // The centre lies inside the disc and stays opaque.
        assertEquals(255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
    }

    @Test
    public void saveWritesTheShownImageAsJpegWithAMediaStoreEntry() {
        ActivityEditImage editor = openFromGallery();
        tapRow(openTool(editor, R.id.btnMask), 1);
        editor.findViewById(R.id.btnSave).performClick();

        // The mask is picked first, so the save must bake the disc into the file.
        File[] saved = new File(new Global(editor).getDirectory()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(100, jpeg.getWidth());
        assertEquals(100, jpeg.getHeight());
        // Outside the disc the mask left nothing; inside, the picture's red.
        assertTrue(Color.red(jpeg.getPixel(0, 0)) < 50);
        assertTrue(Color.red(jpeg.getPixel(25, 50)) > 200);

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(editor.getContentResolver()).getInsertStatements();
        // Only the last insert is checked, matched on the MediaStore _data column.
        assertEquals(saved[0].getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString("_data"));
    }
}
