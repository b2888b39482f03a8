package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayListener;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyrics of the playing track, the current line highlighted in the middle. Dragging the lines
 * and letting go picks the line then in the middle (the item change listener hears it); a long
 * press on a line asks the player to play from it; a tap is a plain click.
 */
public class LyricView extends View {

    public interface OnPlayerClickListener {
        void onPlayerClicked(long position, String content);
    }

    private List<MusicTrack> lines = new ArrayList<MusicTrack>();
    private int current;
    private float dragOffset;
    private boolean dragging;
    private float lineSpace;
    private int highLightTextColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MusicPlayListener.OnItemChangeListener listener;
    private OnPlayerClickListener playerClickListener;
    private final GestureDetector detector;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(15);
        setLineSpace(12);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                dragging = true;
                dragOffset += distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int line = clamp(current + Math.round((e.getY() - getHeight() / 2f + dragOffset) / rowHeight()));
                if (playerClickListener != null && !lines.isEmpty()) {
                    playerClickListener.onPlayerClicked(lines.get(line).time, lines.get(line).text);
                }
            }
        });
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        playerClickListener = listener;
    }

    public void setListener(MusicPlayListener.OnItemChangeListener listener) {
        this.listener = listener;
    }

    /** The gap between lines, in dp. */
    public void setLineSpace(int dp) {
        lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        invalidate();
    }

    /** The size of the text, in sp. */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setHighLightTextColor(int color) {
        highLightTextColor = color;
        invalidate();
    }

    public void setLrc(List<MusicTrack> tracks) {
        lines = tracks == null ? new ArrayList<MusicTrack>() : tracks;
        current = 0;
        dragOffset = 0;
        invalidate();
    }

    /** Moves the highlight to that line; fromUser also tells the item change listener. */
    public void selectLine(int index, boolean fromUser) {
        if (index < 0 || index >= lines.size()) {
            return;
        }
        current = index;
        dragOffset = 0;
        invalidate();
        if (fromUser && listener != null) {
            listener.onItemChange(index, lines.get(index));
        }
    }

    /** Highlights the line sung at that time: the last one starting at or before it. */
    public void setCurrentTimeMillis(long time) {
        if (dragging) {
            return;
        }
        int line = 0;
        for (int i = 0; i < lines.size() && lines.get(i).time <= time; i++) {
            line = i;
        }
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    private float rowHeight() {
        return paint.getTextSize() + lineSpace;
    }

    private int clamp(int line) {
        return Math.max(0, Math.min(lines.size() - 1, line));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            selectLine(clamp(current + Math.round(dragOffset / rowHeight())), true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawText("暂无歌词", getWidth() / 2f, centerY, paint);
            return;
        }
        int middle = clamp(current + Math.round(dragOffset / rowHeight()));
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - current) * rowHeight() - dragOffset;
            if (y < -rowHeight() || y > getHeight() + rowHeight()) {
                continue;
            }
            paint.setColor(i == middle ? highLightTextColor : Color.LTGRAY);
            canvas.drawText(lines.get(i).text, getWidth() / 2f, y, paint);
        }
    }
}
