// Stand-in server for the legacy app's back ends: draws the images it serves (PNG/JPEG, headless AWT) and the
// loyalty-card barcode (zxing Code 128).
package at.billa.stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

final class Images {
    private Images() {
    }

    /** A filled card of the given size and colour with up to a few centred text lines. */
    static byte[] picture(int w, int h, int rgb, String format, String... lines) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xFFFFFF));
        g.drawRect(4, 4, w - 9, h - 9);
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(w, h) / 10)));
            int lh = g.getFontMetrics().getHeight();
            int y = (h - lh * lines.length) / 2 + g.getFontMetrics().getAscent();
            for (String line : lines) {
                g.drawString(line, Math.max(6, (w - g.getFontMetrics().stringWidth(line)) / 2), y);
                y += lh;
            }
        } catch (Throwable noFonts) {
            // a JRE without fonts still gets the coloured card
        }
        g.dispose();
        return encode(img, format);
    }

    /** Code 128 barcode of the card number with the number printed below; scale 1..3 by quality. */
    static byte[] barcode(String code, int scale) {
        BitMatrix bits;
        try {
            bits = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 0, 0, Map.of(EncodeHintType.MARGIN, 10));
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode " + code, e);
        }
        int w = bits.getWidth() * scale, barH = 60 * scale, h = barH + 24 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        for (int x = 0; x < bits.getWidth(); x++) {
            if (bits.get(x, 0)) {
                g.fillRect(x * scale, 4 * scale, scale, barH - 4 * scale);
            }
        }
        try {
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14 * scale));
            g.drawString(code, (w - g.getFontMetrics().stringWidth(code)) / 2, h - 6 * scale);
        } catch (Throwable noFonts) {
            // bars only
        }
        g.dispose();
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
