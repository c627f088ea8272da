package com.garritia.photoeditor.BokehEffect.activity;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawn paths and the undone ones are static, so they outlive the view; the frame screens
 * clear them when they start.
 */
public class DrawingView extends View {

    public static ArrayList<Path> paths = new ArrayList<Path>();
    public static ArrayList<Path> undonePaths = new ArrayList<Path>();

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
