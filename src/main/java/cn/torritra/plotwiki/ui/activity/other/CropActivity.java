package cn.torritra.plotwiki.ui.activity.other;

import cn.torritra.plotwiki.ui.activity.other.cropper.CropperActivity;

/**
 * 图片裁剪：与CropperActivity相同（intent的data为图片，结果的"imgpath"为裁剪后的文件路径）
 */
public class CropActivity extends CropperActivity {
}
