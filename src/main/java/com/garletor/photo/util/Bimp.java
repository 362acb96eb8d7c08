/*
 * Holds one lazily created shared instance with a list of ImageItem lists, a temporary list of the
 * same shape and an integer list. close empties all three lists and drops the instance, so the
 * next getInstance builds fresh, empty lists.
 */
package com.garletor.photo.util;

import com.garletor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Bimp {

    private static Bimp instance = null;

    public List<Integer> max = null;
    public List<ArrayList<ImageItem>> selectBitmap = null;

    public List<ArrayList<ImageItem>> tempSelectBitmap = null; // 选择的图片的临时列表

    private Bimp() {
        max = new ArrayList<>();
        selectBitmap = new ArrayList<>();
        tempSelectBitmap = new ArrayList<>();
    }

    public static Bimp getInstance() {
        if (instance == null) {
            instance = new Bimp();
        }
        return instance;
    }

    public void close() {
        LogUtil.e("bimp --> close");
        max.clear();
        selectBitmap.clear();
        tempSelectBitmap.clear();
        // Lists are cleared before the instance is dropped because callers may still hold these
        // same list objects.
        instance = null;
    }
}
