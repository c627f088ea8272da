/*
 * Holds one filter preset: a display title, a GPUImage filter type, an int degree and an int kept
 * as FilterfileRaw. All four are set once by the constructor and then only read through getters.
 */
package com.garritia.photoeditor.courveFilters;

import com.garritia.photoeditor.GPUImageFilterTools;

public class FilterEffect {

    private GPUImageFilterTools.FilterType type;
    private int degree;
    private String title;
    private int FilterfileRaw;

    /**
     * The title comes first in the argument list, before type, degree and FilterfileRaw, unlike
     * the field order above.
     */
    public FilterEffect(String title,GPUImageFilterTools.FilterType type, int degree,int FilterFileRaw) {
        this.type = type;
        this.degree = degree;
        this.title = title;
        this.FilterfileRaw=FilterFileRaw;
    }

    public int getFilterfileRaw() {
        return FilterfileRaw;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getDegree() {
        return degree;
    }
}
