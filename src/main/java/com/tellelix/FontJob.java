/*
 * Measures a UTF-8 text string and rasterizes it into an ARGB pixel array for use as a texture.
 * The constructor stores the settings, detects right-to-left text, and drops the outline and
 * shadow when signed distance field padding is set. It then calls prepare, which builds the paint,
 * the wrapped StaticLayout and the glyph metrics that render and getGlyphMetrics read. render
 * draws an optional outline or shadow pass and then a white fill into a bitmap and returns its
 * pixels. Typefaces come from FontCache through getCachedTypeface, using the plugin activity as
 * the context.
 */
package com.tellelix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;

public class FontJob {
	private String text;
	private String fontName;
	private boolean isRTL;
	private boolean isAlphaTexture;
	private int fontSize;
	private int fontWeight;
	private int alignment;
	private int lineCapJoin;
	private float outlineWidth;
	private float dropShadowHeight;
	private int signedDistanceField;
	private float transformX;
	private int maxWidthPixels;
	private int maxHeightPixels;
	private int textureAlign;
	private int textureID;
	private boolean packedAtlasTexture;
	private int renderMode;
	private TextPaint paint;
	private StaticLayout layout;
	private int ascender;
	private int descender;
	/**
	 * Shared by every instance; each getGlyphMetrics call overwrites it, so callers must read the
	 * values before another job calls it.
	 */
	static float[] glyphMetricBuf = new float[9];
	public GlyphMetrics glyphMetrics;

	/**
	 * Warms the font cache and discards the result; weightValue is in hundreds, as FontCache
	 * expects.
	 */
	public static void addFontCache(String jsMetadataFile, String fallbackFontFile, int weightValue) {
		FontCache.get(jsMetadataFile, fallbackFontFile, weightValue, NativePlugin.getActivity());
	}

