package com.garritia.photoeditor.LightLeaks.fragment.filter;

import android.support.v4.app.Fragment;

import com.garritia.photoeditor.Gallery.fragment.GalleryFinalImageFragment;

/**
 * The finish screen of the light-leak flow: GalleryFinalImageFragment with the light-leak sticker
 * supplier.
 */
public class LightLeakesFinalImageFragment extends GalleryFinalImageFragment {

    @Override
    protected Fragment supplierFragment() {
        return new LightLeakesStickerSupplierFragment();
    }

    @Override
    protected void bindSupplier() {
        LightLeakesStickerSupplierFragment.BindData();
    }
}
