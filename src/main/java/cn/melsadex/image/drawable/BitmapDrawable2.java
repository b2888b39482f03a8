/*
 * Draws a bitmap unscaled at the canvas origin with a paint that has dithering and bitmap
 * filtering on. Alpha and color filter changes go to that shared paint, and both intrinsic and
 * minimum sizes come straight from the bitmap's dimensions.
 */
package cn.melsadex.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws a bitmap at the origin, sized by the bitmap
 * 
 */
public class BitmapDrawable2 extends Drawable {

	protected Bitmap bitmap;

	protected Paint paint;

	public BitmapDrawable2(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.paint = new Paint();
		this.paint.setDither(true);
		this.paint.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, whatever the bitmap's pixels or the current alpha.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}
}
