/*
 * Handles the menu bar's buttons. The drop-down button opens or closes the drop-down. Each of the
 * five bar buttons either closes an open drop-down when it is already selected, or makes itself
 * the selected slot. Every other click then reports the current slot, with that slot's menu id,
 * through selectionListener.onDragStart when a listener is set.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.dongfangzq.dzh.R;

class MenuBarClickListener implements View.OnClickListener {
    final MenuBar menuBar;

    MenuBarClickListener(MenuBar menuBar2) {
        this.menuBar = menuBar2;
    }

    public void onClick(View view) {
        boolean expand = false;
        int id = view.getId();
        if (id == R.id.btn_menu_drapdown) {
            // Toggles: an expanded menu passes false and collapses, and a collapsed one passes
            // true.
            if (!this.menuBar.menuExpanded) {
                expand = true;
            }
            this.menuBar.setDropdownVisible(expand);
        } else {
            switch (id) {
                case R.id.btn_menu_bar0:
                    // Tapping the selected button again closes an expanded drop-down and otherwise
                    // changes nothing. Tapping another button first saves the old slot in
                    // defaultIndex, then highlights and selects the new one. The other four cases
                    // follow the same pattern, each with its own slot.
                    if (this.menuBar.selectedIndex == 0) {
                        if (this.menuBar.menuExpanded) {
                            this.menuBar.setDropdownVisible(false);
                            break;
                        }
                    } else {
                        this.menuBar.defaultIndex = this.menuBar.selectedIndex;
                        this.menuBar.highlightButton(0);
                        this.menuBar.selectedIndex = 0;
                        break;
                    }
                    break;
                case R.id.btn_menu_bar1:
                    if (this.menuBar.selectedIndex == 1) {
                        if (this.menuBar.menuExpanded) {
                            this.menuBar.setDropdownVisible(false);
                            break;
                        }
                    } else {
                        this.menuBar.defaultIndex = this.menuBar.selectedIndex;
                        this.menuBar.highlightButton(1);
                        this.menuBar.selectedIndex = 1;
                        break;
                    }
                    break;
                case R.id.btn_menu_bar2:
                    if (this.menuBar.selectedIndex == 2) {
                        if (this.menuBar.menuExpanded) {
                            this.menuBar.setDropdownVisible(false);
                            break;
                        }
                    } else {
                        this.menuBar.defaultIndex = this.menuBar.selectedIndex;
                        this.menuBar.highlightButton(2);
                        this.menuBar.selectedIndex = 2;
                        break;
                    }
                    break;
                case R.id.btn_menu_bar3:
                    if (this.menuBar.selectedIndex == 3) {
                        if (this.menuBar.menuExpanded) {
                            this.menuBar.setDropdownVisible(false);
                            break;
                        }
                    } else {
                        this.menuBar.defaultIndex = this.menuBar.selectedIndex;
                        this.menuBar.highlightButton(3);
                        this.menuBar.selectedIndex = 3;
                        break;
                    }
                    break;
                case R.id.btn_menu_bar4:
                    if (this.menuBar.selectedIndex == 4) {
                        if (this.menuBar.menuExpanded) {
                            this.menuBar.setDropdownVisible(false);
                            break;
                        }
                    } else {
                        this.menuBar.defaultIndex = this.menuBar.selectedIndex;
                        this.menuBar.highlightButton(4);
                        this.menuBar.selectedIndex = 4;
                        break;
                    }
                    break;
            }
            // Ids that match no case also reach this call and report the unchanged slot. The
            // length check stops a menuIds array shorter than the selected slot from being read
            // past its end. For example, with selectedIndex 2, tapping bar0 gives defaultIndex 2,
            // selectedIndex 0 and onDragStart(menuIds[0], 0).
            if (this.menuBar.selectionListener != null && this.menuBar.menuIds.length > this.menuBar.selectedIndex) {
                this.menuBar.selectionListener.onDragStart(this.menuBar.menuIds[this.menuBar.selectedIndex], this.menuBar.selectedIndex);
            }
        }
    }
}
