/*
 * Shows a stream of bitmaps on a SurfaceView, with pinch zoom, one-finger panning and optional
 * mirroring, rotation and a circular mask. SetBitmap stores each frame and calls showBitmap, which
 * locks the surface canvas and draws the bitmap region mRectSrc into the canvas region mRectDes.
 * calcRect and adjustCenter compute those two rectangles from the surface size, the image size,
 * mCurrentScale and the centre point mCenterX/mCenterY. Touch events change the scale or the
 * centre and then redraw. surfaceChanged must supply the surface size before calcRect gives usable
 * rectangles. The rotation angles depend on StreamSelf.version, which setRotate and setRotate1
 * fetch on background threads.
 */
package com.rennedor.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.rennedor.activity.MainActivity;
import com.rennedor.config.Apps;
import com.rennedor.nativelibs.NativeLibs;
import com.rennedor.nativelibs.StreamSelf;

public class MySurfaceView1 extends SurfaceView implements SurfaceHolder.Callback {
    private static final float MAX_ZOOM_SCALE = 4.0f;
    private static final float MIN_ZOOM_SCALE = 1.0f;
    /**
     * Gesture state for onTouchEvent, holding one of NONE, DRAG or ZOOM; ACTION_MOVE uses it to
     * choose between panning and zooming.
     */
    private int mStatus = 0;
    private int mStatus1 = 0;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final float FLOAT_TYPE = 1.0f;
    /**
     * Upper bound for the pinch scale in zoomAcition; setMaxZoom can change it.
     */
    private float mCurrentMaxScale = 4.0f;
    private float mCurrentScale = 1.0f;
    /**
     * mRectSrc is in bitmap pixels and mRectDes is in canvas pixels. Before layout the view's size
     * is zero, so both start empty until surfaceChanged and calcRect fill them.
     */
    private Rect mRectSrc = null;
    private Rect mRectDes = null;
    private PointF mStartPoint = new PointF();
    private float mStartDistance = 0.0f;
    private SurfaceHolder mSurHolder = null;
    private Canvas m_canvas = null;
    /**
     * mDegree rotates the circular-mask drawing and mDegree1 rotates the rectangular, unmirrored
     * drawing.
     */
    private float mDegree = 0.0f;
    private float mDegree1 = 0.0f;
    private Paint m_paint = null;
    private Bitmap mBitmap;
    private ImageView imageView;
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    private boolean isDisplay = true;
    int mSurfaceWidth, mSurfaceHeight;
    int mImageWidth, mImageHeight;
    private int mCenterX, mCenterY;
    /**
     * Cleared when the surface is destroyed or drawing throws; while false, showBitmap draws
     * nothing.
     */
    private boolean mDrawFlag = true;
    private LinearLayout mRightLayout;
    private LinearLayout relativeLayout;
    private GestureDetectorCompat mGestureDetectorCompat;
    private int version2;

    public MySurfaceView1(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        mSurHolder = getHolder();
        mSurHolder.addCallback(this);
        // A transparent pixel format lets views behind the surface show through wherever nothing
        // is drawn.
        mSurHolder.setFormat(PixelFormat.TRANSPARENT);
        mRectSrc = new Rect(0, 0, getWidth(), getHeight());
        mRectDes = new Rect(0, 0, getWidth(), getHeight());
        mSurHolder.addCallback(this);
        m_paint = new Paint();
        m_paint.setColor(Color.BLUE);
        m_paint.setAntiAlias(true);
        setFocusable(true);
        mContext = context;
        // The gesture detector is used only to recognise single taps; dragging and zooming are
        // handled directly in onTouchEvent.
        mGestureDetectorCompat = new GestureDetectorCompat(context,new GestureListener());
    }

    public void setLayout(LinearLayout mRightLayout, LinearLayout relativeLayout) {
        this.mRightLayout = mRightLayout;
        this.relativeLayout = relativeLayout;
    }

    /**
     * Resets the zoom to a fixed starting value, centres on the middle of the image and recomputes
     * both rectangles. It runs on every surface resize and whenever the frame size changes.
     */
    private void init() {
        mCurrentScale = 1.3778453f;
        mCenterX = mImageWidth / 2;
        mCenterY = mImageHeight / 2;
        calcRect();
    }


