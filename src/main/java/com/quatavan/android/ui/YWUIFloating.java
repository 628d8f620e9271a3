/*
 * Runs a single floating ball placed in a window of the current activity through WindowManager.
 * setFloatingVisible removes the window while saving its layout params, then re-adds it if
 * visible. Dragging moves the window through params.x and params.y. On release, a drag slides the
 * ball to the nearer side and tilts it half off-screen, while a tap opens FloatingMenu.
 * readyToSnap, onLeftSide and yRatio carry state between touch handling and snapping.
 * windowManager is only assigned when the ball is shown, so moving or snapping needs an earlier
 * show.
 */
package com.quatavan.android.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.widget.YWFloating;

/**
 * 悬浮球：可拖动，松手后自动贴边并半隐藏
 */
public class YWUIFloating extends FrameLayout implements View.OnTouchListener {

	private WindowManager windowManager;
	private FloatingMenu menuPanel;

	private int ballSize;
	private static final int HIDE_ROTATION = 45;

	private int edgeMargin = 4; // 边距
	private int screenWidth, screenHeight;
	/**
	 * Vertical position as a fraction of screen height. It starts at one third, is updated on
	 * release and is reapplied on every snap.
	 */
	private float yRatio = 1f / 3;
	/**
	 * True after a drag, false after a snap; it decides on release whether to snap or open the
	 * menu.
	 */
	private boolean readyToSnap = true; // 是否需要贴边
	private boolean onLeftSide = true;  // 是否靠在屏幕左侧

	private float touchOffsetX, touchOffsetY;
	private float downRawX, downRawY;

	/**
	 * Set during setFloatingVisible and reset to false at its end; onTouch ignores events while it
	 * is true.
	 */
	private boolean attached;
	private ValueAnimator slideAnimator;

	private YWFloating floatingView;
	/**
	 * Holds the params of a removed window or of a failed update, and is consumed and cleared by
	 * the next show.
	 */
	private WindowManager.LayoutParams savedLayoutParams = null;



	/**
	 * Built eagerly with the application context, so AppContextHolder must already hold the
	 * application when this class is first used.
	 */
	private static YWUIFloating instance = new YWUIFloating();

	public static YWUIFloating getInstance() {
		return instance;
	}

