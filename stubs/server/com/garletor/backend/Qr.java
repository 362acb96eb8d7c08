// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Backend stand-in (test only): draws a user's QR code (U.user2dcode) as a PNG. A plain QR
 * encoder: byte mode, error correction level L, versions 1 to 5 (up to 106 bytes), mask 0.
 */
class Qr {
	private static final int[] DATA = { 0, 19, 34, 55, 80, 108 }, EC = { 0, 7, 10, 15, 20, 26 };

	static byte[] png(String text) throws IOException {
		boolean[][] m = encode(text.getBytes(StandardCharsets.UTF_8));
		int scale = 8, size = (m.length + 8) * scale;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				int mx = x / scale - 4, my = y / scale - 4;
				boolean dark = mx >= 0 && my >= 0 && mx < m.length && my < m.length && m[my][mx];
				img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The module matrix [row][column], true = dark. */
	static boolean[][] encode(byte[] text) {
		int v = 1;
		while (v < 5 && text.length + 2 > DATA[v])
			v++;
		// The loop stops at version 5, so text over 106 UTF-8 bytes throws here, while the QR
		// standard goes up to version 40 and also offers three error correction levels above L.
		if (text.length + 2 > DATA[v])
			throw new IllegalArgumentException("QR text too long");
		// data codewords: mode 0100, 8-bit count, bytes, terminator, pad bytes
		byte[] data = new byte[DATA[v]];
		int bit = 0;
		int[][] fields = { { 4, 4 }, { text.length, 8 } };
		for (int[] f : fields)
			for (int i = f[1] - 1; i >= 0; i--, bit++)
				data[bit >> 3] |= ((f[0] >> i) & 1) << (7 - (bit & 7));
		for (byte b : text)
			for (int i = 7; i >= 0; i--, bit++)
				data[bit >> 3] |= ((b >> i) & 1) << (7 - (bit & 7));
		for (int i = (bit + 4 + 7) / 8, pad = 0xEC; i < data.length; i++, pad ^= 0xEC ^ 0x11)
			data[i] = (byte) pad;
		byte[] ec = remainder(data, EC[v]);
		byte[] all = new byte[data.length + ec.length];
		System.arraycopy(data, 0, all, 0, data.length);
		System.arraycopy(ec, 0, all, data.length, ec.length);

		int size = 17 + 4 * v;
		boolean[][] m = new boolean[size][size], fn = new boolean[size][size];
		for (int i = 0; i < size; i++) {
			set(m, fn, 6, i, i % 2 == 0);
			set(m, fn, i, 6, i % 2 == 0);
		}
		int[][] finders = { { 3, 3 }, { size - 4, 3 }, { 3, size - 4 } };
		for (int[] c : finders)
			for (int dy = -4; dy <= 4; dy++)
				for (int dx = -4; dx <= 4; dx++) {
					int d = Math.max(Math.abs(dx), Math.abs(dy)), x = c[0] + dx, y = c[1] + dy;
					if (x >= 0 && y >= 0 && x < size && y < size)
						set(m, fn, x, y, d != 2 && d != 4);
				}
		if (v > 1)
			for (int dy = -2; dy <= 2; dy++)
				for (int dx = -2; dx <= 2; dx++)
					set(m, fn, size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
		// format information: level L (01), mask 0
		int rem = 1 << 3;
		for (int i = 0; i < 10; i++)
			rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
		int format = ((1 << 3) << 10 | rem) ^ 0x5412;
		for (int i = 0; i <= 5; i++)
			set(m, fn, 8, i, (format >> i & 1) != 0);
		set(m, fn, 8, 7, (format >> 6 & 1) != 0);
		set(m, fn, 8, 8, (format >> 7 & 1) != 0);
		set(m, fn, 7, 8, (format >> 8 & 1) != 0);
		for (int i = 9; i < 15; i++)
			set(m, fn, 14 - i, 8, (format >> i & 1) != 0);
		for (int i = 0; i < 8; i++)
			set(m, fn, size - 1 - i, 8, (format >> i & 1) != 0);
		for (int i = 8; i < 15; i++)
			set(m, fn, 8, size - 15 + i, (format >> i & 1) != 0);
		set(m, fn, 8, size - 8, true);
		// data in the zigzag, then mask 0 on the data modules
		int i = 0;
		for (int right = size - 1; right >= 1; right -= 2) {
			if (right == 6)
				right = 5;
			for (int vert = 0; vert < size; vert++)
				for (int j = 0; j < 2; j++) {
					int x = right - j, y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
					if (!fn[y][x]) {
						boolean dark = i < all.length * 8 && ((all[i >> 3] >> (7 - (i & 7))) & 1) != 0;
						// Mask 0 is applied every time, whereas a standard encoder scores all
						// eight masks and keeps the lowest penalty; readers still decode this,
						// because the format bits name the mask used.
						m[y][x] = dark ^ ((x + y) % 2 == 0);
						i++;
					}
				}
		}
		return m;
	}

	private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
		m[y][x] = dark;
		fn[y][x] = true;
	}

	/** Reed-Solomon error correction codewords over GF(256), polynomial 0x11D. */
	private static byte[] remainder(byte[] data, int degree) {
		byte[] div = new byte[degree];
		div[degree - 1] = 1;
		int root = 1;
		for (int i = 0; i < degree; i++) {
			for (int j = 0; j < degree; j++) {
				div[j] = (byte) mul(div[j] & 0xFF, root);
				if (j + 1 < degree)
					div[j] ^= div[j + 1];
			}
			root = mul(root, 2);
		}
		byte[] res = new byte[degree];
		for (byte b : data) {
			int factor = (b ^ res[0]) & 0xFF;
			System.arraycopy(res, 1, res, 0, degree - 1);
			res[degree - 1] = 0;
			for (int i = 0; i < degree; i++)
				res[i] ^= (byte) mul(div[i] & 0xFF, factor);
		}
		return res;
	}

	private static int mul(int x, int y) {
		int z = 0;
		for (int i = 7; i >= 0; i--) {
			z = (z << 1) ^ ((z >>> 7) * 0x11D);
			z ^= ((y >>> i) & 1) * x;
		}
		return z;
	}
}