    /**
     * Keeps the source rectangle inside the image without changing its size. Example: image width
     * 640 and source width 426 (half 213). A centre of 100 gives 100-213<0, so the centre becomes
     * 213 and the source spans 0 to 426. A centre of 500 gives 713>=640, so the centre becomes 427
     * and the source spans 214 to 640.
     */
    private void adjustCenter() {
        int halfWidth = (mRectSrc.right - mRectSrc.left) / 2;
        int halfHeight = (mRectSrc.bottom - mRectSrc.top) / 2;
        int iWidth = (mRectSrc.right - mRectSrc.left);
        int iHeight = (mRectSrc.bottom - mRectSrc.top);
        if (mCenterX - halfWidth < 0) {
            mCenterX = halfWidth;//x
            mRectSrc.left = 0;
            mRectSrc.right = iWidth;
        } else if (mCenterX + halfWidth >= mImageWidth) {
            mCenterX = mImageWidth - halfWidth;//x
            mRectSrc.right = mImageWidth;
            mRectSrc.left = mRectSrc.right - iWidth;
        } else {
            mRectSrc.left = mCenterX - halfWidth;
            mRectSrc.right = mRectSrc.left + iWidth;
        }

        if (mCenterY - halfHeight < 0) {
            mCenterY = halfHeight;//y
            mRectSrc.top = 0;
            mRectSrc.bottom = iHeight;
        } else if (mCenterY + halfHeight >= mImageHeight) {
            mCenterY = mImageHeight - halfHeight;//y
            mRectSrc.bottom = mImageHeight;
            mRectSrc.top = mRectSrc.bottom - iHeight;
        } else {
            mRectSrc.top = mCenterY - halfHeight;
            mRectSrc.bottom = mRectSrc.top + iHeight;
        }

    }

     /*
      计算RectDes和RectSrc的值
     */

