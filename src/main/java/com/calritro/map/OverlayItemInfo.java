/*
 * Holds the record for one overlay on the map: its kind (annotation, subview or graphic), the
 * Marker and options behind it, the callback values returned to the map view, and whether it has
 * been added. Each new instance takes a unique id from a shared counter.
 */
package com.calritro.map;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

public class OverlayItemInfo
{
    public static final int OverlayItemForAnnotation = 0;/// 指定为大头针
    public static final int OverlayItemForSubView = 1;   /// 指定为subview
    public static final int OverlayItemForGraphic = 2;   /// 指定为graph
    
    /**
     * Counter shared by all instances and pre-incremented, so ids start at 1. It is separate from
     * MyMapView.sItemId.
     */
    public static int sItemId = 0;

    /**
     * 标识
     */
    public int mId;              /// id

    /**
     * 图形标识，如果是图形，需要有这个字段
     */
    public long mGraphicId;      /// 如果是graph

    /**
     * 返回地图view的回调函数地址
     */
    public int pMapViewCallBack;
    public int pMapViewCallBackParam;

    /**
     * 覆盖物服务类，添加类别对应的覆盖物,默认为大头针类型
     */
    public Marker mOverlayItem;
    public OverlayOptions overlay;

    /**
     * 元素分类区分标识 OverlayItemForAnnotation = 0,  /// 指定为大头针 OverlayItemForSubView = 1,     /// 指定为subview OverlayItemForGraphic = 2 ,    /// 指定为graph
     */ 
    public int mOverlayItemType;

    /**
     * 元素是否已经加到图面之上
     */
    public boolean isAdded;

    public OverlayItemInfo ()
    {
        mId = 0;
        mGraphicId = 0;
        mOverlayItem = null;
        mOverlayItemType = OverlayItemInfo.OverlayItemForAnnotation;
        isAdded = false;
        pMapViewCallBack = 0;
        pMapViewCallBackParam = 0;
        overlay = null;
        // Replaces the 0 set above, so mId is never 0 after construction.
        mId = ++sItemId;
    }

}
