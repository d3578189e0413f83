/*
 * Hosts a collage editor built from a JSON layout and a list of image paths passed in the
 * launching Intent. A bottom action bar switches editing modes. Most modes put a panel into
 * editPanel: corner, margin and border color editors, drag-to-add frames, merge, adjust, and
 * pickers for stickers, labels, stamps and decorative frames. Layout-changing modes keep an
 * undo/redo history of snapshots, each holding the collage JSON plus every sticker's bitmap and
 * matrix; unDo and reDo rebuild the collage and its stickers from one snapshot. In idle mode,
 * tapping a frame shows a popup menu above it that leads to filters, rotation, fill color or a
 * photo picker. save renders the collage to a JPEG and opens the result screen.
 */
package vn.oblatro.fframeandroid;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;
import com.ellevio.util.rate.AppRater;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.oblatro.fframeandroid.View.AddLabelDialog;
import vn.oblatro.fframeandroid.filter.FilterCallback;
import vn.oblatro.fframeandroid.layout.FrameContainer;
import vn.oblatro.fframeandroid.layout.FramePopupMenu;
import vn.oblatro.fframeandroid.layout.FrameView;
import vn.oblatro.fframeandroid.layout.LayoutColorEdit;
import vn.oblatro.fframeandroid.layout.LayoutCornerEdit;
import vn.oblatro.fframeandroid.layout.LayoutMarginEdit;
import vn.oblatro.fframeandroid.layout.MainActionLayout;
import vn.oblatro.fframeandroid.layout.ScalableDragShadowBuilder;
import vn.oblatro.fframeandroid.model.CollageState;
import vn.oblatro.fframeandroid.model.TransformedBitmap;
import vn.oblatro.fframeandroid.picker.FrameChooserDialog;
import vn.oblatro.fframeandroid.picker.StampChooserDialog;
import vn.oblatro.fframeandroid.picker.StickerChooserDialog;
import vn.oblatro.fframeandroid.picker.StickerView;

public class MainActivity extends AppCompatActivity implements FilterCallback {

    /**
     * Half the collage width and height in collage pixels, set in initFrameFromIntent. They are
     * public static, so other classes can read them without a reference to this activity.
     */
    public static int centerX;
    public static int centerY;

    /**
     * Action string of the active editing mode, or null when no mode is active. The action-bar
     * listener in onCreate sets it, and the tap handler only selects frames while it is null.
     */
    private String currentAction;

    public FrameLayout mainLayout;
    private GestureFrameLayout gestureContainer;

    private FrameLayout effectLayout;
    private FrameLayout editPanel;

    /**
     * Pixel tolerance used by isTapMove: a touch that moves more than this on either axis between
     * down and up counts as a swipe, not a tap.
     */
    private int touchSlop = 5;

    /**
     * Frame shown with a border while an add-frame drag hovers over a valid spot.
     * showProvisionalFrame creates it lazily and reuses it during the drag; commitFrameEdit keeps
     * it and cancelFrameEdit removes it, and both set this field back to null.
     */
    private FrameView provisionalFrame;

    private FrameActionPopup framePopup;

    private MainActionLayout actionLayout;

    GestureFrameLayout gestureLayout;

    private ArrayList<String> framePaths = new ArrayList<>();

    private FrameLayout addFrameLayout;

    @BindView(R.id.imgBack)
    ImageView imgBack;

    @BindView(R.id.imgSave)
    ImageView imgSave;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on the gesture container, compared with the
     * ACTION_UP position to tell taps from swipes.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;

    /**
     * True between enterPreviewMode and exitPreviewMode; onBackPressed uses it to leave preview
     * mode when it closes the edit panel.
     */
    private boolean previewMode = false;

    /**
     * Shared by mainLayout and every frame while add-frame mode is active. DRAG_LOCATION proposes
     * a new frame, either appended below the collage or covering one half of a hovered frame. DROP
     * makes that proposal permanent, and DRAG_ENDED discards it if the drop failed.
     */
    private View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            boolean rv = true;