    private void calcRect() {
        // imageRatio is the image's width/height and surfaceRatio is the surface's. The math is
        // float, so a zero image size before the first bitmap gives NaN or Infinity rather than an
        // exception. Example: image 640x480, surface 1920x1080, scale 2 gives a destination of
        // 1920x1080 and a source of 426x240. Centred on 320,240, that source is 107,120 to
        // 533,360.
        int iRegionWidth, iRegionHeight;
        float imageRatio = (mImageWidth * FLOAT_TYPE / mImageHeight);
        float surfaceRatio = ((float) mSurfaceWidth) / mSurfaceHeight;
        //计算默认iRegionWidth和iRegionHeight;即全屏显示时候
        int orientation = getResources().getConfiguration().orientation;
        // Fits the image's aspect ratio inside the surface. Example: a 640x480 image on a
        // 1920x1080 surface has ratio 1.33 < 1.78, so the region is 1440x1080.
        if (imageRatio < surfaceRatio) {
            iRegionHeight = mSurfaceHeight;
            iRegionWidth = (int) (iRegionHeight * imageRatio);
        } else {
            iRegionWidth = mSurfaceWidth;
            iRegionHeight = (int) (iRegionWidth / imageRatio);
        }
        // Zooming enlarges the destination only up to the surface size. Any scale at or below 1 is
        // reset to exactly 1.
        if (this.mCurrentScale > 1.0f) {
            iRegionWidth = Math.min(mSurfaceWidth, (int) (iRegionWidth * mCurrentScale));
            iRegionHeight = Math.min(mSurfaceHeight, (int) (iRegionHeight * mCurrentScale));
        } else {
            this.mCurrentScale = 1.0f;
        }
        // In portrait the destination is anchored at the top-left corner; otherwise it is centred.
        // In the 1440x1080 example above, landscape gives left (1920-1440)/2 = 240.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRectDes.left = 0;
            mRectDes.top = 0;
            mRectDes.right = iRegionWidth;
            mRectDes.bottom = iRegionHeight;
            Log.e("rect ", "rect " + mSurfaceWidth + "*" + mSurfaceHeight + "-- " + iRegionWidth + "*" + iRegionHeight + "---" + mRectDes.left + "*" + mRectDes.right + "-" + mRectDes.top + "*" + mRectDes.bottom);
        } else {
            mRectDes.left = (mSurfaceWidth - iRegionWidth) / 2;
            mRectDes.top = (mSurfaceHeight - iRegionHeight) / 2;
            mRectDes.right = mRectDes.left + iRegionWidth;
            mRectDes.bottom = mRectDes.top + iRegionHeight;
            Log.e("rect ", "rect " + mSurfaceWidth + "*" + mSurfaceHeight + "-- " + iRegionWidth + "*" + iRegionHeight + "---" + mRectDes.left + "*" + mRectDes.right);
        }
        //根据之前计算得到的iRegionWidth，iRegionHeight和mImageWidth和mImageHeight得到RectSrc
        float renderRatio = (iRegionWidth * FLOAT_TYPE / iRegionHeight);
        // The source is the image divided by the scale, reshaped to the destination's aspect ratio
        // so that drawing does not stretch the picture. It is then positioned around the current
        // centre; adjustCenter is what keeps it inside the image.
        if (renderRatio > imageRatio) {
            iRegionHeight = (int) (mImageHeight / mCurrentScale);
            iRegionWidth = (int) (iRegionHeight * renderRatio);
        } else {
            iRegionWidth = (int) (mImageWidth / mCurrentScale);
            iRegionHeight = (int) (iRegionWidth / renderRatio);

        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRectSrc.left = mCenterX - iRegionWidth / 2;
            mRectSrc.top = mCenterY - iRegionHeight / 2;
            mRectSrc.right = mRectSrc.left + iRegionWidth;
            mRectSrc.bottom = mRectSrc.top + iRegionHeight;
        } else {
            mRectSrc.left = mCenterX - iRegionWidth / 2;
            mRectSrc.top = mCenterY - iRegionHeight / 2;
            mRectSrc.right = mRectSrc.left + iRegionWidth;
            mRectSrc.bottom = mRectSrc.top + iRegionHeight;
        }
    }

    public void setMaxZoom(float maxZoom) {
        this.mCurrentMaxScale = maxZoom;
    }


    /**
     * A null frame is ignored. The geometry is rebuilt only when the frame size differs from the
     * previous one, so zoom and pan survive successive frames of the same size.
     */
    public void SetBitmap(Bitmap mBitmap) {
        if (mBitmap == null)
            return;
        this.mBitmap = mBitmap;
        if (mImageHeight != mBitmap.getHeight() || mImageWidth != this.mBitmap.getWidth()) {
            mImageHeight = this.mBitmap.getHeight();
            mImageWidth = this.mBitmap.getWidth();
            init();
        }
        showBitmap();
    }

    /**
     * Locks on the instance, the same lock surfaceDestroyed takes, so the flag check and the
     * drawing cannot interleave with the surface being torn down.
     */
    private void showBitmap() {
        synchronized (MySurfaceView1.this) {
            try {
                if (mBitmap == null || !mDrawFlag) {
                    return;
                }
                // For a 240x320 video stream the horizontal centre is forced back to the middle of
                // the image on every frame.
                if (StreamSelf.mVideoWidth == 240 && StreamSelf.mVideoHeight == 320) {
                    mCenterX = (int) (mImageWidth / 2.0);
                }
                Log.e("showBitmap", StreamSelf.version + "");
                // When the reported version is 27, the circular-path angle is forced to 90
                // regardless of setRotate.
                if (StreamSelf.version == 27) {
                    mDegree = 90;
                }
                // lockCanvas can return null, so drawing and unlocking happen only when a canvas
                // was actually obtained.
                if (mSurHolder.getSurface().isValid()) {
                    m_canvas = mSurHolder.lockCanvas();
                    if (m_canvas != null) {
                        if (!Apps.mSetCircular) {
                            calcRect();
                            // The mirrored path builds a horizontally flipped copy of the whole
                            // bitmap on every frame. This path does not apply mDegree1.
                            if (MainActivity.angle) {

                                int mX = mBitmap.getWidth();
                                int mY = mBitmap.getHeight();
                                Matrix matrix = new Matrix();
                                matrix.postScale(-1, 1);   //镜像水平翻转
                                Bitmap dstbmp = Bitmap.createBitmap(mBitmap, 0, 0, mX, mY, matrix, true);

                                m_canvas.drawColor(Color.BLACK);
                                m_canvas.drawBitmap(dstbmp, mRectSrc, mRectDes, null);
                            } else {
                                m_canvas.rotate(mDegree1, mRectDes.centerX(), mRectDes.centerY());
                                m_canvas.drawColor(Color.BLACK);
                                m_canvas.drawBitmap(mBitmap, mRectSrc, mRectDes, null);
                            }

                        } else {
                            // Both orientation branches build the same clip: a circle centred in
                            // the view with a radius of half the view's height.
                            Path path = new Path();
                            int orientation = getResources().getConfiguration().orientation;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                int radius = getWidth() / 2;
                                int radius1 = getHeight() / 2;
                                path.addCircle(radius, radius1, radius1, Path.Direction.CCW);
                                m_canvas.drawColor(Color.BLACK);
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                int radius = getWidth() / 2;
                                int radius1 = getHeight() / 2;
                                path.addCircle(radius, radius1, radius1, Path.Direction.CCW);
                                m_canvas.drawColor(Color.BLACK);
                            }
                            m_canvas.clipPath(path);
                            calcRect();
                            if (MainActivity.angle) {
                                // Here mirroring is done by scaling the canvas about the view's
                                // centre instead of copying the bitmap.
                                m_canvas.scale(-1, 1, getWidth() / 2, getHeight() / 2);
                            }
                            m_canvas.drawColor(Color.BLACK);
                            m_canvas.rotate(mDegree, mRectDes.centerX(), mRectDes.centerY());
                            m_canvas.drawBitmap(mBitmap, mRectSrc, mRectDes, null);
                        }
                        if (mSurHolder != null && mSurHolder.getSurface().isValid()) {
                        }
                    }
                }
                // Posting the canvas displays the frame. Clearing the field afterwards keeps a
                // later call from unlocking the same canvas twice.
                if (m_canvas != null) {
                    mSurHolder.unlockCanvasAndPost(m_canvas);
                    m_canvas = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // After this failure nothing more is drawn until surfaceCreated sets the flag
                // again.
                mDrawFlag = false;
            }
        }
    }

    /**
     * Moves the centre opposite to the finger's motion so the content follows the finger. Example:
     * the finger moves from x=100 to x=130, so mCenterX drops by 30. The start point is replaced
     * on every call, which makes each movement incremental.
     */
    private void dragAction(MotionEvent event) {
        synchronized (MySurfaceView1.class) {
            PointF p = new PointF();
            p.set(event.getX(), event.getY());
            int itemcenterX = (int) p.x - (int) mStartPoint.x;
            int itemcenterY = (int) p.y - (int) mStartPoint.y;
            mStartPoint = p;
            mCenterX -= itemcenterX;
            mCenterY -= itemcenterY;
            Log.e("mCenterY", "mCenterY: " + mCenterY);
            adjustCenter();
            showBitmap();
        }
    }

    /**
     * Multiplies the scale by the ratio of the new finger spacing to the previous one, then clamps
     * it to [1, mCurrentMaxScale]. Example: spacing 200 to 220 multiplies the scale by 1.1.
     * calcRect must run before adjustCenter, because the resized source rectangle has to exist
     * before it can be pulled back inside the image.
     */
    private void zoomAcition(MotionEvent event) {
        synchronized (MySurfaceView1.class) {
            float newDistance = spacing(event);
            float scalse = newDistance / mStartDistance;
            mStartDistance = newDistance;
            mCurrentScale *= scalse;
            mCurrentScale = Math.max(MIN_ZOOM_SCALE, Math.min(mCurrentScale, mCurrentMaxScale));
            int orientation = getResources().getConfiguration().orientation;
            calcRect();
            adjustCenter();
            showBitmap();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so single taps are recognised alongside the drag
        // and zoom handling below.
        mGestureDetectorCompat.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. Panning resumes only after a fresh ACTION_DOWN,
            // so a leftover finger after a pinch does not drag.
            case MotionEvent.ACTION_POINTER_UP:
                mStatus = NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                mStartPoint.set(event.getX(), event.getY());
                mStatus = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == DRAG) {
                    dragAction(event);
                } else if (mStatus == ZOOM) {
                    zoomAcition(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //当屏幕上已经有触点(手指)存在， 此时再有一个手指按下屏幕.
                float d = spacing(event);
                // Two pointers closer than 10 pixels leave the state unchanged, which avoids
                // dividing by a near-zero start distance in zoomAcition.
                if (d > 10f) {//如果两个手指的距离大于10时，触屏事件为缩放
                    mStatus = ZOOM;
                    mStartDistance = d;
                }
                break;
        }
        // Returning true keeps the stream of move and up events coming to this view.
        return true;
    }

    /**
     * Euclidean distance between the first two pointers. It is reached only when a second pointer
     * is down: at ACTION_POINTER_DOWN, or while the state is ZOOM, which is cleared by any pointer
     * lifting.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The background thread queries the remote version while the version is still 0 (at most five
     * tries counted in StreamSelf.index), or whenever version2 is 0. The low 31 bits of the result
     * go to StreamSelf.mDate and the upper 32 bits are read as a decimal number. A four-digit
     * number is used whole. A longer-than-two-digit number otherwise gives its second and third
     * digits as the version and its first three digits as version2; for example, 869 gives version
     * 69 and version2 869. The thread is not awaited, so the angle below uses the values held at
     * call time.
     */
    public void setRotate(float f) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ((StreamSelf.version == 0 && StreamSelf.index < 5) || version2 == 0) {
                    StreamSelf.index++;
                    long res = NativeLibs.nativeCmdGetRemoteVersion();
                    StreamSelf.mDate = (int) (res & 0x7fffffffL);
                    int res2 = (int) ((res >> 32) & 0xFFFFFFFFFFFFFFFFL);
                    String Version = String.valueOf(res2);
                    if (Version.length() == 4) {
                        StreamSelf.version = Integer.parseInt(Version);
                    } else if (Version.length() > 2) {
                        StreamSelf.version = Integer.parseInt(Version.substring(1, 3));
                        version2 = Integer.parseInt(Version.substring(0, 3));
                    }

                    Log.e("vesion--", "vesion--" + res + "," + res2 + "Date: " + StreamSelf.mDate);
                }
            }
        }).start();
        Log.e("VERION", "version" + StreamSelf.version);
        // The angle offset depends on the version and version2 pair. Combinations not listed, and
        // devices where Apps.misBattery is false, use the angle unchanged.
        if (StreamSelf.version == 20) {
            if (version2 == 720) {
                mDegree = f - 270;
            } else {
                if (StreamSelf.mVideoWidth == 240 && StreamSelf.mVideoHeight == 320) {
                    mDegree = f;
                } else {
                    mDegree = f - 90;
                }
            }
        } else if (StreamSelf.version == 69) {
            if (version2 == 869) {
                mDegree = f;
            } else {
                mDegree = f + 180;
            }
        } else if (StreamSelf.version == 67 || StreamSelf.version == 68) {
            if (version2 == 868 || version2 == 867) {
                mDegree = f;
            } else {
                mDegree = f + 180;
            }
        } else if (StreamSelf.version == 77 || version2 == 877) {
            mDegree = f;
        } else {
            if (!Apps.misBattery) {
                mDegree = f;
            } else { // 电池产品
                if (StreamSelf.version == 1802) {
                    mDegree = f;
                } else {
                    mDegree = f - 90;
                }
            }
        }
    }

    /**
     * Fetches the version the same way as setRotate, but records neither the date nor version2.
     * Its offsets go to mDegree1, the angle used by the rectangular drawing path.
     */
    public void setRotate1(float f) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (StreamSelf.version == 0 && StreamSelf.index < 5) {
                    StreamSelf.index++;
                    long res = NativeLibs.nativeCmdGetRemoteVersion();

                    int res2 = (int) ((res >> 32) & 0xFFFFFFFFFFFFFFFFL);
                    String Version = String.valueOf(res2);
                    if (Version.length() > 2) {
                        StreamSelf.version = Integer.parseInt(Version.substring(1, 3));
                    }
                }
            }
        }).start();
        if (StreamSelf.version == 20) {
            mDegree1 = f - 90;
        } else if (StreamSelf.version == 69) {
            mDegree1 = f + 180;
        } else if (StreamSelf.version == 67 || StreamSelf.version == 68) {
            mDegree1 = f + 180;
        } else {
            mDegree1 = f - 90;
        }
    }

    /**
     * Only stores the value. It takes effect at the next calcRect, which turns anything at or
     * below 1 into 1, and init overrides it on a resize or a change in frame size.
     */
    public void setScale(float scalse) {
        mCurrentScale = scalse;
    }

    /**
     * Truncates the angle toward zero.
     */
    public int getRotate() {
        return (int) mDegree;
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // Re-enables drawing after a destroy or an IllegalStateException.
        mDrawFlag = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int width,
                               int height) {
        mRectDes.set(0, 0, width, height);
        int orientation = getResources().getConfiguration().orientation;
        // In portrait the stored surface width and height are the reverse of the values passed in,
        // and calcRect uses these stored values. init then resets the zoom and the centre.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mSurfaceHeight = width;
            this.mSurfaceWidth = height;
        } else {
            this.mSurfaceHeight = height;
            this.mSurfaceWidth = width;
        }
        init();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Taking the instance lock waits for any showBitmap that is in progress before drawing is
        // stopped.
        synchronized (MySurfaceView1.this) {
            mDrawFlag = false;
        }
    }

    public void setStatus(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * Any value other than 0 disables the tap toggle in GestureListener.
     */
    public void setStatus1(int status) {
        this.mStatus1 = status;
    }

    /**
     * Only single taps do work here; the other callbacks keep the default behaviour.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap is the view's click. Toggling happens only while mStatus1 is 0 and setLayout
            // has supplied mRightLayout. isDisplay follows the visibility and can also be set
            // through setStatus.
            performClick();
            if (mStatus1 == 0) {
                if (isDisplay) {
                    if (mRightLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                        isDisplay = false;
                    }
                } else {
                    if (mRightLayout != null) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        isDisplay = true;
                    }
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    }
}
