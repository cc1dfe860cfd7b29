/*
 * Places one text label on a photo, lets the user move, scale, rotate or delete it, and burns the
 * text into the photo. The label is a center point, a font size, an angle and a box; onDraw
 * rebuilds the box and rotate handle whenever clear() has set them to null. onTouchEvent picks a
 * gesture on down and updates that state on each move. onDraw draws the rotated box and text, a
 * rotate handle and a delete handle mirrored through the center, then covers the area around the
 * photo; getCropBitmap draws only the rotated text into the photo.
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

public class TXEditView extends View {

    /**
     * The label text; an empty string hides the label and its handles.
     */
    public String content = "";
    public Bitmap deleteBitmap, remoteBitmap;
    public Paint rectPaint; // 结果矩形的画笔
    public Paint rectFPaint; // 文字矩形的画笔
    public Paint textPaint; // 文字画笔
    public RectF rectF;
    /**
     * Hit areas of the rotate/scale handle and the delete handle in view coordinates; deleteDst is
     * recomputed on each draw as the mirror of remoteDst.
     */
    public Rect remoteDst, deleteDst;
    /**
     * Label center in view coordinates; rotating and scaling pivot on it.
     */
    public int textCenterX, textCenterY;
    public int width;
    public int height;
    public int startX;
    public int startY;
    /**
     * The box starts 50 dp tall and the text size at half of that.
     */
    public int defHeight;
    public int defSize;
    /**
     * Font size when a rotate/scale gesture began; sizes during the gesture are scaled from it.
     */
    public int tempSize;
    public int degrees = 0;
    public int dp10 = 0;
    /**
     * Gesture chosen on the last down: 0 none, 1 rotate/scale, 2 delete, 3 move.
     */
    public int location = 0;
    public RectF tempRectF;
    /**
     * Half-diagonal of the box when a rotate/scale gesture began, the finger distance that means a
     * scale of 1.
     */
    public double startRadio = 0;
    public int l;
    public int r;
    public int t;
    public int b;
    public Bitmap bitmap;
    public Bitmap bitmap1;
    public ArrayList<Bitmap> bitmaps;
    public int margin; // 截取图片的边距
    public Bitmap bp;
    public int editType = 1;

    public String colorStr = "#ffffff";

    public TXEditView(Context context) {
        this(context, null);
    }

    public TXEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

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

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        margin = TXCommonUtil.dp2px(getContext(), 10);
        defHeight = TXCommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;

        dp10 = TXCommonUtil.dp2px(getContext(), 10);

        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_handle_delete);
        remoteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_handle_rotate);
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Until onDraw has built the box and handle for some text there is nothing to hit.
                if (remoteDst == null || rectF == null) {
                    break;
                }
                startX = x;
                startY = y;
                location = 0;
                // Each handle test accepts 20 px beyond the handle rect; the rotate handle is
                // tested first, so it wins where the two overlap.
                if (startX > remoteDst.left - 20 &&
                        startX < remoteDst.right + 20 &&
                        startY > remoteDst.top - 20 &&
                        startY < remoteDst.bottom + 20) {
                    location = 1;
                    // 实际宽
                    float wOld = rectF.right - rectF.left;
                    // 实际高
                    float hOld = rectF.bottom - rectF.top;
                    // 半对角线长度
                    startRadio = Math.sqrt((wOld / 2) * (wOld / 2) + (hOld / 2) * (hOld / 2));
                    // Snapshots box and size so each move scales from the start of the gesture
                    // rather than compounding.
                    tempRectF = rectF;
                    tempSize = defSize;
                    break;
                }

                if (startX > deleteDst.left - 20 &&
                        startX < deleteDst.right + 20 &&
                        startY > deleteDst.top - 20 &&
                        startY < deleteDst.bottom + 20) {
                    location = 2;
                    content = "";
                    clear();
                    invalidate();
                    break;
                }

                // The move target is a square as wide as the box is tall, centered on the text,
                // and does not rotate with the label.
                if (startY > rectF.top && startY < rectF.bottom) {
                    if (startX > textCenterX - (rectF.bottom - rectF.top) / 2 &&
                            startX < textCenterX + (rectF.bottom - rectF.top) / 2) {
                        location = 3;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    case 1:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        // Finger distance from the center; divided by startRadio it is the scale
                        // factor. For example, half-extents 100 by 25 give startRadio about 103.1,
                        // and a finger 206.2 px away scales them to 200 by 50 and a 75 px font to
                        // 150.
                        double a = Math.sqrt((x - textCenterX) * (x - textCenterX) + (y - textCenterY) * (y - textCenterY));

                        int x1 = (int) ((a * (tempRectF.right - textCenterX)) / startRadio);
                        int y1 = (int) ((a * (tempRectF.bottom - textCenterY)) / startRadio);
                        // Angle at the center between the scaled unrotated corner and the finger,
                        // from 0 to 180 degrees.
                        double a1 = getRotate(textCenterX + x1, textCenterY + y1, x, y);
                        int k = (int) (tempSize * a / startRadio);
                        // A size below 8 dp leaves this move without effect, which bounds how
                        // small the label can shrink.
                        if (k < TXCommonUtil.dp2px(getContext(), 8)) {
                            break;
                        }
                        defSize = k;
                        // During the gesture the handle follows the finger instead of the box
                        // corner.
                        remoteDst = new Rect(x - dp10, y - dp10, x + dp10, y + dp10);
                        rectF = new RectF(textCenterX - x1, textCenterY - y1, textCenterX + x1, textCenterY + y1);
                        // acos gives no direction, so a finger above the box top or right of its
                        // right edge makes the angle negative.
                        if ((y < rectF.top) || (x > rectF.right)) {
                            degrees = -(int) a1;
                        } else {
                            degrees = (int) a1;
                        }

                        Log.e("123:", "degrees:" + degrees);

                        invalidate();
                        break;
                    case 3:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        int dx = x - textCenterX;
                        int dy = y - textCenterY;
                        // The center jumps to the finger, and box and handle shift by the same
                        // delta; deleteDst follows on the next draw.
                        textCenterX += dx;
                        textCenterY += dy;
                        rectF = new RectF(rectF.left + dx, rectF.top + dy, rectF.right + dx, rectF.bottom + dy);
                        remoteDst = new Rect(remoteDst.left + dx, remoteDst.top + dy, remoteDst.right + dx, remoteDst.bottom + dy);
                        invalidate();
                        break;
                    default:
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Law of cosines on the triangle center, D, C gives the angle at the center in degrees. For
     * example, D 100 px right of the center and C 100 px below give sides 100, 100 and about
     * 141.4, so cos is 0 and the result is 90.
     */
    private double getRotate(double DX1, double DY1, double CX1, double CY1) {
        double a, b, c, cos;
        c = Math.hypot(textCenterX - DX1, textCenterY - DY1);
        Log.e("TAG", "c == " + c);
        b = Math.hypot(textCenterX - CX1, textCenterY - CY1);
        Log.e("TAG", "b == " + b);
        a = Math.hypot(CX1 - DX1, CY1 - DY1);
        Log.e("TAG", "a == " + a);
        cos = (c * c + b * b - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cos);
        // Rounding can push cos slightly above 1 or below -1, where acos would return NaN.
        if (cos >= 1) {
            cos = 1;
        } else if (cos <= -1) {
            cos = -1;
        }
        return Math.toDegrees(Math.acos(cos));
    }

    public void setText(String content) {
        textPaint.setColor(Color.parseColor(colorStr));
        this.content = content;
        // Nulling the box lets onDraw size it to the new text; the center is kept.
        clear();
        invalidate();
    }

    /**
     * Resets size and angle and nulls box and rotate handle, so the next onDraw rebuilds them at
     * default size around the current center.
     */
    private void clear() {
        defHeight = TXCommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;
        rectF = null;
        remoteDst = null;
        degrees = 0;
        // A drag in progress ends with the box it moved.
        location = 0;
    }

    public void setTextColor(String colorStr) {
        textPaint.setColor(Color.parseColor(colorStr));
        this.colorStr = colorStr;
        invalidate();
    }

    public void setImgUris(String imgUris) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);

        bp = BitmapFactory.decodeFile(imgUris);
        // A missing or unreadable file leaves the view empty.
        if (bp == null) {
            return;
        }

        // The smaller ratio fits the photo inside the view less a margin per side. For example, a
        // 1080x1920 view, a 30 px margin and a 1000x3000 photo give 1.02 and 0.62, so the photo
        // becomes 620x1860.
        double maxW = (this.width - margin * 2) * 1.0d / bp.getWidth();
        double maxH = (this.height - margin * 2) * 1.0d / bp.getHeight();

        double max = Math.min(maxW, maxH);

        int w = (int) (bp.getWidth() * max);
        int h = (int) (bp.getHeight() * max);
        // The mutable copy lets getCropBitmap draw text into it.
        bitmap = Bitmap.createScaledBitmap(bp, w, h, true).copy(Bitmap.Config.ARGB_8888, true);

        t = height / 2 - bitmap.getHeight() / 2;
        b =  height / 2 +  bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;

        // The center goes to the photo's center only while it is still at its initial 0,0; later
        // loads keep the label where it was.
        if (textCenterX == 0 && textCenterY == 0) {
            textCenterX = l + (r - l) / 2;
            textCenterY = t + (b - t) / 2;
        }

        invalidate();
    }

    public void setEditType(int type) {
        this.editType = type;
    }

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

        // clear() only drops the list's references; the bitmaps it held are not recycled here.
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        }

        // Without text only the photo is drawn; the surrounding bands are skipped too.
        if (content == null || content.isEmpty()) {
            return;
        }
        canvas.save();
        // Box and text are drawn on a canvas rotated about the label center; the handles drawn
        // after restore() are not rotated.
        canvas.rotate(degrees, textCenterX, textCenterY);
        textPaint.setTextSize(defSize);

        Rect targetRect = new Rect();
        textPaint.getTextBounds(content, 0, content.length(), targetRect);
        int w = targetRect.width();
        int h = targetRect.height();

        // Built only when null: text width plus 25 dp on each side, defHeight tall, centered on
        // the label.
        if (rectF == null) {
            rectF = new RectF(textCenterX - w / 2 - TXCommonUtil.dp2px(getContext(), 25),
                    textCenterY - defHeight / 2,
                    textCenterX + w / 2 + TXCommonUtil.dp2px(getContext(), 25),
                    textCenterY + defHeight / 2);
        }

        canvas.drawRoundRect(rectF, TXCommonUtil.dp2px(getContext(), 4), TXCommonUtil.dp2px(getContext(), 4), rectFPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Moves the midpoint of the font's top and bottom onto the box center. For example, top
        // -60 and bottom 16 put the baseline 22 px below the center.
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);
        canvas.drawText(content, rectF.centerX(), baseLineY, textPaint);
        canvas.restore();

        Rect remoteSrc = new Rect(0, 0, remoteBitmap.getWidth(), remoteBitmap.getHeight());
        if (remoteDst == null) {
            // Created once, 20 dp square, at the box's bottom-right corner; after that only
            // gestures or clear() change it.
            remoteDst = new Rect((int) (rectF.right - TXCommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.bottom - TXCommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.right + TXCommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.bottom + TXCommonUtil.dp2px(getContext(), 10)));
        }
        canvas.drawBitmap(remoteBitmap, remoteSrc, remoteDst, rectPaint);

        float wOld = rectF.right - rectF.left;
        float hOld = rectF.bottom - rectF.top;
        // 半对角线长度
        double r = Math.sqrt((wOld / 2) * (wOld / 2) + (hOld / 2) * (hOld / 2));

        Rect deleteSrc = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        // Both helpers return twice the center minus the rotate handle's center, so the delete
        // handle sits opposite it through the label center.
        int dx = getdeleX(rectF, remoteDst);
        int dy = getdeleY(rectF, remoteDst);
        deleteDst = new Rect(dx - TXCommonUtil.dp2px(getContext(), 10),
                dy - TXCommonUtil.dp2px(getContext(), 10),
                dx + TXCommonUtil.dp2px(getContext(), 10),
                dy + TXCommonUtil.dp2px(getContext(), 10));
        canvas.drawBitmap(deleteBitmap, deleteSrc, deleteDst, rectPaint);

        // The photo is read here; with none loaded the frame is not drawn.
        if (bitmap == null) {
            return;
        }
        // Drawn last, so text and handles moved outside the photo are covered by the light gray
        // bands.
        Rect topRect = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
        Rect leftRect = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
        Rect rightRect = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
        Rect bottomRect = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);

        canvas.drawRect(topRect, rectPaint);
        canvas.drawRect(leftRect, rectPaint);
        canvas.drawRect(rightRect, rectPaint);
        canvas.drawRect(bottomRect, rectPaint);
    }

    /**
     * Returns 2 * textCenterX - (r.left + 10 dp) in both branches. For example, center 500 and
     * handle left 570 with 10 dp as 30 px give 400.
     */
    private int getdeleX(RectF rectF, Rect r) {
        if (r.left > textCenterX) {
            return textCenterX - (r.left + TXCommonUtil.dp2px(getContext(), 10) - textCenterX);
        }
        return textCenterX + (textCenterX - TXCommonUtil.dp2px(getContext(), 10) - r.left);
    }

    /**
     * Same reflection vertically, taken from r.top.
     */
    private int getdeleY(RectF rectF, Rect r) {
        if (r.top > textCenterY) {
            return textCenterY - (r.top + TXCommonUtil.dp2px(getContext(), 10) - textCenterY);
        }
        return textCenterY + (textCenterY - r.top - TXCommonUtil.dp2px(getContext(), 10));
    }

    public String getText() {
        return content;
    }

    public void clearAll() {
        content = "";
        clear();
        invalidate();
    }

    public Bitmap getCropBitmap() {
        // With no photo loaded there is nothing to save.
        if (bitmap == null) {
            return null;
        }
        // Draws onto the displayed photo itself and returns that object, so recycle() frees it too
        // and each call adds the text again.
        Canvas c = new Canvas(bitmap);
        c.save();

        // View coordinates become bitmap coordinates by subtracting the photo's top-left offset.
        int left = width / 2 - bitmap.getWidth() / 2;
        int top = height / 2 - bitmap.getHeight() / 2;

        c.rotate(degrees, textCenterX - left, textCenterY - top);

        textPaint.setTextSize(defSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Same vertical centering as onDraw, around the label center; box and handles are left
        // out.
        int offY = (int) (textCenterY - top - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        c.drawText(content, textCenterX - left, offY, textPaint);
        c.restore();

        return bitmap;
    }
}
