/*
 * Sets up the image loader once with a fixed cache and threading configuration, then asks it to
 * load one remote image into three views of this screen. Configuration must be passed to init
 * before any displayImage call, so the order here matters. The memory cache limit works out to 2
 * MiB and the disk cache to 50 MiB or 100 files. Load threads run at Thread.NORM_PRIORITY - 2,
 * which is priority 3. Queued requests are handled LIFO, so the newest request is served first.
 */
package com.example.testimageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MainActivity extends Activity {

    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the application's context: a static field must not keep this screen alive
        mContext = getApplicationContext();
        setContentView(R.layout.activity_main);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800) // max width, max height
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024) // 缓存到文件的最大容量
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO) //设置图片下载和显示的工作队列排序
                .discCacheFileCount(100) //缓存的文件数量
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance(this).init(config);

        ImageLoader.getInstance(this).displayImage("https://raw.githubusercontent.com/nostra13/Android-Universal-Image-Loader/master/wiki/UIL_Flow.png", findViewById(R.id.rel));
        ImageLoader.getInstance(this).displayImage("https://raw.githubusercontent.com/nostra13/Android-Universal-Image-Loader/master/wiki/UIL_Flow.png", findViewById(R.id.txt));
        ImageLoader.getInstance(this).displayImage("https://raw.githubusercontent.com/nostra13/Android-Universal-Image-Loader/master/wiki/UIL_Flow.png", findViewById(R.id.img));
    }
}
