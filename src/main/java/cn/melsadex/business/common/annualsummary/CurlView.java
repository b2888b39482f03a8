package cn.melsadex.business.common.annualsummary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A stack of pages turned one at a time by a finger drawn across the view: right to left turns to
 * the next page, left to right back to the previous one. The turn goes through when the finger is
 * let go on the side the page turns to (forward: the left half). The page shown is drawn flat from
 * the picture the page provider renders for it; the curl of the page while it turns is not drawn.
 */
public class CurlView extends View {
    /** Curl modes handed to onPageChanged: the left page turns back, the right page turns forward. */
    public static final int CURL_LEFT = 1;
    public static final int CURL_RIGHT = 2;

    private PageProvider pageProvider;
    private PageChangeListener pageChangeListener;
    private final CurlPage page = new CurlPage();
    private int currentIndex;
    private int renderedIndex = -1;
    private boolean allowLastPageCurl = true;
    private float downX;
    private int targetIndex = -1;
    private final int touchSlop;
    private final Rect bounds = new Rect();

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        renderedIndex = -1;
        invalidate();
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /** Whether the last page may be turned away too, leaving no page on screen. */
    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        this.allowLastPageCurl = allowLastPageCurl;
    }

    public void setCurrentIndex(int index) {
        int count = pageProvider == null ? 0 : pageProvider.getPageCount();
        currentIndex = Math.max(0, Math.min(index, allowLastPageCurl ? count : count - 1));
        renderPage();
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The screen went away: the page picture is let go. */
    public void onPause() {
        page.reset();
        renderedIndex = -1;
    }

    /** The screen is back: the page is drawn again. */
    public void onResume() {
        invalidate();
    }

    /** Asks the provider for the current page's picture, once for each page shown. */
    private void renderPage() {
        if (pageProvider == null || getWidth() == 0 || getHeight() == 0 || renderedIndex == currentIndex) {
            return;
        }
        page.reset();
        if (currentIndex < pageProvider.getPageCount()) {
            pageProvider.updatePage(page, getWidth(), getHeight(), currentIndex);
        }
        renderedIndex = currentIndex;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderedIndex = -1;
        renderPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderPage();
        if (pageProvider == null || currentIndex >= pageProvider.getPageCount()) {
            return;
        }
        Bitmap texture = page.getTexture(CurlPage.SIDE_FRONT);
        if (texture != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(texture, null, bounds, null);
        } else {
            canvas.drawColor(page.getColor(CurlPage.SIDE_FRONT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                targetIndex = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (targetIndex < 0 && Math.abs(x - downX) > touchSlop) {
                    startCurl(x < downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean forward = x < getWidth() / 2f;
                if (pageChangeListener != null) {
                    pageChangeListener.onTouchUp(currentIndex, forward);
                }
                if (targetIndex >= 0 && (targetIndex > currentIndex) == forward) {
                    setCurrentIndex(targetIndex);
                }
                targetIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                targetIndex = -1;
                return true;
            default:
                return true;
        }
    }

    /** A turn begins toward the next page (forward) or the previous one, where there is one. */
    private void startCurl(boolean forward) {
        int last = allowLastPageCurl ? pageProvider.getPageCount() : pageProvider.getPageCount() - 1;
        int to = forward ? currentIndex + 1 : currentIndex - 1;
        if (to < 0 || to > last) {
            return;
        }
        targetIndex = to;
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(forward ? CURL_RIGHT : CURL_LEFT);
            pageChangeListener.onStartCurl(currentIndex, to);
        }
    }

    /** Gives the number of pages and draws each page into the CurlPage it is handed. */
    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface PageChangeListener {
        /** A turn begins, in the curl mode given (CURL_LEFT or CURL_RIGHT). */
        void onPageChanged(int tryFlipMode);

        void onStartCurl(int from, int to);

        /** The finger is let go over page index; forward when on the left half, where a page turned forward lands. */
        void onTouchUp(int index, boolean forward);
    }
}
