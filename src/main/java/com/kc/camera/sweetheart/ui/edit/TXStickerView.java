/*
 * Shows a photo scaled to fit the view and lets the user place up to ten bitmap stickers on it,
 * drag them, rotate and resize them, or delete them by touch, and finally paint them into the
 * photo. Stickers are kept in lists as TXStickerBean records. onTouchEvent replaces or removes
 * these records, and onDraw renders them, adding a border and two handle icons around the selected
 * one. getCropBitmap shifts the stickers from view coordinates into bitmap coordinates before
 * painting them. Every sticker rectangle is centred from the width and height that onMeasure
 * stores, so measuring must happen before setImgUris or addResouceId. onDraw also stores the
 * delete-icon rectangle on the selected sticker, and the touch hit test reads it there.
 */
package com.kc.camera.sweetheart.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.kc.camera.sweetheart.R;
import com.kc.camera.sweetheart.ui.crop.TXCommonUtil;

import java.util.ArrayList;

public class TXStickerView extends View {

    /**
     * bitmap is the scaled, mutable photo that is shown and later drawn into; bp holds the
     * full-size decoded file; bitmap1 is only ever released in recycle.
     */
    public Bitmap bitmap, bitmap1, bp;
    public Paint rectPaint, rectFPaint;
    /**
     * width and height are the measured view size; l, r, t and b are the photo's edges in view
     * coordinates; startX and startY are the last ACTION_DOWN point.
     */
    public int width, height, margin, l, r, t, b, startX, startY;
    public Bitmap deleteBitmap;
    public Bitmap remoteBitmap;
    public int dp10 = 0;
    /**
     * Gesture mode chosen on ACTION_DOWN: 0 for nothing, 1 for rotating through the turn handle, 2
     * for deleting, 3 for dragging.
     */
    public int location = 0;
    public ArrayList<TXStickerBean> lists = new ArrayList<>();//贴纸列表;
    /**
     * Index in lists of tempSticker, so each move step can swap in a new record at the same slot.
     */
    public int position = -1;
    /**
     * Snapshot of the sticker taken on ACTION_DOWN. Moves are always computed from this snapshot,
     * never from the record currently in lists.
     */
    public TXStickerBean tempSticker;

    public TXStickerView(Context context) {
        this(context, null);
    }

    public TXStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the paints and icon bitmaps exist before the first draw or
     * touch.
     */
    public TXStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * rectPaint also fills the strips around the photo with the light grey colour, and rectFPaint
     * draws the 2dp white selection border.
     */
    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        rectFPaint = new Paint();
        rectFPaint.setColor(Color.parseColor("#FFFFFF"));
        rectFPaint.setStrokeWidth(TXCommonUtil.dp2px(getContext(), 2));
        rectFPaint.setAntiAlias(true);
        rectFPaint.setStyle(Paint.Style.STROKE);
        margin = TXCommonUtil.dp2px(getContext(), 10);
        dp10 = TXCommonUtil.dp2px(getContext(), 10);

