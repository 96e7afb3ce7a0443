/*
 * Wraps a BaiduMap MapView for a host BerMap object: it builds the map with fixed options,
 * forwards map clicks, long clicks, marker clicks and settled camera moves to BerMap, and reports
 * the four visible corners after each move. It also draws at most one popup annotation at a time.
 * The popup is a RelativeLayout with a background image and text or image extensions, pinned to a
 * LatLng. Popup views are created and removed inside runOnUiThread, so callers may use these
 * methods off the UI thread. setBerMap must run before any listener fires that reaches mBerMap.
 */
package com.calritro.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calleto.BerTools;

import java.util.Vector;

public class MyMapView
{
    public enum OverlayTypes{
        OverlayTypeForMyOverlay,
        OverlayTypeForGraphicsOverlay
    }
    
    private static final String TAG = "MyMapView";
    
    /**
     * Counter shared by every MyMapView instance. It is pre-incremented once per popup, so the
     * first popup handle is 1 and 0 means no popup was created.
     */
    public static int sItemId = 0;
    
    private BaiduMap mBaiduMap;
    private MapView  mMapView;
    private Activity mCtx;

    private BerMap mBerMap;

    /**
     * Copied from BerMap in setBerMap. It scales the popup's bottom padding in createPopOverlay.
     */
    private float mScale = 1;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG|
            Paint.DITHER_FLAG|
            Paint.ANTI_ALIAS_FLAG);

    /**
     * One canvas reused by every drawExtension call and pointed at a new bitmap each time.
     */
    private Canvas mCanvas;
    private RelativeLayout mPopView;

    private int mLastLevel;

    private LatLng mLastLT;

    private GLSurfaceView mSurfaceView = null;

    /**
     * Set true only by the map-loaded callback and read through getLoaded.
     */
    private boolean isLoad = false;

    private int ViewHandle;

    /**
     * The context is cast to Activity, because popup work is posted with runOnUiThread. Passing
     * any other Context throws ClassCastException here.
     */
    public MyMapView (Context context,MapStatus ms)
    {
        isLoad = false;
        mCtx = (Activity)context;
        // Compass, zoom controls, rotation and overlook gestures are off, so the map only pans and
        // zooms from the given status.
        mMapView = new MapView(mCtx,
                new BaiduMapOptions().compassEnabled(false).
                        zoomControlsEnabled(false).mapStatus(ms).
                        rotateGesturesEnabled(false).
                        overlookingGesturesEnabled(false));
        mBaiduMap = mMapView.getMap();
        Log.i("MyMapView", "MyMapView 1");
        // Listeners are attached once the BaiduMap is obtained, so every click and status change
        // from here on is routed through this object.
        addListener();
    }

    public BaiduMap getMap ()
    {
        return mBaiduMap;
    }

    public MapView getMapView ()
    {
        return mMapView;
    }
    
    public void setBerMap (BerMap pBerMap)
    {
        mBerMap = pBerMap;
        mScale = mBerMap.getScale();
    }
    
    public void setLastLevel (int level)
    {
        mLastLevel = level;
    }
    
    /**
     * When zOverlay is true, shows the GL surface and places it as a media overlay above the map
     * surface. When false, hides it. Does nothing if no surface is set.
     */
    public void mapChange (boolean zOverlay)
    {
        if(mSurfaceView != null) {
            mSurfaceView.setVisibility(zOverlay ? View.VISIBLE : View.GONE);
            if (zOverlay) {
                mSurfaceView.setZOrderMediaOverlay(true);
            }
        }
    }
    
    public SurfaceView getSurface ()
    {
        return mSurfaceView;
    }

    /**
     * removePop only posts its removal to the UI thread, while clear() runs at once on the calling
     * thread. The popup may therefore still be on screen briefly after the markers are gone.
     */
    public void clearOverlays ()
    {
        removePop();
        mBaiduMap.clear();
    }
    
    private void addListener ()
    {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e("MyMapView", "myMapView mapclieck");
                // A tap on empty map first tells BerMap, then removes any open popup.
                if(mBerMap != null) {
                    mBerMap.mapBlankClicked();
                }
                removePop();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if(mBerMap != null)
                {
                    mBerMap.onMapLongClick(latLng);
                }
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Fires only when a pan or zoom has settled, not during the gesture, so corner
                // updates are not sent for every frame.
                onMapChanged(mapStatus.target);
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isLoad = true;
            }
        });
        resetMarkerClickListener();

    }

    /**
     * Replaces the marker listener. Each marker's extra Bundle is read for "id", "callback" and
     * "callbackp". The values go to BerMap only when "callback" is non-zero. Returning true marks
     * every marker click as handled.
     */
    public void resetMarkerClickListener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                int iAninaHandle = extraInfo.getInt("id");
                int pMapViewCallBack = extraInfo.getInt("callback");
                int pMapViewCallBackParam = extraInfo.getInt("callbackp");
                if(pMapViewCallBack != 0)
                {
                    mBerMap.setMapTopCallBack(ViewHandle,iAninaHandle,pMapViewCallBack,pMapViewCallBackParam);
                }
                return true;
            }
        });
    }

    public void onMapChanged ()
    {
        onMapChanged(null);
    }

    /**
     * The argument is replaced by the map's current target, so the no-argument overload and the
     * status callback report the same center.
     */
    private void onMapChanged (LatLng centerPint)
    {
        Log.e(TAG,"addPointAnnotation onMapChanged 1");
        if(mBaiduMap == null)
        {
            Log.e(TAG,"addPointAnnotation onMapChanged 2");
        } else if(mBaiduMap.getProjection() == null){
            Log.e(TAG,"addPointAnnotation onMapChanged 3");
        } else {
            Log.e(TAG,"addPointAnnotation onMapChanged 4");

            // The projection takes points in the map view's own coordinates, whose top-left is
            // (0, 0) wherever the view sits on screen.
            int l = 0;
            int t = 0;

            LatLng lt = mBaiduMap.getProjection().fromScreenLocation(new Point(l, t));

            centerPint = mBaiduMap.getMapStatus().target;

            Log.e(TAG,"addPointAnnotation 5 centerPint["+centerPint.latitude+","+centerPint.longitude+"]");

            // Corners are recomputed when no previous top-left is stored, or when the top-left has
            // moved more than 0.0001 degrees in latitude or longitude.
            if (mLastLT == null || Math.abs(mLastLT.latitude - lt.latitude) > 0.0001f || Math.abs(mLastLT.longitude - lt.longitude) > 0.0001f)
            {
                LatLng rt = mBaiduMap.getProjection().fromScreenLocation(new Point(l + mMapView.getWidth(), t));
                LatLng lb = mBaiduMap.getProjection().fromScreenLocation(new Point(l,mMapView.getHeight()+t));
                LatLng rb = mBaiduMap.getProjection().fromScreenLocation(new Point(l + mMapView.getWidth(),mMapView.getHeight()+t));

                // Corners go to BerMap as integer micro-degrees, with latitude in x and longitude
                // in y. For example, a latitude of 39.915123 becomes 39915123; any further digits
                // are truncated by the int cast.
                Point tl = new Point((int)(lt.latitude * 1e6), (int)(lt.longitude * 1e6));
                Point tr = new Point((int)(rt.latitude * 1e6), (int)(rt.longitude * 1e6));
                Point bl = new Point((int)(lb.latitude * 1e6), (int)(lb.longitude * 1e6));
                Point br = new Point((int)(rb.latitude * 1e6), (int)(rb.longitude * 1e6));
                mBerMap.onMapChange(tl,tr,bl,br);

                Log.e(TAG, "addPointAnnotation 5 onMapStatusChange l-t[" + l + "," + t + "," + mMapView.getRight() + "," + (mMapView.getHeight() + t)
                        + "]-lt[" + lt.latitude + "," + lt.longitude
                        + "]-rt[" + rt.latitude + "," + rt.longitude
                        + "]-lb[" + lb.latitude + "," + lb.longitude
                        + "]-rb[" + rb.latitude + "," + rb.longitude
                        + "]-center[" + (((lb.latitude+rt.latitude)/2d)+ "," + ((lb.longitude+rt.longitude)/2d))
                        + "]");
            }

        }
    }

    public boolean getLoaded ()
    {
        return isLoad;
    }

    /**
     * Posted to the UI thread because mPopView is a child of the MapView. Setting mPopView to null
     * lets createPopOverlay and setPopViewVisibility see that no popup is open.
     */
    public void removePop ()
    {
        mCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mPopView != null)
                {
                    mPopView.setVisibility(View.GONE);
                    mMapView.removeView(mPopView);
                    mPopView = null;
                }
            }
        });
    }

    public void setPopViewVisibility (int visibility)
    {
        if(mPopView != null) {
            mPopView.setVisibility(visibility);
        }
    }

    /**
     * Index 1 gives the normal map, 2 the normal map with traffic, 3 satellite and 4 satellite
     * with traffic. Any other index leaves the map unchanged.
     */
    public void switchMapType (int index)
    {
        switch (index)
        {
            case 1:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                mBaiduMap.setTrafficEnabled(false);
                break;
            case 2:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                mBaiduMap.setTrafficEnabled(true);
                break;
            case 3:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                mBaiduMap.setTrafficEnabled(false);
                break;
            case 4:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                mBaiduMap.setTrafficEnabled(true);
                break;
        }
    }

    public void removeOverlay (Marker iAninaHandle)
    {
        iAninaHandle.remove();
    }

    /**
     * When isAnimate is set, the camera pans to the point before the popup is built. The return
     * value is the popup handle from createPopOverlay.
     */
    public int addAnnotation (double latitude,double longitude,int layoutWidth,int layoutHeight,boolean isAnimate,int width, int height, String backgroundImage, Vector<BerMapAnnotationExtension> extensions,int callback,int param)
    {
        LatLng point = new LatLng(latitude, longitude);
        if(isAnimate)
        {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(u);
        }
        int iAninaHandle = createPopOverlay(width, height, layoutWidth, layoutHeight, backgroundImage, extensions, point);
        return iAninaHandle;
    }

    /**
     * Returns 0 without touching the UI when width or height is not positive. Otherwise the handle
     * is assigned at once, while the view itself is built later on the UI thread.
     */
    private int createPopOverlay (int width,int height,int layoutWidth,int layoutHeight,String backgroundImage,Vector<BerMapAnnotationExtension> extensions,LatLng latLng) {
        int iAninaHandle = 0;
        if (width > 0 && height > 0) {
            mCtx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only one popup exists at a time: a new one detaches the previous view before
                    // replacing the field.
                    if (mPopView != null) {
                        mMapView.removeView(mPopView);
                    }
                    mPopView = new RelativeLayout(mCtx);
                    mPopView.setDrawingCacheEnabled(true);


                    ImageView bgImg = new ImageView(mCtx);
                    bgImg.setClickable(true);
                    bgImg.setOnClickListener(mPopListener);
                    bgImg.setMinimumWidth(BerTools.dp2px(width));
                    bgImg.setMinimumHeight(BerTools.dp2px(height));
                    bgImg.setMaxHeight(BerTools.dp2px(height));
                    bgImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    Drawable drawable = Drawable.createFromPath(BerTools.getResourceAbsolutePath(backgroundImage));
                    // If the background path cannot be loaded as a drawable, the app's "pop_bg"
                    // drawable resource is used instead.
                    if (drawable == null) {
                        int id = mCtx.getResources().getIdentifier("pop_bg", "drawable", mCtx.getPackageName());
                        bgImg.setImageResource(id);
                    } else {
                        bgImg.setImageDrawable(drawable);
                    }
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(BerTools.dp2px(width), BerTools.dp2px(height));
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mPopView.addView(bgImg,rlp);
                    // Bottom padding is layoutHeight times mScale. For example, 40 with a scale of
                    // 2 gives 80 px, which lifts the popup content above its anchor.
                    mPopView.setPadding(0,0,0,(int)(layoutHeight * mScale));

                    for (BerMapAnnotationExtension ext : extensions) {
                        drawExtension(mPopView, ext);

                    }
                    // mapMode ties the popup to latLng, so it moves with the map as it pans and
                    // zooms.
                    MapViewLayoutParams mlp = new MapViewLayoutParams.Builder().position(latLng).
                            layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build();
                    mMapView.addView(mPopView, mlp);
                }
            });

            iAninaHandle = ++sItemId;
        }
        return iAninaHandle;
    }


    /**
     * Paints a rounded rectangle into a new bitmap sized from the extension's dp values. That
     * bitmap becomes the background of a TextView (type 0) or an ImageView (type 1). The view is
     * placed at the left and top margins given in dp. Other types, or an empty text or path, add
     * nothing.
     */
    private void drawExtension (RelativeLayout pPopLayout,BerMapAnnotationExtension pBerMapAnnotationExtension)
    {
        View eniment = null;
        int width = BerTools.dp2px(pBerMapAnnotationExtension.width);
        int height = BerTools.dp2px(pBerMapAnnotationExtension.height);

        if (width > 0 && height > 0)
        {
            Bitmap bmp = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
            if(mCanvas == null)
            {
                mCanvas = new Canvas(bmp);
            } else {
                mCanvas.setBitmap(bmp);
            }

            // Clears the style, color and stroke width left by the previous extension, then
            // restores the three drawing flags.
            resetPaint();

            // Alpha is a 0..1 fraction scaled to 0..255. For example, 0.5 gives (int)127.5 = 127.
            mPaint.setAlpha((int)(pBerMapAnnotationExtension.alpha*255));
            RectF rectF = new RectF(0,0,width,height);
            mCanvas.save();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(pBerMapAnnotationExtension.backgroundColor);
            mCanvas.drawRoundRect(rectF,pBerMapAnnotationExtension.cornerRadius,pBerMapAnnotationExtension.cornerRadius,mPaint);

            // The border is stroked over the fill with the same corner radius, and only when
            // borderWidth is positive.
            if(pBerMapAnnotationExtension.borderWidth > 0.f)
            {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(pBerMapAnnotationExtension.borderColor);
                mPaint.setStrokeWidth(pBerMapAnnotationExtension.borderWidth);
                mCanvas.drawRoundRect(rectF, pBerMapAnnotationExtension.cornerRadius, pBerMapAnnotationExtension.cornerRadius, mPaint);
            }
            mCanvas.restore();


            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width,height);
            rlp.leftMargin = BerTools.dp2px(pBerMapAnnotationExtension.left);
            rlp.topMargin = BerTools.dp2px(pBerMapAnnotationExtension.top);

            if(pBerMapAnnotationExtension.extensionType == 0 && !TextUtils.isEmpty(pBerMapAnnotationExtension.textOrImagePath))
            {
                TextView item = new TextView(mCtx);
                eniment = item;
                // Only extensions with a non-zero callback get a tag. mPopListener reports an
                // untagged view as a click on the whole popup instead.
                if(pBerMapAnnotationExtension.pCallback != 0)
                {
                    item.setTag(pBerMapAnnotationExtension);
                }
                item.setSingleLine(false);
                item.setWidth(width);
                item.setHeight(height);
                item.setSingleLine();
                item.setEllipsize(TextUtils.TruncateAt.END);
                item.setBackgroundDrawable(new BitmapDrawable(bmp));
                item.setMovementMethod(ScrollingMovementMethod.getInstance());
                item.setTextColor(pBerMapAnnotationExtension.fontColor);
                item.setTextSize(pBerMapAnnotationExtension.fontSize);
                if(pBerMapAnnotationExtension.fontType == 1)
                {
                    item.getPaint().setFakeBoldText(true);
                }
                // Codes 0-8 form a 3x3 grid, column by column: 0-2 left, 3-5 center, 6-8 right,
                // each running top, middle, bottom. Other codes keep the TextView's default
                // gravity.
                switch (pBerMapAnnotationExtension.textAlignment)
                {
                    case 0:
                        item.setGravity(Gravity.LEFT|Gravity.TOP);
                        break;
                    case 1:
                        item.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        break;
                    case 2:
                        item.setGravity(Gravity.LEFT|Gravity.BOTTOM);
                        break;
                    case 3:
                        item.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
                        break;
                    case 4:
                        item.setGravity(Gravity.CENTER);
                        break;
                    case 5:
                        item.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                        break;
                    case 6:
                        item.setGravity(Gravity.RIGHT|Gravity.TOP);
                        break;
                    case 7:
                        item.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                        break;
                    case 8:
                        item.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
                        break;
                }
                item.setText(pBerMapAnnotationExtension.textOrImagePath);
                item.setOnClickListener(mPopListener);
                pPopLayout.addView(item, rlp);
            }else if(pBerMapAnnotationExtension.extensionType == 1 && !TextUtils.isEmpty(pBerMapAnnotationExtension.textOrImagePath)){
                ImageView item = new ImageView(mCtx);
                eniment = item;
                if(pBerMapAnnotationExtension.pCallback != 0)
                {
                    item.setTag(pBerMapAnnotationExtension);
                }
                item.setClickable(true);
                item.setAlpha((int)(pBerMapAnnotationExtension.alpha*255));
                item.setMinimumWidth(width);
                item.setMinimumHeight(height);
                item.setBackgroundDrawable(new BitmapDrawable(bmp));
                Drawable drawable = Drawable.createFromPath(BerTools.getResourceAbsolutePath(pBerMapAnnotationExtension.textOrImagePath));
                if (drawable != null)
                {
                    // The drawable's alpha is also set, so the image matches the view's alpha.
                    drawable.setAlpha((int) (pBerMapAnnotationExtension.alpha * 255));
                }
                item.setImageDrawable(drawable);
                pPopLayout.addView(item,rlp);
                item.setOnClickListener(mPopListener);
            }


            // Rotation is applied only when a view was created and rotation is enabled with a
            // non-zero angle and interval.
            if(eniment != null && pBerMapAnnotationExtension.isRotateAnimation && pBerMapAnnotationExtension.rotateAngle != 0 && pBerMapAnnotationExtension.rotationInterval != 0)
            {
                // rotateDirection 2 turns counter-clockwise; any other value turns clockwise. The
                // pivot is the view's center.
                Animation rotateAnimation = new RotateAnimation(0, pBerMapAnnotationExtension.rotateDirection == 2 ? -360 : 360, width/2, height/2);
                // The duration is the time for a full turn at rotateAngle per rotationInterval.
                // For example, 90 degrees per 1000 gives 360*1000/90 = 4000 per revolution.
                rotateAnimation.setDuration(360 * pBerMapAnnotationExtension.rotationInterval / pBerMapAnnotationExtension.rotateAngle);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                eniment.setAnimation(rotateAnimation);
                rotateAnimation.startNow();
            }
        }
    }

    private void resetPaint()
    {
        if (mPaint != null)
        {
            mPaint.reset();
            mPaint.setFlags(Paint.FILTER_BITMAP_FLAG |
                    Paint.DITHER_FLAG |
                    Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Clears the map overlays on the UI thread. The popup view is not removed here, unlike in
     * clearOverlays.
     */
    public void removeAllAnnotation ()
    {
        Log.d(TAG,"removeAllAnnotation");
        mCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaiduMap.clear();
            }
        });
    }

    /**
     * Used by the popup background and by every extension view. A tagged view reports that
     * extension's callback and parameter; any other view reports a click on the popup.
     */
    private View.OnClickListener mPopListener = new View.OnClickListener() {
        @Override
        public void onClick (View view)
        {
            BerMapAnnotationExtension ext = (BerMapAnnotationExtension) view.getTag();
            if(ext != null)
            {
                mBerMap.mapPopElementClicked(0, 0, ext.pCallback, ext.pCallbackParam);
            }else {
                mBerMap.mapPopClicked();
            }
        }
    };
}
