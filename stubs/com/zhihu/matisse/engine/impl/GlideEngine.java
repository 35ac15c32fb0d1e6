/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry here serves: the image engine
 * the pick is configured with; the system picker shows its own thumbnails.
 */
package com.zhihu.matisse.engine.impl;

/**
 * Empty, unlike Matisse's Glide loader.
 */
public class GlideEngine {
}
