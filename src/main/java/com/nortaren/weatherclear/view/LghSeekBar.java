/*
 * Draws a discrete slider with one stop per label: a gray track at two-thirds height, filled dots
 * and teal segments for stops before progress, small dots after it, a label above each stop, and a
 * large thumb at progress. onMeasure derives the spacing from the width and bitmap sizes. Touches
 * snap to a stop and redraw, and lifting the finger reports the stop. setLabels must run before
 * the first measure with at least two labels, since the spacing divides by their count minus one.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.nortaren.weatherclear.R;

import java.util.ArrayList;

/**
 * 自定义滚动条
 */
public class LghSeekBar extends View {

    // 所有的Label/标签数组
    private ArrayList<String> labels;
    //初始默认值
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private float scale = 0;
    //标签间的间隔
    private int stepWidth = 0;
    /**
     * Half of stepWidth, recomputed by onMeasure.
     */
    private int halfStep = 150;
    private int width;
    private int height;
    //当前选中进度值
    private int progress = 2;
    //滑块拥有的 圆半径
    private int thumbRadius = 0;
    //标签的 Y坐标
    private int labelOffset = 60;
    //被选择的轨道颜色 未滑到的轨道的颜色
    private int[] trackColors = {0xFF81CBC4, 0xFF6F6F6F};

    /**
     * Dot drawn at stops before progress; it is decoded from the same resource as smallThumb.
     */
    private Bitmap activeThumb;
    //此为普通小圆
    private Bitmap smallThumb; //小
    private Bitmap bigThumb; //大
    private int textSize;
    private int lineThickness;
    //画笔 用于画轨道、文本label、滑块
    private Paint trackPaint;
    private Paint textPaint;
    private Paint thumbPaint;
    //画布
    private Canvas tempCanvas;
    //进度滑动监听
    private OnProgressListener progressListener;

    public LghSeekBar(Context context) {
        this(context, null);
    }