            // Clipping is turned off for the length of the drag and restored in the DRAG_ENDED
            // branch.
            if (dragEvent.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                hideAddButton();

                collage.clipEnabled = false;
            } else if (dragEvent.getAction() == DragEvent.ACTION_DRAG_ENTERED
                    || dragEvent.getAction() == DragEvent.ACTION_DRAG_EXITED) {

            } else if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                // A drop on an existing frame splits it. provisionalFrame is the frame
                // that DRAG_LOCATION placed over one half of this frame, so it is non-null here.
                if (view instanceof FrameView) {
                    // The hovered frame gives up the side the provisional frame covers. For a
                    // frame spanning x 0..400 with inner margin 10, dropping on its right quarter
                    // gives a provisional left of 210, so width 190. rect.right then becomes 400 -
                    // (190 + 20) = 190, leaving a 20 px gap between the two frames. A left-half
                    // proposal keeps rect.left equal, so the first test fails and the second
                    // branch moves rect.left instead.
                    FrameView frameView = (FrameView) view;
                    Rect rect = frameView.getRect();

                    Rect newRect = provisionalFrame.getRect();

                    if (newRect.left > rect.left) {
                        rect.right -= newRect.width() + collage.getInnerMargin() * 2;
                    } else if (newRect.right < rect.right) {
                        rect.left += newRect.width() + collage.getInnerMargin() * 2;
                    } else if (newRect.top > rect.top) {
                        rect.bottom -= newRect.height() + collage.getInnerMargin() * 2;
                    } else if (newRect.bottom < rect.bottom) {
                        rect.top += newRect.height() + collage.getInnerMargin() * 2;
                    }

                    frameView.setRect(rect);

                    // The frame's position is recomputed against the current collage size before
                    // margins are applied, mirroring how showProvisionalFrame prepares the new
                    // frame.
                    frameView.calculatePositionInContainer(collage.getSizeWidth(), collage.getSizeHeight());
                    frameView.expandRect(collage.getInnerMargin());
                    frameView.setMarginInner(collage.getInnerMargin());

                    // Also clears provisionalFrame, so the next drag builds a fresh provisional
                    // frame.
                    commitFrameEdit();

                } else if (view == mainLayout && provisionalFrame != null) {
                    // A drop on the container means the appended-below case, so the collage grows
                    // by the new frame's height plus a doubled inner margin. For example, a
                    // 600x800 collage with margin 10 and a 324 px provisional frame becomes
                    // 600x1144.
                    Rect rect = provisionalFrame.getRect();

                    int w = collage.getSizeWidth();

                    int h = collage.getSizeHeight() + collage.getInnerMargin() * 2;

                    h += rect.height();

                    collage.setContainerSize(w, h, true);

                    commitFrameEdit();
                } else {
                    // A drop anywhere else is reported as unhandled, so DRAG_ENDED sees a false
                    // result and cancels the provisional frame.
                    rv = false;
                }
            } else if (dragEvent.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                // DRAG_ENDED reaches each view that accepted DRAG_STARTED, so this block can run
                // more than once per drag.
                collage.clipEnabled = true;

                if (!dragEvent.getResult()) {
                    cancelFrameEdit();
                }

                showAddButton();
            } else if (dragEvent.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                if (view == mainLayout) {
                    // DRAG_LOCATION coordinates are relative to the view that receives the event,
                    // here mainLayout.
                    float y = dragEvent.getY();
                    float x = dragEvent.getX();

                    Rect rectCollage = new Rect();
                    collage.getGlobalVisibleRect(rectCollage);

                    Rect rectContainer = new Rect();
                    mainLayout.getGlobalVisibleRect(rectContainer);

                    // The collage's on-screen rectangle, translated into mainLayout's coordinate
                    // space so it can be compared with the drag position.
                    Rect hitRect = new Rect(rectCollage.left - rectContainer.left,
                            rectCollage.top - rectContainer.top,
                            rectCollage.left - rectContainer.left + rectCollage.width(),
                            rectCollage.top - rectContainer.top + rectCollage.height());
                    int bandHeight = AppUtils.dpToPx(MainActivity.this, 108);
                    // Hit band for appending a frame: within the collage's width, starting twice
                    // the outer margin above its bottom edge and reaching 108 dp below it.
                    if (x > hitRect.left && x < hitRect.right && y > hitRect.bottom - (collage.getOuterMargin() * 2) && y < hitRect.bottom + bandHeight) {

                        // The appended frame starts one doubled inner margin below the current
                        // content, spans the full width and is 108 dp tall.
                        int frameTop = collage.getSizeHeight() + collage.getInnerMargin() * 2;

                        int frameRight = collage.getSizeWidth();

                        int frameBot = frameTop + AppUtils.dpToPx(MainActivity.this, 108);

                        Rect rect = new Rect(0, frameTop, frameRight, frameBot);

                        showProvisionalFrame(rect, true);
                        // Returning here skips the cancelFrameEdit call at the end, which would
                        // otherwise remove the proposal just shown.
                        return rv;
                    }

                } else if (view instanceof FrameView) {

                    float x = dragEvent.getX();
                    float y = dragEvent.getY();

                    // A copy is taken so that sizing the proposal does not change the hovered
                    // frame's own rectangle.
                    Rect rect = new Rect(((FrameView) view).getRect());

                    // The outer quarters of the width choose a left or right half; the middle half
                    // is split by vertical position into top or bottom. On a 400 px wide frame, x
                    // below 100 picks the left half and x above 300 picks the right half.
                    if (x < rect.width() / 4) {
                        // trai
                        rect.right = rect.right - (rect.width() / 2) - collage.getInnerMargin();
                    } else if (x > rect.width() - rect.width() / 4) {
                        // phai
                        rect.left = rect.left + (rect.width() / 2) + collage.getInnerMargin();
                    } else if (y < rect.height() / 2) {
                        // top
                        rect.bottom = rect.bottom - (rect.height() / 2) - collage.getInnerMargin();
                    } else {
                        // bot
                        rect.top = rect.top + (rect.height() / 2) + collage.getInnerMargin();
                    }

                    showProvisionalFrame(rect, false);
                    return rv;
                }
                // Any other location, such as mainLayout outside the hit band, removes the current
                // proposal, so moving away from a valid spot clears it.
                cancelFrameEdit();

            } else {
                // Unlisted drag actions report false.
                rv = false;
            }

            return rv;
        }
    };

    static {
        // Loads the native library behind the photo filter processing used in onFilterClick; the
        // static block runs once, when the class is loaded.
        System.loadLibrary("NativeImageProcessor");
    }


    private void addDrawableSticker() {
        // The sticker view is created before the picker opens, but it joins the collage and the
        // stickers list only when a drawable is chosen.
        currentSticker = new StickerView(MainActivity.this);

        clearStickerFocus();

        stickerDialog = new StickerChooserDialog(this);
        stickerDialog.show();

        editPanel.setVisibility(View.VISIBLE);

        // The picker dismisses itself when a sticker is chosen; the dismiss listener below then
        // sends the action bar back to the decor tab.
        stickerDialog.setListener(new StickerChooserDialog.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(Drawable drawable) {
                stickerDialog.dismiss();

                collage.addView(currentSticker);

                stickerBitmap = AppUtils.drawableToBitmap(drawable);

                currentSticker.setSticker(stickerBitmap, false, false);

                stickers.add(currentSticker);


                // Every sticker removes itself from the shared list on delete, so snapshots and
                // lock changes never touch deleted stickers.
                currentSticker.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        stickers.remove(stickerView);
                    }
                });

            }
        });

        stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionLayout.selectTab(actionLayout.tabDecor);
            }
        });
    }

    /**
     * Runs before new stickers are added and on every touch-down on the collage, so no sticker
     * keeps focus while another is handled.
     */
    private void clearStickerFocus() {
        for (StickerView sticker : stickers) {
            sticker.setFocusable(false);
        }
    }

    private void addStampSticker() {
        captureSnapshot();

        clearStickerFocus();

        final StampChooserDialog dialog = new StampChooserDialog(this);
        dialog.show();
        editPanel.setVisibility(View.VISIBLE);
        // Stamps, unlike drawable stickers, also get a color listener, so their color can later be
        // replaced through showStickerColorEditor.
        dialog.setListener(new StampChooserDialog.OnStampRenderedListener() {
            @Override
            public void onStampRendered(Bitmap bitmap) {
                dialog.dismiss();

                StickerView stickerView = new StickerView(MainActivity.this);
                collage.addView(stickerView);
                stickerView.setSticker(bitmap, false, true);
                stickers.add(stickerView);

                stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        stickers.remove(stickerView);
                    }
                });

                stickerView.setOnStickerChooseColorListener(new StickerView.StickerColorListener() {
                    @Override
                    public void onChooseColor(StickerView stickerView) {
                        showStickerColorEditor(stickerView.getBitmap(), stickerView);
                    }
                });
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                actionLayout.selectTab(actionLayout.tabDecor);
            }
        });
    }

    private void addFrameSticker() {
        // Same flow as addDrawableSticker, but the drawable comes from FrameChooserDialog.
        currentSticker = new StickerView(MainActivity.this);

        clearStickerFocus();

        frameDialog = new FrameChooserDialog(this);
        frameDialog.show();

        editPanel.setVisibility(View.VISIBLE);

        frameDialog.setListener(new FrameChooserDialog.OnFrameSelectedListener() {
            @Override
            public void onFrameSelected(Drawable drawable) {
                frameDialog.dismiss();

                collage.addView(currentSticker);

                stickerBitmap = AppUtils.drawableToBitmap(drawable);

                currentSticker.setSticker(stickerBitmap, false, false);

                stickers.add(currentSticker);

                currentSticker.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        stickers.remove(stickerView);
                    }
                });

            }
        });

        frameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionLayout.selectTab(actionLayout.tabDecor);
            }
        });

    }

    private void addLabelSticker() {
        captureSnapshot();

        clearStickerFocus();

        labelDialog = new AddLabelDialog(this);

        labelDialog.show();

        // Label stickers get both delete and color listeners; the useOld flag from the dialog is
        // passed straight to setSticker.
        labelDialog.setCallback(new AddLabelDialog.LabelCallback() {
            @Override
            public void onLabelRendered(Bitmap bitmap, boolean useOld) {
                StickerView stickerView = new StickerView(MainActivity.this);
                collage.addView(stickerView);
                stickerView.setSticker(bitmap, useOld, true);
                stickers.add(stickerView);

                stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        stickers.remove(stickerView);
                    }
                });

                stickerView.setOnStickerChooseColorListener(new StickerView.StickerColorListener() {
                    @Override
                    public void onChooseColor(StickerView stickerView) {
                        showStickerColorEditor(stickerView.getBitmap(), stickerView);
                    }
                });
            }
        });

        labelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                actionLayout.selectTab(actionLayout.tabDecor);
            }
        });
    }

    private void showAddFrameMenu() {
        // Stores a baseline snapshot before any frame is added, so the first committed frame can
        // be undone back to it.
        pendingSnapshot = captureSnapshot();
        pushSnapshot(pendingSnapshot);

        // extra bottom padding leaves room to drop a new frame below the collage
        mainLayout.setPadding(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 120));

        // The add button's layout is kept in a field so hideAddButton and showAddButton can toggle
        // it during a drag.
        addFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_add, null);

        editPanel.addView(addFrameLayout);

        editPanel.setVisibility(View.VISIBLE);

        final ImageView btnAdd = (ImageView) addFrameLayout.findViewById(R.id.btnAddFrame);

        // Registering on mainLayout enables appending below the collage; registering on each frame
        // enables splitting that frame.
        mainLayout.setOnDragListener(dragListener);

        for (FrameView frameView : collage.frames) {
            frameView.setOnDragListener(dragListener);
        }

        btnAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean rv = true;

                // The drag starts as soon as the finger touches the button. The clip text is only
                // a label; dragListener never reads it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    ClipData.Item item = new ClipData.Item("icon_add_frame");

                    String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};

                    ClipData dragData = new ClipData("icon_add_frame", clipDescription, item);

                    ScalableDragShadowBuilder dragShadowBuilder = new ScalableDragShadowBuilder(btnAdd);
                    dragShadowBuilder.scale(1.5f).withAlpha(0.7f);

                    // startDragAndDrop exists from API 24; older devices use startDrag with the
                    // same arguments.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        btnAdd.startDragAndDrop(dragData, dragShadowBuilder, null, 0);
                    } else {
                        btnAdd.startDrag(dragData, dragShadowBuilder, null, 0);
                    }

                } else {
                    rv = false;
                }
                return rv;
            }
        });

    }

    private void hideAddButton() {
        // addFrameLayout exists only after showAddFrameMenu has run, so calls from other paths do
        // nothing.
        if (addFrameLayout != null) {
            addFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showAddButton() {
        if (addFrameLayout != null) {
            addFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the provisional frame into a permanent one. Requires provisionalFrame to be non-null.
     */
    private void commitFrameEdit() {
        provisionalFrame.hideBorder();
        provisionalFrame.setOnDragListener(dragListener);
        // Replaces the transparent background that showProvisionalFrame gave the proposal with a
        // fixed opaque color.
        provisionalFrame.setBgColor(0xFFe3e3e3);

        provisionalFrame = null;

        // After an undo, snapshots beyond historyIndex are dropped before the new one is pushed,
        // so the new edit replaces the redo tail. For example, with 5 entries and historyIndex 2,
        // entries 0..2 are kept and the push makes 4 entries with index 3.
        if (undoing) {
            ArrayList<CollageState> keptHistory = new ArrayList<>();
            for (int i = 0; i <= historyIndex; i++) {
                keptHistory.add(history.get(i));
            }
            history.clear();
            history = keptHistory;
        }

        pushSnapshot(captureSnapshot());
    }

    private void cancelFrameEdit() {
        // Removes the proposal from the collage and forgets it, so the next hover builds a new
        // one.
        collage.removeFrame(provisionalFrame);

        provisionalFrame = null;
    }

    /**
     * Collage pinch and pan are switched off while frames are merged or adjusted, so those touches
     * reach the frames; idle mode switches them back on.
     */
    private void disableCollageGestures() {
        gestureContainer.getController().getSettings().disableGestures();
    }

    private void enableCollageGestures() {
        gestureContainer.getController().getSettings().enableGestures();
    }

    private void applyMergeEdit() {
        // Baseline snapshot for merge mode; each finished merge pushes another one through the
        // listener below.
        pushSnapshot(captureSnapshot());

        disableCollageGestures();

        // Touch stays enabled until the action bar switches away from merge mode, which calls
        // disableTouch.
        collage.enableTouch();
        collage.setOnEditListener(new FrameContainer.OnEditListener() {
            @Override
            public void onEditFinished() {

                // Same redo-tail trimming as in commitFrameEdit.
                if (undoing) {
                    ArrayList<CollageState> keptHistory = new ArrayList<>();
                    for (int i = 0; i <= historyIndex; i++) {
                        keptHistory.add(history.get(i));
                    }
                    history.clear();
                    history = keptHistory;
                }

                pushSnapshot(captureSnapshot());
            }
        });
    }

    private void applyAdjustEdit() {
        // Baseline snapshot for adjust mode; disableEditing runs when the action bar switches to
        // another mode.
        pushSnapshot(captureSnapshot());

        disableCollageGestures();

        collage.enableEditing();

        collage.setOnEditListener(new FrameContainer.OnEditListener() {
            @Override
            public void onEditFinished() {
                if (undoing) {
                    ArrayList<CollageState> keptHistory = new ArrayList<>();
                    for (int i = 0; i <= historyIndex; i++) {
                        keptHistory.add(history.get(i));
                    }
                    history.clear();
                    history = keptHistory;
                }

                pushSnapshot(captureSnapshot());
            }
        });
    }

    private void updateUndoRedoColors() {
        // Gray marks an unavailable step: undo at the first snapshot, redo at the last. With 3
        // entries and historyIndex 1, both are black; at index 2 redo turns gray.
        if (historyIndex <= 0) {
            undoView.setTextColor(Color.parseColor("#BDBDBD"));
        } else {
            undoView.setTextColor(Color.BLACK);

        }
        if (historyIndex >= history.size() - 1) {
            redoView.setTextColor(Color.parseColor("#BDBDBD"));
        } else {
            redoView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Popup holding FramePopupMenu, shown centered above the tapped frame.
     */
    public class FrameActionPopup {
        private int menuHeight;

        private PopupWindow popupWindow;

        public FramePopupMenu menu;

        protected final WindowManager windowManager;

        public FrameActionPopup(Context context) {
            menuHeight = context.getResources().getDimensionPixelSize(R.dimen.frame_action_menu_height);

            popupWindow = new PopupWindow(context);
            popupWindow.setTouchable(true);

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            menu = (FramePopupMenu) LayoutInflater.from(MainActivity.this).inflate(R.layout.frame_popup_menu, null);

            // Measuring with unspecified width and exact height gives the menu a measured width
            // before it is shown, which showAboveFrame needs for centering.
            final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            menu.measure(spec, View.MeasureSpec.makeMeasureSpec(menuHeight, View.MeasureSpec.EXACTLY));

            popupWindow.setContentView(menu);

            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(menuHeight);
        }

        public void dismissPopup() {
            popupWindow.dismiss();
        }

        public void showAboveFrame(FrameView frame) {
            // Dismissing first lets a second tap move the popup to the newly tapped frame.
            popupWindow.dismiss();

            int[] location = new int[2];
            frame.getLocationOnScreen(location);

            // Centers the menu horizontally on the frame: a frame at screen x 100 with width 300
            // and a menu 200 wide gives xPos 100 + 50 = 150. The y position places the menu's
            // bottom edge at the frame's top.
            int xPos = location[0] + (frame.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2;

            popupWindow.showAtLocation(frame, Gravity.NO_GRAVITY, xPos, location[1] - menuHeight);

            // The menu is refreshed for the frame it now points at, so its buttons match that
            // frame's state.
            menu.updateFrame(frame);
        }
    }

    Bitmap cachedBitmap = null;

    @Override
    public void onBackPressed() {
        // Back first closes an open edit panel and clears the tab selection, leaving preview mode
        // if it was on; only with the panel hidden does it leave the activity.
        if (editPanel.getVisibility() == View.VISIBLE) {
            clearEditPanel();
            actionLayout.resetTabs();

            if (previewMode) {
                exitPreviewMode();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Used when a layout-editing mode is entered: old history is discarded and the mode's own
     * baseline snapshot follows.
     */
    private void resetHistory() {
        redoView.setVisibility(View.VISIBLE);
        undoView.setVisibility(View.VISIBLE);
        history.clear();
    }

    // region colorFilter
    private void showStickerColorEditor(final Bitmap original, final StickerView stickerView) {
        // Color panel for a single sticker: it slides in from the panel's height to 0 over 500 ms,
        // and its pattern grid is hidden because pattern choices are ignored here.
        final LayoutColorEdit edit = (LayoutColorEdit) LayoutInflater.from(MainActivity.this).inflate(R.layout.fragment_color, null);
        editPanel.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200, MainActivity.this)));

        Animation anim = new TranslateAnimation(0, 0, editPanel.getHeight(), 0);
        anim.setDuration(500);
        anim.setFillAfter(true);

        editPanel.startAnimation(anim);
        editPanel.setVisibility(View.VISIBLE);
        edit.imageGrid.setVisibility(View.GONE);
        edit.setOnColorEditListener(new LayoutColorEdit.OnColorEditListener() {
            @Override
            public void onColorChanged(int color) {
                // replaces the sticker's colors with the chosen color, keeping its alpha
                float filterMatrix[] = {
                        0, 0, 0, 0, (color & 0xFF0000) / 0xFFFF,
                        0, 0, 0, 0, (color & 0xFF00) / 0xFF,
                        0, 0, 0, 0, (color & 0xFF),
                        0, 0, 0, 1, 0};

                // Each color change renders from the original bitmap into a new one of the same
                // size and config, so successive colors do not build on each other.
                Bitmap bmpMonochrome = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
                Canvas canvas = new Canvas(bmpMonochrome);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                colorMatrix.set(filterMatrix);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                Paint paint = new Paint();
                paint.setColorFilter(filter);
                canvas.drawBitmap(original, 0, 0, paint);
                stickerView.setBitmap(bmpMonochrome);

            }

            @Override
            public void onPatternChanged(String path) {

            }
        });
    }
    // endregion

    // region Utils
    private void showProvisionalFrame(Rect rect, boolean isEditBottom) {

        if (provisionalFrame == null) {
            provisionalFrame = new FrameView(this);
            provisionalFrame.setBgColor(Color.TRANSPARENT);
            collage.addFrame(provisionalFrame);
        }

        provisionalFrame.setRect(rect);

        if (isEditBottom) {
            provisionalFrame.calculatePositionInContainer(collage.getSizeWidth(), rect.bottom);
        } else {
            provisionalFrame.calculatePositionInContainer(collage.getSizeWidth(), collage.getSizeHeight());
        }
        provisionalFrame.expandRect(collage.getInnerMargin());
        provisionalFrame.setMarginInner(collage.getInnerMargin());

        if (!isEditBottom) {
            provisionalFrame.setCornerInnerRadius(collage.getInnerCornerRadius());
            provisionalFrame.setCornerOuterRadius(collage.getOuterCornerRadius());
        } else {
            provisionalFrame.setCornerInnerRadius(0);
            provisionalFrame.setCornerOuterRadius(0);
        }


        provisionalFrame.showBorder();
    }
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before ButterKnife.bind and the findViewById calls below can
        // find their views.
        setContentView(R.layout.activity_main);

        enableHardwareAcceleration();

        ButterKnife.bind(this);

        actionLayout = (MainActionLayout) findViewById(R.id.actionLayout);
        actionLayout.setOnActionSelectedListener(new MainActionLayout.OnActionSelectedListener() {
            @Override
            public void onActionSelected(String action) {
                // Leaving a mode undoes its side effects, and only on a change to a different
                // action: add mode's extra padding, merge mode's touch handling and adjust mode's
                // editing.
                clearEditPanel();

                if ("action_add".equals(currentAction) && !currentAction.equals(action)) {
                    resetFramePadding();
                }

                if ("action_merge".equals(currentAction) && !currentAction.equals(action)) {
                    collage.disableTouch();
                }

                if ("action_adjust".equals(currentAction) && !currentAction.equals(action)) {
                    collage.disableEditing();
                }

                currentAction = action;

                // A null action returns to idle: save and back buttons reappear, history is
                // dropped, undo/redo and the edit panel are hidden, and collage gestures resume.
                if (currentAction == null) {
                    saveImageButton.setVisibility(View.VISIBLE);
                    imgBack.setVisibility(View.VISIBLE);
                    history.clear();
                    undoView.setVisibility(View.GONE);
                    redoView.setVisibility(View.GONE);
                    editPanel.setVisibility(View.GONE);
                    enableCollageGestures();
                } else {
                    // Layout-changing modes hide the save and back buttons, start a fresh history,
                    // lock stickers and close the frame menu. Corner and margin return early,
                    // which skips the effect-panel toggle at the end of this listener.
                    if ("action_corner".equals(currentAction)) {
                        saveImageButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        resetHistory();
                        lockStickers();
                        dismissFrameMenu();

                        showCornerEditor();
                        return;
                    }
                    if ("action_margin".equals(currentAction)) {
                        saveImageButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        resetHistory();
                        lockStickers();
                        dismissFrameMenu();

                        showMarginEditor();
                        return;
                    }
                    if ("action_color".equals(currentAction)) {
                        saveImageButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        resetHistory();
                        lockStickers();

                        showBorderColorEditor();
                    } else if ("action_sticker".equals(currentAction)) {
                        // Sticker-type modes unlock stickers and keep the existing history.
                        unlockStickers();
                        dismissFrameMenu();

                        addDrawableSticker();
                    } else if ("action_label".equals(currentAction)) {
                        unlockStickers();
                        dismissFrameMenu();

                        addLabelSticker();
                    } else if ("action_add".equals(currentAction)) {
                        saveImageButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        resetHistory();
                        lockStickers();
                        dismissFrameMenu();

                        showAddFrameMenu();
                    } else if ("action_merge".equals(currentAction)) {
                        saveImageButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        resetHistory();
                        lockStickers();
                        dismissFrameMenu();

                        applyMergeEdit();
                    } else if ("action_adjust".equals(currentAction)) {
                        saveImageButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        resetHistory();
                        lockStickers();
                        dismissFrameMenu();

                        applyAdjustEdit();
                    }else if ("action_stamp".equals(currentAction)) {
                        unlockStickers();
                        dismissFrameMenu();

                        addStampSticker();
                    }else if ("action_frame".equals(currentAction)) {
                        unlockStickers();
                        dismissFrameMenu();

                        addFrameSticker();
                    }
                }



                // The effect panel is shown only in idle mode.
                if (currentAction == null) {
                    showEffectPanel();
                } else {
                    hideEffectPanel();
                }
            }
        });


        gestureLayout = (GestureFrameLayout) findViewById(R.id.gesture);

        mainLayout = (FrameLayout) findViewById(R.id.mainLayout);

        effectLayout = (FrameLayout) findViewById(R.id.effectLayout);
        editPanel = (FrameLayout) findViewById(R.id.editLayout);

        // The gesture container is taken as mainLayout's parent, so the layout must nest
        // mainLayout directly inside the GestureFrameLayout.
        gestureContainer = (GestureFrameLayout) mainLayout.getParent();

        headerLayout = (LinearLayout) findViewById(R.id.header);

        undoView = (TextView) findViewById(R.id.tvUndo);
        redoView = (TextView) findViewById(R.id.tvRedo);

        saveImageButton = (ImageView) findViewById(R.id.imgSaveImage);

        undoView.setTextColor(Color.parseColor("#BDBDBD"));
        redoView.setTextColor(Color.parseColor("#BDBDBD"));


        // Overscroll equals mainLayout's padding as it stands at creation time.
        gestureContainer.getController().getSettings().setOverscrollDistance((float) mainLayout.getPaddingLeft(), (float) mainLayout.getPaddingTop());
        gestureContainer.getController().getSettings().setMaxZoom(3f);
        gestureContainer.getController().getSettings().setDoubleTapEnabled(false);

        gestureContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The listener always returns false, so the gesture layout still receives every
                // event for its own pan and zoom.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();

                        clearStickerFocus();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Frames are selected only in idle mode, on a tap rather than a swipe,
                        // inside the collage and over a frame; every other idle tap closes the
                        // frame menu.
                        if (currentAction == null) {
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            // discard swipe events
                            if (isTapMove(touchDownX, touchDownY, x, y)) {
                                // discard events out of collage range if no frame interact
                                if (AppUtils.isPointInView(collage, x, y)) {
                                    FrameView targetFrame = collage.findFrameAt(x, y);
                                    if (targetFrame != null) {
                                        collage.selectFrame(targetFrame);
                                        framePopup.showAboveFrame(targetFrame);

                                        if (callback != null) {
                                            callback.onAction();
                                        }
                                        // Leaving the switch here skips dismissFrameMenu, so the
                                        // popup that was just shown stays open.
                                        break;
                                    }
                                }
                            }
                            dismissFrameMenu();
                        }
                        break;
                }

                return false;
            }
        });

        // Created before initFrameFromIntent and before any tap can reach showAboveFrame.
        framePopup = new FrameActionPopup(this);

        Log.d("hehehe", "onCreate: vao day");

        // Needs mainLayout already found, because the parsed collage is added to it.
        initFrameFromIntent();

        // The sticker list and history are static, so they are cleared here to drop state left by
        // an earlier instance.
        stickers.clear();
        history.clear();
        undoView.setVisibility(View.GONE);
        redoView.setVisibility(View.GONE);

        new AppRater(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static list would otherwise keep the sticker views, and through them this activity.
        stickers.clear();
    }

    @OnClick({R.id.imgBack, R.id.imgSave})
    public void onClick(View view) {
        // imgSave is visible only in preview mode, where it acts as the exit button.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.imgSave:
                exitPreviewMode();
                break;
        }
    }

    private void exitPreviewMode() {
        // Restores the action and effect bars and hides the edit panel; enterPreviewMode below
        // does the reverse.
        effectLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);
        imgSave.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);

        previewMode = false;
    }

    private void enterPreviewMode() {
        effectLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        editPanel.setVisibility(View.VISIBLE);
        imgSave.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.GONE);

        // The frame menu is closed so it does not float over the preview panel.
        framePopup.dismissPopup();

        previewMode = true;
    }

    private void resetFramePadding() {
        // Restores 20 dp padding on every side, undoing the 120 dp bottom padding that add-frame
        // mode uses.
        mainLayout.setPadding(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20));
        mainLayout.setForegroundGravity(Gravity.CENTER);
    }

    private void showCornerEditor() {
        // Baseline snapshot; slider moves update the collage live, and only onEditFinished records
        // another snapshot.
        pushSnapshot(captureSnapshot());

        LayoutCornerEdit edit = (LayoutCornerEdit) LayoutInflater.from(this).inflate(R.layout.layout_corner_edit, null);
        edit.setCorners(collage.getInnerCornerRadius(), collage.getOuterCornerRadius());

        editPanel.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        editPanel.setVisibility(View.VISIBLE);

        edit.setOnCornerChange(new LayoutCornerEdit.OnCornerChangeListener() {
            @Override
            public void onInnerCornerChanged(int value) {
                collage.setInnerCornerRadius(value);
            }

            @Override
            public void onOuterCornerChanged(int value) {
                collage.setOuterCornerRadius(value);
            }

            @Override
            public void onEditFinished() {
                // Same redo-tail trimming as in commitFrameEdit.
                if (undoing) {
                    ArrayList<CollageState> keptHistory = new ArrayList<>();
                    for (int i = 0; i <= historyIndex; i++) {
                        keptHistory.add(history.get(i));
                    }
                    history.clear();
                    history = keptHistory;
                }

                pushSnapshot(captureSnapshot());
            }
        });
    }

    private void clearEditPanel() {
        editPanel.removeAllViews();
        // Clearing the animation matters because setFillAfter keeps the slide-in transform on
        // editPanel otherwise.
        editPanel.clearAnimation();
    }

    private void hideEffectPanel() {
        effectLayout.setVisibility(View.GONE);
    }

    private void showEffectPanel() {
        effectLayout.setVisibility(View.VISIBLE);
    }

    private void showMarginEditor() {
        // Same pattern as showCornerEditor: live updates while dragging, with a snapshot only when
        // the change ends.
        pushSnapshot(captureSnapshot());

        LayoutMarginEdit edit = (LayoutMarginEdit) LayoutInflater.from(this).inflate(R.layout.layout_margin_edit, null);
        edit.setMargins(collage.getInnerMargin(), collage.getOuterMargin());

        editPanel.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        editPanel.setVisibility(View.VISIBLE);

        edit.setOnMarginChange(new LayoutMarginEdit.OnMarginChangeListener() {

            @Override
            public void onInnerMarginChanged(int value) {
                marginChanged = false;
                collage.setInnerMargin(value);
            }

            @Override
            public void onOuterMarginChanged(int value) {
                collage.setOuterMargin(value);
            }

            @Override
            public void onMarginChangeEnd() {
                // Same redo-tail trimming as in commitFrameEdit.
                if (undoing) {
                    ArrayList<CollageState> keptHistory = new ArrayList<>();
                    for (int i = 0; i <= historyIndex; i++) {
                        keptHistory.add(history.get(i));
                    }
                    history.clear();
                    history = keptHistory;
                }

                pushSnapshot(captureSnapshot());
            }
        });
    }

    private void showBorderColorEditor() {
        // This panel has no separate finish event, so each color or pattern pick pushes its own
        // snapshot right away.
        pushSnapshot(captureSnapshot());

        LayoutColorEdit edit = (LayoutColorEdit) LayoutInflater.from(this).inflate(R.layout.fragment_color, null);

        editPanel.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200, this)));

        Animation anim = new TranslateAnimation(0, 0, editPanel.getHeight(), 0);
        anim.setDuration(500);
        anim.setFillAfter(true);

        editPanel.startAnimation(anim);
        editPanel.setVisibility(View.VISIBLE);

        edit.setOnColorEditListener(new LayoutColorEdit.OnColorEditListener() {
            @Override
            public void onColorChanged(int value) {

                marginChanged = false;

                collage.setBorderColor(value);
                collage.setPathDrawable("");

                // Same redo-tail trimming as in commitFrameEdit.
                if (undoing) {
                    ArrayList<CollageState> keptHistory = new ArrayList<>();
                    for (int i = 0; i <= historyIndex; i++) {
                        keptHistory.add(history.get(i));
                    }
                    history.clear();
                    history = keptHistory;
                }

                pushSnapshot(captureSnapshot());
            }

            @Override
            public void onPatternChanged(String path) {
                if (collage != null) {
                    collage.setPathDrawable(path);
                    if (undoing) {
                        ArrayList<CollageState> keptHistory = new ArrayList<>();
                        for (int i = 0; i <= historyIndex; i++) {
                            keptHistory.add(history.get(i));
                        }
                        history.clear();
                        history = keptHistory;
                    }

                    pushSnapshot(captureSnapshot());
                }
            }
        });
    }

    private void showFillColorEditor() {
        // Changes only the selected frame's background, with no history snapshot; with no frame
        // selected, picks do nothing.
        LayoutColorEdit edit = (LayoutColorEdit) LayoutInflater.from(this).inflate(R.layout.fragment_color, null);

        editPanel.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200, this)));

        editPanel.setVisibility(View.VISIBLE);

        edit.setOnColorEditListener(new LayoutColorEdit.OnColorEditListener() {
            @Override
            public void onColorChanged(int value) {

                if (collage.selectedFrame != null) {
                    collage.selectedFrame.setBgColor(value);
                    collage.selectedFrame.setBgDrawable("");
                }
            }

            @Override
            public void onPatternChanged(String path) {
                if (collage.selectedFrame != null) {
                    collage.selectedFrame.setBgDrawable(path);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 is the photo picker launched from the frame menu's change-photo button;
        // the chosen path replaces the selected frame's image.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String imagePath = data.getStringExtra("imagePath");

            collage.selectedFrame.clearImage();
            collage.selectedFrame.setImage(imagePath, FrameView.DisplayMode.EDIT);

            framePopup.menu.updateFrame(collage.selectedFrame);
        }
    }

    private void dismissFrameMenu() {
        // Deselects every frame and closes the popup; used on entering most modes and on idle taps
        // that hit no frame.
        collage.selectFrame(null);
        framePopup.dismissPopup();
    }

    private void initFrameFromIntent() {
        // The layout JSON and the image path list come from the launching Intent. The paths are
        // applied only when the JSON did not already carry paths.
        String json = getIntent().getStringExtra("kFrameData");

        ArrayList<String> paths = getIntent().getStringArrayListExtra("kFrameListPath");

        try {

            // If parsing fails, the exception is printed and collage is never assigned, so nothing
            // is added to mainLayout.
            collage = new FrameContainer(this).initFromJson(new JSONObject(json), false);

            if (!collage.hasPaths()) {
                collage.setPaths(paths, FrameView.DisplayMode.EDIT);
            }

            mainLayout.addView(collage);

            centerY = collage.getSizeHeight()/2;

            centerX = collage.getSizeWidth()/2;

            Log.d("hehehe", "initFrame: center "+centerX+"/"+centerY);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private boolean isTapMove(float startX, float startY, float endX, float endY) {
        // For a down at (100,100) and an up at (104,107), dx is 4 and dy is 7; dy exceeds the slop
        // of 5, so the result is false.
        float dx = Math.abs(startX - endX);
        float dy = Math.abs(startY - endY);

        return !(dx > touchSlop) && !(dy > touchSlop);
    }

    private void showFragment(Fragment fragment) {
        // Fragments are added into editLayout, which is editPanel, without replacing anything
        // already there.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.editLayout, fragment);
        transaction.commit();
    }

    /**
     * Static snapshot list; historyIndex is the position of the state currently shown, and
     * pushSnapshot moves it to the newest entry.
     */
    public static ArrayList<CollageState> history = new ArrayList<CollageState>();
    int historyIndex;
    ImageView saveImageButton;
    String pendingText;
    TextView undoView, redoView;
    /**
     * undoing is set by unDo and tells the edit-finished handlers to trim the redo tail before
     * pushing.
     */
    boolean undoing, marginChanged;
    CollageState pendingSnapshot;

    LinearLayout headerLayout;

    AddLabelDialog labelDialog;

    StickerChooserDialog stickerDialog;
    FrameChooserDialog frameDialog;

    /**
     * Static list of the sticker views on the collage, kept in sync by each sticker's delete
     * listener and read by captureSnapshot.
     */
    public static List<StickerView> stickers = new ArrayList<>();
    StickerView currentSticker;
    Bitmap stickerBitmap;

    private void pushSnapshot(CollageState snapshot) {
        // Appends without removing entries after historyIndex; callers that need the redo tail
        // trimmed do it before calling.
        history.add(snapshot);
        historyIndex = history.size() - 1;
        updateUndoRedoColors();
    }

    public FrameContainer collage;

    /**
     * Notified when a tap selects a frame in idle mode; it may be null.
     */
    public ActionCallback callback;

    /**
     * Chooses whether filter callbacks change every frame that has a bitmap or only the selected
     * frame.
     */
    public boolean applyToAll;

    public CollageState captureSnapshot() {

        // A snapshot pairs each sticker's matrix and bitmap, in list order, with the collage's
        // JSON.
        List<TransformedBitmap> list = new ArrayList<>();

        for (int i = 0; i < stickers.size(); i++) {
            list.add(new TransformedBitmap(stickers.get(i).getMarkMatrix(), stickers.get(i).getBitmap()));
        }

        CollageState state = new CollageState(list, collage.toJson());

        pendingText = "";
        return state;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void unDo(View view) {

        // The flag stays set, so later committed edits trim entries beyond historyIndex before
        // pushing.
        undoing = true;
        // Needs at least two snapshots and a current position past the first.
        if (history.size() > 1 && historyIndex > 0) {
            undoView.setTextColor(Color.BLACK);
            historyIndex--;

            // Frames and stickers are all torn down and rebuilt from the snapshot rather than
            // diffed.
            collage.removeAllViews();

            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).setVisibility(View.GONE);
            }
            stickers.clear();
            clearStickerFocus();

            CollageState snapshot = history.get(historyIndex);
            collage.frames.clear();
            // The frame list is cleared first so initFromJson rebuilds frames from the snapshot
            // alone.
            collage.initFromJson(snapshot.getJson(), false);
            collage.updateContentScale();

            List<TransformedBitmap> saved = snapshot.getItems();

            for (int i = 0; i < saved.size(); i++) {

                // Each saved sticker is recreated with its saved matrix and bitmap, and gets the
                // same delete listener as a newly added one.
                currentSticker = new StickerView(MainActivity.this);

                collage.addView(currentSticker);

                currentSticker.setChecked(true);

                currentSticker.setMatrix(saved.get(i).getMatrix());

                currentSticker.setSticker(saved.get(i).getBitmap(), false, false);

                stickers.add(currentSticker);
                currentSticker.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        stickers.remove(stickerView);
                    }
                });

            }

            clearStickerFocus();
        }
        updateUndoRedoColors();
        // In adjust mode the edit controls are rebuilt for the restored layout.
        if (currentAction.equals("action_adjust")) {
            collage.buildControls();
        }
    }

    public void reDo(View view) {
        // Needs a snapshot after the current position; otherwise only the button colors are
        // refreshed.
        if (history.size() > 0 && historyIndex < history.size() - 1) {
            redoView.setTextColor(Color.BLACK);
            historyIndex++;

            collage.removeAllViews();

            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).setVisibility(View.GONE);
            }
            stickers.clear();
            clearStickerFocus();

            // Rebuilds frames and stickers exactly as unDo does, one step forward.
            CollageState snapshot = history.get(historyIndex);
            collage.frames.clear();
            collage.initFromJson(snapshot.getJson(), false);
            collage.updateContentScale();
            List<TransformedBitmap> saved = snapshot.getItems();
            for (int i = 0; i < saved.size(); i++) {
                currentSticker = new StickerView(MainActivity.this);
                collage.addView(currentSticker);
                currentSticker.setChecked(true);
                currentSticker.setMatrix(saved.get(i).getMatrix());
                currentSticker.setSticker(saved.get(i).getBitmap(), false, false);
                stickers.add(currentSticker);
                currentSticker.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        stickers.remove(stickerView);
                    }
                });

            }

            clearStickerFocus();

        }
        updateUndoRedoColors();
        if (currentAction.equals("action_adjust")) {
            collage.buildControls();
        }
    }

    public void save(View view) {
        // The selection border and sticker focus are removed first so they do not appear in the
        // rendered image.
        if(collage.selectedFrame!=null) {
            collage.selectedFrame.hideBorder();
        }

        clearStickerFocus();

        collage.setDrawingCacheEnabled(true);

        // The cache is copied into a new bitmap before the cache is turned off, so the copy
        // outlives it.
        Bitmap bitmap = Bitmap.createBitmap(collage.getDrawingCache());

        collage.setDrawingCacheEnabled(false);

        try {
            // Written as a full-quality JPEG in the app's private storage; only the file name is
            // passed to SaveImageActivity. On any exception the trace is printed and no screen
            // opens.
            FileOutputStream fos = openFileOutput("bitmap.jpg", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            bitmap.recycle();

            Intent intent = new Intent(this, SaveImageActivity.class);
            intent.putExtra("image", "bitmap.jpg");    // Truyen anh vao activity Show ket qua .
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void lockStickers() {
        // Layout modes lock every sticker so touches reach the frames; sticker modes unlock them.
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setLock(true);
        }
    }

    private void unlockStickers() {
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setLock(false);
        }
    }

    // forces hardware acceleration on Android 6.0 and older
    private void enableHardwareAcceleration() {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        }
    }

    @Override
    public void onNameFilter(String filter) {
        // With applyToAll, only frames that hold a bitmap get the filter name; otherwise just the
        // selected frame, and nothing when none is selected.
        if (applyToAll) {
            for (FrameView frameView : collage.frames) {
                if (frameView.getBitmap() != null) {
                    frameView.setFilterName(filter);
                }
            }
        } else {
            if (collage.selectedFrame != null) {
                collage.selectedFrame.setFilterName(filter);
            }
        }

    }

    @Override
    public void onFilterClick(Filter filter) {

        if (applyToAll) {
            for (FrameView frameView : collage.frames) {
                if (frameView.getBitmap() != null) {
                    // processFilter is given a mutable copy rather than the frame's own bitmap.
                    Bitmap tempBitmap = frameView.getBitmap().copy(frameView.getBitmap().getConfig(), true);
                    frameView.setFilter(filter.processFilter(tempBitmap));
                }
            }
        } else {
            if (collage.selectedFrame != null) {
                Bitmap tempBitmap = collage.selectedFrame.getBitmap().copy(collage.selectedFrame.getBitmap().getConfig(), true);
                collage.selectedFrame.setFilter(filter.processFilter(tempBitmap));
            }
        }
    }

    /**
     * Implemented by whoever registers through setCallback to hear about frame selection.
     */
    public interface ActionCallback {
        public void onAction();
    }


    public void onFrameActionMenuClick(View view) {
        // Filter and rotate enter preview mode and add their fragment to the edit panel. Fill
        // color needs a selected frame. Change-photo starts the picker whose result
        // onActivityResult handles. Delete clears the selected frame's image and refreshes the
        // menu.
        if (view.getId() == R.id.btnFrameFilter) {
            enterPreviewMode();

            showFragment(new FilterFragment());
        } else if (view.getId() == R.id.btnFrameRotate) {
            enterPreviewMode();
            showFragment(new RotateFragment());
        } else if (view.getId() == R.id.btnFrameFillColor) {
            if (collage.selectedFrame != null) {
                enterPreviewMode();
                showFillColorEditor();
            }

        } else if (view.getId() == R.id.btnFrameChangePhoto) {
            Intent intent = new Intent(this, PickerActivity.class);
            intent.putExtra("key", "sigleImage");
            startActivityForResult(intent, 101);
        } else if (view.getId() == R.id.btnFrameDeletePhoto) {
            if (collage.selectedFrame != null) {
                collage.selectedFrame.clearImage();
                framePopup.menu.updateFrame(collage.selectedFrame);
            }
        }
    }
}
