package com.garritia.photoeditor.bean;

/**
 * One row of PhotoEditorEffect. The Id comes last, after CategoryName, DirName and LockFlag.
 */
public class PhotoFrameBeans1 {

    private String categoryName;
    private String dirName;
    private String lockFlag;
    private String id;

    public PhotoFrameBeans1(String categoryName, String dirName, String lockFlag, String id) {
        this.categoryName = categoryName;
        this.dirName = dirName;
        this.lockFlag = lockFlag;
        this.id = id;
    }

    public String getDirName() {
        return dirName;
    }
}
