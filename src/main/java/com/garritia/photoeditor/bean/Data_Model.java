package com.garritia.photoeditor.bean;

/**
 * A drawable resource id for the image lists.
 */
public class Data_Model {

    private int image;

    public Data_Model(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