        // The delete and turn icons are decoded once and then scaled into 20dp squares in onDraw.
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_sticker_delete);
        remoteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_sticker_turn);
    }

    /**
     * 添加贴纸，最多10个
     */
    public boolean addResouceId(int resId) {
        // Returns false at ten stickers so the caller can tell that nothing was added.
        if (lists.size() >= 10) {
            return false;
        }
        // At most one sticker stays selected, because the touch code picks the selected sticker as
        // the target of a gesture.
        for (TXStickerBean sticker : lists) {
            sticker.setSelect(false);
        }
        TXStickerBean sticker = new TXStickerBean();
        sticker.setResId(resId);
        // The copy gives a mutable ARGB_8888 bitmap that does not depend on the decoded resource.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId).copy(Bitmap.Config.ARGB_8888, true);
        sticker.setBitmap(bitmap);
        sticker.setCenterX(width / 2);//默认为中心点
        sticker.setCenterY(height / 2);
        sticker.setDegrees(0);
        // The sticker starts at its natural pixel size, centred in the view; for example, a 100x60
        // bitmap in a 400x400 view spans 150..250 by 170..230.
        sticker.setRectF(new RectF(width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, width / 2 + bitmap.getWidth() / 2, height / 2 + bitmap.getHeight() / 2));
        // The turn handle is a 2*dp10 square centred on the bottom-right corner. The delete handle
        // is not set here, because onDraw computes it on the next draw.
        sticker.setRemoteDst(new Rect(width / 2 + bitmap.getWidth() / 2 - dp10, height / 2 + bitmap.getHeight() / 2 - dp10, width / 2 + bitmap.getWidth() / 2 + dp10, height / 2 + bitmap.getHeight() / 2 + dp10));
        sticker.setSelect(true);
        lists.add(sticker);
        invalidate();
        return true;
    }


    /**
     * 清空
     */
    public void clearAll() {
        clear();
        invalidate();
    }

    private void clear() {

    }


    /**
     * 按余弦定理计算两点相对贴纸中心的夹角（角度）
     */
    private double getRotate(TXStickerBean bean, double cx, double cy, double x, double y) {
        // e is the distance from the sticker centre to the first point (cx, cy), f is the distance
        // to the touch (x, y), and g is the distance between the two points. The angle at the
        // centre then comes from the law of cosines.
        double a = bean.getCenterX() - cx;
        double b = bean.getCenterY() - cy;
        double c = bean.getCenterX() - x;
        double d = bean.getCenterY() - y;
        double e = Math.hypot(a, b);
        Log.e("TAG", "c == " + e);
        double f = Math.hypot(c, d);
        Log.e("TAG", "b == " + f);
        double g = Math.hypot(x - cx, y - cy);
        Log.e("TAG", "a == " + g);

        // Example: centre (200,200), first point (250,230) and touch (230,250) give e = f ≈ 58.3
        // and g ≈ 28.3, so cos ≈ 0.88 and the result is about 28 degrees. The result always lies
        // between 0 and 180, so the sign is added by the caller.
        double cos = (e * e + f * f - g * g) / (2 * f * e);
        Log.e("TAG", "cos == " + cos);
        // Rounding can push cos slightly above 1 or below -1, and acos of that is NaN, so it is
        // clamped.
        if (cos >= 1) {
            cos = 1;
        } else if (cos <= -1) {
            cos = -1;
        }
        return Math.toDegrees(Math.acos(cos));
    }

    /**
     * Mirrors the turn handle's centre (rect.left plus 10dp) through the sticker centre, so the
     * delete icon sits on the opposite corner. Both branches reduce to 2*centerX - left - 10dp;
     * for example, centre 200 with a handle centre at 250 gives 150.
     */
    private int getdeleX(TXStickerBean bean, RectF rectF, Rect rect) {
        if (rect.left > bean.getCenterX()) {//当第一个点在第二个点右侧

            return bean.getCenterX() - (rect.left + TXCommonUtil.dp2px(getContext(), 10) - bean.getCenterX());
        }
        return bean.getCenterX() + (bean.getCenterX() - TXCommonUtil.dp2px(getContext(), 10) - rect.left);
    }

    /**
     * Same mirroring as getdeleX, applied to the vertical axis with rect.top.
     */
    private int getdeleY(TXStickerBean bean, RectF rectF, Rect rect) {
        if (rect.top > bean.getCenterY()) {//当第一个点在第二个点下侧
            return bean.getCenterY() - (rect.top + TXCommonUtil.dp2px(getContext(), 10) - bean.getCenterY());

        }
        return bean.getCenterY() + (bean.getCenterY() - rect.top - TXCommonUtil.dp2px(getContext(), 10));
    }

    /**
     * 将贴纸绘制到底图上并返回底图
     */
    public Bitmap getCropBitmap() {
        // With no photo loaded there is nothing to save.
        if (bitmap == null) {
            return null;
        }
        // The canvas draws straight into the displayed bitmap, so the returned object is the same
        // one onDraw shows.
        Canvas canvas = new Canvas(bitmap);
        if (lists == null || lists.isEmpty()) {

        } else {

            for (TXStickerBean sticker : lists) {
                canvas.save();
                // mX and mY are the photo's top-left corner on screen. Subtracting them moves each
                // sticker's view-coordinate centre and rectangle into bitmap pixels; for example,
                // a 1020-wide photo in a 1080-wide view gives mX = 30.
                int mX = (width / 2 - bitmap.getWidth() / 2);
                int mY = (height / 2 - bitmap.getHeight() / 2);
                //按照中心点旋转图片
                canvas.rotate(sticker.getDegrees(), sticker.getCenterX() - mX, sticker.getCenterY() - mY);
                Rect rect = new Rect(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());
                RectF rectF = new RectF(sticker.getRectF().left - mX, sticker.getRectF().top - mY, sticker.getRectF().right - mX, sticker.getRectF().bottom - mY);
                canvas.drawBitmap(sticker.getBitmap(), rect, rectF, rectPaint);
                canvas.restore();
            }

        }

        return bitmap;
    }


    /**
     * Draws in this order: the photo centred in the view, each sticker rotated about its centre,
     * the handles unrotated, and then grey strips that cover any sticker area outside the photo.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight()
                    / 2, rectPaint);
        }
        if (lists == null || lists.isEmpty()) {

        } else {
            for (TXStickerBean sticker : lists) {
                canvas.save();
                //按照中心点旋转图片
                canvas.rotate(sticker.getDegrees(), sticker.getCenterX(), sticker.getCenterY());
                Rect rect = new Rect(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());

                canvas.drawBitmap(sticker.getBitmap(), rect, sticker.getRectF(), rectPaint);
                if (sticker.getSelect()) {
                    // The border is drawn before restore, so it turns with the sticker. The handle
                    // icons drawn after restore stay upright.
                    canvas.drawRoundRect(sticker.getRectF(), TXCommonUtil.dp2px(getContext(), 4), TXCommonUtil.dp2px(getContext(), 4), rectFPaint);

                }
                canvas.restore();
                if (sticker.getSelect()) {
                    Rect remoteSrc = new Rect(0, 0, remoteBitmap.getWidth(), remoteBitmap.getHeight());
                    //画旋转图标
                    canvas.drawBitmap(remoteBitmap, remoteSrc, sticker.getRemoteDst(), rectPaint);
                    Rect deleteSrc = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
                    //画删除图标
                    int deleX = getdeleX(sticker, sticker.getRectF(), sticker.getRemoteDst());
                    int deleY = getdeleY(sticker, sticker.getRectF(), sticker.getRemoteDst());
                    Rect rectFDstDele = new Rect(deleX - TXCommonUtil.dp2px(getContext(), 10), deleY - TXCommonUtil.dp2px(getContext(), 10), deleX + TXCommonUtil.dp2px(getContext(), 10), deleY + TXCommonUtil.dp2px(getContext(), 10));
                    sticker.setDeleteDst(rectFDstDele);
                    canvas.drawBitmap(deleteBitmap, deleteSrc, rectFDstDele, rectPaint);

                }
            }
            //绘制边框
            if (bitmap == null) {
                return;
            }

            // The four strips are the bands above, left of, right of and below the photo. They are
            // only drawn when stickers exist and a photo is loaded.
            Rect rect1 = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
            Rect rect2 = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
            Rect rect3 = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
            Rect rect4 = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);
            canvas.drawRect(rect1, rectPaint);
            canvas.drawRect(rect2, rectPaint);
            canvas.drawRect(rect3, rectPaint);
            canvas.drawRect(rect4, rectPaint);
        }
    }

    /**
     * Both sizes are taken straight from the specs, whatever the mode. They are the reference for
     * centring the photo and new stickers.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Always returns true, so the view receives the whole gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lists == null || lists.isEmpty()) {
                    return true;
                }
                startX = x;
                startY = y;
                //获取当前选中贴纸
                TXStickerBean sticker = null;
                // Without a break the loop keeps the last selected sticker it finds.
                for (TXStickerBean bean : lists) {
                    if (bean.getSelect()) {
                        sticker = bean;
                    }
                }
                if (sticker != null) {
                    location = 0;//先置顶位置为0，再进行判断
                    //判断旋转区域
                    if (startX > sticker.getRemoteDst().left - 20 && startX < sticker.getRemoteDst().right + 20 && startY > sticker.getRemoteDst().top - 20 && startY < sticker.getRemoteDst().bottom + 20) {
                        location = 1;
                        tempSticker = sticker;
                    } else if (startX > sticker.getDeleteDst().left - 20 && startX < sticker.getDeleteDst().right + 20 && startY > sticker.getDeleteDst().top - 20 && startY < sticker.getDeleteDst().bottom + 20) {
                        location = 2;
                        // After a delete the last sticker in the list becomes selected, so the
                        // next tap still has a target.
                        lists.remove(sticker);
                        if (lists.size() > 0) {
                            lists.get(lists.size() - 1).setSelect(true);
                        }
                        invalidate();
                        return true;
                    } else if (startY > sticker.getRectF().top && startY < sticker.getRectF().bottom && startX > sticker.getRectF().left && startX < sticker.getRectF().right) {
                        location = 3;
                        tempSticker = sticker;
                    }

                    //如果在所选的区域没有操作区域，证明是操作其他区域
                    if (location == 0) {
                        // The first sticker in list order whose rectangle contains the touch is
                        // selected and dragged. If none contains it, location stays 0 and later
                        // moves are ignored.
                        for (int i = 0; i < lists.size(); i++) {
                            TXStickerBean stickerPosition = lists.get(i);
                            if (startY > stickerPosition.getRectF().top && startY < stickerPosition.getRectF().bottom && startX > stickerPosition.getRectF().left && startX < stickerPosition.getRectF().right) {
                                location = 3;
                                sticker.setSelect(false);
                                stickerPosition.setSelect(true);
                                tempSticker = stickerPosition;
                                invalidate();
                                Log.e("123:", "===============:");
                                break;
                            }
                        }
                    }

                    // If nothing was hit, tempSticker keeps its earlier value, so position may
                    // refer to an older sticker or be -1.
                    position = lists.indexOf(tempSticker);
                    Log.e("123:", "location:" + location);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    //旋转
                    case 1://旋转处理
                        int currentX = (int) event.getX();
                        int currentY = (int) event.getY();
                        // a is the distance from the sticker centre to the finger, and b is half
                        // the diagonal of the sticker's current rectangle.
                        double a = Math.sqrt((currentX - tempSticker.getCenterX()) * (currentX - tempSticker.getCenterX()) + (currentY - tempSticker.getCenterY()) * (currentY - tempSticker.getCenterY()));
                        double b = Math.sqrt((tempSticker.getRectF().right / 2.0f - tempSticker.getRectF().left / 2.0f) * (tempSticker.getRectF().right / 2.0f - tempSticker.getRectF().left / 2.0f) + (tempSticker.getRectF().bottom / 2.0f - tempSticker.getRectF().top / 2.0f) * (tempSticker.getRectF().bottom / 2.0f - tempSticker.getRectF().top / 2.0f));
                        // j and k are the new half-width and half-height, scaled by a/b so the
                        // corner follows the finger. Example: for a 100x60 sticker at (200,200), b
                        // ≈ 58.3; a touch at (300,260) gives a ≈ 116.6, so j = 100, k = 60 and the
                        // size doubles.
                        int j = (int) ((tempSticker.getRectF().right - tempSticker.getCenterX()) * a / b);
                        int k = (int) ((tempSticker.getRectF().bottom - tempSticker.getCenterY()) * a / b);
                        // The angle runs from the unrotated bottom-right corner to the finger, so
                        // it is stored as an absolute rotation rather than added to the previous
                        // one.
                        int radius = (int) getRotate(tempSticker, tempSticker.getCenterX() + j, tempSticker.getCenterY() + k, currentX, currentY);
                        Rect rectFDst = new Rect(currentX - dp10, currentY - dp10, currentX + dp10, currentY + dp10);
                        RectF rectF = new RectF(tempSticker.getCenterX() - j, tempSticker.getCenterY() - k, tempSticker.getCenterX() + j, tempSticker.getCenterY() + k);

                        // getRotate returns only a magnitude, so the angle is negated when the
                        // finger is above the new rectangle or to the right of it.
                        if (currentY < rectF.top) {

                            if (currentX <= rectF.right) {
                                radius = -radius;
                            } else {
                                radius = -radius;
                            }

                        } else {
                            if (currentX > rectF.right) {//右侧
                                radius = -radius;
                            }

                        }
                        // A new record replaces the one at position, and tempSticker stays the
                        // snapshot from ACTION_DOWN. j and k therefore scale from the most
                        // recently displayed size, while the centre stays fixed.
                        TXStickerBean sticker1 = new TXStickerBean();
                        sticker1.setSelect(tempSticker.getSelect());
                        sticker1.setResId(tempSticker.getResId());
                        sticker1.setCenterX(tempSticker.getCenterX());
                        sticker1.setCenterY(tempSticker.getCenterY());
                        sticker1.setDegrees(radius);
                        sticker1.setBitmap(tempSticker.getBitmap());
                        sticker1.setDeleteDst(tempSticker.getDeleteDst());
                        // The turn handle follows the finger. The delete handle is mirrored from
                        // it on the next draw.
                        sticker1.setRemoteDst(rectFDst);
                        sticker1.setRectF(rectF);
                        lists.remove(position);
                        lists.add(position, sticker1);

                        Log.e("123:", "degrees:" + radius);
                        invalidate();
                        break;
                    //移动
                    case 3:
                        int cX = (int) event.getX();
                        int cY = (int) event.getY();
                        // The offset is measured from the ACTION_DOWN point and applied to the
                        // snapshot, so it is the total drag distance. For example, dragging from
                        // (200,200) to (230,180) moves the sticker by +30, -20.
                        int cX2 = cX - startX;
                        int cY2 = cY - startY;
                        int centerX = tempSticker.getCenterX() + cX2;
                        int centerY = tempSticker.getCenterY() + cY2;
                        RectF rectF2 = new RectF(tempSticker.getRectF().left + cX2, tempSticker.getRectF().top + cY2, tempSticker.getRectF().right + cX2, tempSticker.getRectF().bottom + cY2);
                        Rect rectFDst2 = new Rect(tempSticker.getRemoteDst().left + cX2, tempSticker.getRemoteDst().top + cY2, tempSticker.getRemoteDst().right + cX2, tempSticker.getRemoteDst().bottom + cY2);

                        TXStickerBean sticker2 = new TXStickerBean();
                        sticker2.setSelect(tempSticker.getSelect());
                        sticker2.setResId(tempSticker.getResId());
                        sticker2.setCenterX(centerX);
                        sticker2.setCenterY(centerY);
                        sticker2.setDegrees(tempSticker.getDegrees());
                        sticker2.setBitmap(tempSticker.getBitmap());
                        sticker2.setDeleteDst(tempSticker.getDeleteDst());
                        sticker2.setRemoteDst(rectFDst2);
                        sticker2.setRectF(rectF2);
                        // Replacing at the same index keeps the sticker's place in the drawing
                        // order.
                        lists.remove(position);
                        lists.add(position, sticker2);

                        invalidate();
                        break;
                    case 0:

                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    /**
     * After this call bitmap is null, so onDraw skips the photo and getCropBitmap returns null.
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
    }

    /**
     * 加载底图并按视图尺寸等比缩放
     */
    public void setImgUris(String mImgUris) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);

        // The file is decoded at full size and kept in bp, and the scaled copy is built from it.
        this.bp = BitmapFactory.decodeFile(mImgUris);
        // A missing or unreadable file leaves the view empty.
        if (bp == null) {
            return;
        }
        int m_mBitmapWidth = bp.getWidth();
        int m_mBitmapHeight = bp.getHeight();
        // The scale is the smaller of the two ratios, so the photo fits inside the view less a
        // margin on each side and keeps its aspect ratio. Example: a 1080x1500 view with a 30px
        // margin and a 4000x3000 image gives ratios 0.255 and 0.48, so the photo becomes 1020x765.
        double baiFenBiW = 1.0 * ((width - margin * 2) ) / m_mBitmapWidth;
        double baiFenBiH = (1.0 * (height - margin * 2)) / m_mBitmapHeight;
        double minSe = Math.min(baiFenBiW, baiFenBiH);
        // The copy produces the mutable ARGB_8888 bitmap that getCropBitmap can draw stickers
        // into.
        this.bitmap = Bitmap.createScaledBitmap(bp, (int) (m_mBitmapWidth * minSe), (int) (m_mBitmapHeight * minSe), true).copy(Bitmap.Config.ARGB_8888, true);
        //初始化边距
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        // These edges use the same centring as onDraw, so they mark where the photo is drawn on
        // screen.
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        invalidate();
    }
}
