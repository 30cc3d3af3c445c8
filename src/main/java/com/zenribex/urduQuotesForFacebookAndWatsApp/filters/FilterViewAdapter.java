/*
 * Backs a RecyclerView of filter previews: each row shows the current image rendered through one
 * filter, plus the filter's name, and a tap reports that filter to the FilterListener. setImage
 * and clearCache both rebuild the rows through bindDataToAdapter. That method posts the work to a
 * Handler, so preview rendering and notifyDataSetChanged run later on the caller's Looper thread.
 * mPairList is the state shared by rebuilding, binding and click handling.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.filters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.zenribex.urduQuotesForFacebookAndWatsApp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.alhazmy13.imagefilter.ImageFilter;

public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {

    private Bitmap mBitmap;
    private FilterListener mlistener;
    /**
     * Rebuilt on every bindDataToAdapter run; list indexes are adapter positions, so tapping row n
     * reports entry n.
     */
    private List<FilterContainer> mPairList = new ArrayList<>();

    public FilterViewAdapter(FilterListener filterListener, Context context) {
        this.mlistener = filterListener;
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        // Every preview is rendered from this 150x150 copy, stretched to a square whatever the
        // source's aspect ratio, which keeps filtering all entries cheap.
        mBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, false);
        bindDataToAdapter();
    }

    /**
     * Rebuilds the rows without a thumbnail, so they keep their names but bind a null bitmap.
     */
    public void clearCache() {
        mBitmap = null;
        bindDataToAdapter();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FilterContainer filterPair = mPairList.get(position);
        holder.mImageFilterView.setImageBitmap(filterPair.bitmap);
        // Names are lowercased with Locale.US whatever the device locale, e.g. GAUSSIAN_BLUR
        // becomes gaussian_blur.
        holder.mTxtFilterName.setText((filterPair.filter == null ? "None" : filterPair.filter.name().toLowerCase(Locale.US)));
    }

    @Override
    public int getItemCount() {
        return mPairList.size();
    }

    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(strName));

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The Handler binds to the calling thread's Looper; posting defers the rebuild, so setImage
     * returns before any filter runs, but the filtering still happens on that thread.
     */
    private void bindDataToAdapter() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                setupFilters();

                if (mBitmap != null) {
                    for (FilterContainer filterPair : mPairList) {
                        // Each filter is applied to the shared thumbnail; the null-filter entry
                        // shows the thumbnail itself.
                        if (filterPair.filter != null) {
                            filterPair.bitmap = ImageFilter.applyFilter(mBitmap, filterPair.filter);
                        } else {
                            filterPair.bitmap = mBitmap;
                        }
                    }
                }

                // Runs even when mBitmap is null, so a cleared adapter redraws its rows without
                // images.
                notifyDataSetChanged();
            }
        };

        handler.post(r);
    }

    /**
     * Insertion order is the on-screen order: the unfiltered entry first, then 19 filters, 20 rows
     * in all.
     */
    private void setupFilters() {
        mPairList.clear();
        mPairList.add(new FilterContainer(null, null));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.GOTHAM));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.RELIEF));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.AVERAGE_BLUR));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.OIL));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.NEON));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.PIXELATE));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.TV));

        mPairList.add(new FilterContainer(null, ImageFilter.Filter.INVERT));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.BLOCK));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.GRAY));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.OLD));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.SHARPEN));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.LIGHT));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.LOMO));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.HDR));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.GAUSSIAN_BLUR));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.SOFT_GLOW));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.SKETCH));
        mPairList.add(new FilterContainer(null, ImageFilter.Filter.MOTION_BLUR));

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PorterShapeImageView mImageFilterView;
        TextView mTxtFilterName;

        ViewHolder(View itemView) {
            super(itemView);
            mImageFilterView = itemView.findViewById(R.id.imgFilterView);
            mTxtFilterName = itemView.findViewById(R.id.txtFilterName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the first row reports a null filter.
                    mlistener.onFilterSelected(mPairList.get(getLayoutPosition()).filter);
                }
            });
        }
    }
}
