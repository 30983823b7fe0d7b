/*
 * Builds a popup menu anchored to a view from support-library menu classes: it owns a MenuBuilder
 * that callers fill through getMenu and an inflater, and a MenuPopupHelper that displays it. It
 * registers itself as callback for both, so item selections go to the click listener, closing goes
 * to the close listener, and submenus open as new popups on the same anchor. Callers add items and
 * set listeners before calling show.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class MenuPopup
        implements MenuBuilder.Callback, MenuPresenter.Callback {
    private Context context;
    private View anchor;
    private MenuBuilder menu;
    private MenuPopupHelper popup;
    private OnMenuItemClickListener itemClickListener;
    private OnCloseListener closeListener;

    public MenuPopup(Context context, View anchor, int gravity, boolean force, boolean showIcon) {
        // Passes the platform popupMenuStyle attribute as arg3 and 0 as arg4 on to the helper.
        this(context, anchor, gravity, android.R.attr.popupMenuStyle, 0, force, showIcon);
    }

    public MenuPopup(Context context, View anchor, int gravity, int arg3, int arg4, boolean force, boolean showIcon) {
        super();
        this.context = context;
        this.menu = new MenuBuilder(context);
        this.menu.setCallback(this);
        this.anchor = anchor;
        this.popup = new MenuPopupHelper(context, this.menu, anchor, force, arg3, arg4);
        this.popup.setGravity(gravity);
        this.popup.setPresenterCallback(this);
        this.popup.setForceShowIcon(showIcon);
    }

    public Menu getMenu() {
        return this.menu;
    }

    public MenuInflater getMenuInflater() {
        // A new inflater is made on each call; inflate into getMenu() to fill this popup.
        return new SupportMenuInflater(this.context);
    }

    public void show() {
        this.popup.show();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder hMenu, MenuItem menuItem) {
        if (this.itemClickListener != null) {
            return this.itemClickListener.onMenuItemClick(menuItem);
        }

        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder hMenu, boolean allMenusAreClosing) {
        // Reports the close to the listener, if any, passing this popup rather than the menu that
        // closed.
        if (this.closeListener != null) {
            this.closeListener.onClose(this);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // A null submenu yields false; a submenu with no visible items is reported as handled
        // without showing anything.
        if (subMenu == null) {
            return false;
        }
        if (!subMenu.hasVisibleItems()) {
            return true;
        }
        new MenuPopupHelper(this.context, subMenu, this.anchor).show();
        return true;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
    }

    public interface OnCloseListener {
        void onClose(MenuPopup arg1);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem arg1);
    }
}
