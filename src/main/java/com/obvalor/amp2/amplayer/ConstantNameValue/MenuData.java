/*
 * Holds a menu entry's icon resource id and label, both set once in the constructor and read
 * through getters.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

public class MenuData {
	private int menuIconResource;
	private String MenuString;
	public MenuData(int mIcon, String menu) {
    	menuIconResource = mIcon;
    	MenuString = menu;
	}
	public int getMenuIconResource() {
        return menuIconResource;
    }

    public String getMenuString() {
        return MenuString;
    }
}
