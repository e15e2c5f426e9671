/*
 * Turns a string into a black-and-white QR bitmap using the ZXing encoder. encodeQr checks the
 * inputs and builds the QR code at error correction level L. createQrBitmap rounds the requested
 * size up to a whole multiple of the code's module count. renderResult then scales each module
 * into a square block of a BitMatrix, and createQrBitmap copies that matrix into ARGB pixels. Any
 * failure along this path makes createQrBitmap return null.
 */
package com.meizu.share;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Map;

public final class QrCodeEncoder {
    //生成指定地址的二维码bitmap
    public static Bitmap createQrBitmap(String content, int widthAndHeight) {
        // The hints request UTF-8 text and a zero margin.
        try {
            Hashtable<com.google.zxing.EncodeHintType, String> hints = new Hashtable<>();
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8"); //设置编码字符集
            hints.put(com.google.zxing.EncodeHintType.MARGIN, "" + 0);

            com.google.zxing.qrcode.encoder.QRCode result = encodeQr(content, com.google.zxing.BarcodeFormat.QR_CODE, widthAndHeight, hints);
            int multiple = 4;
            // With result.getVersion().getVersionNumber() equal to 2, codeSize is 4*2+17 = 25.
            int codeSize = multiple * result.getVersion().getVersionNumber() + 17;
            // Rounds up so every module gets the same whole number of pixels. For example, 200
            // with codeSize 25 gives 8 and a 200 px bitmap, while 210 gives 9 and a 225 px bitmap,
            // larger than requested.
            int codeBmpLen = widthAndHeight / codeSize + (widthAndHeight % codeSize == 0 ? 0 : 1);
            int bmpWidth = codeBmpLen * codeSize;
            int bmpHeight = codeBmpLen * codeSize;

            // Because the size is an exact multiple and the quiet zone is 0, renderResult adds no
            // padding: for 225 px and a 25-module code the multiple is 9 and the padding is 0.
            com.google.zxing.common.BitMatrix matrix = renderResult(result, bmpWidth, bmpHeight, 0);
            int[] pixels = new int[bmpWidth * bmpHeight];
            final int black = 0xff000000;
            final int white = 0xffffffff;
            for (int y = 0; y < bmpHeight; y++) {
                int offset = y * bmpWidth;
                for (int x = 0; x < bmpWidth; x++) {
                    // Each pixel is set to opaque black for a set matrix bit and opaque white
                    // otherwise, one row after another.
                    pixels[offset + x] = matrix.get(x, y) ? black : white;
                }
            }
            matrix.clear();
            Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * desiredSize is only checked here, not passed on. 21 is the module count of the smallest QR
     * version. The chosen error correction level L gives the most data capacity and the least
     * redundancy.
     */
    private static com.google.zxing.qrcode.encoder.QRCode encodeQr(String contents, com.google.zxing.BarcodeFormat format, int desiredSize,
                                          Map<com.google.zxing.EncodeHintType, ?> hints) throws com.google.zxing.WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != com.google.zxing.BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        if (desiredSize < 21) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + desiredSize);
        }

        return com.google.zxing.qrcode.encoder.Encoder.encode(contents, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L, hints);
    }

    @SuppressWarnings("ConstantConditions")
    private static com.google.zxing.common.BitMatrix renderResult(com.google.zxing.qrcode.encoder.QRCode code, int width, int height, int quietZone) {
        // The output is never smaller than the code plus its quiet zone, and the code is centred
        // in any leftover space.
        com.google.zxing.qrcode.encoder.ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // If the requested size is below the code size, the output grows to the code size and the
        // multiple becomes 1.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        com.google.zxing.common.BitMatrix output = new com.google.zxing.common.BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Each dark module becomes a filled square of multiple by multiple pixels; light
                // modules stay unset.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }
}
