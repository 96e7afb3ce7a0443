package com.calritro.camera.gallery;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
