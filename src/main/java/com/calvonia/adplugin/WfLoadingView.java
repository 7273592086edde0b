/*
 * Draws a spinner of twelve short, round-capped grey strokes arranged around the view's centre,
 * and animates it by fading the strokes in a moving pattern. onMeasure records the centre from the
 * measure-spec sizes. On the first measure, or the first one after a detach, it starts an endless
 * one-second animator whose listener writes step and invalidates. onDraw then reads step to set
 * each stroke's alpha. Stroke length, width and colour are fixed fields and do not scale with the
 * view's size.
 */
package com.calvonia.adplugin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class WfLoadingView extends View {

    //画笔
    private Paint paint;
    //线条宽度
    private int strokeWidth = 10;
    //颜色
    private int color = 0xff999999;
    //动画步骤
    private int step;
    //线条长度
    private int lineLength = 20;
    //圆心坐标
    private int centerX;
    private int centerY;
    private int viewWidth;
    // The one progress animator; a later measure does not start another.
    private ValueAnimator valueAnimator;

    public WfLoadingView(Context context) {
        this(context, null);
    }

    public WfLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WfLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }


    private void initPaint(Context context, AttributeSet attrs) {
        // Gives onDraw a valid phase before the animator's first update arrives.
        step = 1;
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //设置线条形状为园
        paint.setStrokeCap(Paint.Cap.ROUND);
        //设置画笔空心
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔颜色
        paint.setColor(color);
        //设置线条宽度
        paint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Twelve turns of 30 degrees add up to 360, so the canvas ends the loop back at its
        // starting rotation.
        for (int i = 0; i < 12; i++) {
            //设置画笔透明度 255为不透明 0为透明
            paint.setAlpha((step + i + 1) % 12 * 255 / 12);
            // Each stroke runs straight up, from lineLength to twice lineLength above the centre
            // (20 to 40 px). The rotation that follows places the next stroke.
            canvas.drawLine(centerX, centerY - lineLength, centerX, centerY - lineLength * 2, paint);
            //顺时针旋转
            canvas.rotate(30, centerX, centerY);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽高
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        //确定圆心坐标
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        if (valueAnimator != null) {
            return;
        }
        // 进度变换动画
        valueAnimator = ValueAnimator.ofInt(12, 1);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step = (int) animation.getAnimatedValue();
                //重绘
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopped while off screen; the measure after the view is attached again starts it anew.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }


}
