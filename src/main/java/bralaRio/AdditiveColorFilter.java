/*
 * Brightens an image by adding a fixed colour to every pixel's red, green and blue channels,
 * saturating each channel at full intensity and leaving alpha untouched.
 */
package bralaRio;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class AdditiveColorFilter extends RGBImageFilter {
	private Color targetColor;
	private int targetRed;
	private int targetGreen;
	private int targetBlue;

	public AdditiveColorFilter(Color colorToAdd) {
		targetColor = colorToAdd;
		canFilterIndexColorModel = true;
		// Each target component is shifted into its channel position once here, so filterRGB can
		// add it straight to the masked pixel bits.
		targetRed = targetColor.getRed() << 16;
		targetGreen = targetColor.getGreen() << 8;
		targetBlue = targetColor.getBlue();
	}

	public int filterRGB(int x, int y, int rgb) {
		// Compute each component separately, clamped to its maximum
		int newRed, newGreen, newBlue;

		// Adding in place and clamping to the channel mask stops a carry spilling into the next
		// channel: red 200 plus 100 gives 0x12C0000, clamped to 0xFF0000.
		newRed = Math.min((rgb & 0xFF0000) + targetRed, 0xFF0000);
		newGreen = Math.min((rgb & 0xFF00) + targetGreen, 0xFF00);
		newBlue = Math.min((rgb & 0xFF) + targetBlue, 0xFF);

		// keep the original alpha
		return ((rgb & 0xFF000000) | newRed | newGreen | newBlue);

	}
}
