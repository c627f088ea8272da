package com.garritia.photoeditor.BokehEffect.fragment.filter;

import com.garritia.photoeditor.Gallery.fragment.GalleryStickersDownloadFragment;

/**
 * The sticker download panel of the bokeh flow: reads that flow's CategoryName and rebinds its
 * supplier list after a download.
 */
public class BokheStickersDownloadFragment extends GalleryStickersDownloadFragment {

    @Override
    protected String categoryName() {
        return BokehFinalImageFragment.CategoryName;
    }

    @Override
    protected void bindSupplier() {
        BokheStickerSupplierFragment.BindData();
    }
}