	public YWUIFloating(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context, attrs);
	}

	private YWUIFloating() {
		this(AppContextHolder.getApplication());
	}

	public YWUIFloating(Context context) {
		this(context, null);
	}

	public YWUIFloating(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Places a 48dp YWFloating inside a wrap-content frame; ballSize is taken later in onLayout.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
	private void initView(Context context, AttributeSet attrs) {
		// 转换为px
		int size = YWUtils.dpToPx(48.0F);
		this.edgeMargin = YWUtils.dpToPx(edgeMargin);

		setOnTouchListener(this);

		LayoutParams layoutParams = new LayoutParams(size, size);
		setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		this.floatingView = new YWFloating(context);
		super.addView(floatingView, layoutParams);
	}

	public void onHoverStateChanged(boolean hovered) {
	}

	public void onLayoutChanged(int visible) {
	}

	/**
	 * 显示或隐藏悬浮球
	 * @param visible 是否显示
	 */
	public synchronized void setFloatingVisible(boolean visible) {
		try {
			ControlCenterDialog center = ControlCenterDialog.instance;
			// Refuses to show while the floating menu or control center is open.
			if (visible && (
					(YWUtils.isNotEmpty(menuPanel) && menuPanel.isShowing()) ||
					(YWUtils.isNotEmpty(center) && center.isShowing())
			)) {
				YWLogger.d("Control center in reality");
				return;
			}

			screenWidth = YWUtils.getScreenWidth();
			screenHeight = YWUtils.getScreenHeight();

			// 已添加时先移除并保存当前布局参数
			attached = YWUtils.isNotEmpty(getParent());
			// Removes the window only when no params are saved yet, so a saved position is not
			// overwritten. A pending snap is cancelled before removal.
			if (attached && YWUtils.isEmpty(savedLayoutParams)) {
				removeCallbacks(snapRunnable);
				savedLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
				windowManager.removeViewImmediate(this);
			}

			if (visible) {
				// 添加悬浮球，并按比例恢复纵向位置
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.format = PixelFormat.RGBA_8888;
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.x = null == savedLayoutParams ? (int) getX() : savedLayoutParams.x;
				// Default y is height / 5 in portrait and height / 2 in landscape; for example,
				// 2000 gives 400 and 1080 gives 540.
				params.y = null == savedLayoutParams ? screenHeight / (YWUtils.isPortrait() ? 5 : 2) : savedLayoutParams.y;
				// The window manager comes from the current activity, so the ball lives in that
				// activity's window.
				windowManager = (WindowManager) ActivityLifecycleDispatcher.getCurrentActivity()
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.addView(this, params);

				// Then moves to yRatio of the height, clamped by setY. For example, height 2000
				// with ratio 1/3 gives 666, which replaces 400.
				if(screenHeight * yRatio != params.y){
					this.setY(screenHeight * yRatio);
				}
				// 触发贴边
				post(snapRunnable);
				savedLayoutParams = null;
			}

			attached = false;
		} catch (Throwable err) {
			YWLogger.e(err, "Hover ball operation failed");
		}
	}

	private final Runnable snapRunnable = new YWUtils.Worker() {
		@Override
		protected void onRunning() throws Throwable {
			snapToEdge();
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 悬浮球大小取控件长宽比较小的值
		this.ballSize = Math.min(getWidth(), getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored while detached or while visibility is changing.
		if (YWUtils.isNotEmpty(getParent()) && !attached) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return onTouchDown(event);
				case MotionEvent.ACTION_MOVE:
					return onTouchMove(event);
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					return onTouchUp(event);
			}
		}
		return false;
	}

	private boolean onTouchDown(MotionEvent event) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		// 记录按下的坐标以及相对窗口左上角的偏移
		downRawX = event.getRawX();
		downRawY = event.getRawY();
		// Stores the offset from the window origin. For example, a press at x 130 with window x
		// 100 gives offset 30, and a finger at 200 later moves the window to 170.
		touchOffsetX = downRawX - params.x;
		touchOffsetY = downRawY - params.y;
		// Returns the ball to an upright, fully opaque state at its window origin while it is
		// held.
		setDefaultFloatingState(true); // 旋转回0度，变得完全不透明
		floatingView.setX(0);
		return true;
	}

	private boolean onTouchMove(MotionEvent event) {
		// 判断移动距离是否超过临界点
		float x = event.getRawX();
		float y = event.getRawY();
		// Moves only once either axis passes 10px. Below that, readyToSnap keeps its value, so a
		// tap after a snap leaves it false.
		if (Math.abs(x - downRawX) > 10 || Math.abs(y - downRawY) > 10) {
			moveTo((int) (x - touchOffsetX), (int) (y - touchOffsetY));
		}
		return readyToSnap;
	}

	private boolean onTouchUp(MotionEvent event) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		// Picks the side by the ball's centre. With width 1080, ball 144 and x 400, the centre is
		// 472, which is below 540, so the ball goes left.
		onLeftSide = params.x + ballSize / 2f < screenWidth / 2f;
		this.yRatio = (float)params.y / screenHeight;
		if(readyToSnap){
			snapToEdge();
		}else{
			menuPanel = new FloatingMenu();
			menuPanel.show();
		}

		return readyToSnap;
	}

	// 移动到x,y位置
	protected void moveTo(float x, float y) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		// 更新浮动窗口位置参数
		params.x = (int) x;
		params.y = (int) y;
		updateLayout(params);
		// Marks the gesture as a drag so that release snaps instead of opening the menu.
		readyToSnap = true;
	}


	/**
	 * 贴边：需要贴边或不在右侧边缘时先滑动到边缘，之后把悬浮球半隐藏
	 */
	private void snapToEdge() {
		// isNotSnapped only compares against the right edge, so a ball resting at x 0 still takes
		// this animated branch.
		if(readyToSnap || isNotSnapped()){
			if(YWUtils.isNotEmpty(slideAnimator)){
				slideAnimator.cancel();
			}
			// 滑动到左侧或右侧边缘
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
			// The target x is 0 on the left or screenWidth - ballSize on the right; for example,
			// 1080 - 144 = 936.
			float toX = onLeftSide ? 0 : screenWidth - ballSize;
			slideAnimator = ValueAnimator.ofFloat(layoutParams.x,toX)
					.setDuration(200);

			slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each animation frame writes x and pushes the new layout to the window.
					layoutParams.x = (int) (float) animation.getAnimatedValue();
					updateLayout(layoutParams);
				}
			});

			slideAnimator.addListener(new NoOpAnimatorListener(){
				@Override
				public void onAnimationEnd(Animator animation) {
					// After the slide, the ball tilts and fades, then shifts half out of view.
					animation.cancel();
					setDefaultFloatingState(false);
					peekFromEdge();
				}
			});

			slideAnimator.start();
		}else{
			if(floatingView.getRotation() != HIDE_ROTATION){
				setDefaultFloatingState(false);
				peekFromEdge();
			}else{
				peekFromEdge();
			}
		}

		// Reapplies the stored vertical ratio and clears readyToSnap, so the next tap without
		// movement opens the menu.
		setY(screenHeight * yRatio);
		readyToSnap = false;
	}

	private void peekFromEdge() {
		// Shifts the inner view by half the ball outward; for a 144px ball that is -72 on the left
		// and +72 on the right.
		int distance = onLeftSide ? -ballSize : ballSize;
		floatingView.animate()
				.translationX(distance / 2)
				.setListener(new NoOpAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animation) {
						animation.cancel();
					}
				})
				.start();
	}

	private void updateLayout(WindowManager.LayoutParams params) {
		try {
			windowManager.updateViewLayout(this, params);
		} catch (Throwable e) {
			// If the window update throws, the params are kept so the next show restores that
			// position.
			savedLayoutParams = params;
			YWLogger.w(e);
		}
	}

	/**
	 * 这里重写parent对应的方法
	 *
	 * @param y the new Y value to move to.
	 */
	@Override
	public void setY(float y) {
		// 对应到悬浮窗口的左上角的Y坐标即可
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		// Negative y clamps to 0, and larger values are capped at screenHeight - ballSize; for
		// example, 2000 - 144 = 1856.
		if(y<0){
			params.y = (int) Math.max(y, 0);
		}else{
			params.y = (int)Math.min(y, screenHeight-ballSize);
		}

		updateLayout(params);

	}

	private void setDefaultFloatingState(boolean center){
		// A hidden ball is tilted +45 degrees on the left or -45 degrees on the right at 0.6
		// alpha; a centred ball is upright and opaque.
		floatingView.setRotation(center ? 0 : (onLeftSide ? 1 : -1) * HIDE_ROTATION);
		floatingView.setAlpha(center ? 1.0f : 0.6f);
	}

	private boolean isNotSnapped(){
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		return params.x != screenWidth - ballSize;
	}


	public boolean isOnLeftSide(){
		return onLeftSide;
	}

	private static class NoOpAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}
}
