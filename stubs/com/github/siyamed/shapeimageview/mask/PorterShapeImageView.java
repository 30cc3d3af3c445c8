// Stand-in for android-shape-imageview's PorterShapeImageView: the served 0.9.3 lacks
// setSiShape(Drawable). It extends 0.9.3's own PorterImageView, which cuts the image to the mask
// that paintMaskCanvas paints; the build leaves 0.9.3's PorterShapeImageView out.
package com.github.siyamed.shapeimageview.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class PorterShapeImageView extends PorterImageView {
    private Drawable shape;

    public PorterShapeImageView(Context context) {
        super(context);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The opaque part of the drawable, stretched over the view, is the part of the image that shows;
     * null shows all of it.
     */
    public void setSiShape(Drawable drawable) {
        shape = drawable;
        // PorterImageView paints its mask again only when the size changes.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    protected void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int width, int height) {
        if (shape == null) {
            maskCanvas.drawRect(0, 0, width, height, maskPaint);
        } else {
            shape.setBounds(0, 0, width, height);
            shape.draw(maskCanvas);
        }
    }
}
