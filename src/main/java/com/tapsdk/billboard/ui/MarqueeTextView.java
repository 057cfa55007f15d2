/*
 * A single-line TextView that scrolls its text horizontally as a marquee, moving it a few pixels
 * per step through a Runnable that reposts itself every 20 ms. setRichText builds the coloured
 * text, with an optional leading icon loaded from a URL, then hands it to resetText, which sets it
 * while the view is hidden and starts the loop. run moves the view's scroll offset, wraps it when
 * the text has fully left the view, and counts down repeatTimes. When that count reaches zero and
 * a listener is set, the loop stops and the listener is told. The text width used for wrapping is
 * measured lazily in onDraw.
 */
package com.tapsdk.billboard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tapsdk.billboard.entities.UnreadDetail;
import com.tapsdk.billboard.utils.FontCacheUtil;
import com.tapsdk.billboard.utils.TapBillboardLogger;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.ImageTarget;
import com.tds.common.widgets.image.TdsImage;

import java.lang.ref.WeakReference;

/**
 * < 跑马灯 >
 *
 */

public class MarqueeTextView extends TextView implements Runnable {

    public static final int SCROLL_DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int SCROLL_DIRECTION_RIGHT_TO_LEFT = 1;

    /**
     * Pixel width of the current text, or 0 when it must be measured again on the next draw; the
     * wrap checks in run compare the scroll offset against it.
     */
    private int textWidth;
    private int scrollDirection = SCROLL_DIRECTION_RIGHT_TO_LEFT;
    /**
     * Horizontal scroll offset passed to scrollTo; a negative value shifts the text right, so
     * -getWidth() puts it just past the right edge.
     */
    private int currentScrollPosition;
    /**
     * Pixels moved per 20 ms step; this default is raw pixels, while setScrollSpeed converts its
     * argument from dp.
     */
    private int scrollSpeed = 3;
    private boolean isStop;
    /**
     * Passes left before finishing; run decrements it at each wrap and setRichText overwrites it.
     */
    private int repeatTimes = 5;
    private String textColor;

