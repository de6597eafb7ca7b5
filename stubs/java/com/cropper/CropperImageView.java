// Stand-in for the cropper module's CropperImageView: shows a bitmap fitted in the view with a crop frame the user
// drags (inside: move; near a corner: resize). With a fixed aspect ratio (setFixedAspectRatio(true), ratio set by
// setAspectRatio(x, y)) the frame keeps that ratio. getCroppedImage returns the part of the bitmap inside the frame.
package com.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropperImageView extends View {

	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int CORNER_LEFT_TOP = 2;
	private static final int CORNER_RIGHT_TOP = 3;
	private static final int CORNER_LEFT_BOTTOM = 4;
	private static final int CORNER_RIGHT_BOTTOM = 5;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchRadius;
	private final float minFrameSize;

	private Bitmap bitmap;
	/** The crop frame, in bitmap pixels. */
	private final RectF cropRect = new RectF();
	/** Where the bitmap is drawn, in view pixels. */
	private final RectF displayRect = new RectF();
	private float scale = 1f;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private int dragMode = NONE;
	private float lastX;
	private float lastY;

	public CropperImageView(Context context) {
		this(context, null);
	}

	public CropperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minFrameSize = 40 * density;
		shadePaint.setColor(Color.argb(0x99, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		resetCropRect();
		updateDisplayRect();
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		resetCropRect();
		invalidate();
	}

	/** Sets the aspect ratio (width x : height y) the frame keeps when the ratio is fixed. */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		if (aspectRatioX <= 0 || aspectRatioY <= 0) {
			throw new IllegalArgumentException("aspect ratio must be positive");
		}
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		if (fixedAspectRatio) {
			resetCropRect();
			invalidate();
		}
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int left = clamp(Math.round(cropRect.left), 0, bitmap.getWidth() - 1);
		int top = clamp(Math.round(cropRect.top), 0, bitmap.getHeight() - 1);
		int width = clamp(Math.round(cropRect.width()), 1, bitmap.getWidth() - left);
		int height = clamp(Math.round(cropRect.height()), 1, bitmap.getHeight() - top);
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/** The whole bitmap, or with a fixed ratio the largest centred frame of that ratio. */
	private void resetCropRect() {
		if (bitmap == null) {
			cropRect.setEmpty();
			return;
		}
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			if (width / height > ratio) {
				width = height * ratio;
			} else {
				height = width / ratio;
			}
		}
		float left = (bitmap.getWidth() - width) / 2f;
		float top = (bitmap.getHeight() - height) / 2f;
		cropRect.set(left, top, left + width, top + height);
	}

	private void updateDisplayRect() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			displayRect.setEmpty();
			return;
		}
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		float left = (getWidth() - width) / 2f;
		float top = (getHeight() - height) / 2f;
		displayRect.set(left, top, left + width, top + height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateDisplayRect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || displayRect.isEmpty()) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(displayRect.left, displayRect.top);
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		RectF frame = frameOnScreen();
		canvas.drawRect(displayRect.left, displayRect.top, displayRect.right, frame.top, shadePaint);
		canvas.drawRect(displayRect.left, frame.bottom, displayRect.right, displayRect.bottom, shadePaint);
		canvas.drawRect(displayRect.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, displayRect.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	private RectF frameOnScreen() {
		return new RectF(displayRect.left + cropRect.left * scale, displayRect.top + cropRect.top * scale,
				displayRect.left + cropRect.right * scale, displayRect.top + cropRect.bottom * scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || displayRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragMode = hit(x, y);
			lastX = x;
			lastY = y;
			return dragMode != NONE;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == NONE) {
				return false;
			}
			float dx = (x - lastX) / scale;
			float dy = (y - lastY) / scale;
			lastX = x;
			lastY = y;
			if (dragMode == MOVE) {
				moveFrame(dx, dy);
			} else {
				resizeFrame(dx, dy);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = NONE;
			return true;
		}
		return false;
	}

	private int hit(float x, float y) {
		RectF frame = frameOnScreen();
		if (near(x, y, frame.left, frame.top)) {
			return CORNER_LEFT_TOP;
		}
		if (near(x, y, frame.right, frame.top)) {
			return CORNER_RIGHT_TOP;
		}
		if (near(x, y, frame.left, frame.bottom)) {
			return CORNER_LEFT_BOTTOM;
		}
		if (near(x, y, frame.right, frame.bottom)) {
			return CORNER_RIGHT_BOTTOM;
		}
		return frame.contains(x, y) ? MOVE : NONE;
	}

	private boolean near(float x, float y, float cornerX, float cornerY) {
		return Math.abs(x - cornerX) <= touchRadius && Math.abs(y - cornerY) <= touchRadius;
	}

	private void moveFrame(float dx, float dy) {
		dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
		dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	/** Moves the dragged corner; the opposite corner stays put. */
	private void resizeFrame(float dx, float dy) {
		boolean left = dragMode == CORNER_LEFT_TOP || dragMode == CORNER_LEFT_BOTTOM;
		boolean top = dragMode == CORNER_LEFT_TOP || dragMode == CORNER_RIGHT_TOP;
		float min = minFrameSize / scale;
		float anchorX = left ? cropRect.right : cropRect.left;
		float anchorY = top ? cropRect.bottom : cropRect.top;
		float maxWidth = left ? anchorX : bitmap.getWidth() - anchorX;
		float maxHeight = top ? anchorY : bitmap.getHeight() - anchorY;
		float width = clamp(cropRect.width() + (left ? -dx : dx), Math.min(min, maxWidth), maxWidth);
		float height = clamp(cropRect.height() + (top ? -dy : dy), Math.min(min, maxHeight), maxHeight);
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			height = width / ratio;
			if (height > maxHeight) {
				height = maxHeight;
				width = height * ratio;
			}
		}
		cropRect.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
				left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(value, max));
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}
}