    /**
     * A null list falls back to three default labels.
     */
    public void setLabels(ArrayList<String> newLabels) {
        if (newLabels !=null){
            labels = newLabels;
        } else {
            String[] labStr = {"0", "30m", "1h"};
            labels = new ArrayList<>();
            for (int i = 0; i < labStr.length; i++) {
                labels.add(labStr[i]);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackPaint.setColor(Color.WHITE);
        trackPaint.setStyle(Paint.Style.FILL);
        // The full-view fill uses alpha 0, so it leaves the canvas unchanged; alpha goes back to
        // 255 before the track is drawn.
        trackPaint.setAlpha(0);
        canvas.drawRect(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight(), trackPaint);
        //画面板
        trackPaint.setAlpha(255);
        trackPaint.setColor(this.trackColors[1]);
        int thumbWidth = this.activeThumb.getWidth();
        // The gray track ends half a dot and half a small dot short of the adjusted width.
        int progressLineWidth = this.width - thumbWidth / 2 - this.smallThumb.getWidth() / 2;
        canvas.drawLine(this.thumbRadius, this.height * 2 / 3, progressLineWidth, this.height * 2 / 3, this.trackPaint);
        for (int i = 0; i < labels.size(); i++) {
            //当前进度滑块
            if (i < progress) {
                // Stop i sits at bigThumb/2 + i * (stepWidth + dot width); with a 60 px thumb, a
                // 462 px step and 20 px dots, stop 1 is at 512. Each teal segment is clipped to
                // the end of the gray track.
                trackPaint.setColor(trackColors[0]);
                int lineX1 = width - thumbWidth / 2 - smallThumb.getWidth() / 2;
                int lineX2 = bigThumb.getWidth() / 2 + stepWidth * i + (i + 1) * thumbWidth + stepWidth;
                if (lineX1 < lineX2) {
                    lineX2 = lineX1;
                }
                canvas.drawLine(bigThumb.getWidth() / 2 + stepWidth * i + (i + 1) * thumbWidth, 2 * height / 3, lineX2, 2 * height / 3, trackPaint);
                canvas.drawBitmap(activeThumb, bigThumb.getWidth() / 2 + stepWidth * i + thumbWidth * i, height * 2 / 3 - activeThumb.getHeight() / 2, trackPaint);
            } else {
                trackPaint.setAlpha(255);
                //最后一个label 靠右
                if (i == labels.size() - 1) {
                    // The last dot is pinned near the right edge instead of its computed stop
                    // position.
                    canvas.drawBitmap(smallThumb, width - thumbWidth - thumbRadius / 2, 2 * height / 3 - smallThumb.getHeight() / 2, trackPaint);
                } else {
                    canvas.drawBitmap(smallThumb, bigThumb.getWidth() / 2 + stepWidth * i + thumbWidth * i, 2 * height / 3 - smallThumb.getHeight() / 2, trackPaint);
                }
            }
            //画完当前进度 画label
            if (i == labels.size() - 1) {
                // The last label is pinned right with a fixed 70-pixel shift, and the first sits
                // at the left stop. Middle labels advance by half a dot width per step rather than
                // a full one.
                canvas.drawText(labels.get(i), width - thumbWidth - thumbRadius / 4 - textSize / 2 - 70, 2 * height / 3 - labelOffset, textPaint);
            } else if (i == 0) {
                canvas.drawText(labels.get(i), bigThumb.getWidth() / 2, 2 * height / 3 - labelOffset, textPaint);
            } else {
                canvas.drawText(labels.get(i), bigThumb.getWidth() / 2 + stepWidth * i + i * thumbWidth / 2, 2 * height / 3 - labelOffset, textPaint);
            }
        }
        //面板画完后 画进度中drag 圆
        if (progress == labels.size() - 1) {
            // The big thumb's top is thumbRadius above the track line, which centers it
            // vertically; its x is offset by a quarter of its width.
            canvas.drawBitmap(bigThumb, width - thumbWidth - thumbRadius / 2 - bigThumb.getWidth() / 2, 2 * height / 3 - thumbRadius, thumbPaint);
        } else {
            canvas.drawBitmap(bigThumb, bigThumb.getWidth() / 2 + stepWidth * progress + progress
                    * thumbWidth - bigThumb.getWidth() / 4, 2 * height / 3 - thumbRadius, thumbPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super.onMeasure is replaced. The width is reduced by half the thumb
        // radius, and the space left after the dots and half the big thumb is shared among the
        // gaps. For example, width 1000, radius 30, three labels, 20 px dots and a 60 px thumb
        // give (985 - 30 - 30) / 2 = 462.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int initWidth = MeasureSpec.getSize(widthMeasureSpec);
        int initHeight = MeasureSpec.getSize(heightMeasureSpec);
        //控件 宽 高
        this.width = initWidth;
        this.scale = Math.max(initWidth / 1080, initHeight / 1920);
        // The height is a fixed 62dp whatever the spec says.
        this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, this.getResources().getDisplayMetrics());
        this.setMeasuredDimension(this.width, this.height);
        //调整整个宽的 规就
        this.width = this.width - this.thumbRadius / 2;
        //标签间隔随标签数自动调整
        this.stepWidth = (this.width - labels.size() * smallThumb.getWidth() / 2 - bigThumb.getWidth() / 2) / (labels.size() - 1);
        this.halfStep = this.stepWidth / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the whole gesture, so move and up events keep arriving after the
        // down event.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                updateProgressFromX(downX, downY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.upX = (int) event.getX();
                this.upY = (int) event.getY();
                updateProgressFromX(upX, upY);
                // The listener is called without a check, so it must be set through
                // setResponseOnTouch before the first finger lift.
                progressListener.onProgress(progress);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.moveX = (int) event.getX();
                this.moveY = (int) event.getY();
                updateProgressFromX(moveX, moveY);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Stores the index without range checks and redraws.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setResponseOnTouch(LghSeekBar.OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Integer division assigns stop k from a third of a step before it to two-thirds past it: with
     * stepWidth 462, x 307 gives 0 and x 308 gives 1. Anything beyond the adjusted width minus
     * half the radius selects the last label.
     */
    private void updateProgressFromX(int moveX, int moveY) {
        //看点在 区域的哪个阶梯
        if (moveX <= this.width - this.thumbRadius / 2) {
            this.progress = (moveX + stepWidth / 3) / stepWidth;
        } else {
            this.progress = this.labels.size() - 1;
        }
        this.invalidate();
    }

    public LghSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LghSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //当前选择刻度 默认为0
        this.progress = 0;
        //临时画布
        this.tempCanvas = new Canvas();
        //拉动滚动条 绘制
        this.bigThumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.set_slide_big);
        //进度点
        this.smallThumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.set_slide_small);
        this.activeThumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.set_slide_small);
        // The thumb radius is half the big thumb's height; labels sit that far plus 22 pixels
        // above the track line.
        this.thumbRadius = bigThumb.getHeight() / 2;
        this.labelOffset = this.thumbRadius + 22;
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.getResources().getDisplayMetrics());
        this.lineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources().getDisplayMetrics());
        this.trackPaint = new Paint(Paint.DITHER_FLAG);
        this.trackPaint.setAntiAlias(true);
        //绘制进度条宽
        trackPaint.setStrokeWidth(12.0F);

        this.textPaint = new Paint(Paint.DITHER_FLAG);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(-4868684);

        this.thumbPaint = new Paint(Paint.DITHER_FLAG);
        this.thumbPaint.setAntiAlias(true);

    }


    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
