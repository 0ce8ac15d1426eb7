/*
 * Each onDraw rebuilds a wave-topped water shape from the current size and progress, clips it to
 * the circle, then strokes the border and centres the title. Every setter stores its value and
 * calls invalidate, so the next frame shows it. Sizes come in sp and dp and are turned into
 * pixels.
 */
package com.galtenor.kxqp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: water fills the circle up to the progress percent, with a wave on its
 * top edge, under a border and a centre title.
 */
public class WaveLoadingView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private String centerTitle = "";
    private int progressValue;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        wavePaint.setColor(Color.argb(160, 255, 255, 255));
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCenterTitleSize(float size) {
        // The size is in sp and follows the user's font scale: 14 at scaledDensity 2 gives 28 px.
        titlePaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setProgressValue(int progress) {
        // Clamps the value, so -5 becomes 0 and 130 becomes 100.
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The border is inset by its full stroke width: a 200x200 view with a 4 px stroke gives cx
        // 100 and radius 96.
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // The water line rises from the bottom of the circle by the progress percent of the
        // diameter: radius 96 at progress 25 gives 196 - 48 = 148.
        float top = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = radius / 12f;
        wave.reset();
        wave.moveTo(cx - radius, cy + radius);
        // Samples every 4 px; the last sample may stop short of the right edge, which the lineTo
        // after the loop reaches.
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            // The phase runs from 0 to 3 pi across the diameter, which is one and a half sine
            // waves.
            double phase = (x - cx + radius) / (2 * radius) * 2 * Math.PI * 1.5;
            wave.lineTo(x, top + (float) (amplitude * Math.sin(phase)));
        }
        wave.lineTo(cx + radius, cy + radius);
        wave.close();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(centerTitle, cx, cy - (metrics.ascent + metrics.descent) / 2, titlePaint);
    }
}
