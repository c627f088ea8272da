package com.garritia.photoeditor.BokehEffect.fragment.filter;

import com.garritia.photoeditor.Gallery.fragment.GalleryStickersDownloadFragment;

/**
 * The sticker download panel of the bokeh flow: rebinds its supplier list after a download.
 */
public class BokheStickersDownloadFragment extends GalleryStickersDownloadFragment {

    @Override
    protected void bindSupplier() {
        BokheStickerSupplierFragment.BindData();
    }
}