	/**
	 * Returns true as soon as any character has one of the four right-to-left directionality
	 * classes, e.g. a Hebrew letter; an empty string returns false.
	 */
	private boolean IsRTL(String text) {
		int length = text.length();
		for (int i = 0; i < length; i++) {
			byte directionality = Character.getDirectionality(text.charAt(i));
			if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
					|| directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
					|| directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
					|| directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
				return true;
			}
		}
		return false;
	}

	public FontJob(byte[] text, String fontName, int fontSize, int fontWeight, int lineCapJoin,
			boolean fontAlphaTexture, boolean original, float outlineWidth, float dropShadowHeight, float transformX,
			int renderMode, int signedDistanceField, int alignment, int maxWidthPixels, int maxHeightPixels,
			int textureAlign, int textureID) {
		this.text = new String(text, StandardCharsets.UTF_8);
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontWeight = fontWeight;
		this.lineCapJoin = lineCapJoin;
		this.isAlphaTexture = fontAlphaTexture;
		this.alignment = alignment;
		this.maxWidthPixels = maxWidthPixels;
		this.maxHeightPixels = maxHeightPixels;
		this.textureID = textureID;
		this.textureAlign = textureAlign;
		this.packedAtlasTexture = original;
		this.renderMode = renderMode;
		this.transformX = transformX;
		this.isRTL = IsRTL(this.text);
		// Signed distance field padding replaces outline and shadow, so both are zeroed and only
		// the padding widens the glyph box in prepare.
		if (signedDistanceField != 0) {
			this.outlineWidth = 0;
			this.dropShadowHeight = 0;
			this.signedDistanceField = signedDistanceField;
		} else {
			this.outlineWidth = outlineWidth;
			this.dropShadowHeight = dropShadowHeight;
			this.signedDistanceField = 0;
		}

		glyphMetrics = new GlyphMetrics();
		this.glyphMetrics.bearingX = 0;
		this.glyphMetrics.bearingY = 0;
		this.glyphMetrics.renderYOffset = 0;

		prepare();
	}

	public class GlyphMetrics {
		public int glyphWidth;
		public int glyphHeight;
		public float bearingX;
		public float bearingY;
		public float advanceX;
		public int textureWidth;
		public int textureHeight;

		/**
		 * Vertical shift that render subtracts so the top of the tight ink bounds lands on the
		 * first texture row in packed mode.
		 */
		public float renderYOffset;
	}

	/**
	 * align 0 or 1 returns width unchanged; align above 1 rounds up to a multiple with a mask,
	 * which holds only when align is a power of two, e.g. 13 with align 4 gives (13+3)&~3 = 16.
	 */
	private int calculateTextureSize(int width, int align) {
		if (align > 1) {
			align -= 1;
			width = (width + align) & (~align);
		} else if (align < 0) {
			// round up to the next power of two
			--width;
			width |= width >> 1;
			width |= width >> 2;
			width |= width >> 4;
			width |= width >> 8;
			width |= width >> 16;
			if (++width <= 0)
				width = 1;
		}
		return width;
	}

	/**
	 * Tries the name with ".ttf" and then ".otf" through FontCache, then a system family of that
	 * name, and finally the default typeface for the weight.
	 */
	private static Typeface getCachedTypeface(String fontName, int fontWeight) {
		Typeface typeface = null;
		if (fontName.length() > 0) {
			typeface = FontCache.get(fontName.concat(".ttf"), "", fontWeight, NativePlugin.getActivity());
			if (typeface == null)
				typeface = FontCache.get(fontName.concat(".otf"), "", fontWeight, NativePlugin.getActivity());
			if (typeface == null)
				typeface = Typeface.create(fontName, Typeface.NORMAL);
		}
		if (typeface == null)
			typeface = FontCache.get(null, null, fontWeight, NativePlugin.getActivity());
		return typeface;
	}

	public static class TextMetrics {
		private static final int HEIGHT = 0;
		private static final int ASCENT = 1;
		private static final int DESCENT = 2;
		private static final int ADVANCEX = 3;
	}

	public static int getCapHeight(String fontName, int fontSize, int weight) {
		TextPaint paint = new TextPaint();
		Typeface typeface = getCachedTypeface(fontName, weight);
		if (typeface != null) {
			paint.setTypeface(typeface);
		}

		paint.setTextSize(fontSize);
		Rect boundsRect = new Rect(0, 0, 0, 0);
		paint.getTextBounds("H", 0, 1, boundsRect);
		// Bounds are relative to the baseline with top negative above it, so a top of -14 gives a
		// cap height of 14 pixels.
		return -boundsRect.top;
	}

	private void prepare() {
		try {
			paint = new TextPaint();
			Typeface typeface = getCachedTypeface(fontName, fontWeight);
			if (typeface != null) {
				paint.setTypeface(typeface);
			}

			// A size of zero or less keeps the paint's default text size.
			if (fontSize > 0)
				paint.setTextSize(fontSize);

			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setLinearText(true);
			paint.setTextScaleX(transformX);
			paint.setFakeBoldText(false);
			paint.setAlpha(255);

			if (dropShadowHeight != 0) {
				paint.setShadowLayer(0.01f, 0, dropShadowHeight, Color.argb(255, 127, 127, 127));
			}

			if (outlineWidth != 0) {
				paint.setStyle(Paint.Style.STROKE);
				// The stroke is centred on the outline of each glyph, so twice outlineWidth
				// extends outlineWidth outside the fill.
				paint.setStrokeWidth(outlineWidth * 2);
				// The low nibble selects the cap (0 BUTT, 1 ROUND, 2 SQUARE) and the next nibble
				// the join (0 ROUND, 1 BEVEL, 2 MITER), so 0x21 gives a ROUND cap with a MITER
				// join; other values keep the defaults.
				int join = (lineCapJoin >> 0) & 0xF;
				Paint.Cap cap = Paint.Cap.BUTT;
				if (join == 1) {
					cap = Paint.Cap.ROUND;
				} else if (join == 2) {
					cap = Paint.Cap.SQUARE;
				}
				paint.setStrokeCap(cap);
				join = (lineCapJoin >> 4) & 0xF;
				Paint.Join miter = Paint.Join.ROUND;
				if (join == 1) {
					miter = Paint.Join.BEVEL;
				} else if (join == 2) {
					miter = Paint.Join.MITER;
				}
				paint.setStrokeJoin(miter);
			}

			float w = Layout.getDesiredWidth(text, paint);
			glyphMetrics.glyphWidth = (int) Math.ceil(w);

			Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
			if (alignment == 1)
				align = Layout.Alignment.ALIGN_CENTER;
			else if (alignment == 2)
				align = Layout.Alignment.ALIGN_OPPOSITE;
			// Pads the measured width by the outline on both sides plus the distance field
			// padding, e.g. 40.3 rounds up to 41, outline 2 gives 45, padding 8 gives 53, then
			// clamps to the maximum and to at least 1.
			glyphMetrics.glyphWidth = (int) (outlineWidth * 2 + glyphMetrics.glyphWidth);
			glyphMetrics.glyphWidth += signedDistanceField;

			if (glyphMetrics.glyphWidth > maxWidthPixels)
				glyphMetrics.glyphWidth = maxWidthPixels;
			if (glyphMetrics.glyphWidth <= 0)
				glyphMetrics.glyphWidth = 1;

			// The layout wraps at the clamped width, so text wider than maxWidthPixels flows onto
			// further lines.
			StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, glyphMetrics.glyphWidth);
			builder = builder.setAlignment(align);
			builder = builder.setLineSpacing(0, 1.0f);
			builder = builder.setIncludePad(false);
			layout = builder.build();

			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			ascender = -fm.ascent;
			descender = fm.descent;

			// Packed atlas glyphs use the tight ink bounds; with no padding the first baseline
			// sits at ascender, so a top of -12 and ascender of 15 give an offset of 3.
			if (packedAtlasTexture) {
				Rect boundsRect = new Rect(0, 0, 0, 0);
				paint.getTextBounds(text, 0, text.length(), boundsRect);

				glyphMetrics.bearingX = boundsRect.left;
				glyphMetrics.bearingY = -boundsRect.top;
				glyphMetrics.glyphWidth = (int) (outlineWidth * 2 + (boundsRect.right - boundsRect.left));
				glyphMetrics.glyphWidth += signedDistanceField;
				glyphMetrics.glyphHeight = boundsRect.bottom - boundsRect.top;
				glyphMetrics.renderYOffset = boundsRect.top + ascender;
			} else {
				glyphMetrics.glyphHeight = layout.getHeight();
				glyphMetrics.bearingY = 0;
				glyphMetrics.renderYOffset = 0;
			}

			// Moves the bearing down by the outline and half the distance field padding, matching
			// the padding added around the glyph.
			glyphMetrics.bearingY += outlineWidth + (signedDistanceField / 2);

			glyphMetrics.glyphHeight += (int) (outlineWidth * 2 + dropShadowHeight);
			glyphMetrics.glyphHeight += signedDistanceField;

			if (glyphMetrics.glyphHeight > maxHeightPixels)
				glyphMetrics.glyphHeight = maxHeightPixels;
			if (glyphMetrics.glyphHeight <= 0)
				glyphMetrics.glyphHeight = 1;

			if (packedAtlasTexture) {
				// Align 1 leaves sizes unchanged, so packed glyphs only gain one spare column of
				// width.
				glyphMetrics.textureWidth = calculateTextureSize(glyphMetrics.glyphWidth + 1, 1);
				glyphMetrics.textureHeight = calculateTextureSize(glyphMetrics.glyphHeight, 1);
			} else {
				glyphMetrics.textureWidth = calculateTextureSize(glyphMetrics.glyphWidth, textureAlign);
				glyphMetrics.textureHeight = calculateTextureSize(glyphMetrics.glyphHeight, textureAlign);
			}

			// advanceX is the sum of per-character widths, so it ignores the wrapping and padding
			// applied above.
			float[] widths = new float[text.length()];
			int count = paint.getTextWidths(text, widths);
			glyphMetrics.advanceX = 0;
			for (int i = 0; i < count; ++i) {
				glyphMetrics.advanceX += widths[i];
			}
		} catch (Exception e) {
		}
	}

	public float[] getGlyphMetrics() {
		glyphMetricBuf[0] = glyphMetrics.glyphWidth;
		glyphMetricBuf[1] = glyphMetrics.glyphHeight;
		glyphMetricBuf[2] = glyphMetrics.bearingX;
		glyphMetricBuf[3] = glyphMetrics.bearingY;
		glyphMetricBuf[4] = glyphMetrics.textureWidth;
		glyphMetricBuf[5] = glyphMetrics.textureHeight;
		glyphMetricBuf[6] = glyphMetrics.advanceX;
		glyphMetricBuf[7] = ascender;
		glyphMetricBuf[8] = descender;

		return glyphMetricBuf;
	}

	/**
	 * Texture size minus the distance field padding is drawn, at least 1 pixel per side; the
	 * result is row-major pixels for a bitmap of that width and the combined height.
	 */
	public int[] render(int modeFormat, int buffer) {
		try {
			int renderGlyphWidth = Math.max(1, glyphMetrics.textureWidth - signedDistanceField);
			int renderGlyphHeight = Math.max(1, glyphMetrics.textureHeight - signedDistanceField);

			// non-alpha textures get a second band below the main glyph for outline/shadow
			int heightOffset = isAlphaTexture ? 0 : renderGlyphHeight;
			int windowHeight = renderGlyphHeight;

			Bitmap bitmap = Bitmap.createBitmap(renderGlyphWidth, renderGlyphHeight + heightOffset, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			float glyphSizeCorrectionOffset = -0.5f;

			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setLinearText(true);
			paint.setTextScaleX(transformX);
			paint.setFakeBoldText(false);

			// Shifts by the outline so the stroke is not clipped at the left and top, and removes
			// the bearing and Y offset; right-to-left text shifts the outline the other way.
			float yOff = outlineWidth - glyphMetrics.renderYOffset;
			float xOff = (isRTL ? -outlineWidth : outlineWidth) - glyphMetrics.bearingX;
			xOff += glyphSizeCorrectionOffset;

			// Non-alpha textures draw the outline into the lower band; alpha textures draw it in
			// mid-gray under the fill, so outline and fill differ by brightness.
			if (outlineWidth != 0) {
				canvas.save();
				canvas.clipRect(0, heightOffset, renderGlyphWidth, heightOffset + windowHeight);
				canvas.translate(xOff, yOff + heightOffset);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(outlineWidth * 2);

				int join = (lineCapJoin >> 0) & 0xF;
				Paint.Cap cap = Paint.Cap.BUTT;
				if (join == 1) {
					cap = Paint.Cap.ROUND;
				} else if (join == 2) {
					cap = Paint.Cap.SQUARE;
				}
				paint.setStrokeCap(cap);
				join = (lineCapJoin >> 4) & 0xF;
				Paint.Join miter = Paint.Join.ROUND;
				if (join == 1) {
					miter = Paint.Join.BEVEL;
				} else if (join == 2) {
					miter = Paint.Join.MITER;
				}
				paint.setStrokeJoin(miter);

				int alpahValue = isAlphaTexture ? 127 : 255;
				paint.setARGB(255, alpahValue, alpahValue, alpahValue);

				if (dropShadowHeight != 0) {
					paint.setShadowLayer(0.0001f, 0, dropShadowHeight,
							Color.argb(255, alpahValue, alpahValue, alpahValue));
				}

				layout.draw(canvas);
				canvas.restore();
			} else if (dropShadowHeight != 0) {
				// Without an outline, the text is lowered by half the shadow height and cast a
				// half-height shadow.
				float shadowedYOff = yOff + dropShadowHeight * 0.5f;
				canvas.save();
				canvas.clipRect(0, heightOffset, renderGlyphWidth, heightOffset + windowHeight);
				canvas.translate(xOff, shadowedYOff + heightOffset);
				int alpahValue = isAlphaTexture ? 127 : 255;
				paint.setARGB(255, alpahValue, alpahValue, alpahValue);
				paint.setShadowLayer(0.0001f, 0, dropShadowHeight * 0.5f,
						Color.argb(255, alpahValue, alpahValue, alpahValue));
				paint.setStyle(Paint.Style.FILL);
				layout.draw(canvas);
				canvas.restore();
			}

			// The white fill goes into the top band last, with the shadow cleared, so it covers
			// any outline drawn in the same area.
			canvas.save();
			canvas.clipRect(0, 0, renderGlyphWidth, renderGlyphHeight);
			canvas.translate(xOff, yOff);
			paint.setARGB(255, 255, 255, 255);
			paint.setShadowLayer(0, 0, 0, 0);
			paint.setStyle(Paint.Style.FILL);
			layout.draw(canvas);
			canvas.restore();

			// Sized to match the bitmap, width times both bands; the bitmap is recycled once its
			// pixels are copied.
			int[] bytes = new int[renderGlyphWidth * (windowHeight + heightOffset)];
			bitmap.copyPixelsToBuffer(IntBuffer.wrap(bytes));
			bitmap.recycle();

			return bytes;
		} catch (Exception e) {
			// Any failure while drawing returns null instead of partial pixels.
			return null;
		}
	}
}
