/*
 * Drives a draggable floating button and the popup menu that opens beside it over an Activity's
 * content view. Callers register items with addMeun or replaceMeun, then show() builds the
 * FloatWindowView; a tap on it toggles a FloatWindowMenuBar that is built lazily from those items.
 * The view reports drags and edge snaps through the Handler made in the constructor, which hides
 * the menu while dragging and records which side the button sits on. The bar is built once and
 * rebuilt only after dismiss(), so items added after the first show do not appear until then. The
 * PAYSWITCH metadata value picks between two icon sets.
 */
package com.alterio.sdk.floatwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {

    /**
     * Static, so it is shared by every manager; while true, the no-argument show() does nothing,
     * but show(x, y) still works.
     */
    public static boolean isHide = false;

    private List<FloatWindowMenuBean> menus; // 悬浮框菜单内容

    private FloatWindowMenuBar menuBar; // 菜单视图

    private FloatWindowView floatWindow; // 悬浮框视图

    /**
     * Gravity.LEFT places the menu to the right of the button; any other value makes
     * updateMenuLayout anchor the menu from the right edge.
     */
    private int currentOrientation = Gravity.LEFT; // 当前所处方向

    /**
     * Codes that FloatWindowView posts to this manager's handler; the handler acts on MOVE,
     * TO_LEFT and TO_RIGHT and ignores any other code.
     */
    public static final int MESSAGE_MOVE = 1;

    public static final int MESSAGE_ORIENTATION_CHANGE = 2;

    public static final int MESSAGE_TO_LEFT = 3;

    public static final int MESSAGE_TO_RIGHT = 4;

    private Activity context;

    private Handler handler;

    public FloatWindowManager(Activity context) {
        this.context = context;
        menus = new ArrayList<FloatWindowMenuBean>();
        // Handler(Callback) binds to the Looper of the constructing thread, so the manager must be
        // created on a thread that has one, normally the UI thread. Returning false lets Handler's
        // own handleMessage run afterwards.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MESSAGE_MOVE:
                    hidenMenuBar();
                    break;
                case MESSAGE_TO_LEFT:
                    changeOrientation(Gravity.LEFT);
                    break;
                case MESSAGE_TO_RIGHT:
                    // The stored value is 4 rather than a Gravity constant; all that
                    // updateMenuLayout checks is that it differs from Gravity.LEFT (3), which
                    // selects the right-side layout.
                    changeOrientation(MESSAGE_TO_RIGHT);
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }

    private void createFloatWindow(int x, int y) {
        floatWindow = new FloatWindowView(context);
        // Sizes are converted from dp to pixels, so at density 2.0 the button is 120 by 120
        // pixels.
        floatWindow.setWidth(getPixelByDip(60));
        floatWindow.setHeight(getPixelByDip(60));
        floatWindow.setHandler(handler);
        floatWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every tap: a value of 2 selects the plain drawable names, and any other
                // value, including the default 0 when the key is missing, selects the "_foreign"
                // set.
                int paySwitch = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, context);
                // Toggles the menu: if it is open, the "_in" icon is set and the bar hidden;
                // otherwise the plain icon is set and the bar shown.
                if (menuBar != null && menuBar.isShowing()) {
                    if (paySwitch == 2) {
                        floatWindow.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in"));
                    } else {
                        floatWindow.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in_foreign"));
                    }
                    hidenMenuBar();
                } else {
                    if (paySwitch == 2) {
                        floatWindow.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window"));
                    } else {
                        floatWindow.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_foreign"));
                    }
                    showMenuBar();
                }
            }
        });
        // A new window is always placed with left/top gravity at (x, y), so the orientation and
        // the shared point are reset to match before it is shown.
        currentOrientation = Gravity.LEFT;
        floatWindow.point.x = x;
        floatWindow.point.y = y;
        floatWindow.showAtLocation(getRootView(context), Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * Wraps each item's listener so that a tap first hides the bar and then runs the caller's
     * action. The bean is changed in place, so the wrapper replaces the original listener inside
     * menus.
     */
    private void createMenuBar() {
        menuBar = new FloatWindowMenuBar(context);
        for (final FloatWindowMenuBean m : menus) {
            final OnClickListener listener = m.getOnclick();
            if (listener != null) {
                OnClickListener callback = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hidenMenuBar();
                        listener.onClick(view);
                    }
                };
                m.setOnclick(callback);
            }
            menuBar.addMenu(m);
        }
    }

    public void clearMenus() {
        // Lists with fewer than two items are left alone. Every item but the last two is removed;
        // after a removal the same index is looked at again, since the items after it moved up.
        if (menus != null && menus.size() >= 2) {
            for (int i = 0; i < menus.size(); i++) {
                // Logs every visited item at error level, including the two that are kept.
                Log.e("this is test you well delete", menus.get(i).getText());
                if (i < menus.size() - 2) {
                    menus.remove(i--);
                }
            }
        }
    }

    /**
     * Needs show() to have run first, because updateMenuLayout reads floatWindow's position and
     * width.
     */
    public void showMenuBar() {
        if (menuBar == null) {
            createMenuBar();
        }
        updateMenuLayout();
    }

    /**
     * Left side example: with the button at x = 0 and 120 pixels wide, the menu's left edge is at
     * 120. Right side: with RIGHT gravity, x is an offset from the right edge equal to the button
     * width, so the menu sits just left of the button. In both cases the menu's top lines up with
     * point.y.
     */
    private void updateMenuLayout() {
        int gravity = 0;
        int x = 0;
        if (currentOrientation == Gravity.LEFT) {
            gravity = Gravity.LEFT | Gravity.TOP;
            x = floatWindow.point.x + floatWindow.getWidth();
            menuBar.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_background_selected"));
        } else {
            gravity = Gravity.TOP | Gravity.RIGHT;
            x = floatWindow.getWidth();
            menuBar.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_backgroun"));
        }
        menuBar.showAtLocation(getRootView(context), gravity, x, floatWindow.point.y);
    }

    /**
     * Only dismisses the bar, without clearing it, so the next showMenuBar reuses the same bar and
     * items.
     */
    public void hidenMenuBar() {
        if (menuBar != null && menuBar.isShowing()) {
            menuBar.dismiss();
            if (FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, context) == 2) {
                floatWindow.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in"));
            } else {
                floatWindow.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in_foreign"));
            }
        }
    }

    private void changeOrientation(int orientation) {
        currentOrientation = orientation;
    }

    /**
     * 添加一个悬浮框菜单条目
     *
     * @param text    内容
     * @param iconId  图标
     * @param onclick 点击动作
     */
    public void addMeun(String text, int iconId, OnClickListener onclick) {
        if (menus == null) {
            menus = new ArrayList<FloatWindowMenuBean>();
        }

        // An item with the same icon id and the same text as an existing one is ignored.
        for (FloatWindowMenuBean bean : menus) {
            if (bean.getIconId() == iconId && bean.getText().equals(text)) {
                return;
            }
        }

        // Placement: account or bind text goes first, hide text goes last, and anything else goes
        // to index 1. For example, [account, hide] plus X gives [account, X, hide]. Inserting at
        // index 1 needs at least one item already present, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        String userDd = context.getString(ResourceUtil.getStringId(context, "ddl_usersys_account"));
        String userHide = context.getString(ResourceUtil.getStringId(context, "ddl_usersys_hide"));
        FloatWindowMenuBean m = new FloatWindowMenuBean();
        m.setText(text);
        m.setIconId(iconId);
        m.setOnclick(onclick);
        if (text.equals(userDd) || text.equals(context.getString(ResourceUtil.getStringId(context, "ddl_usersys_bind")))) {
            menus.add(0, m);
        }  else if (text.equals(userHide)) {
            menus.add(menus.size(), m);
        }else {
            menus.add(1, m);
        }
    }

    /**
     * 替换指定位置的菜单条目
     *
     * @param position 位置
     * @param text    新文字
     * @param iconId  新图标
     * @param onclick 点击动作
     */
    public void replaceMeun(int position, String text, int iconId, OnClickListener onclick) {
        // Uses the same duplicate rule as addMeun. set needs 0 <= position < size, otherwise it
        // throws, and a bar that is already built keeps showing its old item.
        if (menus == null) {
            menus = new ArrayList<FloatWindowMenuBean>();
        }
        for (FloatWindowMenuBean bean : menus) {
            if (bean.getIconId() == iconId && bean.getText().equals(text)) {
                return;
            }
        }
        FloatWindowMenuBean m = new FloatWindowMenuBean();
        m.setText(text);
        m.setIconId(iconId);
        m.setOnclick(onclick);
        menus.set(position, m);

    }


    /**
     * Clearing the field makes the next show() build a new view with its left orientation reset.
     */
    private void removeFloatWindow() {
        if (floatWindow != null) {
            floatWindow.dismiss();
            floatWindow = null;
        }
    }

    private void removeFloatMenu() {
        if (menuBar != null) {
            menuBar.dismiss();
            menuBar = null;
        }
    }

    /**
     * 销毁悬浮窗用户基础界面对象，后续重新调用用户基础界面会重新创建
     */
    public void dismiss() {
        removeFloatWindow();
        removeFloatMenu();
    }

    /**
     * The default position is x = 0, y = 200 pixels from the top left of the anchor's window.
     */
    public void show() {
        if (!isHide) {
            show(0, 200);
        }
    }

    /**
     * If the view exists and is showing, nothing happens; if it exists but is hidden, it reappears
     * at (x, y), but point keeps its previous value.
     */
    public void show(int x, int y) {
        if (floatWindow == null) {
            createFloatWindow(x, y);
        } else if (!floatWindow.isShowing()) {
            floatWindow.showAtLocation(getRootView(context), Gravity.LEFT | Gravity.TOP, x, y);
        }
    }

    /**
     * Rounds half up: 60 dp at density 2.625 gives 157.5 + 0.5 = 158 pixels.
     */
    private int getPixelByDip(int pix) {
        float density = context.getResources().getDisplayMetrics().density; // 获取像素比例
        return (int) (pix * density + 0.5f);
    }

    /**
     * Both popups anchor to the first child of the content frame, so the Activity must have called
     * setContentView first, or getChildAt(0) returns null.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

}
