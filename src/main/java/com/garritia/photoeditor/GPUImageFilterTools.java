package com.garritia.photoeditor;

/**
 * Holds the filter type of a FilterEffect entry.
 */
public class GPUImageFilterTools {

    public enum FilterType {
    }
}
