/*
 * Runs a full-screen capture screen that saves one JPEG to the path in the starting intent's
 * save_path extra and returns its media-store Uri as the result. Creating the preview surface
 * opens the back camera. openCamera then binds the preview and sets the display orientation before
 * the parameters, because findBestSize reads the mAngle that setDisplayOrientation stores. A shot
 * stops the preview, writes the bytes, registers the file and tags its EXIF orientation from the
 * latest sensor reading in mOrientation. Cancel restarts the preview for a retake, done returns
 * the Uri, and mTakePicFinish blocks new shots in between.
 */
package com.calritro.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calleto.calritro.R;
import com.calleto.calleto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends Activity implements Callback{
    private static final String TAG = "CameraActivity";
    
    /**
     * Intent extra key for the output file path; onCreate finishes at once when it is absent.
     */
    public static final String SAVE_PATH = "save_path";
    
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private ImageButton mBtnCapture;
    private ImageButton mBtnSwitch;
    private ImageButton mBtnCancel;
    private ImageButton mBtnDone;
    private Camera mCamera;
    private int mCameraCount;
    private int mCurrentCamera;
    private int mScreenW;
    private int mScreenH;
    /**
     * True while a new shot may start; the capture click clears it and only cancel or done set it
     * again, so repeated shutter taps during review do nothing.
     */
    private boolean mTakePicFinish = true;
    /**
     * Guards the switch button's click handler; it is set and cleared within the same synchronous
     * click, around openCamera.
     */
    private boolean mSwitchFinish = false;
    /**
     * Clockwise degrees passed to setDisplayOrientation (0, 90, 180 or 270); findBestSize swaps
     * width and height when it is a quarter turn.
     */
    private int mAngle;
    private ImageButton mBtnFlash;
    /**
     * Set by initCameraParam when the camera reports any flash mode list; decides whether the
     * flash button is shown.
     */
    private boolean mSupportFlash = false;
    
    /**
     * Last raw device orientation in degrees from the listener, or
     * OrientationEventListener.ORIENTATION_UNKNOWN (-1) when it can't tell; read when a picture
     * arrives.
     */
    private int mOrientation;
    private CameraOrientationChangeListener mOrientationListener;
    private Camera.PictureCallback mPictureCallback;
    private String mSavePath;
    /**
     * Media-store Uri of the saved photo, set by createOutUri and returned by the done button;
     * stays null if both inserts fail.
     */
    private Uri mOutUri;
    /**
     * Plays a click sound from a raw resource each time the shutter fires.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter()  {
            final MediaPlayer mediaPlayer01 = MediaPlayer.create(getBaseContext(), R.raw.camera_click);  
            mediaPlayer01.start();  
        }
    };

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and up the navigation bar is made translucent before the layout is inflated.
        if (Build.VERSION.SDK_INT >= 19){
        	Window window = getWindow();
        	int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        	window.setFlags(bits, bits);
        }
        setContentView(R.layout.calritro_camera);
        if(Build.VERSION.SDK_INT >= 14){
        	// Lays content under the system bars and hides them in sticky immersive mode, so the
        	// preview can fill the screen.
        	int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        	getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        Log.d(TAG, "CameraActivity onCreate");
        mSavePath = getIntent().getStringExtra(SAVE_PATH);
        // Without a target path there is nowhere to save, so the activity ends without setting up
        // its views, listeners or camera.
        if(mSavePath == null){
            finish();
        }else{
        	Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            mScreenW = size.x;
            mScreenH = size.y;
            
            Log.d(TAG, "screen size["+mScreenW+","+mScreenH+"]");
	        mSurfaceView = (SurfaceView) findViewById(R.id.camera_surface);
	        mBtnCapture = (ImageButton) findViewById(R.id.btn_capture);
	        mBtnSwitch = (ImageButton) findViewById(R.id.btn_switch);
	        mBtnCancel = (ImageButton) findViewById(R.id.btn_cancel);
	        mBtnDone = (ImageButton) findViewById(R.id.btn_ok);
	        mBtnFlash = (ImageButton) findViewById(R.id.btn_flash);
	        mHolder = mSurfaceView.getHolder();
	        
	        mCameraCount = Camera.getNumberOfCameras();
	        // With fewer than two cameras there is nothing to switch to, so the switch button is
	        // removed from the layout.
	        if(mCameraCount < 2){
	            mBtnSwitch.setVisibility(View.GONE);
	        }
	        mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
	        // The camera itself opens only once the surface exists, in surfaceCreated.
	        mHolder.addCallback(this);
	        
            mBtnSwitch.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	if(!mSwitchFinish){
                		mSwitchFinish = true;
	                    // Any camera other than the back one switches to the back camera,
	                    // otherwise the front one opens; openCamera releases the current camera
	                    // first.
	                    openCamera((mCurrentCamera != Camera.CameraInfo.CAMERA_FACING_BACK)?
	                            Camera.CameraInfo.CAMERA_FACING_BACK:Camera.CameraInfo.CAMERA_FACING_FRONT);
                		mSwitchFinish = false;
                	}
                }
            });
            // Tracks device rotation at the normal sensor rate; the value is sampled in
            // onPictureTaken to set the photo's EXIF orientation.
            mOrientationListener = new CameraOrientationChangeListener(this,
                    SensorManager.SENSOR_DELAY_NORMAL);  
            if(mOrientationListener.canDetectOrientation()){
                mOrientationListener.enable(); 
            }else{
                Log.d(TAG, "CameraActivity can't detect orientation change");
            }
            setListener();
        }
    }
    
    private void setListener(){
        mBtnCapture.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Ignored until a camera is open and the previous shot has been accepted or
                // discarded.
                if(mCamera != null && mTakePicFinish){
                	mTakePicFinish = false;
                    capture();
                }
            }
        });
        
        mBtnDone.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Returns mOutUri as the result data with RESULT_OK; if the media-store inserts
            	// failed, the data is null.
            	mTakePicFinish = true;
                Intent intent = new Intent();
                intent.setData(mOutUri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mBtnCancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	mTakePicFinish = true;
                if(mCamera != null){
                    // Back to capture mode: the buttons are restored and the preview restarted,
                    // since onPictureTaken stopped it.
                    showPhotoPanel(false, null);
                    mCamera.startPreview();
                    mCamera.cancelAutoFocus();
                }
            }
        });
        
        mBtnFlash.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showFlashPanel();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on each return to the foreground, because onStop disables it.
        mOrientationListener.enable();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mOrientationListener.disable();
    }
    private void capture(){
    	calleto.setLogtoJni("BerCamera", "tacke picture capture() start");
        // The callback is built on the first capture and reused for later ones.
        if(mPictureCallback == null){
            mPictureCallback = new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                	Log.e("BerCamera", "tacke picture");
                	calleto.setLogtoJni("BerCamera", "tacke picture");
                    camera.stopPreview();
                    // Copied when the callback runs, so sensor changes while saving don't affect
                    // this photo.
                    int orientaion = mOrientation;
                    Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Paths under /data/data use the internal media table and all others the
                    // external one; createOutUri applies the same rule.
                    if(mSavePath.startsWith("/data/data")){
                        externalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                    }
                    // Removes any media-store row already pointing at this path, so shooting again
                    // to the same file does not leave a duplicate entry.
                    int count = getContentResolver().delete(externalUri, MediaStore.Images.ImageColumns.DATA+"=?", new String[]{
                            mSavePath
                    });
                    Log.e("BerCamera", "tacke picture delete old count"+ count);
                    calleto.setLogtoJni("BerCamera", "tacke picture delete old count"+ count);
                    // Review buttons appear before the file is written, so cancel and done show
                    // while saving runs.
                    showPhotoPanel(true, mOutUri);
                    try{
                        File file = new File(mSavePath);
                        file.deleteOnExit();
                        // The parent directory is the path up to and including the last slash,
                        // e.g. /sdcard/a/b.jpg gives /sdcard/a/; it is created if missing before
                        // the stream opens.
                        File dir = new File(mSavePath.substring(0, mSavePath.lastIndexOf("/")+1));
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        // The camera's JPEG bytes are written unchanged; rotation is recorded
                        // afterwards only as EXIF and media-store metadata.
                        FileOutputStream out = new FileOutputStream(mSavePath);
                        out.write(data);
                        out.flush();
                        out.close();
                        
                        calleto.setLogtoJni("BerCamera", "tacke picture save file success");
                        
                        // Order matters: the file must be fully written because createOutUri
                        // records its length, and setImageOrientagion updates the row that
                        // createOutUri inserted.
                        createOutUri();
                        showPhotoPanel(true, mOutUri);
                        setImageOrientagion(mSavePath, orientaion);
                    }catch(Exception e){
                        e.printStackTrace();
                        calleto.setLogtoJni("BerCamera", "tacke picture exception "+ e.getMessage());
                        // On any failure the cancel handler runs, returning to live preview for
                        // another try.
                        mBtnCancel.performClick();
                    }
                }
            };
        }
        // The shutter callback plays the sound, no raw callback is passed, and the JPEG callback
        // saves the picture.
        mCamera.takePicture(mShutterCallback, null, mPictureCallback);
    }
    
    /**
     * Registers the saved file in the media store and keeps its Uri in mOutUri. The name is the
     * part after the last slash, e.g. /sdcard/a/b.jpg gives b.jpg; if there is no slash after
     * index 0, the whole path is used.
     */
    private void createOutUri(){
        int index = mSavePath.lastIndexOf("/");
        String fileName = mSavePath;
        if(index > 0){
            fileName = mSavePath.substring(index+1);
        }
        File file = new File(mSavePath);
        ContentValues values = new ContentValues();
        values.put(Images.Media.TITLE, fileName);
        values.put(Images.Media.DATA, mSavePath);
        values.put(Images.Media.DISPLAY_NAME, fileName);
        values.put(Images.Media.MIME_TYPE, "image/jpg");
        values.put(Images.Media.SIZE, file.length());
        Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if(mSavePath.startsWith("/data/data")){
            externalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        // insert returns null when no row can be added; then insertImage adds the image under a
        // title prefixed with the current time in milliseconds, and mOutUri stays null if that
        // also returns nothing.
        mOutUri = getContentResolver().insert(externalUri, values);
        if(mOutUri == null){
            try {
                String stringUrl = MediaStore.Images.Media.insertImage(this.getContentResolver(),
                         mSavePath, System.currentTimeMillis() + fileName, null);
                if(stringUrl != null){
                    mOutUri = Uri.parse(stringUrl);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Writes data to orgPath, re-encoding it as a PNG rotated by mAngle only when mAngle is
     * exactly 90; any other angle writes the bytes as given. Errors are printed and swallowed.
     */
    private void rotationImage(String orgPath, byte[] data){
        try{
            FileOutputStream out = new FileOutputStream(orgPath);
            if(mAngle == 90){
                Bitmap orgBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(mAngle);
                Bitmap bitmap = Bitmap.createBitmap(orgBitmap, 0, 0,
                        orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);
                // The source bitmap is freed once the rotated copy exists.
                orgBitmap.recycle();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }else{
                out.write(data);
            }
            out.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Switches between review mode (cancel/done) and capture mode. In capture mode the switch
     * button appears only with two cameras, and the flash button only if supported; otherwise it
     * keeps its current visibility.
     */
    private void showPhotoPanel(boolean show, Uri path){
        if(show){
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
            mBtnCapture.setVisibility(View.INVISIBLE);
            mBtnSwitch.setVisibility(View.INVISIBLE);
            mBtnFlash.setVisibility(View.INVISIBLE);
        }else{
            mBtnCancel.setVisibility(View.GONE);
            mBtnDone.setVisibility(View.GONE);
            mBtnCapture.setVisibility(View.VISIBLE);
            mBtnSwitch.setVisibility(mCameraCount < 2 ? View.GONE : View.VISIBLE);
            if(isSupportFlash()){
                mBtnFlash.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Releases any open camera, then opens camera id and configures it. If opening fails it shows
     * a toast, logs and finishes the activity. After success the flash button is visible only if
     * initCameraParam found flash modes.
     */
    @SuppressLint("NewApi") 
    private void openCamera(int id){
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        try{
            mCamera = Camera.open(id);
            // Updated only after open succeeds, because setDisplayOrientation looks up the camera
            // info by this id.
            mCurrentCamera = id;
            initCamera();
        }catch(Exception e){
            Toast.makeText(this, "打开摄像头失败,请确认是否对该应用禁用了摄像头权限", Toast.LENGTH_SHORT).show();
            mCamera = null;
            calleto.setLogtoJni("BerCamera", "openCamera exception "+e.getMessage());
        	finish();
        	return;
        }
        	mBtnFlash.setVisibility(isSupportFlash()?View.VISIBLE:View.INVISIBLE);
    }
    
    /**
     * Binds the preview to the surface. Orientation is set before the parameters because
     * findBestSize reads mAngle, and the preview starts after setParameters so the chosen preview
     * size applies.
     */
    private void initCamera(){
        try {
            // A failed bind is only printed; the preview still starts.
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setDisplayOrientation();
        initCameraParam();
		mCamera.startPreview();
        // An autofocus cycle is started and cancelled straight away; the callback, if it runs,
        // only logs the result.
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Log.e(TAG, "camera "+mCurrentCamera+" autoFocus "+ success);
            }
        });
        mCamera.cancelAutoFocus();
    }

    private void initCameraParam(){
        Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        // Auto focus is set first and then replaced by continuous-picture when that is available
        // on API 14+, so the later choice wins.
        if((modes != null) && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){  
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);  
        }
        if((modes != null) && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) && 
        		Build.VERSION.SDK_INT>= 14){  
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);  
        }
        
        modes = params.getSupportedFlashModes();
        if((modes != null) && modes.contains(Camera.Parameters.FLASH_MODE_AUTO)){  
            params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);  
        }
        // Any non-null flash mode list counts as flash support, even one without auto mode.
        mSupportFlash = modes != null;
        
 
        List<Size> sizes = params.getSupportedPreviewSizes();
        Log.v(TAG, "previewsizes list");
        calleto.setLogtoJni("BerCamera", "previewsizes list");
        Size size = findBestSize(sizes);
        // findBestSize returns 0x0 when no size matches the surface's aspect ratio; the camera's
        // default size is then kept.
        if(size.width != 0 && size.height != 0){
            params.setPreviewSize(size.width, size.height);
        }
        
        Log.v(TAG, "picturesizes list");
        calleto.setLogtoJni("BerCamera", "picturesizes list");
        size = findBestSize(params.getSupportedPictureSizes());
        if(size.width != 0 && size.height != 0){
            params.setPictureSize(size.width, size.height);
        }
        
        mCamera.setParameters(params);
    }
    
    // Picks the size matching the surface's aspect ratio whose pixel count is closest to the surface's
    private Size findBestSize(List<Size> sizes){
        int totalGap = Integer.MAX_VALUE;
        int bw = 0;
        int bh = 0;
        int w = mSurfaceView.getWidth();
        int h = mSurfaceView.getHeight();
        int pix = w*h;
        Log.v(TAG, String.format("screen size[%d,%d]", w, h));
        Iterator<Size> itor = sizes.iterator();
        while(itor.hasNext()){
            Size size = itor.next();
            Log.v(TAG, String.format("size[%d,%d]", size.width, size.height));
            int curw;
            int curh;
            // With a quarter-turn preview, the sensor's landscape sizes are compared with their
            // sides swapped, e.g. 1920x1080 becomes 1080x1920 against a 1080x1920 portrait
            // surface.
            if(mAngle == 90 || mAngle == 270){
            	curw = size.height;
            	curh = size.width;
            }else{
            	curw = size.width;
            	curh = size.height;
            }
            
            // The aspect check cross-multiplies instead of dividing: for a 1080x1920 surface and a
            // 720x1280 candidate, 1920*720 = 1080*1280 = 1382400, so it matches.
            if(h*curw == w*curh)
            {
            	Log.v(TAG, String.format("find a size[%d,%d]", curw, curh));
            	calleto.setLogtoJni("BerCamera", String.format("find a size[%d,%d]", curw, curh));
            }
            int gap = Math.abs(curw*curh - pix);
            // Skips other aspect ratios and larger gaps. Equal gaps are accepted, so the later of
            // two equal sizes wins. For a 1080x1920 surface (2073600 px), 1080x1920 has gap 0 and
            // beats 720x1280 with gap 1152000.
            if(h*curw != w*curh || gap > totalGap){
                continue;
            }
            totalGap = gap;
            bw = curw;
            bh = curh;
        }
        calleto.setLogtoJni("BerCamera", String.format("best size[%d,%d, %d]", bw, bh, mAngle));
        // Swaps back to sensor orientation for the camera parameters; with no match, bw and bh
        // stay 0 and a 0x0 Size is returned.
        return (mAngle == 90 || mAngle == 270)?mCamera.new Size(bh, bw):mCamera.new Size(bw, bh);
    }
    
    private boolean isSupportFlash(){
        return mSupportFlash;
    }
    
    
    /**
     * Size changes are only logged; the preview is configured once, when the camera opens.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log.e(TAG, "surfaceChanged");
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface opens the back camera, so a front-camera choice is reset when the
        // surface is recreated.
        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released when the surface goes away; surfaceCreated opens it again.
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private class CameraOrientationChangeListener extends OrientationEventListener {  
        public CameraOrientationChangeListener(Context context, int rate) {  
            super(context, rate);  
        }

		@Override
		public void onOrientationChanged(int orientation) {
			mOrientation = orientation;
		}
    }
    /**
     * Computes the clockwise preview rotation from the screen rotation and the camera's mounting
     * angle, stores it in mAngle and applies it. Front cameras are mirrored, so the sum is
     * reversed: mounting 270 at ROTATION_0 gives (270+0)%360 = 270, then (360-270)%360 = 90. A
     * back camera mounted at 90 at ROTATION_90 gives (90-90+360)%360 = 0.
     */
    @SuppressLint("NewApi") 
    private void setDisplayOrientation(){
    	int rotation = getWindowManager().getDefaultDisplay()  
                .getRotation();
        int degree = 0;
        switch (rotation) {  
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;  
            case Surface.ROTATION_270: degree = 270; break;
        }
    	CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(mCurrentCamera, info);
		int angle;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT){
		    angle = (info.orientation + degree) % 360;
		    angle = (360 - angle) % 360;
		}else{
		    angle = (info.orientation - degree + 360) % 360;
		}
		mAngle = angle;
		mCamera.setDisplayOrientation(angle);
    }
    /**
     * Writes the EXIF orientation of the saved JPEG from the device orientation captured at shot
     * time, and updates the media-store row's orientation column when the result is not zero.
     */
    @SuppressLint("NewApi") 
    private void setImageOrientagion(String path, int orientation){
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(mCurrentCamera, info);
        Log.d(TAG, "phone orientation = "+orientation);
        try{
           ExifInterface exif = new ExifInterface(path);  
           // Rounds to a quarter turn, with a 15-degree nudge: 80 gives 95/90*90 = 90, 70 gives
           // 85/90*90 = 0, 350 gives 360, and unknown (-1) gives 14/90*90 = 0.
           orientation = (orientation + 15)/90*90;
           if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                // Mirrored front camera subtracts, e.g. mounting 270 and device 90 give
                // (270-90+360)%360 = 180; a back camera mounted at 90 with device 90 gives
                // (90+90+360)%360 = 180.
                orientation = (info.orientation - orientation + 360) % 360;
           }else {
                orientation  = (info.orientation + orientation + 360) % 360;  
          }
           // Both formulas give 0 to 359; 0 matches no case and leaves the EXIF tag as written.
           switch(orientation){
               case 90: exif.setAttribute(ExifInterface.TAG_ORIENTATION,  
               String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));  
               break;  
               case 180: exif.setAttribute(ExifInterface.TAG_ORIENTATION,  
               String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));  
               break;  
               case 270: exif.setAttribute(ExifInterface.TAG_ORIENTATION,  
               String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));  
               break;  
           }
           exif.saveAttributes();
           // Only non-zero results update the row that createOutUri inserted, through mOutUri.
           if(orientation > 0){
               ContentValues values = new ContentValues();
               // The result is already 90, 180 or 270 here, so (orientation + 360) % 360 leaves it
               // unchanged.
               values.put(Images.Media.ORIENTATION, (orientation + 360) % 360);
               getContentResolver().update(mOutUri, values, null, null);
               Log.d(TAG, "photo orientation = "+ orientation);
           }
        }catch(IOException e){
           e.printStackTrace();
        }
    }
    /**
     * Shows a 300-pixel-wide popup below the flash button with three text rows separated by
     * 1-pixel dividers. Tapping a row applies its flash mode if the camera supports it, updates
     * the button icon and dismisses the popup.
     */
    private void showFlashPanel(){
        LinearLayout layout = new LinearLayout(this);
        final PopupWindow panel = new PopupWindow(layout, 300, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        OnClickListener onclickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Parameters param = mCamera.getParameters();
                List<String> modes = param.getSupportedFlashModes();
                // The row is identified by its text, so these strings must match the setText
                // labels below exactly.
                TextView t = (TextView) v;  
                String text = t.getText().toString();
                if(text.equals("自动")){
                    if((modes != null) && modes.contains(Camera.Parameters.FLASH_MODE_AUTO)){  
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mBtnFlash.setImageResource(R.drawable.ic_flash_auto);
                    }
                }else if(text.equals("开")){
                    if((modes != null) && modes.contains(Camera.Parameters.FLASH_MODE_ON)){  
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        mBtnFlash.setImageResource(R.drawable.ic_flash_on);
                    }
                }else if(text.equals("关")){
                    if((modes != null) && modes.contains(Camera.Parameters.FLASH_MODE_OFF)){  
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mBtnFlash.setImageResource(R.drawable.ic_flash_off);
                    }
                }
                // Parameters are written back whenever a flash mode list exists, even if the
                // tapped mode was unsupported and nothing changed.
                if(modes != null){
                    mCamera.setParameters(param);
                }
                panel.dismiss();
            }
        };
        layout.setOrientation(LinearLayout.VERTICAL);
        // ARGB colors: a semi-transparent black panel (alpha 0x7C) with slightly more opaque
        // dividers (alpha 0x8C).
        layout.setBackgroundColor(0x7C000000);
        TextView tAuto = new TextView(this); 
        tAuto.setGravity(Gravity.CENTER);  
        tAuto.setTextColor(Color.WHITE);  
        tAuto.setText("自动");
        tAuto.setClickable(true);
        tAuto.setOnClickListener(onclickListener);
        tAuto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_auto, 0, 0, 0);
        layout.addView(tAuto);
        
        View v1 = new View(this);
        v1.setBackgroundColor(0x8C000000);
        layout.addView(v1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        
        TextView tClose = new TextView(this); 
        tClose.setGravity(Gravity.CENTER);  
        tClose.setTextColor(Color.WHITE);  
        tClose.setText("关");
        tClose.setClickable(true);
        tClose.setOnClickListener(onclickListener);
        tClose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_off, 0, 0, 0);
        layout.addView(tClose);
        
        View v2 = new View(this);
        v2.setBackgroundColor(0x8C000000);
        layout.addView(v2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        
        TextView tOpen = new TextView(this); 
        tOpen.setGravity(Gravity.CENTER);  
        tOpen.setTextColor(Color.WHITE);  
        tOpen.setText("开");
        tOpen.setClickable(true);
        tOpen.setOnClickListener(onclickListener);
        tOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_on, 0, 0, 0);
        layout.addView(tOpen);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        panel.setBackgroundDrawable(new BitmapDrawable());
        panel.setOutsideTouchable(true); 
        panel.setFocusable(true);
        panel.showAsDropDown(mBtnFlash);
    }
    
}
