/*
 * Lets the user draw freehand strokes over a photo shown centered in the view. setImgUris decodes
 * the photo and scales it to fit inside a margin. It also creates a transparent overlay of the
 * same size, with a canvas bound to it. Each touch move builds a one-segment path that onDraw
 * paints into the overlay, so strokes build up in the overlay, not in the path. onDraw shows photo
 * and overlay and fills the area around them, and getCropBitmap merges the overlay into the photo;
 * setImgUris reads the size from onMeasure, so it must run after measuring.
 */
package com.kc.camera.sweetheart.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.kc.camera.sweetheart.ui.crop.TXCommonUtil;

public class TXDrawPaintView extends View {

    public Paint rectPaint; // 结果矩形的画笔
    public Paint pathPaint; // 路径画笔,也可切换为橡皮擦
    /**
     * Draws into bitmap1 and is created with it in setImgUris, so onDraw paints nothing until a
     * photo is loaded.
     */
    public Canvas pathCanvas;
    /**
     * Holds only the latest segment, from the previous touch point to the current one; each move
     * replaces it.
     */
    public Path mPath;

    public int width;
    public int height;
    public int startX;
    public int startY;
    /**
     * Photo bounds in view coordinates, set in setImgUris from the centered placement.
     */
    public int l;
    public int r;
    public int t;
    public int b;
    /**
     * The photo scaled to fit the view, as a mutable copy so getCropBitmap can draw into it.
     */
    public Bitmap bitmap;
    /**
     * Transparent stroke overlay the same size as bitmap; drawing and erasing act only on it,
     * never on the photo.
     */
    public Bitmap bitmap1;
    public int margin; // 截取图片的边距
    /**
     * The decoded file at full size, held until recycle().
     */
    public Bitmap bp;
    public int dp10 = 0;

    public String colorStr = "#ffffff";

    public TXDrawPaintView(Context context) {
        this(context, null);
    }

    public TXDrawPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXDrawPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setStrokeWidth(TXCommonUtil.dp2px(getContext(), 1));
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.MITER);

        margin = TXCommonUtil.dp2px(getContext(), 10);
        dp10 = TXCommonUtil.dp2px(getContext(), 10);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // DOWN only records the anchor; each MOVE draws from the anchor to the finger and then
        // moves the anchor, so consecutive segments join into one continuous line.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // With no photo loaded there is nothing to draw on, so the move is ignored.
                if (bitmap == null) {
                    break;
                }
                mPath = new Path();
                // This maps view coordinates into bitmap1 coordinates by subtracting the photo's
                // centered top-left offset. For example, a 1080 px wide view and a 1000 px wide
                // photo give an offset of 40, so touch x 540 lands at 500.
                mPath.moveTo(startX - (width / 2 - bitmap.getWidth() / 2), startY - (height / 2 - bitmap.getHeight() / 2));
                mPath.lineTo(x - (width / 2 - bitmap.getWidth() / 2), y - (height / 2 - bitmap.getHeight() / 2));
                startX = x;
                startY = y;
                invalidate();
                break;
        }
        // Consuming every event, DOWN included, is what makes the view receive the MOVE events
        // that follow.
        return true;
    }

    public void setUnEraser() {
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setXfermode(null);
    }

    public void setEraser() {
        // DST_OUT clears overlay pixels under the stroke, so erasing removes earlier strokes while
        // the photo below stays intact; setUnEraser restores normal drawing in the current color.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setStrokeWidth(int per) {
        // The width is given in dp and converted to pixels.
        pathPaint.setStrokeWidth(TXCommonUtil.dp2px(getContext(), per));
    }

    public void setTextColor(String colorStr) {
        // Stored so that setUnEraser can restore this color after erasing.
        this.colorStr = colorStr;
        pathPaint.setColor(Color.parseColor(colorStr));
    }

    public void setImgUris(String imgUris) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);

        bp = BitmapFactory.decodeFile(imgUris);
        // A missing or unreadable file leaves the view empty.
        if (bp == null) {
            return;
        }

        // The smaller ratio fits the photo inside the view less a margin on each side. For
        // example, a 1080x1920 view, a 30 px margin and a 2040x1530 photo give 0.5 and about 1.22,
        // so the photo becomes 1020x765. Photos smaller than the space are scaled up.
        double maxW = (this.width - margin * 2) * 1.0d / bp.getWidth();
        double maxH = (this.height - margin * 2) * 1.0d / bp.getHeight();

        double max = Math.min(maxW, maxH);

        int w = (int) (bp.getWidth() * max);
        int h = (int) (bp.getHeight() * max);
        // copy returns a mutable ARGB_8888 bitmap, which getCropBitmap needs to draw on.
        bitmap = Bitmap.createScaledBitmap(bp, w, h, true).copy(Bitmap.Config.ARGB_8888, true);

        t = height / 2 - bitmap.getHeight() / 2;
        b =  height / 2 +  bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        pathCanvas = new Canvas();
        // A new overlay starts fully transparent, so loading a photo discards earlier strokes.
        bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        pathCanvas.setBitmap(bitmap1);
        invalidate();
    }

    /**
     * Frees all three bitmaps, including the one getCropBitmap returns.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }

        if (bp != null) {
            bp.recycle();
            bp = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || pathCanvas == null) {
            return;
        }
        if (mPath == null) {
            mPath = new Path();
        }
        // Painting the current segment into the persistent overlay on each draw is how strokes are
        // kept.
        pathCanvas.drawPath(mPath, pathPaint);
        // Photo and overlay share the same top-left offset, so overlay pixel (0,0) lies on photo
        // pixel (0,0).
        canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        canvas.drawBitmap(bitmap1, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);

        // These four bands cover everything outside the photo with the light gray fill, framing
        // the image.
        Rect topRect = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
        Rect leftRect = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
        Rect rightRect = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
        Rect bottomRect = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);

        canvas.drawRect(topRect, rectPaint);
        canvas.drawRect(leftRect, rectPaint);
        canvas.drawRect(rightRect, rectPaint);
        canvas.drawRect(bottomRect, rectPaint);
    }

    public Bitmap getCropBitmap() {
        // This merges the strokes into the view's own bitmap and returns that same object.
        // recycle() later frees the returned bitmap too. With no photo loaded it returns null.
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(bitmap1, 0, 0, rectPaint);
        return bitmap;
    }
}
