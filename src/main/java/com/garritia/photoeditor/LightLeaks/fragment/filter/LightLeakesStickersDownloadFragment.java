package com.garritia.photoeditor.LightLeaks.fragment.filter;

import com.garritia.photoeditor.Gallery.fragment.GalleryStickersDownloadFragment;

/**
 * The sticker download panel of the light-leak flow: rebinds its supplier list after a download.
 */
public class LightLeakesStickersDownloadFragment extends GalleryStickersDownloadFragment {

    @Override
    protected void bindSupplier() {
        LightLeakesStickerSupplierFragment.BindData();
    }
}
