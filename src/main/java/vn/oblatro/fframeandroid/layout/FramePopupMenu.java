package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.framecollage.photoeditor.R;

/**
 * The buttons are resolved in onFinishInflate, so updateFrame before inflation finishes hits null
 * fields.
 */
public class FramePopupMenu extends LinearLayout {

	private View filterButton;
	private View rotateButton;

	private View fillColorButton;
	private View changePhotoButton;
	private View deletePhotoButton;

	/**
	 * The FrameView passed last to updateFrame.
	 */
	public FrameView frame;

	public FramePopupMenu(Context context) {
		super(context);
	}

	public FramePopupMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FramePopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Photo actions are only enabled while the frame holds a bitmap
	public void updateFrame(FrameView frame) {
		// A null frame throws on getBitmap below.
		this.frame = frame;
		// Fill colour and change photo are not touched here, so their state does not depend on the
		// bitmap.
		deletePhotoButton.setEnabled(frame.getBitmap() != null);
		filterButton.setEnabled(frame.getBitmap() != null);
		rotateButton.setEnabled(frame.getBitmap() != null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		filterButton = findViewById(R.id.btnFrameFilter);
		rotateButton = findViewById(R.id.btnFrameRotate);
		fillColorButton = findViewById(R.id.btnFrameFillColor);
		changePhotoButton = findViewById(R.id.btnFrameChangePhoto);
		deletePhotoButton = findViewById(R.id.btnFrameDeletePhoto);
	}
}
