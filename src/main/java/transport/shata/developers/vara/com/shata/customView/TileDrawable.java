/*
 * Drawable that renders the source drawable once into an ARGB_8888 bitmap at its intrinsic size.
 * It then fills its bounds with that bitmap through a BitmapShader repeated by tileMode on both
 * axes.
 */
package transport.shata.developers.vara.com.shata.customView;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with the given drawable repeated as a pattern.
 */
public class TileDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TileDrawable(Drawable drawable, Shader.TileMode tileMode) {
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1. The
        // floor of 1 therefore makes such a source a single-pixel tile.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Sets the source drawable's own bounds, which it keeps after this constructor returns.
        // Without bounds it would draw nothing onto the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // The pattern is fixed here, so later changes to the source drawable do not show in this
        // one.
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader repeats from the canvas origin, so the pattern stays aligned to it rather
        // than to the rect's corner.
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap holds, since the tile may have transparent
        // pixels and setAlpha can lower opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
