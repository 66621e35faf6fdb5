/*
 * Holds one drawer menu entry: its label text and its icon's drawable resource id.
 */
package comp.hg.com.mipsconverterc;

public class MenuItemData {

    private String item;
    private int icon_id;

    public MenuItemData(String item, int icon_id) {
        this.item = item;
        this.icon_id = icon_id;
    }

    public int getIcon(){
        return icon_id;
    }
    public String getItem(){
        return item;
    }
}
