/*
 * Chat bubble view that shows an image from a local file path, fetched through Fresco while
 * attached and released on detach. Attach hooks, including temporary re-attach in recycled lists,
 * call doAttach. Its UI-thread subscriber hands the final bitmap to setupBitmap, which computes
 * the scaled size and corner sizes and requests layout. onMeasure then places the rounded drawable
 * on the left or right according to isLeft. onDraw paints it with a press tint and an optional
 * remote-camera token. Touches inside the image become click or 500 ms long-click callbacks.
 * setData must come before attach, since only doAttach reads imagePath.
 */
package com.obdevex.kids.view.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.ImageUris;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageMessageView extends View implements IMessageView {

    /**
     * Main-looper handler used to post the long-press check, so it runs on the UI thread like the
     * touch events.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gates measuring of bounds, drawing and touch handling. It is true only after setupBitmap and
     * false again as soon as doDetach runs.
     */
    private boolean isReady;

    /**
     * The bitmap field is backed by this reference. It is closed only in doDetach, after isReady
     * is cleared, so onDraw stops using the bitmap first.
     */
    private CloseableReference<CloseableImage> closeableImageRef;
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    private Bitmap bitmap;
    private RoundedBitmapDrawable roundedBitmapDrawable;
    private String imagePath;
    private boolean isRemoteCamera;
    Drawable remoteCameraToken;

    private Listener mListener;
    private Paint paint = new Paint();
    private Rect src;
    private Rect dst;
    private int srcCorner;
    private int dstCorner;
    /**
     * Nonzero while a press is live and unconsumed. Zero means the press was cancelled, moved
     * outside the image, already delivered as a long click, or never started.
     */
    private long touchDownTimeMillis;
    private Runnable mPendingCheckForLongPress;

    private int bitmapDecodeSize;
    private int bitmapWidth;
    private int bitmapHeight;
    private float scale;
    private int tokenMargin;
    private boolean isLeft;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        doDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        doDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        doAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        doAttach();
    }

    private void doDetach() {
        // Cleared before the reference is closed, so any draw that follows skips the bitmap that
        // is being released.
        isReady = false;
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        CloseableReference.closeSafely(closeableImageRef);
        closeableImageRef = null;
    }

    private void doAttach() {
        // Starting with doDetach closes any earlier data source and reference, so a second attach,
        // such as onAttachedToWindow after a temporary detach, does not leave the first fetch
        // open.
        doDetach();
        // With no path nothing is fetched. The view stays not ready and measures from whatever
        // bitmapWidth and bitmapHeight last held, which is 0 at first.
        if (imagePath == null) return;
        dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder
                .newBuilderWithSource(ImageUris.getFileUri(imagePath))
                .setResizeOptions(new ResizeOptions(bitmapDecodeSize, bitmapDecodeSize))
                .build(), this);
        // Results arrive on the UI thread, so setupBitmap and its requestLayout run there.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results are skipped; only the finished result is used.
                if (!dataSource.isFinished()) {
                    return;
                }
                closeableImageRef = dataSource.getResult();

                // Only static bitmap results are shown. Any other image type leaves the view not
                // ready.
                if (closeableImageRef != null && closeableImageRef.get() instanceof CloseableBitmap) {
                    setupBitmap(((CloseableBitmap) closeableImageRef.get()).getUnderlyingBitmap());
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void setupBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Scales the longer side to the dip2px(150) size. For example, if that is 450 and the
        // bitmap is 900x600, scale is 0.5, giving bitmapWidth 450 and bitmapHeight 300.
        scale = DensityUtil.dip2px(getContext(), 150.f) * 1.f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        dstCorner = DensityUtil.dip2px(getContext(), 5);
        // The same corner size expressed in bitmap pixels. For example, dstCorner 15 at scale 0.5
        // gives srcCorner 30.
        srcCorner = (int) (dstCorner / scale);
        bitmapWidth = (int) (bitmap.getWidth() * scale);
        bitmapHeight = (int) (bitmap.getHeight() * scale);

        roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(dstCorner);
        isReady = true;
        // Layout is needed because onMeasure is where the drawable bounds and the src and dst
        // corner rects are computed.
        requestLayout();
    }

    public ImageMessageView(Context context) {
        this(context, null);
    }

    public ImageMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(0x44, 0xff, 0xff, 0xff));
        paint.setStyle(Paint.Style.FILL);

        bitmapDecodeSize = DensityUtil.dip2px(context, 100);
        tokenMargin = DensityUtil.dip2px(context, 6);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatView);
        // whether the message sits on the left side
        this.isLeft = typedArray.getBoolean(R.styleable.ChatView_isLeft, true);
        typedArray.recycle();
    }

    /**
     * Only stores the values. The image is fetched on the next attach, so calling this on an
     * already attached view does not reload it until it detaches and attaches again.
     */
    public void setData(String imagePath, boolean isRemoteCamera) {
        this.imagePath = imagePath;
        this.isRemoteCamera = isRemoteCamera;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = measureSize(widthMode, widthSize, bitmapWidth);
        int height = measureSize(heightMode, heightSize, bitmapHeight);

        setMeasuredDimension(width, height);
        // Before a bitmap is ready, the drawable and the corner rects do not exist, so only the
        // size is set.
        if (!isReady) return;
        // src and dst pick the top corner square on the side the bubble sits on. Left bubbles put
        // the image at x = 0; right bubbles put it flush with the measured right edge. For
        // example, with srcCorner 30 and dstCorner 15, the bitmap's top-left 30x30 pixels are
        // drawn into a 15x15 square at the view origin.
        if (isLeft) {
            roundedBitmapDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
            src = new Rect(0, 0, srcCorner, srcCorner);
            dst = new Rect(0, 0, dstCorner, dstCorner);
        } else {
            roundedBitmapDrawable.setBounds(width - bitmapWidth, 0, width, bitmapHeight);
            src = new Rect(bitmap.getWidth() - srcCorner, 0, bitmap.getWidth(), srcCorner);
            dst = new Rect(width - dstCorner, 0, width, dstCorner);
        }
    }

    private int measureSize(int mode, int sizeHint, int contentSize) {
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = sizeHint;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(contentSize, sizeHint);
                break;
            default:
                result = contentSize;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MessageEventHandler.onImageViewSizeChanged(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isReady) return;
        // The scaled corner square is drawn first, underneath the rounded drawable, so that one
        // top corner shows square rather than rounded.
        canvas.drawBitmap(bitmap, src, dst, null);
        roundedBitmapDrawable.draw(canvas);
        // Activated is set while a press is live. It lays a translucent white fill over the image
        // bounds.
        if (isActivated()) {
            canvas.drawRect(roundedBitmapDrawable.getBounds(), paint);
        }
        if (isRemoteCamera) {
            canvas.save();
            // Places the token tokenMargin pixels to the right of the image, aligned with its top.
            canvas.translate(roundedBitmapDrawable.getBounds().right + tokenMargin, 0);
            getRemoteCameraToken().draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Loaded once and sized to its intrinsic dimensions; later draws reuse it.
     */
    private Drawable getRemoteCameraToken() {
        if (remoteCameraToken == null) {
            remoteCameraToken = ContextCompat.getDrawable(getContext(), R.drawable.icon_remote_camera_token);
            remoteCameraToken.setBounds(0, 0, remoteCameraToken.getIntrinsicWidth(), remoteCameraToken.getIntrinsicHeight());
        }
        return remoteCameraToken;
    }

    @Override
    public Rect getVisiableRect() {
        // Empty until the first bitmap is set up. After that, the last computed bounds are
        // returned, even after a detach.
        if (roundedBitmapDrawable == null) return new Rect();
        return roundedBitmapDrawable.getBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not ready lets the parent receive the touch.
        if (!isReady) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the image bounds starts a gesture. Returning false elsewhere
                // leaves the rest of the gesture to the parent.
                if (roundedBitmapDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    setActivated(true);
                    touchDownTimeMillis = SystemClock.elapsedRealtime();
                    checkForLongPress();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                setActivated(false);
                if (mPendingCheckForLongPress != null)
                    handler.removeCallbacks(mPendingCheckForLongPress);
                // The click fires only if the press is still live, meaning it did not leave the
                // image and was not taken by the long press.
                if (mListener != null && touchDownTimeMillis != 0) {
                    mListener.onClick(this);
                }
                touchDownTimeMillis = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leaving the image ends the press for the rest of this gesture; moving back
                // inside does not restore it. The pending long-press check still runs but sees
                // zero and does nothing.
                if (touchDownTimeMillis != 0) {
                    if (!roundedBitmapDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                        setActivated(false);
                        touchDownTimeMillis = 0;
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setActivated(false);
                if (mPendingCheckForLongPress != null)
                    handler.removeCallbacks(mPendingCheckForLongPress);
                touchDownTimeMillis = 0;
                return true;
        }
        return true;
    }

    private void checkForLongPress() {
        // Without a listener no long-press check is scheduled.
        if (mListener == null) return;
        // A single runnable is reused so that removeCallbacks on up or cancel can find and remove
        // it.
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new Runnable() {
                @Override
                public void run() {
                    if (mListener != null && touchDownTimeMillis != 0) {
                        touchDownTimeMillis = 0;
                        mListener.onLongClick(ImageMessageView.this);
                    }
                }
            };
        }
        // After 500 ms the runnable fires if up or cancel has not removed it. It zeroes
        // touchDownTimeMillis so the following ACTION_UP does not also report a click.
        handler.postDelayed(mPendingCheckForLongPress, 500L);
    }

    @Override
    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}
