/*
 * Holds crop state shared process-wide through static fields: the target aspect ratio, the view
 * size, and crop results keyed by source path. Instances only read or write the static ratio.
 */
package com.meizu.cropview;

import com.meizu.cropview.widget.CropImageInfo;

import java.util.HashMap;

public class CropSettings {
    public static double ratio;
    public static int width;
    public static int height;

    public static HashMap<String, CropImageInfo> cropInfos =new HashMap<>();

    public  CropSettings(double ratio) {
        CropSettings.ratio = ratio;
    }

    public double getRatio() {
        return ratio;
    }

    // A new ratio invalidates all crop results made so far
    public void setRatio(double ratio) {
        cropInfos.clear();
        CropSettings.ratio = ratio;
    }
}
