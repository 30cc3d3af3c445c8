/*
 * Each onResume rescans the folder named by Global.getDirectory() and keeps only plain files, then
 * sorts them by modification time and installs a fresh ArrayAdapter. For each cell, getView
 * decodes a downsampled thumbnail from disk each time the cell is bound. The grid's empty view
 * covers both an empty list and a folder that does not exist. Deleting removes the file, asks
 * Global to remove its MediaStore entry, and then reloads the grid the same way.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenribex.urduQuotesForFacebookAndWatsApp.utilties.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the images saved in Global.getDirectory(), newest first; a long press offers to delete one.
 */
public class ActivityMyWork extends AppCompatActivity {

    /**
     * Cell height in pixels, and also the target width for thumbnail decoding.
     */
    private static final int THUMB_SIZE = 200;

    private Global mGlobal;
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        mGlobal = new Global(this);
        mGridView = findViewById(R.id.gvMyWork);
        mGridView.setEmptyView(findViewById(R.id.txtNoImages));
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog((File) parent.getItemAtPosition(position));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadImages();
    }

    private void loadImages() {
        List<File> images = new ArrayList<>();
        // listFiles returns null when the folder is missing, which leaves the list empty so the
        // empty view shows.
        File[] files = new File(mGlobal.getDirectory()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    images.add(file);
                }
            }
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the order is descending: a file modified at 2,000,000
                // ms comes before one modified at 1,000,000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Resource id 0 is never inflated, because getView below builds or reuses its own
        // ImageView.
        mGridView.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused; the grid holds only ImageViews built here, so the
                // cast holds.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, THUMB_SIZE));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Decoding runs on the main thread at every bind, with no caching.
                imageView.setImageBitmap(decodeThumbnail(getItem(position)));
                return imageView;
            }
        });
    }

    // Decoded at about THUMB_SIZE wide, not at full size.
    private Bitmap decodeThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // For example, 1000 px wide gives 5, which the decoder rounds down to a power of two, 4,
        // for 250 px; widths under 400 give 1; an undecodable file gives outWidth -1, so 1, and
        // the second decode returns null, leaving the cell blank.
        options.inSampleSize = Math.max(1, options.outWidth / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private void showDeleteDialog(final File file) {
        new AlertDialog.Builder(this)
                .setMessage("Delete this image?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The result of delete is ignored; loadImages then shows whatever files
                        // really remain.
                        file.delete();
                        mGlobal.deleteFileFromMediaStore(file);
                        loadImages();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
