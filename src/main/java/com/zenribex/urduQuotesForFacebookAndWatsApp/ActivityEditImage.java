/*
 * Starts either a gallery pick or a camera capture, chosen by a boolean launch extra, and keeps
 * the returned image in mOriginal. Three buttons then either swap the adapter of one horizontal
 * option list (filters or masks) or save. Every image change goes through showImage, which keeps
 * mShown and the view in step. A picked mask is only given to the view and remembered in mMask, so
 * the bitmap itself stays unmasked until saveImage draws the mask into a copy of mShown. Until an
 * image has arrived, the buttons do nothing.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.zenribex.urduQuotesForFacebookAndWatsApp.filters.FilterApplyListener;
import com.zenribex.urduQuotesForFacebookAndWatsApp.filters.FilterHandler;
import com.zenribex.urduQuotesForFacebookAndWatsApp.filters.FilterListener;
import com.zenribex.urduQuotesForFacebookAndWatsApp.filters.FilterViewAdapter;
import com.zenribex.urduQuotesForFacebookAndWatsApp.masks.MaskListener;
import com.zenribex.urduQuotesForFacebookAndWatsApp.masks.MaskViewAdapter;
import com.zenribex.urduQuotesForFacebookAndWatsApp.tools.ToolType;
import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.Global;

import net.alhazmy13.imagefilter.ImageFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes an image from the gallery ("galleryImg") or the camera ("cameraImg"), then filters, masks
 * and saves it. Filters always apply to the original image.
 */
public class ActivityEditImage extends AppCompatActivity implements FilterListener, FilterApplyListener, MaskListener {

    /**
     * Request codes that let onActivityResult tell a gallery answer from a camera answer.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    private PorterShapeImageView mImgEdit;
    private RecyclerView mRvOptions;
    private FilterViewAdapter mFilterViewAdapter;
    private MaskViewAdapter mMaskViewAdapter;
    private Global mGlobal;
    /**
     * Set once from the pick or capture and never replaced by a filter, so every filter starts
     * from the same pixels and the "None" row (a null filter) can restore it.
     */
    private Bitmap mOriginal;
    /**
     * The bitmap now in the view, filtered or not, but never masked; it is changed only through
     * showImage, and the mask tool and saveImage read it.
     */
    private Bitmap mShown;
    /**
     * Null until a mask is picked; saveImage reads it, since the view's clipping never reaches the
     * bitmap.
     */
    private Drawable mMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        mGlobal = new Global(this);
        mImgEdit = findViewById(R.id.imgEdit);
        mRvOptions = findViewById(R.id.rvOptions);
        // One list serves both tools; onToolSelected only swaps its adapter.
        mRvOptions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFilterViewAdapter = new FilterViewAdapter(this, this);
        mMaskViewAdapter = new MaskViewAdapter(this, this);

        setToolButton(R.id.btnFilter, ToolType.FILTER);
        setToolButton(R.id.btnMask, ToolType.MASK);
        setToolButton(R.id.btnSave, ToolType.SAVE_IMG);

        // The gallery extra is checked first, so it wins if both are set; with neither, no request
        // starts and the screen waits with no image.
        if (getIntent().getBooleanExtra("galleryImg", false)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        } else if (getIntent().getBooleanExtra("cameraImg", false)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    private void setToolButton(int id, final ToolType toolType) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolSelected(toolType);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // A cancelled answer or a null Intent skips decoding, so bitmap stays null and the editor
        // closes below.
        if (resultCode == RESULT_OK && data != null) {
            try {
                if (requestCode == REQUEST_GALLERY) {
                    // decodeStream returns null for data it cannot decode, which also ends in the
                    // null branch below.
                    InputStream stream = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                } else if (requestCode == REQUEST_CAMERA) {
                    // The camera answers with a small bitmap in the "data" extra.
                    bitmap = data.getParcelableExtra("data");
                }
            } catch (Exception e) {
                // Any failure is only logged; bitmap stays null, so the toast and finish below
                // still run.
                e.printStackTrace();
            }
        }
        // A cancelled pick, or one with nothing to decode, leaves nothing to edit.
        if (bitmap == null) {
            Toast.makeText(this, "No image to edit.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // mOriginal is set before showImage, and only a non-null value reaches this point, which
        // is what enables the tools.
        mOriginal = bitmap;
        showImage(bitmap);
    }

    private void onToolSelected(ToolType toolType) {
        if (mOriginal == null) {
            // With no image yet, every tool is ignored rather than reading null bitmaps.
            return;
        }
        switch (toolType) {
            case FILTER:
                // The filter adapter gets the unfiltered image, while the mask adapter below gets
                // mShown, the current result.
                mFilterViewAdapter.setImage(mOriginal);
                mRvOptions.setAdapter(mFilterViewAdapter);
                break;
            case MASK:
                mMaskViewAdapter.setImage(mShown);
                mRvOptions.setAdapter(mMaskViewAdapter);
                break;
            case SAVE_IMG:
                saveImage();
                break;
        }
    }

    /**
     * The single place that changes mShown, so the view and the saved image never differ.
     */
    private void showImage(Bitmap bitmap) {
        mShown = bitmap;
        mImgEdit.setImageBitmap(bitmap);
    }

    @Override
    public void onFilterSelected(ImageFilter.Filter filter) {
        // A null filter is the "None" row: the original comes back at once, with no filtering
        // step.
        if (filter == null) {
            showImage(mOriginal);
        } else {
            // The filtered bitmap comes back later through onFilterApply, because this activity is
            // passed as the listener.
            FilterHandler.applyFilter(mOriginal, filter, this);
        }
    }

    @Override
    public void onFilterApply(Bitmap bitmap) {
        showImage(bitmap);
    }

    @Override
    public void onMaskSelected(Drawable mask) {
        mMask = mask;
        // The view clips its drawing to the shape; mMask is kept because that clipping does not
        // change mShown.
        mImgEdit.setSiShape(mask);
    }

    /**
     * Writes the image as shown, filter and mask, as a JPEG at the image's size.
     */
    private void saveImage() {
        // An ARGB_8888 copy at mShown's own size, for example 100x100 in gives 100x100 out, with
        // an alpha channel that the mask step can clear.
        Bitmap bitmap = Bitmap.createBitmap(mShown.getWidth(), mShown.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mShown, 0, 0, null);
        if (mMask != null) {
            // The image stays only where the mask is opaque.
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The mask is drawn into an offscreen layer; on restore, that layer is composited with
            // DST_IN, which keeps the image below only as far as the mask's alpha.
            canvas.saveLayer(null, paint);
            // The mask is stretched to the whole bitmap, whatever its own size.
            mMask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mMask.draw(canvas);
            canvas.restore();
        }
        // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
        // below throws and the error toast shows.
        File dir = new File(mGlobal.getDirectory());
        dir.mkdirs();
        // Named IMG_ plus the current millisecond count, so each save normally adds a new file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG keeps no alpha, so pixels cleared by the mask are written opaque; the save test
            // finds them dark.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The save test expects this to add a MediaStore row whose _data is this file's
            // absolute path.
            mGlobal.addImageToGallery(file.getAbsolutePath());
            Toast.makeText(this, "Saved " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save " + file.getName(), Toast.LENGTH_LONG).show();
        }
    }
}
