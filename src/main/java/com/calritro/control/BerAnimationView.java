/*
 * Custom Android view that plays a list of image files as an animation in one of six styles: a
 * centred frame sequence, a scrolling strip, a row that steps by whole frames, a perspective
 * carousel, a rotating image, or a GIF. Frames are added, replaced or removed by path only while
 * stopped. start fixes the bitmap bounds for the chosen style and triggers the first draw, and
 * onDraw then sends each draw to that style's method. The frame-based methods fetch bitmaps from a
 * soft-reference cache keyed by path, decoding on a miss, and pace themselves through canDraw and
 * delayed invalidations; stop clears the running flag, so later draws paint and schedule nothing.
 */
package com.calritro.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.calritro.control.listener.BerControlClickListener;
import com.calritro.view.CalritroView.CalritroViewUtil;
import com.calleto.calleto;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

/**
 * 图片动画控件
 *
 */
public class BerAnimationView extends View{
    /**
     * Soft references let the garbage collector drop decoded bitmaps when memory is short, and a
     * cleared or missing entry is decoded again by loadBitmap. Entries are keyed only by path, so
     * they outlive deleteFrame and are reused whatever bounds or style were active when they were
     * decoded.
     */
    private HashMap<String, SoftReference<Bitmap>> mImages;//字典中保存bitmap对象
    /**
     * The position in this vector is the frame index that addFrame returns and that setFrame and
     * deleteFrame take.
     */
    private Vector<String> mImagePaths;//图片地址数组
    private Matrix mMatrix;
    private Camera mViewCamera;
    /**
     * View size passed to the constructor; every draw method centres or tiles its bitmaps within
     * it.
     */
    private int mHeight = 0;
    private int mWidth = 0;

    private int id=0;

    /**
     * Index of the frame currently shown; every advance wraps it modulo the frame count, and stop
     * resets it to 0.
     */
    private int	frontIndex = 0;					// 正位图片
    private int mAnimationStyle = ANI_STYLE_OVERLAP;	// 播放样式
    private boolean mAnimationStarted = false;

    //3d效果变量
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Frame interval in milliseconds from the latest start call; canDraw compares elapsed time
     * against it.
     */
    private int mDuration;
    /**
     * A value of 0 means canDraw has never run, so its first call counts as a full interval having
     * passed.
     */
    private long mLastDrawTime;

    //扁平效果变量
    int xOffset = 0;

    //旋转效果
    private int angleStep = 20;
    /**
     * 1 rotates clockwise and 2 counter-clockwise; any other value makes drawImageRotation return
     * without drawing or scheduling.
     */
    private int direction = 1;
    /**
     * Grows by angleStep on each rotation tick and is pulled back by 360 once it passes 360.
     */
    private int rotatedAngle = 0;
    private Matrix rotateMatrix = new Matrix();

    //GIF效果
    private Movie mGif;
    /**
     * 0 means the GIF clock has not started; the first GIF draw sets it.
     */
    private long gifStart = 0;

    /**
     * Style codes taken by setStyle. A value outside 0 to 5 is still stored, but onDraw then draws
     * nothing for it.
     */
    private static final int ANI_STYLE_OVERLAP = 0;
    private static final int ANI_STYLE_FLAT = 1;
    private static final int ANI_STYLE_EXTEND = 2;
    private static final int ANI_STYLE_SURROUND = 3;
    private static final int ANI_STYLE_ROTATE = 4;
    private static final int ANI_STYLE_GIF =5 ;


    /**
     * 构造函数
     * @param c
     * @param width,h
     */
    public BerAnimationView(Context c, int width, int h) {
        super(c);
        mHeight = h;
        mWidth = width;
        mViewCamera = new Camera();
        mImages = new HashMap<String, SoftReference<Bitmap>>();
        mImagePaths = new Vector<String>();
        mMatrix = new Matrix();
        id=ControlIdFactory.generalId(ControlIdFactory.CONTROL_TYPE_ANIMATION);
        this.setClickable(true);//Button控件默认点击返回true，View控件需用本接口设定
        this.setOnClickListener(new BerControlClickListener());//安卓默认点击事件

    }

