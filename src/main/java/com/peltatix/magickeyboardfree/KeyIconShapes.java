/*
 * Builds vector paths and draws canvas icons for keys. The private path helpers trace a shape in a
 * w-by-h box with its origin at the top-left corner. The public icon methods size that box from w
 * and h, rotate it about its own center and then offset it so its center lands at the center of a
 * vw-by-vh view. The draw methods paint directly and leave the canvas transform as they found it.
 */
package com.peltatix.magickeyboardfree;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class KeyIconShapes
{
	/**
	 * Apex at top center, base along the bottom edge; integer division means an odd w puts the
	 * apex half a pixel left of true center.
	 */
	private static Path createTrianglePath(int w, int h)
	{
		Path path = new Path(); // path is defined in NW coordinates.
		final int symbolHeight = h;
		final int symbolWidth = w;
		{
			path.moveTo(0, symbolHeight);
			path.lineTo(symbolWidth, symbolHeight);
			path.lineTo(symbolWidth / 2, 0);
			path.close();
		}
		return path;
	}

	/**
	 * Traces an upward arrow: a stem over the middle third of the width in the lower half, topped
	 * by a head as wide as the box.
	 */
	private static Path createShiftPath(int w, int h)
	{
		Path path = new Path(); // path is defined in NW coordinates.
		final int symbolHeight = h;
		final int symbolWidth = w;
		{
			path.moveTo(symbolWidth / 3, symbolHeight);
			path.lineTo(symbolWidth * 2 / 3, symbolHeight);
			path.lineTo(symbolWidth * 2 / 3, symbolHeight / 2);
			path.lineTo(symbolWidth / 1, symbolHeight / 2);
			path.lineTo(symbolWidth / 2, 0);
			path.lineTo(0, symbolHeight / 2);
			path.lineTo(symbolWidth / 3, symbolHeight / 2);
			path.close();
		}
		return path;
	}

	/**
	 * Like the shift outline, but the head meets the stem at 2/5 of the height and a foot runs to
	 * the right edge across the bottom quarter.
	 */
	private static Path createArrowPath(int w, int h)
	{
		Path path = new Path(); // path is defined in NW coordinates.
		final int symbolHeight = h;
		final int symbolWidth = w;
		{
			path.moveTo(symbolWidth / 3, symbolHeight);
			path.lineTo(symbolWidth, symbolHeight);
			path.lineTo(symbolWidth, symbolHeight * 3 / 4);
			path.lineTo(symbolWidth * 2 / 3, symbolHeight * 3 / 4);
			path.lineTo(symbolWidth * 2 / 3, symbolHeight * 2 / 5);
			path.lineTo(symbolWidth / 1, symbolHeight * 2 / 5);
			path.lineTo(symbolWidth / 2, 0);
			path.lineTo(0, symbolHeight * 2 / 5);
			path.lineTo(symbolWidth / 3, symbolHeight * 2 / 5);
			path.close();
		}
		return path;
	}

	/**
	 * Stretches the height by 1.2 before centering; w=20, h=10 in a 60x40 view gives a 20x12
	 * triangle offset by (20, 14).
	 */
	public static Path createTriangleIcon(int w, int h, int vw, int vh)
	{
		final int drawableHeight = (int)(h * 1.2f);
		Path path = createTrianglePath(w, drawableHeight);
		final int xOff = (vw - w) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		path.offset(xOff, yOff);
		return path;
	}

	/** Create a path describing a shift key icon rotated by 180 degrees. */
	public static Path createShiftIcon(int w, int h, int vw, int vh)
	{
		final int drawableHeight = (int)(h * 1.2f);
		Path path = createShiftPath(w, drawableHeight);
		final int xOff = (vw - w) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		Matrix flip = new Matrix();
		// Rotating about the center of the unoffset box keeps that center fixed, so the later
		// offset still centers the shape in the view.
		flip.preRotate(180.0f, w / 2, drawableHeight / 2);
		path.transform(flip);
		path.offset(xOff, yOff);
		return path;
	}

	public static Path createArrowIcon(int w, int h, int vw, int vh)
	{
		// Uses a taller 1.4 stretch, and the 270-degree turn lays the arrow on its side, so the
		// stretched height becomes its horizontal extent.
		final int drawableHeight = (int)(h * 1.4f);
		Path path = createArrowPath(w, drawableHeight);
		final int xOff = (vw - w) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		Matrix flip = new Matrix();
		flip.preRotate(270.0f, w / 2, drawableHeight / 2);
		path.transform(flip);
		path.offset(xOff, yOff);
		return path;
	}

	public static Path createLeftArrowIcon(int w, int h, int vw, int vh)
	{
		final int drawableHeight = (int)(h * 1.2f);
		// Reuses the shift outline, not the arrow outline, turned 270 degrees.
		Path path = createShiftPath(w, drawableHeight);

		final int xOff = (vw - w) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		Matrix flip = new Matrix();
		flip.preRotate(270.0f, w / 2, drawableHeight / 2);
		path.transform(flip);
		path.offset(xOff, yOff);
		return path;
	}

	public static Path createSmallLeftTriangleIcon(int w, int h, int vw, int vh)
	{
		// Small triangles shrink both sides to 80%, truncated to whole pixels, and center using
		// the shrunken size rather than w and h.
		final int drawableHeight = (int)(h * 0.8);
		final int drawableWidth = (int)(w * 0.8);
		Path path = createTrianglePath(drawableWidth, drawableHeight);

		final int xOff = (vw - drawableWidth) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		Matrix flip = new Matrix();
		flip.preRotate(270.0f, drawableWidth / 2, drawableHeight / 2);
		path.transform(flip);
		path.offset(xOff, yOff);
		return path;
	}

	public static Path createSmallRightTriangleIcon(int w, int h, int vw, int vh)
	{
		final int drawableHeight = (int)(h * 0.8);
		final int drawableWidth = (int)(w * 0.8);
		Path path = createTrianglePath(drawableWidth, drawableHeight);

		final int xOff = (vw - drawableWidth) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		Matrix flip = new Matrix();
		// Among the small left, right and down variants only this angle differs: 270, 90 and 180
		// degrees about the box center.
		flip.preRotate(90.0f, drawableWidth / 2, drawableHeight / 2);
		path.transform(flip);
		path.offset(xOff, yOff);
		return path;
	}

	public static Path createSmallDownTriangleIcon(int w, int h, int vw, int vh)
	{
		final int drawableHeight = (int)(h * 0.8);
		final int drawableWidth = (int)(w * 0.8);
		Path path = createTrianglePath(drawableWidth, drawableHeight);

		final int xOff = (vw - drawableWidth) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		Matrix flip = new Matrix();
		flip.preRotate(180.0f, drawableWidth / 2, drawableHeight / 2);
		path.transform(flip);
		path.offset(xOff, yOff);
		return path;
	}

	public static Path createSmallUpTriangleIcon(int w, int h, int vw, int vh)
	{
		final int drawableHeight = (int)(h * 0.8);
		final int drawableWidth = (int)(w * 0.8);
		Path path = createTrianglePath(drawableWidth, drawableHeight);

		final int xOff = (vw - drawableWidth) / 2;
		final int yOff = (vh - drawableHeight) / 2;
		path.offset(xOff, yOff);
		return path;
	}

	/**
	 * The translate runs after the scale, so vw and vh act as an offset in unscaled units and are
	 * multiplied by scale on screen.
	 */
	public static void drawLanguageIconScaled(Canvas canvas, Paint paint, int w, int h, int vw, int vh, float scale)
	{
		canvas.save();
		canvas.scale(scale, scale);
		canvas.translate(vw, vh);

		// Horizontal line
		canvas.drawLine(w / 4, h, w * 3 / 4, h, paint);
		// Vertical line
		canvas.drawLine(w / 2, h, w / 2, h * 8 / 10, paint);
		// Half circle
		canvas.drawArc(new RectF(w / 20, h * 2 / 10, w * 19 / 20, h * 8 / 10), 0.0f, 180.0f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		// Upper arc
		RectF rectUpper = new RectF(w / 5, 0, w * 4 / 5, h * 4 / 10);
		canvas.drawArc(rectUpper, 180.0f, 180.0f, false, paint);
		// Lower arc
		RectF rectLower = new RectF(w / 5, h * 3 / 10, w * 4 / 5, h * 7 / 10);
		canvas.drawArc(rectLower, 0.0f, 180.0f, false, paint);
		// Center bar between the arcs
		RectF rectVerticalBar = new RectF(w / 5, rectUpper.centerY() - 0.5f, w * 4 / 5, rectLower.centerY());
		// The bar runs from the upper arc's center line, raised half a pixel, to the lower arc's
		// center line, joining the two filled half-discs.
		canvas.drawRect(rectVerticalBar, paint);

		// Resets the paint to STROKE whatever style it had on entry; the arcs and bar above are
		// filled, the lines and outer arc use the incoming style.
		paint.setStyle(Paint.Style.STROKE);
		canvas.restore();
	}

	public static void drawLanguageIcon(Canvas canvas, Paint paint, int w, int h, int vw, int vh)
	{
		int xOff = (vw - w) / 2;
		int yOff = (vh - h) / 2;
		drawLanguageIconScaled(canvas, paint, w, h, xOff, yOff, 1.0f);
	}

	public static void drawSunIcon(Canvas canvas, Paint paint, int w, int h, int vw, int vh)
	{
		int xOff = (vw - w) / 2;
		int yOff = (vh - h) / 2;
		// No save/restore here; the closing translate and the full turn of rotations undo the
		// transform.
		canvas.translate(xOff, yOff);

		float strokeWidth = paint.getStrokeWidth();
		// The disc outline is drawn at 1.5 times the stroke width, then the caller's width is
		// restored before the rays.
		paint.setStrokeWidth(strokeWidth * 1.5f);
		canvas.drawOval(new RectF(w / 5, h / 5, w * 4 / 5, h * 4 / 5), paint);
		paint.setStrokeWidth(strokeWidth);

		// One ray: a bar from 3/4 of the width to the right edge, one eleventh of the height tall
		// and vertically centered.
		RectF rect = new RectF(w * 3 / 4, h * 5 / 11, w / 1, h * 6 / 11);
		canvas.drawRect(rect, paint);
		// Eight draws with a 45-degree turn after each place rays all around; the eight turns
		// total 360 degrees, which is what makes the final translate restore the canvas.
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawRect(rect, paint);
		canvas.rotate(45, w / 2, h / 2);

		canvas.translate(-xOff, -yOff);
	}
}
