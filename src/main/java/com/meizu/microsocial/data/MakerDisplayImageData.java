/*
 * Holds one image path string, exposed through getImagePath.
 */
package com.meizu.microsocial.data;

public class MakerDisplayImageData {
    private String img;

    public MakerDisplayImageData() {
    }

    public String getImagePath() {
        return img;
    }
}
