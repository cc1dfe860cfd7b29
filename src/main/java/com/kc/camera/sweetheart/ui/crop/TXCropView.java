/*
 * Custom view for cropping a picture. setImgUris decodes a file and scales it to fit inside the
 * measured view, less a margin on each side. It then sets both the fixed image bounds (l, t, r, b)
 * and the movable crop rectangle (left, top, right, bottom) to the image's full area. onTouchEvent
 * lets the user drag handles at the midpoints of the four edges, clamped inside the image bounds.
 * onDraw paints the image, the rectangle, the handles and, in 9 mode, a 3x3 grid. getCropBitmap or
 * getCrop9Bitmap then cut the scaled image in that rectangle, and recycle frees the held bitmaps.
 */
package com.kc.camera.sweetheart.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TXCropView extends View {
    /**
     * Scaled image that is drawn and cropped; its pixel (0,0) sits at view point (l, t).
     */
    public Bitmap bitmap;

    /**
     * Last result of getCropBitmap, held so recycle can free it.
     */
    public Bitmap bitmap1;
    /**
     * View size read from the measure specs; setImgUris sizes and centres the image from these
     * values.
     */
    public int width;
    public int height;
    /**
     * Full-size bitmap decoded from the file, kept until recycle.
     */
    public Bitmap bp;
    /**
     * Crop rectangle in view coordinates, changed by dragging the edge handles.
     */
    public int left;
    public int top;

    public int right;

    public int bottom;
    public int startX;
    public int startY;
    /**
     * Handle grabbed by the current gesture: 1 top, 2 bottom, 3 left, 4 right, 0 none.
     */
    public int location = 0;
    /**
     * Ten dp in pixels. It serves as the handle radius times two, the unit for touch hit boxes,
     * and the minimum gap between opposite edges.
     */
    public int margin;
    /**
     * Fixed bounds of the displayed image in view coordinates; the crop edges may not move past
     * them.
     */
    public int l;
    public int t;
    public int r;
    public int b;
    public Paint paint;
    public Paint linePaint;
    public Paint rectPaint;

    public int cropType = 1; //默认一宫格


    public TXCropView(Context context) {
        this(context, null);
    }

    public TXCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF75A1"));
        paint.setStrokeWidth(TXCommonUtil.dp2px(getContext(), 2));//设置画笔宽度
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.STROKE);//设置画笔风格--空心
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setStrokeWidth(TXCommonUtil.dp2px(getContext(), 1));//设置画笔宽度
        linePaint.setAntiAlias(true);//抗锯齿
        linePaint.setStyle(Paint.Style.STROKE);//设置画笔风格--空心
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#FF75A1"));
        rectPaint.setAntiAlias(true);//抗锯齿
        rectPaint.setStyle(Paint.Style.FILL);//设置画笔风格--实心
        margin = TXCommonUtil.dp2px(getContext(), 10);
    }

    public ArrayList<Bitmap> bitmaps;

    /**
     * Splits the crop rectangle into nine tiles of equal size, row by row from the top left.
     * Subtracting l and t turns view coordinates into bitmap coordinates. Thirds are taken with
     * integer division, so a 1020 px wide rectangle gives 340 px tiles, while 1000 px gives 333 px
     * tiles and leaves the last pixel column unused.
     */
    public ArrayList<Bitmap> getCrop9Bitmap() {
        bitmaps = new ArrayList<>();

        int cropWidth = (right - left) * 1 / 3;
        int cropHeight = (bottom - top) * 1 / 3;

        //第一排
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t, cropWidth, cropHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + cropWidth, top - t, cropWidth, cropHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + cropWidth * 2, top - t, cropWidth, cropHeight));

        //第二排
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t + cropHeight, cropWidth, cropHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + cropWidth, top - t + cropHeight, cropWidth, cropHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + cropWidth * 2, top - t + cropHeight, cropWidth, cropHeight));

        //第三排
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t + cropHeight * 2, cropWidth, cropHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + cropWidth, top - t + cropHeight * 2, cropWidth, cropHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + cropWidth * 2, top - t + cropHeight * 2, cropWidth, cropHeight));

        return bitmaps;
    }


    public Bitmap getCropBitmap() {
        // Cuts exactly the crop rectangle, shifted by (l, t) into the scaled bitmap's own
        // coordinates.
        bitmap1 = Bitmap.createBitmap(bitmap, left - l, top - t, right - left, bottom - top);
        return bitmap1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (bitmap != null) {
            // Uses the same integer centring as l and t in setImgUris, so the drawn image lines up
            // with the stored bounds.
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint); //图片

            //绘制矩形
            canvas.drawRect(left, top, right, bottom, paint);
            // Handle dots sit at edge midpoints; halving each coordinate before adding can land
            // one pixel short of the exact centre.
            canvas.drawCircle(left / 2 + right / 2, top, margin / 2, rectPaint);
            canvas.drawCircle(right, top / 2 + bottom / 2, margin / 2, rectPaint);
            canvas.drawCircle(left / 2 + right / 2, bottom, margin / 2, rectPaint);
            canvas.drawCircle(left, top / 2 + bottom / 2, margin / 2, rectPaint);

            if (cropType == 9) {
                //绘制线条
                canvas.drawLine(left + (right - left) / 3, top, left + (right - left) / 3, bottom, linePaint);
                canvas.drawLine(left + (right - left) * 2 / 3, top, left + (right - left) * 2 / 3, bottom, linePaint);
                canvas.drawLine(left, top + (bottom - top) * 1 / 3, right, top + (bottom - top) * 1 / 3, linePaint);
                canvas.drawLine(left, top + (bottom - top) * 2 / 3, right, top + (bottom - top) * 2 / 3, linePaint);
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the spec sizes are recorded; the measured dimension itself comes from
        // super.onMeasure.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);


    }

    /**
     * The gesture starts by picking a handle on ACTION_DOWN, and later ACTION_MOVE events move
     * only that edge. The method returns true for every event so the view keeps receiving the
     * moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                location = 0;
                // The top handle's hit box spans two margins each way around the top edge
                // midpoint. With a 30 px margin, that is a 120 px square.
                if (startX > left / 2 + right / 2 - margin * 2 && startX < left / 2 + right / 2 + margin * 2 && startY > top - margin * 2 && startY < top + margin * 2) {
                    location = 1;
                    return true;
                }
                if (startX > left / 2 + right / 2 - margin * 2 && startX < left / 2 + right / 2 + margin * 2 && startY > bottom - margin * 2 && startY < bottom + margin * 2) {
                    location = 2;
                    return true;
                }

                // The side handles get twice the horizontal reach, four margins each way, while
                // the vertical reach stays at two margins.
                if (startX > left - margin * 4 && startX < left + margin * 4 && startY > top / 2 + bottom / 2 - margin * 2 && startY < top / 2 + bottom / 2 + margin * 2) {
                    location = 3;
                    return true;
                }

                if (startX > right - margin * 4 && startX < right + margin * 4 && startY > top / 2 + bottom / 2 - margin * 2 && startY < top / 2 + bottom / 2 + margin * 2) {
                    location = 4;
                    return true;
                }
                // A press away from every handle leaves location at 0, so the moves that follow
                // change nothing.
                break;
            case MotionEvent.ACTION_MOVE:

                switch (location) {
                    case 1:
                        y = (int) event.getY();
                        // Keeps the top edge inside the image and more than one margin above the
                        // bottom. With t = 368, bottom = 1132 and margin = 30, y must be at least
                        // 368 and below 1102.
                        if (y >= t && y < bottom - margin) {
                            top = y;
                            invalidate();
                        }
                        break;
                    case 2:
                        y = (int) event.getY();
                        if (y > top + margin && y <= b) {
                            bottom = y;
                            invalidate();
                        }
                        break;
                    case 3:
                        x = (int) event.getX();
                        if (x >= l && x < right - margin) {
                            left = x;
                            invalidate();
                        }
                        break;
                    case 4:
                        x = (int) event.getX();
                        if (x > left + margin && x <= r) {
                            right = x;
                            invalidate();
                        }
                        break;
                }
                Log.e("123:", "location:" + location + "===top:" + top + "===bottom:" + bottom + "===left:" + left + "===right:" + right);

                break;
        }

        return true;
    }

    public void setCropType(int type) {
        cropType = type;
    }


    /**
     * Frees the decoded, scaled and last single-crop bitmaps. The nine tiles are not recycled;
     * only the list that held them is dropped.
     */
    public void recycle() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (bp != null) {
            bp.recycle();
            bp = null;
        }

        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
    }


    /**
     * Needs the view to have been measured first, since the scale comes from width and height, and
     * the path must decode to a bitmap.
     */
    public void setImgUris(String url) {

        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(url);
        int oldWidth = bp.getWidth();
        int oldHeight = bp.getHeight();
        // Fits the image inside the view less one margin on each side. With a 1080x1500 view, a 30
        // px margin and a 4000x3000 image, scale = min(1020/4000, 1440/3000) = 0.255, giving
        // 1020x765.
        double scale = Math.min(((width - margin * 2) * 1.0 / oldWidth), ((height - margin * 2) * 1.0 / oldHeight));

        // 计算缩放后的宽度和高度
        int newWidth = (int) (oldWidth * scale);
        int newHeight = (int) (oldHeight * scale);

        // 缩放 Bitmap
        bitmap = Bitmap.createScaledBitmap(bp, newWidth, newHeight, true);
        // 使用缩放后的 Bitmap
        top = height / 2 - bitmap.getHeight() / 2;
        bottom = height / 2 + bitmap.getHeight() / 2;
        left = width / 2 - bitmap.getWidth() / 2;
        right = width / 2 + bitmap.getWidth() / 2;


        // The same values are stored again as fixed limits, which stay put while the crop edges
        // are dragged.
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;

        invalidate();
    }
}
