/*
 * Draws a row of five arrow tiles that the player must sweep across in one gesture, with a hint
 * animation looping until that is done. The first onDraw starts LoopAnimator, and LoopEndListener
 * restarts it while completePending holds. onTouchEvent maps each touch to a box, marks it
 * selected, reports onSelect and runs a 0-to-1 ItemAnimator for it. Once every box is selected,
 * onComplete fires once; otherwise lifting or cancelling the gesture animates every box back and
 * clears its selection. The BoxInfo list is state shared by onDraw, touch handling and the
 * animators' end callbacks.
 */
package cn.weltalia.app.no.war.canvas;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;

import com.weltalia.brain.num.cn.R;
import com.tjbaobao.framework.base.BaseApplication;

import core.VoidResult;

import functions.SingleArgFunction;

import java.util.ArrayList;
import java.util.Iterator;

import cn.weltalia.app.no.war.canvas.BoxUpdateListener;
import cn.weltalia.app.no.war.canvas.LoopUpdateListener;

public final class BeginAnimView extends BaseGameView {
    public final Paint paint = new Paint();

    /**
     * onTouchEvent maps a touch to list index i by column alone, so box i is taken to be the i-th
     * from the left.
     */
    public final ArrayList boxes = new ArrayList();

    public final float boxTopRatio = 0.7F;

    /**
     * Side length in pixels of one box at scale 1, used both for drawing and for the touch grid.
     */
    public final int boxSize;

    public final LoopAnimator loopAnimator = new LoopAnimator();

    public BeginListener listener;

    public final Bitmap squareBitmap = BitmapFactory.decodeResource(
            BaseApplication.context.getResources(),
            R.drawable.img_square_3
    ).copy(Bitmap.Config.ARGB_8888, true);

    public final Bitmap arrowBitmap = BitmapFactory.decodeResource(
            BaseApplication.context.getResources(),
            R.drawable.img_play_bg_arrow
    ).copy(Bitmap.Config.ARGB_8888, true);

    /**
     * Cleared by the first onDraw, so the loop animation starts once, when the view is first
     * drawn.
     */
    public boolean needStart = true;

    /**
     * Stays true until onComplete has fired. LoopEndListener stops rescheduling the loop once it
     * is false, and onTouchEvent checks it so that onComplete is reported only once.
     */
    public boolean completePending = true;

    public BeginAnimView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, 0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#37abf4"));
        // Every box starts fully opaque, at scale 1 and unselected, with x and y at 0; iconScale
        // keeps its default of 0, so no icon shows.
        for(int index = 0; index < 5; ++index) {
            BoxInfo boxInfo = new BoxInfo();
            boxInfo.alpha = 1.0F;
            boxInfo.scale = 1.0F;
            boxInfo.x = 0.0F;
            boxInfo.y = 0.0F;
            boxes.add(boxInfo);
        }

        boxSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.begin_anim_box_size);
    }

    public BeginAnimView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.needStart) {
            this.needStart = false;
            this.loopAnimator.start();
        }

        // The source rectangle is the whole arrow bitmap, and it is reused for every draw call
        // below.
        this.getRect().set(0, 0, this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight());
        Iterator iterator = this.boxes.iterator();

        while(iterator.hasNext()) {
            Object object = iterator.next();
            BoxInfo boxInfo = (BoxInfo)object;
            // v is the scaled box side: boxSize 100 at scale 0.8 gives an 80-pixel square at (x,
            // y).
            float v = boxSize * boxInfo.scale;
            this.getRectF().set(boxInfo.x, boxInfo.y, boxInfo.x + v, boxInfo.y + v);
            this.paint.setAlpha((int)(boxInfo.alpha * (float)255));
            canvas.drawBitmap(this.arrowBitmap, this.getRect(), this.getRectF(), this.paint);
            if (boxInfo.selected) {
                // The icon is centred inside the box: with v = 100 and iconScale 0.5, v1 = 50 and
                // it is inset 25 pixels on each side. Its alpha also follows iconScale, so it
                // fades in as it grows.
                float v1 = v * boxInfo.iconScale;
                float v2 = boxInfo.x + (v - v1) / 2.0F;
                float v3 = boxInfo.y + (v - v1) / 2.0F;
                this.getRectF().set(v2, v3, v2 + v1, v3 + v1);
                this.paint.setAlpha((int)((boxInfo).iconScale * (float)255));
                canvas.drawBitmap(this.squareBitmap, this.getRect(), this.getRectF(), this.paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        int size = this.boxes.size();
        // The boxes form a centered row whose top sits at boxTopRatio of the view height
        float startX = (this.getWidth() - boxSize * size) / 2.0F;
        // Vertical band: with height 1920 and boxSize 100, touches with y from 1344 to 1444 count.
        float startY = this.getHeight() * boxTopRatio;
        float endY = startY + boxSize;
        BoxInfo selectedBox = null;
        // Rounded down, so a touch left of the row gives a negative index. For example, with width
        // 1080 and boxSize 100, startX is 290, and x = 455 gives index 1.
        int index = (int)Math.floor((eventX - startX) / boxSize);
        // A touch right of the row gives an index of size or more and is ignored as well.
        if (index >= 0 && index < size) {
            if (eventY >= startY && eventY <= endY) {
                selectedBox = (BoxInfo)this.boxes.get(index);
            }
        }

        // Only a box not yet selected reacts, so dragging back over it fires no second onSelect. A
        // box whose reset animation is still running keeps selected set until that 320 ms run
        // ends, so touching it then is ignored too.
        if (selectedBox != null && !selectedBox.selected) {
            selectedBox.selected = true;
            BeginListener listener2 = listener;
            if (listener2 != null) {
                listener2.onSelect();
            }

            ItemAnimator itemAnimator = new ItemAnimator(selectedBox, 0.0F, 1.0F, SelectAnimationEnd.INSTANCE);
            itemAnimator.start();
        }

        // Checked on every event, including those that hit no box.
        boolean allSelected = true;
        for (Object box : this.boxes) {
            if (!((BoxInfo) box).selected) {
                allSelected = false;
                break;
            }
        }

        // Only the event that completes the row skips the reset below. Afterwards completePending
        // is false, so a later UP or CANCEL falls through and animates every box back again.
        if (allSelected && this.completePending) {
            this.completePending = false;
            BeginListener listener2 = this.listener;
            if (listener2 != null) {
                listener2.onComplete();
            }

            return true;
        } else {
            // Ending the gesture with any box unselected undoes the whole row, so all boxes must
            // be covered in one continuous touch.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Iterator iterator = this.boxes.iterator();

                while(iterator.hasNext()) {
                    BoxInfo box = (BoxInfo)iterator.next();
                    // Each box animates from its current iconScale to 0, and selected is cleared
                    // only when that animation ends.
                    ItemAnimator itemAnimator = new ItemAnimator(box, box.iconScale, 0.0F, info -> {
                        info.selected = false;
                        ViewCompat.postInvalidateOnAnimation(this);
                        return VoidResult.INSTANCE;
                    });
                    itemAnimator.start();
                }
            }

            // Returning true for every event, ACTION_DOWN included, keeps the MOVE, UP and CANCEL
            // events coming to this view.
            return true;
        }
    }

    public final BeginListener getOnListener() {
        return this.listener;
    }

    public final void setOnListener(BeginListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from 0 to 1 over 1200 ms. LoopEndListener schedules each next run, so it repeats with a
     * 1200 ms pause between runs.
     */
    public final class LoopAnimator extends ValueAnimator {
        public LoopAnimator() {
            this.setFloatValues(0.0F, 1.0F);
            this.setDuration(1200L);
            this.addListener(new LoopEndListener(BeginAnimView.this));
            this.addUpdateListener(new LoopUpdateListener(this, 0));
        }
    }

    /**
     * A 320 ms run from `from` to `to` for one box; when it ends, ItemEndListener hands the box to
     * function.
     */
    public final class ItemAnimator extends ValueAnimator {
        public ItemAnimator(BoxInfo box, float from, float to, SingleArgFunction<? super BoxInfo, VoidResult> function) {
            this.setFloatValues(from, to);
            this.setDuration(320L);
            ItemEndListener listener2 = new ItemEndListener(function, box);
            this.addListener(listener2);
            AnimatorUpdateListener updateListener = new BoxUpdateListener(box, BeginAnimView.this, 0);
            this.addUpdateListener(updateListener);
        }
    }

    /**
     * For selected boxes, iconScale sets both the size of the square (as a fraction of the box)
     * and its opacity.
     */
    public final class BoxInfo {
        public boolean selected;
        public float x;
        public float y;
        public float alpha;
        public float scale;
        public float iconScale;
    }

    /**
     * onSelect fires for each newly selected box. onComplete fires only while completePending is
     * true, and that flag is cleared as it fires.
     */
    public interface BeginListener {
        void onSelect();

        void onComplete();
    }
}
