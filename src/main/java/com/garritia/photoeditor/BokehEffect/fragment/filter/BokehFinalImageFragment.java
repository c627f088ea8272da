package com.garritia.photoeditor.BokehEffect.fragment.filter;

import android.support.v4.app.Fragment;

import com.garritia.photoeditor.Gallery.fragment.GalleryFinalImageFragment;

/**
 * The finish screen of the bokeh flow: GalleryFinalImageFragment with the bokeh sticker supplier.
 */
public class BokehFinalImageFragment extends GalleryFinalImageFragment {

    @Override
    protected Fragment supplierFragment() {
        return new BokheStickerSupplierFragment();
    }

    @Override
    protected void bindSupplier() {
        BokheStickerSupplierFragment.BindData();
    }
}