    private ScrollStateChangeListener scrollStateChangeListener;

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /**
     * Measures the plain string with the view's paint, so any change of typeface or size should be
     * followed by clearing textWidth.
     */
    private void measureTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        textWidth = (int) paint.measureText(str);
    }

    /**
     * Empty text is ignored and leaves any current scroll state unchanged.
     */
    private void resetText(final CharSequence charSequence) {
        if (null == charSequence || charSequence.length() == 0) {
            return;
        }
        // Forces onDraw to measure the new text instead of keeping the old width.
        textWidth = 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view stays transparent until the first scroll step has moved the text to its
                // start position, so it never shows at the unscrolled spot.
                setAlpha(0f);
                setText(charSequence);
                startScroll();
            }
        }, 20);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textWidth <= 0) {
            measureTextWidth();
        }
    }

    /**
     * Negates the argument, so resetScroll(300) gives scroll offset -300 and the text begins 300
     * px in from the left edge.
     */
    public void resetScroll(int currentScrollPosition) {
        currentScrollPosition = -currentScrollPosition;
        this.currentScrollPosition = currentScrollPosition;
        scrollTo(currentScrollPosition, 0);
        startScroll();
    }

    @Override
    public void run() {
        if (isStop) {
            return;
        }
        // Left to right: the offset falls until the text has passed the right edge (offset <=
        // -width), then jumps to textWidth, which places the text just off the left edge.
        if (scrollDirection == SCROLL_DIRECTION_LEFT_TO_RIGHT) {
            currentScrollPosition -= scrollSpeed;
            scrollTo(currentScrollPosition, 0);
            if (getScrollX() <= -getWidth()) {
                currentScrollPosition = textWidth;
                scrollTo(textWidth, 0);
                if (--repeatTimes <= 0) {
                    if (scrollStateChangeListener != null) {
                        stopScroll();
                        scrollStateChangeListener.onScrollFinish();
                        return;
                    }
                }
            }
        } else {
            // Right to left: with width 300, textWidth 200 and speed 3, the offset climbs from
            // -300 to 200 in about 167 steps, roughly 3.3 s, then jumps back to -width.
            currentScrollPosition += scrollSpeed;
            scrollTo(currentScrollPosition, 0);
            if (getScrollX() >= textWidth) {
                currentScrollPosition = -getWidth();
                scrollTo(-getWidth(), 0);
                if (--repeatTimes <= 0) {
                    // The loop stops only when a listener is set; without one it keeps wrapping
                    // while repeatTimes goes below zero.
                    if (scrollStateChangeListener != null) {
                        stopScroll();
                        scrollStateChangeListener.onScrollFinish();
                        return;
                    }
                }
            }
        }
        // First visible frame after resetText hid the view.
        if (getAlpha() == 0f) {
            setAlpha(1f);
        }
        if (!isStop) {
            postDelayed(this, 20);
        }
    }

    public void setFontUrl(String fontUrl) {
        FontCacheUtil.getInstance().getTypeFaceByFontUrl(fontUrl, new FontCacheUtil.FontCallback() {
            @Override
            public void onSuccess(Typeface typeface) {
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                TapBillboardLogger.d("marquee get font file fail " + throwable.getMessage());
            }
        });
    }

    /**
     * Stores the repeat count and colour immediately, but the rest runs later on the view's
     * message queue, where getWidth() gives the laid-out width.
     */
    public void setRichText(final UnreadDetail detail, final String iconUrl, final String fontUrl, int repeatTimes, String textColor) {
        if (null == detail) {
            return;
        }
        this.repeatTimes = repeatTimes;
        this.textColor = textColor;
        post(new Runnable() {
            @Override
            public void run() {
                // Stops any running loop and puts the text just off the right edge before the new
                // text arrives.
                currentScrollPosition = -getWidth();
                stopScroll();
                scrollTo(-getWidth(), 0);
                // The font loads asynchronously and sets its typeface whenever it arrives,
                // separately from the text.
                if (!TextUtils.isEmpty(fontUrl)) {
                    setFontUrl(fontUrl);
                }
                // With no content, the view is left stopped and its text unchanged.
                if (TextUtils.isEmpty(detail.content)) {
                    return;
                }
                final SpannableString spannableString = new SpannableString(detail.content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, detail.content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(iconUrl)) {
                    TdsImage.get(getContext())
                            .load(iconUrl)
                            .into(new ImageTarget() {
                                @Override
                                public void onSuccess(final Bitmap bitmap) {
                                    // The first two characters are drawn as the icon by the span
                                    // below, the space sits at index 2, and the content starts at
                                    // index 3, so the colour span runs from 3 to length + 3.
                                    String strText = "图片 " + detail.content;
                                    SpannableString iconSpannable = new SpannableString(strText);
                                    iconSpannable.setSpan(new CenterDrawableSpan() {
                                        @Override
                                        public Drawable getDrawable() {
                                            int imageWidth = UIUtils.dp2px(getContext(), 12);
                                            Drawable drawable = new BitmapDrawable(bitmap);
                                            drawable.setBounds(0, 0, imageWidth, imageWidth);
                                            return drawable;
                                        }
                                    }, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    iconSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 3,
                                            detail.content.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    resetText(iconSpannable);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    // If the icon cannot be loaded, the coloured text is shown
                                    // without it.
                                    resetText(spannableString);
                                }
                            });
                } else {
                    resetText(spannableString);
                }
            }
        });
    }


    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = UIUtils.dp2px(getContext(), scrollSpeed);
    }

    public void setScrollStateChangeListener(ScrollStateChangeListener scrollStateChangeListener) {
        this.scrollStateChangeListener = scrollStateChangeListener;
    }

    /**
     * Removing pending callbacks before posting keeps exactly one loop queued, so repeated calls
     * don't double the speed.
     */
    public void startScroll() {
        if (getText().length() == 0) {
            return;
        }
        isStop = false;
        this.removeCallbacks(this);
        this.post(this);
    }

    public void stopScroll() {
        isStop = true;
        this.removeCallbacks(this);
    }

    public interface ScrollStateChangeListener {
        void onScrollFinish();
    }

    /**
     * Image span that centres its drawable vertically in the line instead of aligning it to the
     * baseline; subclasses supply getDrawable.
     */
    public abstract static class CenterDrawableSpan extends DynamicDrawableSpan {
        private WeakReference<Drawable> customDrawableRef;

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable customDrawable = getCustomCachedDrawable();
            canvas.save();
            // Centre of the line minus half the drawable height: top 0, bottom 40 and drawable
            // height 30 give 20 - 15 = 5.
            int transY = ((bottom - top) / 2) + top - customDrawable.getBounds().height() / 2;
            canvas.translate(x, transY);
            customDrawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Keeps the drawable only weakly and rebuilds it through getDrawable once it has been
         * collected.
         */
        private Drawable getCustomCachedDrawable() {
            WeakReference<Drawable> drawableRef = this.customDrawableRef;
            Drawable customDrawable = null;
            if (drawableRef != null) {
                customDrawable = drawableRef.get();
            }
            if (customDrawable == null) {
                customDrawable = getDrawable();
                customDrawableRef = new WeakReference<>(customDrawable);
            }
            return customDrawable;
        }
    }

}
