/*
 * Subclass of CropperActivity whose saveBitmp sets the public locked flag while the inherited save
 * runs.
 */
package cn.torritra.plotwiki;

import cn.torritra.plotwiki.ui.activity.other.cropper.CropperActivity;

/**
 * 图片裁剪（旧版入口），即CropperActivity；保存裁剪结果期间locked为true，裁剪框不响应触摸。
 */
public class CropActivity extends CropperActivity {
    public boolean locked = false;

    @Override
    public void saveBitmp() {
        locked = true;
        try {
            super.saveBitmp();
        } finally {
            locked = false;
        }
    }
}
