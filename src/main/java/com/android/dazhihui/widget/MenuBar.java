/*
 * Manages a row of up to five menu buttons plus a dropdown grid that lists the remaining menu
 * names. setMenu or setMenuWithType must supply the names and an id array that maps each button
 * position to a name index. They label the buttons, choose between a fifth button and a dropdown
 * toggle, and rebuild the grid's adapter. The listeners created in initViews receive this bar, and
 * replaceMenuItem swaps the selected button's entry with a grid entry. The static menuMode is
 * shared by every bar and decides whether grid items react to a click or a long click.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The host Context must be a WindowsManager; the single inflated layout is child 0, which
 * onMeasure and onLayout size to the whole bar.
 */
public class MenuBar extends LinearLayout {
    /**
     * Whether this bar's dropdown is expanded.
     */
    boolean menuExpanded;
    /**
     * Shared by all instances. 1001 wires grid long clicks and any other value wires item clicks;
     * setMenuWithType turns values other than 1000 and 1001 into 1000.
     */
    public static int menuMode = 1000;
    Context context;
    /**
     * Maps button position to an index in menuNames. Entries past the fifth are not shown on
     * buttons, but they are still kept out of the grid.
     */
    int[] menuIds;
    PageSelectListener menuListener;
    private Button[] menuButtons;
    private LinearLayout dropdownContent;
    private TextView dropdownButton;
    private GridView nameList;
    private String[] menuNames;
    WindowsManager windowsManager;
    private int menuType;
    private MenuBarLongClickListener longClickListener;
    private MenuItemAdapter menuAdapter;
    /**
     * Holds items for names whose index is absent from menuIds; rebuilt by buildDropdownList.
     */
    List dropdownItems;
    int defaultIndex;
    /**
     * A button position, not a menu index; highlightButton and getSelectedText read it.
     */
    int selectedIndex;
    SlideListener selectionListener;
    private MenuBarItemClickListener itemClickListener;

    public MenuBar(Context context) {
        this(context, null);
    }

    public MenuBar(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        this.windowsManager = (WindowsManager) this.context;
        initViews();
    }

    /**
     * Puts menu index n on the selected button, and puts an item for the index that button held at
     * grid position n2. Example: menuIds {0,1,2,3}, selectedIndex 1, call (5, 0): grid item 0
     * becomes index 1 and button 1 shows name 5.
     */
    final void replaceMenuItem(final int n, final int n2) {
        this.dropdownItems.remove(n2);
        final MenuItem2 menuItem2 = new MenuItem2(this);
        menuItem2.setIndex(this.menuIds[this.selectedIndex]);
        menuItem2.setName(this.menuNames[this.menuIds[this.selectedIndex]]);
        this.dropdownItems.add(n2, menuItem2);
        // The adapter is null until buildDropdownList has run once.
        if (this.menuAdapter != null) {
            this.menuAdapter.setItems(this.dropdownItems);
        }
        // The old index has to be read for the new grid item before this line overwrites it.
        this.menuIds[this.selectedIndex] = n;
        this.menuButtons[this.selectedIndex].setText(this.menuNames[this.menuIds[this.selectedIndex]]);
    }

    /**
     * 0 is VISIBLE and 8 is GONE. Visibility only changes when the flag differs.
     */
    void setDropdownVisible(final boolean b) {
        if (b) {
            if (!menuExpanded) {
                this.dropdownContent.setVisibility(0);
            }
            menuExpanded = true;
        } else {
            if (menuExpanded) {
                this.dropdownContent.setVisibility(8);
            }
            menuExpanded = false;
        }
    }

    final void highlightButton(final int n) {
        // Only the button at position n gets the selected background and text colour; an n outside
        // 0..4 leaves every button unselected.
        for (int i = 0; i < this.menuButtons.length; ++i) {
            if (i == n) {
                this.menuButtons[i].setBackgroundResource(R.drawable.menu_selected);
                this.menuButtons[i].setTextColor(-12606002);
            } else {
                this.menuButtons[i].setBackgroundResource(R.drawable.menu_unselected);
                this.menuButtons[i].setTextColor(-1);
            }
        }
    }

    private void initViews() {
        int defaultIndex = 0;
        this.defaultIndex = defaultIndex;
        this.selectedIndex = defaultIndex;
        // Starts as expanded so that the setDropdownVisible(false) call below actually hides the
        // content.
        menuExpanded = true;
        this.menuButtons = new Button[5];
        final LinearLayout linearLayout = (LinearLayout) this.windowsManager.inflateLayout(R.layout.ui_menu_bar);
        this.addView(linearLayout);
        this.menuButtons[0] = (Button) linearLayout.findViewById(R.id.btn_menu_bar0);
        this.menuButtons[1] = (Button) linearLayout.findViewById(R.id.btn_menu_bar1);
        this.menuButtons[2] = (Button) linearLayout.findViewById(R.id.btn_menu_bar2);
        this.menuButtons[3] = (Button) linearLayout.findViewById(R.id.btn_menu_bar3);
        this.menuButtons[4] = (Button) linearLayout.findViewById(R.id.btn_menu_bar4);
        this.dropdownButton = (TextView) linearLayout.findViewById(R.id.btn_menu_drapdown);
        this.dropdownContent = (LinearLayout) linearLayout.findViewById(R.id.main_gw_content);
        // Looked up through this bar, which only works because the layout was added above.
        this.nameList = (GridView) this.findViewById(R.id.menu_name_list);
        final MenuBarClickListener menuBarClickListener = new MenuBarClickListener(this);
        this.longClickListener = new MenuBarLongClickListener(this);
        this.itemClickListener = new MenuBarItemClickListener(this);
        for (int i = 0; i < this.menuButtons.length; ++i) {
            this.menuButtons[i].setOnClickListener((OnClickListener) menuBarClickListener);
            // getTextSize returns pixels while setTextSize(float) takes scaled pixels, so the size
            // is divided by AppState.fontScale and truncated to an int before it is set back.
            final int n = (int) (this.menuButtons[i].getTextSize() / AppState.fontScale);
            this.menuButtons[i].setTextSize((float) n);
        }
        this.dropdownButton.setOnClickListener((OnClickListener) menuBarClickListener);
        this.setDropdownVisible(false);
    }

