package com.bumptech.glide.annotation.compiler;

/**
 * Generated code, do not modify!
 */
@Index(
    modules = "com.talnorex.android.monitor.global.ApexGlideModule"
)
public class GlideIndexer_GlideModule_com_talnorex_android_monitor_global_ApexGlideModule {}