    /**
     * 获取控件id
     * @return
     */
    public int getControlId(){
        return id;
    }

    /**
     * 创建控件方法
     * 根据矩形信息，创建控件
     * @param: 父控件id,矩形左侧x坐标,左上y坐标,右下x坐标,右下Y坐标
     * @return: 控件id
     */
    static public int create(int viewId,int x,int y,int x1,int y1){
        int result=0;
        int width,height;
        width = x1 - x;
        height = y1 - y;
        // The rectangle corners give the size, e.g. (10, 20) and (110, 70) produce a 100x50 view.
        BerAnimationView view=new BerAnimationView(calleto.mContext,width,height);
        result=view.getControlId();
        CalritroViewUtil.addCalriTroView(viewId,x,y,x1,y1,view,result);
        return result;
    }

    /**
     *添加一帧图片
     *
     * @param path 图片路径（绝对路径）
     * @return 返回帧序列号（从0编号），如果失败，返回-1
     */
    public int addFrame(String path){
        //只有在停止时才能添加图片
        File file = new File(path);
        int index = -1;
        // A frame is accepted only if the file exists at call time and the animation is stopped;
        // the new index is the last slot, so the third successful call returns 2.
        if(file.exists()&& !mAnimationStarted){
            mImagePaths.add(path);
            index = mImagePaths.size() - 1;
        }
        return index;
    }

    /**
     *设置一帧图片
     *
     * @param path 图片路径
     * @param index 序列号
     * @return 是否成功
     */
    public boolean setFrame(String path,int index){
        //只有在停止时才能设置图片
        File file = new File(path);
        boolean result = false;
        // The index must already exist (0 to size-1); setFrame never grows the list.
        if(file.exists()&& !mAnimationStarted &&index<mImagePaths.size()&& index>=0){
            mImagePaths.set(index, path);
            result = true;
        }
        return result;
    }

    /**
     *删除一帧图片
     *
     * @param index 序列号
     * @return 是否成功
     */
    public boolean deleteFrame(int index){
        //只有在停止时才能设置图片
        //序列号正确才执行删除操作
        boolean result = false;
        if(!mAnimationStarted && index<mImagePaths.size()
                && index >=0){
            if(!mAnimationStarted){
                mImagePaths.remove(index);
                result = true;
            }
        }
        return result;
    }

    /**
     *删除所有图片
     */
    public void deleteAllFrame(){
        //只有在停止时才能设置图片
        if(!mAnimationStarted){
            mImagePaths.clear();
        }
    }