    private void buildDropdownList() {
        this.dropdownItems = new ArrayList();
        // Example: with seven names and menuIds {0,1,2,3,4}, only indexes 5 and 6 reach the grid.
        // Each name is checked with a linear scan of menuIds.
        for (int i = 0; i < this.menuNames.length; ++i) {
            int j = 0;
            int absent;
            // 只把未显示在按钮上的菜单项加入下拉列表
            while (true) {
                if (j >= this.menuIds.length) {
                    absent = 1;
                    break;
                }
                if (i == this.menuIds[j]) {
                    absent = 0;
                    break;
                }
                ++j;
            }
            if (absent != 0) {
                final MenuItem2 menuItem2 = new MenuItem2(this);
                menuItem2.setName(this.menuNames[i]);
                menuItem2.setIndex(i);
                this.dropdownItems.add(menuItem2);
            }
        }
        // A new adapter is built on every call; the listener is chosen by the static menuMode at
        // that moment.
        this.menuAdapter = new MenuItemAdapter(this, this.dropdownItems);
        this.nameList.setAdapter(this.menuAdapter);
        if (menuMode == 1001) {
            this.nameList.setOnItemLongClickListener(this.longClickListener);
        } else {
            this.nameList.setOnItemClickListener(this.itemClickListener);
        }
    }

    /**
     * Resets to defaultIndex (0 from initViews) and reports the menu index and position to the
     * selection listener; menuIds must already be set.
     */
    public void restoreSelection() {
        this.selectedIndex = this.defaultIndex;
        highlightButton(this.selectedIndex);
        if (this.selectionListener != null && this.menuIds.length > this.selectedIndex) {
            this.selectionListener.onDragEnd(this.menuIds[this.selectedIndex], this.selectedIndex);
        }
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public void setMenuListener(PageSelectListener listener) {
        menuListener = listener;
    }

    public void setSelectionListener(SlideListener slideListener) {
        this.selectionListener = slideListener;
    }

    /**
     * Forces menuMode back to 1000 for all bars; the third argument becomes menuType.
     */
    public void setMenu(final String[] array, final int[] array2, final int n) {
        if (array != null) {
            if (array2 != null) {
                MenuBar.menuMode = 1000;
                setMenuWithType(array, array2, MenuBar.menuMode, n);
            }
        }
    }

    public void setMenuWithType(final String[] menuNames, final int[] menuIds, final int n, final int menuType) {
        if (menuNames != null) {
            if (menuIds != null) {
                int menuMode = n;
                if (n != 1001 && n != 1000) {
                    menuMode = 1000;
                }
                this.menuType = menuType;
                MenuBar.menuMode = menuMode;
                this.menuNames = menuNames;
                this.menuIds = menuIds;
                int n2 = 5;
                if (menuIds.length >= n2) {
                    n2 = 5;
                } else {
                    n2 = menuIds.length;
                }
                // Only the first min(5, menuIds.length) buttons are relabelled; the others keep
                // their earlier text.
                for (int i = 0; i < n2; ++i) {
                    if (i < this.menuNames.length) {
                        this.menuButtons[i].setText((CharSequence) this.menuNames[menuIds[i]]);
                    }
                }
                highlightButton(this.selectedIndex);
                // Type 2002 shows the fifth button and hides the dropdown toggle and content; any
                // other type hides the fifth button and shows the toggle.
                if (this.menuType == 2002) {
                    if (this.dropdownButton == null) {
                        this.initViews();
                    }
                    this.menuButtons[4].setVisibility(0);
                    this.dropdownButton.setVisibility(8);
                    this.dropdownContent.setVisibility(8);
                } else {
                    if (this.dropdownButton == null) {
                        this.initViews();
                    }
                    this.menuButtons[4].setVisibility(8);
                    this.dropdownButton.setVisibility(0);
                }
                // The grid is rebuilt after every menu change, so it always leaves out the current
                // button indexes.
                this.buildDropdownList();
            }
        }
    }

    public String getSelectedText() {
        // Returns an empty string when the index is past the last button.
        if (this.menuButtons != null && this.selectedIndex < this.menuButtons.length) {
            return this.menuButtons[this.selectedIndex].getText().toString().trim();
        }
        return "";
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * After the normal layout pass, stretches child 0 over the whole bar unless it is GONE.
     */
    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        final View child = this.getChildAt(0);
        if (child.getVisibility() != 8) {
            child.layout(0, 0, this.getWidth(), this.getHeight());
        }
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        final View child = this.getChildAt(0);
        child.measure(n, n2);
    }
}
