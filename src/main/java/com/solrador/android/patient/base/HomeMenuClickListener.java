/*
 * Click listener for a view standing in for a menu item. A click calls performIdentifierAction on
 * the menu with the item's id and flags 0, which runs the same handling as selecting that item.
 */
package com.solrador.android.patient.base;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

final class HomeMenuClickListener implements View.OnClickListener {
    private final Menu menu;
    private final MenuItem menuItem;

    private HomeMenuClickListener(final Menu menu, final MenuItem menuItem) {
        this.menu = menu;
        this.menuItem = menuItem;
    }

    public static View.OnClickListener create(final Menu menu, final MenuItem menuItem) {
        return new HomeMenuClickListener(menu, menuItem);
    }

    @Override
    public void onClick(final View v) {
        menu.performIdentifierAction(menuItem.getItemId(), 0);
    }
}