    /**
     * 设置播放样式
     *
     * @param index 样式类型
     * @return 无
     */
    public void setStyle(int index){
        //只有在停止时才能设置样式
        if(!mAnimationStarted){
            // The new style takes effect on the next start, because start is what sets the bounds
            // and layer type for it.
            mAnimationStyle = index;
        }
    }
    /*根据图片路径对图片进行缩放*/
    private Bitmap loadBitmap(String path,int w,int h){
        BitmapFactory.Options opt=new BitmapFactory.Options();
        // Bounds-only decode reads the size without loading pixels; a size of 0, or -1 after a
        // failed decode, means the file cannot be decoded, so a blank 1x1 frame is returned.
        opt.inJustDecodeBounds=true;

        BitmapFactory.decodeFile(path,opt);

        int ImageWidth=opt.outWidth;
        int ImageHeight=opt.outHeight;
        if(ImageWidth<=0||ImageHeight<=0){
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        float scalex,scaley;
        // Display scale factors for this control's id, used below to size a bitmap that already
        // fits the bounds.
        scalex=ViewOperation.getViewDisplayXScale(id);
        scaley=ViewOperation.getViewDisplayYScale(id);

        Bitmap bmp = null;
        bmp=BitmapFactory.decodeFile(path);
        if(bmp!=null){
            // If the scaled image would exceed the w by h bounds, it is fitted uniformly into
            // them, ignoring the display scale. Example: 400x200 into 300x300 gives sx 0.75, sy
            // 1.5, s 0.75, so 300x150. Otherwise each axis is scaled by its display factor.
            if((ImageWidth*scalex>w)||(ImageHeight*scaley>h)){
                float sx = ((float) w / ImageWidth);
                float sy = ((float) h /ImageHeight);
                float s = Math.min(sx, sy);
                bmp= Bitmap.createScaledBitmap(bmp, (int) (ImageWidth * s), (int) (ImageHeight * s), true);
            }
            else{
                bmp= Bitmap.createScaledBitmap(bmp, (int) (ImageWidth * scalex), (int) (ImageHeight * scaley), true);
            }
        }

        if(bmp!=null){

        // The cached bitmap is the scaled one, so later draws skip both the decode and the
        // scaling.
        mImages.put(path, new SoftReference<Bitmap>(bmp));

        }
        return bmp;
    }
    /**
     * 开始动画
     *
     * @param interval 帧间隔（毫秒）
     * @return 无
     */
    @SuppressLint("NewApi")
    public void start(int interval){
        // The interval is stored even when already running, so a second start changes the pace of
        // the running animation without resetting it.
        mDuration = interval;
        if(!mAnimationStarted){
            mAnimationStarted = true;
            switch(mAnimationStyle){
                case ANI_STYLE_OVERLAP:
                    mImageWidth = mWidth;
                    mImageHeight = mHeight;
                    if(Build.VERSION.SDK_INT>=11){
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                case ANI_STYLE_FLAT:
                    mImageWidth = mWidth;
                    mImageHeight = mHeight;
                    if(Build.VERSION.SDK_INT>=11){
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                case ANI_STYLE_EXTEND:
                    mImageWidth = mWidth;
                    mImageHeight = mHeight;
                    if(Build.VERSION.SDK_INT>=11){
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                // Surround shows side frames next to the centre frame, so each frame is bounded to
                // a third of the view width; only this style leaves the layer type unchanged.
                case ANI_STYLE_SURROUND:
                    mImageWidth = mWidth/3;
                    mImageHeight = mHeight;
                    break;
                case ANI_STYLE_ROTATE:
                    mImageWidth = mWidth;
                    mImageHeight = mHeight;
                    if(Build.VERSION.SDK_INT>=11){
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
                case ANI_STYLE_GIF:
                    mImageWidth = mWidth;
                    mImageHeight = mHeight;
                    if(Build.VERSION.SDK_INT>=11){
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    break;
            }
            // The first draw begins the cycle; each style's draw method then schedules the
            // following ones.
            this.invalidate();
        }
    }

    /**
     * 停止动画
     *
     * @param 无
     * @return 无
     */
    public void stop(){
        // Only the frame index and the decoded GIF, whose frames may change while stopped, are
        // reset; scroll offset, angle, draw timing and GIF start keep their values into the next
        // start.
        mAnimationStarted = false;
        frontIndex = 0;
        mGif = null;
    }
    /**
     * 重写画图代码，实现自绘控件
     *
     * @param 默认画布
     * @return
     */
    @Override protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // When stopped nothing is painted, so pending delayed invalidations only produce empty
        // draws and the loop ends.
        if(mAnimationStarted)
        switch(mAnimationStyle){
            case ANI_STYLE_OVERLAP:
                drawImageOverlap(canvas);
                break;
            case ANI_STYLE_FLAT:
                drawImageFlat(canvas);
                break;
            case ANI_STYLE_EXTEND:
                drawImageExtend(canvas);
                break;
            case ANI_STYLE_SURROUND:
                drawImageRound(canvas);
                break;
            case ANI_STYLE_ROTATE:
                drawImageRotation(canvas);
                break;
            case ANI_STYLE_GIF:
                drawImageGif(canvas);
                break;
        }
    }
    /**
     * 重绘，自绘控件
     *
     * @param
     * @return
     */
    private void nextFrame(){
        if(mAnimationStarted){
            // Callers run only when at least one frame exists, so the modulo never divides by
            // zero. The redraw comes after half an interval, and canDraw decides then whether the
            // full interval has passed.
            frontIndex = (frontIndex + 1) % mImagePaths.size();
            this.postInvalidateDelayed(mDuration/2);
        }
    }
    /**
     * Draws a carousel in perspective: the front frame sits in the middle at depth 0, and the
     * other frames are placed in pairs to its left and right, each pair pushed further back by the
     * camera.
     */
    private void drawImageRound(Canvas canvas){
        //有图片时才执行画图操作
        int total = mImagePaths.size();
        final int DetpZ = 180;
        final int OffsetX = mImageWidth/2;
        final int OffsetY = 0;
        if(total != 0){
            SoftReference<Bitmap> refs;
            Bitmap b;
            int image = frontIndex;
            // Number of depth levels, e.g. 5 frames give 3. With frontIndex 0, level 3 shows
            // frames 4 (left) and 3 (right), level 2 shows 2 and 1, and 0 is the centre. When an
            // index equals frontIndex it is stepped down, so the front frame never appears twice.
            int layer = (total + 1)/2;
            // Levels are drawn from the farthest inwards, so nearer frames paint over deeper ones.
            for(int i = layer;i > 1;i--){
                image = (i - 1) * 2;
                if(image ==frontIndex){
                    image--;
                }
                if(image >= 0){
                    //左右两张图片图片
                    refs = mImages.get(mImagePaths.get(image));
                    if(refs != null && refs.get() != null){
                        b = refs.get();
                    }
                    else{
                        b = loadBitmap(mImagePaths.get(image), mImageWidth, mImageHeight);
                    }
                    canvas.save();
                    mViewCamera.save();
                    // A larger z moves the bitmap away from the camera, so deeper levels appear
                    // smaller.
                    mViewCamera.translate(0, OffsetY, i * DetpZ);
                    mViewCamera.getMatrix(mMatrix);
                    mViewCamera.restore();
                    // Shifting by half the height before the camera matrix and back afterwards
                    // makes the perspective shrink about the bitmap's vertical middle instead of
                    // its top edge.
                    mMatrix.preTranslate(0, -b.getHeight()/2);
                    mMatrix.postTranslate(0, b.getHeight()/2);
                    // Level i is anchored i thirds of the frame width left of centre, with its
                    // left edge at the anchor.
                    canvas.translate(mWidth/2 - i * OffsetX, 0);
                    canvas.drawBitmap(b, mMatrix, null);
                    canvas.restore();
                    mMatrix.reset();

                    image--;
                    if(image == frontIndex){
                        image--;
                    }
                    if(image >= 0){
                        refs = mImages.get(mImagePaths.get(image));
                        if(refs != null && refs.get() != null){
                            b = refs.get();
                        }
                        else{
                            b = loadBitmap(mImagePaths.get(image), mImageWidth, mImageHeight);
                        }
                        canvas.save();
                        mViewCamera.save();
                        mViewCamera.translate(0, OffsetY, i * DetpZ);
                        mViewCamera.getMatrix(mMatrix);
                        mViewCamera.restore();
                        // The extra -width shift puts the right-hand frame's right edge on its
                        // anchor, mirroring the left frame.
                        mMatrix.preTranslate(-b.getWidth(), -b.getHeight()/2);
                        mMatrix.postTranslate(0, b.getHeight()/2);
                        canvas.translate(mWidth/2 + i * OffsetX, 0);
                        canvas.drawBitmap(b, mMatrix, null);
                        mMatrix.reset();
                        canvas.restore();
                    }
                }
            }
            //中间图片
            image = frontIndex;
            refs = mImages.get(mImagePaths.get(image));
            if(refs != null && refs.get() != null){
                b = refs.get();
            }
            else{
                b = loadBitmap(mImagePaths.get(image), mImageWidth, mImageHeight);
            }
            canvas.save();
            mViewCamera.save();
            mViewCamera.translate(0, OffsetY, 0);
            mViewCamera.getMatrix(mMatrix);
            mViewCamera.restore();
            canvas.translate(mWidth/2, 0);
            mMatrix.preTranslate(-b.getWidth()/2, 0);
            canvas.drawBitmap(b, mMatrix, null);
            canvas.restore();
            mMatrix.reset();

            //判断时间是否可以画下一张图
            if(canDraw()){
                nextFrame();
            }
        }
    }
    private void drawImageOverlap(Canvas canvas){
        //有图片时才执行画图操作
        if(mImagePaths.size() != 0){
            //居中写图片
            SoftReference<Bitmap> refs = mImages.get(mImagePaths.get(frontIndex));
            Bitmap b;
            if(refs != null && refs.get() != null){
                b = refs.get();
            }
            else{
                b = loadBitmap(mImagePaths.get(frontIndex), mImageWidth, mImageHeight);
            }
            canvas.save();
            // The current frame is drawn centred on the view by moving the origin to the view's
            // middle and offsetting by half the bitmap size.
            canvas.translate(mWidth/2, mHeight/2);
            canvas.drawBitmap(b, -b.getWidth()/2, -b.getHeight()/2, null);
            canvas.restore();
            //判断时间是否可以画下一张图
            if(canDraw()){
                nextFrame();
            }

        }
    }

    /**
     * Gate that limits frame changes to one per mDuration. Example with 100 ms: a draw 50 ms after
     * the last tick returns false and asks for another draw 50 ms later, and that one returns true
     * and records the new tick time.
     */
    private boolean canDraw(){
        boolean b = false;
        long now = System.currentTimeMillis();
        long len = now - mLastDrawTime;
        // On the very first call the elapsed time is treated as one full interval, so the first
        // draw advances at once.
        if(mLastDrawTime == 0){
            mLastDrawTime = now;
            len = mDuration;
        }
        // Too early, so canDraw itself schedules the follow-up draw; callers only schedule after a
        // true result.
        if(len < mDuration){
            this.postInvalidateDelayed(mDuration/2);
        }
        else{
            b = true;
            mLastDrawTime = now;
        }
        return b;
    }
    /**
     * Scrolls a continuous strip of frames leftwards by STEP pixels per tick, with SPLIT pixels of
     * gap after each frame.
     */
    private void drawImageFlat(Canvas canvas){
        final int SPLIT = 13;//分隔符长度
        final int STEP = 10;//移动长度
        int xLen = 0;
        int end = mImagePaths.size();
        int startIndex = frontIndex;
        if(end != 0){
            SoftReference<Bitmap> refs = mImages.get(mImagePaths.get(startIndex));
            Bitmap b;
            if(refs != null && refs.get() != null){
                b = refs.get();
            }
            else{
                b = loadBitmap(mImagePaths.get(startIndex), mImageWidth, mImageHeight);
            }
            int width = b.getWidth();

            canvas.save();
            canvas.translate(0, mHeight/2);
            // Frames are laid left to right from frontIndex, wrapping round the list, until the
            // strip reaches past the right edge of the view.
            while(xLen - xOffset < mWidth){
                refs = mImages.get(mImagePaths.get(startIndex));
                if(refs != null && refs.get() != null){
                    b = refs.get();
                }
                else{
                    b = loadBitmap(mImagePaths.get(startIndex), mImageWidth, mImageHeight);
                }
                canvas.drawBitmap(b, xLen -  xOffset, -b.getHeight()/2, null);
                xLen = xLen + b.getWidth() + SPLIT;
                startIndex = (startIndex + 1) % end;
            }
            canvas.restore();

            if(canDraw()){
                // Once the first frame and its gap have fully scrolled off, their width is removed
                // from the offset and the strip restarts at the next frame, so nothing jumps.
                // Example with a 100 px frame: at an offset of 120 (over 113) the offset becomes
                // 7, then 17 after the step.
                if(xOffset > width + SPLIT){
                    xOffset = xOffset - width - SPLIT;
                    frontIndex = (frontIndex + 1) % end;
                }
                xOffset = xOffset + STEP;
                if(mAnimationStarted){
                    // Unlike the other styles, the next draw here waits a full interval rather
                    // than half.
                    this.postDelayed(new Runnable(){
                        @Override public void run(){
                            BerAnimationView.this.invalidate();
                        }
                    }, mDuration);
                }

            }
        }
    }
    /**
     * 设置旋转参数
     *
     * @param angle 角度
     * @param direction 方向
     * @return
     */
    public void setRotateParams(int angle, int direction) {
        // The values are read on every draw, so they also change a running rotation.
        this.angleStep = angle;
        this.direction = direction;
    }
    private void drawImageRotation(Canvas canvas){
        int total = mImagePaths.size();
        if(total!=0){
            // Rotation uses only the last frame in the list.
            SoftReference<Bitmap> refs = mImages.get(mImagePaths.get(total -1));
            Bitmap b;
            if(refs != null && refs.get() != null){
                b = refs.get();
            }
            else{
                b = loadBitmap(mImagePaths.get(total - 1), mImageWidth, mImageHeight);
            }
            rotateMatrix.reset();
            // Example with a step of 20: the angle goes 0, 20, ... 360, then 380 becomes 20.
            if(rotatedAngle >360){
                rotatedAngle -= 360;
            }
            switch(direction){
                case 1://顺时针
                    // Rotation is about the bitmap's centre, so the image turns in place.
                    rotateMatrix.setRotate(rotatedAngle, b.getWidth()/2, b.getHeight()/2);
                    break;
                case 2://逆时针
                    rotateMatrix.setRotate(-rotatedAngle, b.getWidth()/2, b.getHeight()/2);
                    break;
                default:
                    return;
            }
            canvas.save();
            // Moves the origin so the bitmap is centred in the view before the rotation matrix is
            // applied.
            canvas.translate((mWidth - b.getWidth())/2, (mHeight - b.getHeight())/2);
            canvas.drawBitmap(b, rotateMatrix, null);
            canvas.restore();

            if(mAnimationStarted){
                if(canDraw()){
                    rotatedAngle = rotatedAngle + angleStep;
                    this.postInvalidateDelayed(mDuration/2);
                }
            }
        }
    }
    /**
     * Tiles frames from frontIndex across the view with SPLIT pixel gaps and shifts the row by one
     * whole frame per tick, without the pixel scrolling of the flat style.
     */
    private void drawImageExtend(Canvas canvas){
        int SPLIT = 13;
        int xLen = 0;
        int end = mImagePaths.size();
        int startIndex = frontIndex;
        if(end != 0){
            Bitmap b;
            SoftReference<Bitmap> refs;

            canvas.save();
            canvas.translate(0, mHeight/2);
            while(xLen < mWidth){
                refs = mImages.get(mImagePaths.get(startIndex));
                if(refs != null && refs.get() != null){
                    b = refs.get();
                }
                else{
                    b = loadBitmap(mImagePaths.get(startIndex), mImageWidth, mImageHeight);
                }
                canvas.drawBitmap(b, xLen , -b.getHeight()/2, null);
                xLen = xLen + b.getWidth() + SPLIT;
                startIndex = (startIndex + 1) % end;
            }
            canvas.restore();

            if(canDraw()){
                // Advancing frontIndex makes the next frame the leftmost one, so every frame moves
                // one slot to the left.
                frontIndex = (frontIndex + 1) % end;
                if(mAnimationStarted){
                    this.postInvalidateDelayed(mDuration/2);
                }
            }
        }
    }
    private void drawImageGif(Canvas canvas){
        int total = mImagePaths.size();
        if(total!=0){
            // The GIF is decoded from the last frame's path once per start and then kept.
            if(mGif == null){
                // Only the last path in the list is decoded as a GIF.
                mGif = Movie.decodeFile(mImagePaths.get(total - 1));
            }
            if(mGif == null){
                // If the file cannot be decoded as a GIF, nothing is drawn and no redraw is
                // scheduled, so the animation stops there.
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (gifStart == 0) {
                gifStart = now;
            }
            int duraction = mGif.duration();
            if (duraction != 0) {
                // The playback position loops over the GIF's own length, e.g. 2500 ms elapsed with
                // a 1000 ms GIF gives 500. A duration of 0 leaves the time unset.
                int relTime = (int) ((now - gifStart) % duraction);
                mGif.setTime(relTime);
            }
            canvas.save();
            canvas.translate((mWidth - mGif.width())/2, (mHeight - mGif.height())/2);
            mGif.draw(canvas, 0, 0);
            canvas.restore();
            // Redraws on every frame without using canDraw, so GIF timing follows the GIF's own
            // length and ignores the start interval.
            this.invalidate();
        }
    }
}
