/*
 * Holds one sticker or ABC category row as four strings, read back through two getters.
 */
package com.garritia.photoeditor.bean;

/**
 * One row of StickerCategories or ABCCategories: Id, CategoryName, DirName, LockFlag.
 */
public class StickerCategoryBean {

    private String id;
    private String categoryName;
    private String dirName;
    private String lockFlag;

    /**
     * Takes Id first, unlike PhotoFrameBeans1, whose Id comes last. All arguments are Strings, so
     * a swapped order still compiles and silently mixes the fields.
     */
    public StickerCategoryBean(String id, String categoryName, String dirName, String lockFlag) {
        this.id = id;
        this.categoryName = categoryName;
        this.dirName = dirName;
        this.lockFlag = lockFlag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDirName() {
        return dirName;
    }
}
