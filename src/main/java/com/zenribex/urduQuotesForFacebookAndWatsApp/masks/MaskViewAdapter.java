/*
 * Supplies RecyclerView rows that each draw one shared 150x150 thumbnail clipped by a mask shape,
 * and reports a tapped row's mask drawable to a MaskListener. setImage and clearCache both post a
 * rebuild of the 27-entry mask list, which loads masks from assets only when a thumbnail is set,
 * and then refresh every row. Until the first rebuild runs, the list is empty.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.masks;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MaskViewAdapter extends RecyclerView.Adapter<MaskViewAdapter.ViewHolder> {

    private List<MaskContainer> mPairList = new ArrayList<>();
    private MaskListener mlistener;
    /**
     * Null after clearCache; rows then get no image, and masks stay unloaded.
     */
    private Bitmap mBitmap;
    private Context mContext;

    public MaskViewAdapter(Context context, MaskListener maskListener) {
        mlistener = maskListener;
        mContext = context;
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        // Stretches to exactly 150x150 regardless of aspect ratio, without filtering.
        mBitmap = Bitmap.createScaledBitmap(bitmap,150,150,false);
        bindDataToAdapter();
    }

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
        MaskContainer maskPair = mPairList.get(position);
        holder.mImageFilterView.setImageBitmap(mBitmap);
        holder.mImageFilterView.setSquare(true);
        holder.mImageFilterView.setSiShape(maskPair.mask);
        // Reuses the filter row layout and hides its name label.
        holder.mTxtFilterName.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mPairList.size();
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
                    // The position is read at click time, so the mask matches the row as it is
                    // currently laid out.
                    mlistener.onMaskSelected(mPairList.get(getLayoutPosition()).mask);
                }
            });
        }
    }

    /**
     * Returns null when the asset can't be opened.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void bindDataToAdapter() {
        // Handler() binds to the calling thread's Looper, so callers must be on a looper thread,
        // typically the UI thread; the rebuild runs on a later loop turn.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Fresh entries replace any drawables from an earlier rebuild, so masks are
                // decoded again on each setImage.
                setupMasks();

                if (mBitmap != null) {
                    for (MaskContainer mf : mPairList) {
                        Bitmap bt = getBitmapFromAsset(mContext, mf.shapePath);
                        mf.mask = new BitmapDrawable(mContext.getResources(), bt);
                    }
                }
                notifyDataSetChanged();
            }
        };

        handler.post(r);
    }


    private void setupMasks() {
        mPairList.clear();
        mPairList.add(new MaskContainer(null, "masks/no_mask.png"));

        // The inclusive bound yields shape_1 to shape_26, making 27 entries with no_mask; a new
        // shape asset needs this bound raised.
        for(int i=1; i<= 26; i++) {
            mPairList.add(new MaskContainer(null, "masks/shape_" + i + ".png"));
        }
    }


}
